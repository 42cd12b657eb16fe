/*
 * Stand-in for the installer host's FatalInstallException: a failure that ends the installation.
 */
package com.zerog.ia.api.pub;

public class FatalInstallException extends InstallException
{
}
