/*
 * Installer action that marks a fixed set of programs in the install's bin directory as executable
 * by running chmod a+x once per entry. On macOS, entries flagged as bundled applications are
 * resolved to the executable inside their .app bundle. The chmod processes are started but not
 * awaited, their exit status is not read, and a failure to start one is ignored.
 */
package com.ixbenia.registration;

import java.io.IOException;

public class UnixSetExecutable extends com.zerog.ia.api.pub.CustomCodeAction {

    public UnixSetExecutable(){}


    public void install(com.zerog.ia.api.pub.InstallerProxy installerProxy) throws com.zerog.ia.api.pub.FatalInstallException{

           String $USER_INSTALL_DIR$ = installerProxy.getVariable("$USER_INSTALL_DIR$").toString();

           //binaries
           SetPermissions($USER_INSTALL_DIR$, "bin", "design", true);
           SetPermissions($USER_INSTALL_DIR$, "bin", "curl", false);
           SetPermissions($USER_INSTALL_DIR$, "bin", "errscan", false);
           SetPermissions($USER_INSTALL_DIR$, "bin", "helpc", false);
           // With an empty file name the target is the bin directory itself, because the macOS
           // bundle branch requires a non-empty name.
           SetPermissions($USER_INSTALL_DIR$, "bin", "", true);
           SetPermissions($USER_INSTALL_DIR$, "bin", "maptabc", false);
           SetPermissions($USER_INSTALL_DIR$, "bin", "", true);
           SetPermissions($USER_INSTALL_DIR$, "bin", "strscan", false);
           SetPermissions($USER_INSTALL_DIR$, "bin", "Architect", true);
           SetPermissions($USER_INSTALL_DIR$, "bin", "register", true);
    }


    public void SetPermissions(String install_dir, String directory, String file, boolean bin_app_only) {

        try {
            if (bin_app_only && file.length() > 0 && System.getProperty("os.name").toLowerCase().startsWith("mac os")) {
                // The first letter is upper-cased to form the bundle name, so design becomes
                // bin/Design.app/Contents/MacOS/Design.
                file = file.substring(0,1).toUpperCase() + file.substring(1);
                Runtime.getRuntime().exec(new String[] {"chmod", "a+x", install_dir + "/" + directory + "/" + file + ".app/Contents/MacOS/" + file});
            } else {
                // Used on every non-macOS system, for entries not flagged as bundled, and for
                // empty names.
                Runtime.getRuntime().exec(new String[] {"chmod", "a+x", install_dir + "/" + directory + "/" + file});
            }

         }
         catch (IOException e) {
         }
    }


    public void getOkWindow(String message)
    {
         com.zerog.awt.ZGStandardDialog dia = new com.zerog.awt.ZGStandardDialog("HostID Error", message);
         dia.setTitle("HostID Error");
         dia.setDefaultButtonLabel("");
         dia.setModal(true);
         dia.show();
         if(dia.getLastButtonPressed() == 1)
             dia.dispose();
    }


    public void uninstall(com.zerog.ia.api.pub.UninstallerProxy uninstallerProxy)
         throws com.zerog.ia.api.pub.InstallException {}

    public String getInstallStatusMessage(){return "Setting execution permissions.";}

    public String getUninstallStatusMessage() {return ""; }
}
