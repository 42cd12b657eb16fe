/*
 * Installer action that, on install, tries to open the installed readme page in a web browser
 * through BrowserControl, and shows a modal dialog giving the page's location if that call reports
 * failure. Uninstall does nothing.
 */
package com.ixbenia.registration;

public class OpenDocumentation extends com.zerog.ia.api.pub.CustomCodeAction {


    public OpenDocumentation(){}


    public void install(com.zerog.ia.api.pub.InstallerProxy installerProxy)
        throws com.zerog.ia.api.pub.FatalInstallException{

            String  $USER_INSTALL_DIR$ = installerProxy.getVariable("$USER_INSTALL_DIR$").toString().replace('\\', '/');  //swap to forward slash for browser url convert

            if(!BrowserControl.displayURL("file:///" + $USER_INSTALL_DIR$ + "/doc/readme.htm"))
                getOkWindow("Please read the important documentation at " + $USER_INSTALL_DIR$ + "/doc/readme.htm");
    }



    public void getOkWindow(String message)
    {
         com.zerog.awt.ZGStandardDialog dia = new com.zerog.awt.ZGStandardDialog("Installation Information", message);
         dia.setTitle("Installation Information");
         dia.setDefaultButtonLabel("");
         dia.setModal(true);
         dia.show();
         if(dia.getLastButtonPressed() == 1)
             dia.dispose();
    }



    public void uninstall(com.zerog.ia.api.pub.UninstallerProxy uninstallerProxy)
        throws com.zerog.ia.api.pub.InstallException{}

    public String getInstallStatusMessage(){return "Opening documentation window.";}

    public String getUninstallStatusMessage(){return "";}
}
