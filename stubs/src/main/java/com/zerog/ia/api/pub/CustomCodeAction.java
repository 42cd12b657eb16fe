/*
 * Stand-in for the installer host's CustomCodeAction: the base of an action that the installer runs.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
   public abstract void install(InstallerProxy installerProxy) throws InstallException;

   public abstract void uninstall(UninstallerProxy uninstallerProxy) throws InstallException;

   public abstract String getInstallStatusMessage();

   public abstract String getUninstallStatusMessage();
}
