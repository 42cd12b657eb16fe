/*
 * Stand-in for the installer host's InstallException: an action's failure.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception
{
}
