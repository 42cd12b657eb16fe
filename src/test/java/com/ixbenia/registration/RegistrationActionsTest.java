/*
 * Runs the registration install actions against an InstallerProxy filled with product variables,
 * then checks their effects. The URL an action opened is read back as the last line of the file
 * named by BROWSER_LOG. Other checks cover the execute bits on the product's programs and, for the
 * evaluation action, the variables and messages left when the server refuses or does not answer.
 */
package com.ixbenia.registration;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.RegistrationServer;

// The build puts the browser stand-in first on PATH and its log into BROWSER_LOG.
class RegistrationActionsTest
{
   /**
    * The value of $_macaddress$ in PRODUCT, which the account URLs must end with.
    */
   static final String HOST_ID = "0x00163e5a1b2c";
   /**
    * Variable names and values in pairs, read two at a time by fill.
    */
   static final String[] PRODUCT = {"$PROD_SHORT$", "Design", "$PLATFORM$", "linux", "$VERSION$", "5.8", "$_macaddress$", HOST_ID};

   @Test
   void opensTheDocumentationInTheBrowser(@TempDir Path dir) throws Exception
   {
      // The expected URL keeps the space in the directory name unencoded.
      new OpenDocumentation().install(proxy("$USER_INSTALL_DIR$", dir + "/Design 5.8"));
      assertEquals("file:///" + dir + "/Design 5.8/doc/readme.htm", lastBrowserUrl());
   }

   @Test
   void makesTheProductsFilesExecutable(@TempDir Path dir) throws Exception
   {
      Path home = dir.resolve("Design 5.8");
      String[] names = {"design", "curl", "errscan", "helpc", "maptabc", "strscan", "Architect", "register", "Register.app/Contents/MacOS/Register"};
      File bin = home.resolve("bin").toFile();
      // Creates the bundle's directories so its last entry can be made as a plain file.
      assertTrue(new File(bin, "Register.app/Contents/MacOS").mkdirs());
      for (int i = 0; i < names.length; i++)
         assertTrue(new File(bin, names[i]).createNewFile());

      // Runs once under the real os.name, then again with it set to Mac OS X.
      new UnixSetExecutable().install(proxy("$USER_INSTALL_DIR$", home.toString()));
      // On macOS the applications are bundles, and the unnamed entries must not stop the rest.
      String os = System.getProperty("os.name");
      System.setProperty("os.name", "Mac OS X");
      try
      {
         new UnixSetExecutable().install(proxy("$USER_INSTALL_DIR$", home.toString()));
      }
      finally
      {
         // Restored in finally so a failing run does not leave later tests seeing Mac OS X.
         System.setProperty("os.name", os);
      }

      // chmod runs in the background; give it time to finish.
      for (int i = 0; i < names.length; i++)
      {
         // Polls up to 100 times at 50 ms, about five seconds per file.
         for (int tries = 0; !new File(bin, names[i]).canExecute() && tries < 100; tries++)
            Thread.sleep(50);
         assertTrue(new File(bin, names[i]).canExecute(), names[i]);
      }
   }

   @Test
   void opensTheCreateAccountPage() throws Exception
   {
      new XVTCreateUserAction().install(productProxy());
      // Version, platform and product come from PRODUCT, with the host id last.
      assertEquals("http://www.registration-vendor.example/register2.php?action=createuser&version=5.8&platform=linux&product=Design&hostid=" + HOST_ID, lastBrowserUrl());
   }

   @Test
   void opensTheRedeemPurchaseCodePage() throws Exception
   {
      new XVTRedeemPurchaseCode().install(productProxy());
      assertEquals("http://www.examplesoft.example/register2.php?action=redeempurchasecode&version=5.8&platform=linux&product=Design&hostid=" + HOST_ID, lastBrowserUrl());
   }

   // The browser stand-in stays open like a browser window; displayURL must not wait for it to close.
   @Test
   @Timeout(20)
   void displaysAUrlInTheFirstBrowserFound() throws Exception
   {
      assertTrue(BrowserControl.displayURL("http://localhost/readme.htm"));
      assertEquals("http://localhost/readme.htm", lastBrowserUrl());
      // A browser command that cannot be found reports false.
      assertFalse(BrowserControl.tryUnixBrowser("no-such-browser", "http://localhost/readme.htm"));
   }

   @Test
   void evaluationShowsTheServersRefusalAndAborts() throws Exception
   {
      final List<String> shown = new ArrayList<String>();
      // Overrides getOkWindow to record each message instead of showing a dialog.
      final XVTCreateEvalAction action = new XVTCreateEvalAction()
      {
         public void getOkWindow(String message)
         {
            shown.add(message);
         }
      };
      final InstallerProxy proxy = productProxy();

      // Port 0 lets the system choose a free port, read back from getAddress.
      HttpServer server = RegistrationServer.start(0);
      System.setProperty("registration.url", "http://localhost:" + server.getAddress().getPort() + "/register2.php");
      try
      {
         assertEquals(1, assertThrows(InstallerProxy.Aborted.class, () -> action.install(proxy)).code);
      }
      finally
      {
         server.stop(0);
      }
      // The action renamed the product to Design_Eval and marked the evaluation as not created.
      assertEquals("Design_Eval", proxy.getVariable("$PROD_SHORT$"));
      assertEquals("0", proxy.getVariable("_eval_created"));
      assertTrue(shown.get(0).startsWith("Error:") && shown.get(0).contains("Design_Eval") && shown.get(0).contains(HOST_ID), shown.get(0));

      // With no server to answer, the exception is shown and the installation still aborts.
      final InstallerProxy unanswered = productProxy();
      // registration.url still points at the stopped server, so the request fails; the property is
      // cleared only after this attempt.
      assertEquals(1, assertThrows(InstallerProxy.Aborted.class, () -> action.install(unanswered)).code);
      System.clearProperty("registration.url");
      assertTrue(shown.get(1).startsWith("Exception!"), shown.get(1));
      // One message per attempt: the refusal, then the exception.
      assertEquals(2, shown.size());
   }

   static InstallerProxy productProxy()
   {
      return proxy(PRODUCT);
   }

   static InstallerProxy proxy(String... namesAndValues)
   {
      // fill returns the proxy with the type it was given, so callers keep a subclass type.
      return fill(new InstallerProxy(), namesAndValues);
   }

   static <P extends InstallerProxy> P fill(P proxy, String... namesAndValues)
   {
      // namesAndValues must have an even length: each name is followed by its value.
      for (int i = 0; i < namesAndValues.length; i += 2)
         proxy.setVariable(namesAndValues[i], namesAndValues[i + 1]);
      return proxy;
   }

   private static String lastBrowserUrl() throws Exception
   {
      List<String> lines = Files.readAllLines(Paths.get(System.getenv("BROWSER_LOG")));
      // The last line is the most recent URL opened; earlier tests' lines stay in the file.
      return lines.get(lines.size() - 1);
   }
}
