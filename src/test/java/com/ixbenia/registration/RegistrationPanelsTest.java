/*
 * Drives the three registration panels as the installer would: setUp fills a shared
 * CustomCodePanelProxy with the product variables and calls setupUI, then each test types into a
 * panel's fields, clicks its button and reads the status label. A GUIAccess implementation returns
 * a Frame that already has a font, and records the last setNextButtonEnabled call in nextEnabled,
 * so tests can tell whether a panel would let the user go on. Only the web panel contacts a
 * server, a local one started within that test.
 */
package com.ixbenia.registration;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Font;
import java.awt.Frame;

import org.junit.jupiter.api.Test;

import stubs.RegistrationServer;

// Each panel is set up as the installer sets it up, then used through its fields and buttons.
class RegistrationPanelsTest
{
   /**
    * Starts true, so the assertFalse in setUp shows that setupUI itself disabled Next.
    */
   boolean nextEnabled = true;
   Frame frame = new Frame();
   {
      // As the installer's window, it has a font before any panel is set up.
      frame.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
   }

   /**
    * Gives panels the frame and captures Next button changes instead of driving a real installer
    * window.
    */
   CustomCodePanelProxy proxy = new CustomCodePanelProxy(new GUIAccess()
   {
      public Frame getFrame()
      {
         return frame;
      }

      public void setNextButtonEnabled(boolean enabled)
      {
         nextEnabled = enabled;
      }
   });

   @Test
   void webRegistrationShowsTheServersRefusal() throws Exception
   {
      XVTWebRegistrationPanel panel = setUp(new XVTWebRegistrationPanel());
      HttpServer server = RegistrationServer.start(0);
      // Set only after the server has started, and cleared together with stopping it in finally.
      System.setProperty("registration.url", "http://localhost:" + server.getAddress().getPort() + "/register2.php");
      try
      {
         // The refusal names the product and host id taken from PRODUCT.
         assertEquals("Error: the registration of Design for host id " + RegistrationActionsTest.HOST_ID
            + " is refused: this licence server stand-in grants no licence.", submitWeb(panel, "user", "secret", "12345"));
      }
      finally
      {
         server.stop(0);
         System.clearProperty("registration.url");
      }
      // A refusal keeps Next disabled and okToContinue false.
      assertFalse(nextEnabled);
      assertFalse(panel.okToContinue());
   }

   @Test
   void webRegistrationRefusesBlankOrShortFields()
   {
      XVTWebRegistrationPanel panel = setUp(new XVTWebRegistrationPanel());
      // Each call has exactly one bad field; the username is checked before the password, then the
      // serial.
      assertEquals("The username can not be blank. Please reenter.", submitWeb(panel, "", "secret", "12345"));
      assertEquals("The password can not be blank. Please reenter.", submitWeb(panel, "user", "", "12345"));
      // Four digits is too short; a six-digit serial is refused the same way below.
      assertEquals("The serial number must be 5 digits in length. Please reenter.", submitWeb(panel, "user", "secret", "1234"));
      assertFalse(nextEnabled);
   }

   @Test
   void phoneRegistrationRefusesAWrongUnlockCode()
   {
      XVTPhoneRegistrationPanel panel = setUp(new XVTPhoneRegistrationPanel());
      // The host id field is filled from $_macaddress$ during setupUI.
      assertEquals(RegistrationActionsTest.HOST_ID, panel.jmacaddress.getText());
      assertEquals("OK", panel.jokButton.getText());

      // Every other field is well formed, so only the unlock code is rejected, and nothing is
      // stored in $_unlockcode$.
      assertEquals("The unlock code entered is invalid. Please reenter.", submitPhone(panel, "user", "secret", "12345", "0123456789"));
      assertFalse(nextEnabled);
      assertFalse(panel.okToContinue());
      assertNull(proxy.getVariable("$_unlockcode$"));
   }

   @Test
   void phoneRegistrationRefusesBlankOrShortFields()
   {
      XVTPhoneRegistrationPanel panel = setUp(new XVTPhoneRegistrationPanel());
      assertEquals("The username can not be blank. Please reenter.", submitPhone(panel, "", "secret", "12345", "01"));
      assertEquals("The password can not be blank. Please reenter.", submitPhone(panel, "user", "", "12345", "01"));
      assertEquals("The serial number must be 5 digits in length. Please reenter.", submitPhone(panel, "user", "secret", "123456", "01"));
      // An empty unlock code is checked only after the other fields pass.
      assertEquals("The unlock code can not be blank. Please reenter.", submitPhone(panel, "user", "secret", "12345", ""));
   }

   @Test
   void floatingRegistrationStoresTheLicenceServer()
   {
      XVTFloatingRegistrationPanel panel = setUp(new XVTFloatingRegistrationPanel());
      assertEquals("OK", panel.jokButton.getText());

      // A valid address and a four-digit port are stored in the proxy and enable Next.
      assertEquals("Success...click the 'Next' button to continue.", submitFloating(panel, "127.0.0.1", "1984"));
      assertEquals("127.0.0.1", proxy.getVariable("$_server_ip$"));
      assertEquals("1984", proxy.getVariable("$_server_port$"));
      assertTrue(nextEnabled);
      assertTrue(panel.okToContinue());
   }

   @Test
   void floatingRegistrationRefusesABadAddressOrPort()
   {
      XVTFloatingRegistrationPanel panel = setUp(new XVTFloatingRegistrationPanel());
      assertEquals("The server ip address is not valid. Please reenter.", submitFloating(panel, "abc", "1984"));
      assertEquals("The server ip address is not valid. Please reenter.", submitFloating(panel, "", "1984"));
      // "80" has only two digits; the port needs four.
      assertEquals("The server port can not be blank and must contain 4 digits. Please reenter.", submitFloating(panel, "127.0.0.1", "80"));
      assertFalse(nextEnabled);
      // Failed attempts store nothing in the proxy.
      assertNull(proxy.getVariable("$_server_ip$"));
   }

   private <P extends CustomCodePanel> P setUp(P panel)
   {
      // The variables are set before setupUI so the panel can read them, as the phone panel's host
      // id shows.
      RegistrationActionsTest.fill(proxy, RegistrationActionsTest.PRODUCT);
      assertTrue(panel.setupUI(proxy));
      // Every panel starts with Next disabled until a successful submit.
      assertFalse(nextEnabled);
      return panel;
   }

   private static String submitWeb(XVTWebRegistrationPanel panel, String username, String password, String serial)
   {
      panel.jusername.setText(username);
      panel.jpassword.setText(password);
      panel.jserial.setText(serial);
      // doClick fires the button's action on this thread, so the status label already holds the
      // result.
      panel.jsubmitButton.doClick();
      return panel.jstatus.getText();
   }

   private static String submitPhone(XVTPhoneRegistrationPanel panel, String username, String password, String serial, String unlockCode)
   {
      panel.junlockcode.setText(unlockCode);
      panel.jusername.setText(username);
      panel.jpassword.setText(password);
      panel.jserial.setText(serial);
      panel.jokButton.doClick();
      return panel.jstatus.getText();
   }

   private static String submitFloating(XVTFloatingRegistrationPanel panel, String address, String port)
   {
      panel.jserverip.setText(address);
      panel.jserverport.setText(port);
      panel.jokButton.doClick();
      return panel.jstatus.getText();
   }
}
