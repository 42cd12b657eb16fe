/*
 * Installer action that, on install, reads product, platform, version and host ID from installer
 * variables and opens a browser on a registration page with those values in the query string.
 * Uninstall does nothing, and both status messages are empty.
 */
package com.ixbenia.registration;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class XVTRedeemPurchaseCode extends CustomCodeAction
{
   public XVTRedeemPurchaseCode() {
   }

   public void install(InstallerProxy installerProxy) throws FatalInstallException {
      String prod_short = installerProxy.getVariable("$PROD_SHORT$").toString();
      String platform = installerProxy.getVariable("$PLATFORM$").toString();
      String version = installerProxy.getVariable("$VERSION$").toString();
      String macaddress = installerProxy.getVariable("$_macaddress$").toString();

      // The action name comes first, then the four values in the order version, platform, product,
      // hostid.
      String url = "http://www.examplesoft.example/register2.php?action=redeempurchasecode&version=" + version + "&platform=" + platform + "&product=" + prod_short + "&hostid=" + macaddress;
      BrowserControl.displayURL(url);
   }

   public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
   }


   public String getInstallStatusMessage()
   {
      return "";
   }


   public String getUninstallStatusMessage()
   {
      return "";
   }
}
