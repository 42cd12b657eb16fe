/*
 * Stand-in for the installer host's UninstallerProxy: what an action gets on uninstall. Nothing is
 * called on it.
 */
package com.zerog.ia.api.pub;

public class UninstallerProxy
{
}
