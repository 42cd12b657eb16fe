/*
 * Installer action that opens the account-creation web form in a browser, passing version,
 * platform, product and host ID from installer variables as query parameters. The values are
 * appended to the URL as they are, and whether a browser opened is not checked.
 */
package com.ixbenia.registration;

public class XVTCreateUserAction extends com.zerog.ia.api.pub.CustomCodeAction {

    public XVTCreateUserAction(){}


    public void install(com.zerog.ia.api.pub.InstallerProxy installerProxy) throws com.zerog.ia.api.pub.FatalInstallException{

        String 
            $PROD_SHORT$ = installerProxy.getVariable("$PROD_SHORT$").toString(),
            $PLATFORM$ = installerProxy.getVariable("$PLATFORM$").toString(),
            $VERSION$ = installerProxy.getVariable("$VERSION$").toString(),
            $_macaddress$ = installerProxy.getVariable("$_macaddress$").toString()
        ;
        
        //display the web form for creating an account
        BrowserControl.displayURL("http://www.registration-vendor.example/register2.php?action=createuser&version=" + $VERSION$ + "&platform=" + $PLATFORM$ + "&product=" + $PROD_SHORT$ + "&hostid=" + $_macaddress$);

    }

    public void uninstall(com.zerog.ia.api.pub.UninstallerProxy uninstallerProxy)
         throws com.zerog.ia.api.pub.InstallException {}

    public String getInstallStatusMessage(){return "";}

    public String getUninstallStatusMessage() {return ""; }
}
