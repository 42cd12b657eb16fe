/*
 * Builds an installer panel that registers a license over the web. setupUI disables Next and
 * places the instructions, username, password and serial fields, a Submit button and a status line
 * at fixed positions. Submit runs validateandSubmit, which checks the fields and then calls
 * connectToRegister. That method posts the fields with product, platform, version and host ID to a
 * registration URL and scans the reply line by line. A reply line containing Key is compared
 * against XVTLicense.generateHash, using any expiration line seen before it. On a match the code
 * is stored in $_unlockcode$, Next is enabled and okToContinue returns true.
 */
package com.ixbenia.registration;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class XVTWebRegistrationPanel extends CustomCodePanel implements ActionListener
{
   private String CP_Locales;
   JTextField jusername;
   JTextField jserial;
   JTextField jstatus;
   JPasswordField jpassword;
   JLabel jlabel1;
   JPasswordField jpasswordField1;
   JTextArea jtextarea;
   JButton jsubmitButton;
   String dialogTitle;
   /**
    * Written by connectToRegister while it reads the response and read by validateandSubmit after
    * a success. After a match it holds the Key line with its first five characters removed.
    */
   String unlockcode;
   String prod_short;
   String platform;
   String version;
   String macaddress;

   boolean cancelInstall = false;
   /**
    * Set only after a successful submit. Nothing in this class clears it, so it stays true for
    * this panel object.
    */
   boolean oktocontinue = false;
   CustomCodePanelProxy ccpp;
   GUIAccess gui;
   Frame f;

   public XVTWebRegistrationPanel() {
   }

   public boolean setupUI(CustomCodePanelProxy ccpp)
   {
      this.removeAll();
      this.ccpp = ccpp;

      //Define dialog title
      dialogTitle = getTitle();

      //Disable the Next button until the registration succeeds
      gui = (GUIAccess)ccpp.getService(com.zerog.ia.api.pub.GUIAccess.class);
      f = gui.getFrame();
      gui.setNextButtonEnabled(false);
      CP_Locales = ccpp.substitute("$CP_LOCALES_ENABLE$");

      if( jusername != null)
         jusername.setText("");
      if( jserial != null)
         jserial.setText("");
      if( jstatus != null)
         jstatus.setText("Ready");

      // With no layout manager, each component appears only at the bounds its setBounds call gives
      // it. Rows are 30 pixels apart starting at y = 200, offset by the insets.
      this.setLayout(null);
      Insets insets = this.getInsets();

      jtextarea = new JTextArea();
      jtextarea.setFont(f.getFont());
      jtextarea.setForeground(f.getForeground());
      Dimension preferredSize = jtextarea.getPreferredSize();
      jtextarea.setBounds(5+insets.left, 5+insets.top, 550, 150);
      jtextarea.setLineWrap(true);
      jtextarea.setWrapStyleWord(true);
      jtextarea.insert("You received an email from Examplesoft at the time you purchased your ", 0);
      jtextarea.append("license that contains the data needed to register this license.\n\n");
      jtextarea.append("To continue with registration via the web, enter your information below ");
      jtextarea.append("and click the 'Submit' button when you are ready to submit your registration.\n\n");
      jtextarea.append("Upon a successful submit, the status will be 'Successful'. ");
      jtextarea.append("This confirms your new license registration. To continue, click the 'Next' button");
      this.add(jtextarea);

      jlabel1 = new JLabel("Username:");
      jlabel1.setFont(f.getFont());
      jlabel1.setForeground(f.getForeground());
      preferredSize = jlabel1.getPreferredSize();
      jlabel1.setBounds(5+insets.left, 200+insets.top, preferredSize.width, preferredSize.height);
      this.add(jlabel1);
      jusername = new JTextField();
      jusername.setFont(f.getFont());
      jusername.setForeground(f.getForeground());
      preferredSize = jusername.getPreferredSize();
      jusername.setBounds(100+insets.left, 200+insets.top, 300, preferredSize.height);
      this.add(jusername);

      jlabel1 = new JLabel("Password:");
      jlabel1.setFont(f.getFont());
      jlabel1.setForeground(f.getForeground());
      preferredSize = jlabel1.getPreferredSize();
      jlabel1.setBounds(5+insets.left, 230+insets.top, preferredSize.width, preferredSize.height);
      this.add(jlabel1);
      jpassword = new JPasswordField();
      jpassword.setFont(f.getFont());
      jpassword.setForeground(f.getForeground());
      jpassword.setColumns(20);
      jpassword.setEchoChar('*');
      jpassword.setBackground(Color.white);
      preferredSize = jpassword.getPreferredSize();
      jpassword.setBounds(100+insets.left, 230+insets.top, 300, preferredSize.height);
      this.add(jpassword);

      jlabel1 = new JLabel("Serial Number:");
      jlabel1.setFont(f.getFont());
      jlabel1.setForeground(f.getForeground());
      preferredSize = jlabel1.getPreferredSize();
      jlabel1.setBounds(5+insets.left, 260+insets.top, preferredSize.width, preferredSize.height);
      this.add(jlabel1);
      jserial = new JTextField();
      jserial.setFont(f.getFont());
      jserial.setForeground(f.getForeground());
      preferredSize = jserial.getPreferredSize();
      jserial.setBounds(100+insets.left, 260+insets.top, 300, preferredSize.height);
      this.add(jserial);

      jsubmitButton = new JButton("Submit");
      jsubmitButton.setFont(f.getFont());
      jsubmitButton.setForeground(f.getForeground());
      preferredSize = jsubmitButton.getPreferredSize();
      jsubmitButton.setBounds(200+insets.left, 350+insets.top, preferredSize.width, preferredSize.height);
      // actionPerformed compares the event source with this button to tell Submit presses apart.
      jsubmitButton.addActionListener(this);
      this.add(jsubmitButton);

      jlabel1 = new JLabel("Status:");
      jlabel1.setFont(f.getFont());
      jlabel1.setForeground(f.getForeground());
      preferredSize = jlabel1.getPreferredSize();
      jlabel1.setBounds(5+insets.left, 400+insets.top, preferredSize.width, preferredSize.height);
      this.add(jlabel1);
      jstatus = new JTextField();
      jstatus.setFont(f.getFont());
      jstatus.setForeground(f.getForeground());
      preferredSize = jstatus.getPreferredSize();
      jstatus.setBounds(100+insets.left, 400+insets.top, 300, preferredSize.height);
      jstatus.setText("Ready");
      this.add(jstatus);

      return true;
   }

   //Process the Submit button action
   public void actionPerformed(ActionEvent e)
   {
      // Only Submit presses are handled. Any other source is ignored.
      if( e.getSource() == jsubmitButton )
      {
         jstatus.setText("Working...");
         if( validateandSubmit() )
         {
            gui.setNextButtonEnabled(true);
            oktocontinue = true;
         }
      }
   }

   /**
    * Field checks run in order and stop at the first failure, so the network is contacted only
    * when the username and password are non-empty and the serial is exactly five characters.
    */
   public boolean validateandSubmit()
   {
      String username = jusername.getText();
      if (username.length() == 0)
      {
         jstatus.setText("The username can not be blank. Please reenter.");
         return false;
      }
      String password = new String(jpassword.getPassword());
      if (password.length() == 0)
      {
         jstatus.setText("The password can not be blank. Please reenter.");
         return false;
      }
      String serial = jserial.getText();
      if (serial.length() != 5)
      {
         jstatus.setText("The serial number must be 5 digits in length. Please reenter.");
         return false;
      }

      // The request runs inside the click handler and blocks until the server replies or an
      // exception is caught.
      if( connectToRegister(username,password,serial) )
      {
         // unlockcode now holds the Key line minus its first five characters, as left by
         // connectToRegister.
         ccpp.setVariable("$_unlockcode$",unlockcode);
         jstatus.setText("Success...click the 'Next' button to continue.");
         return true;
      }
      else
      {
         // connectToRegister has already put the reason in the status field.
         return false;
      }
   }

   public boolean okToContinue()
   {
      if( oktocontinue )
         return true;
      else
         return false;
   }

   public String getTitle()
   {
      return "Registration by Web";
   }

   public boolean connectToRegister(String username,String password,String serial)
   {
      String test = "";
      // Cleared so a value from an earlier attempt cannot carry into this one.
      unlockcode = "";
      prod_short = ccpp.getVariable("$PROD_SHORT$").toString();
      platform = ccpp.getVariable("$PLATFORM$").toString();
      version = ccpp.getVariable("$VERSION$").toString();
      macaddress = ccpp.getVariable("$_macaddress$").toString();

      // Construct data
      try
      {
         // Builds a form-encoded body of name=value pairs joined by '&', with each part encoded as
         // UTF-8. For example, a username "a b" is sent as username=a+b.
         String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
         data += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
         data += "&" + URLEncoder.encode("serial", "UTF-8") + "=" + URLEncoder.encode(serial, "UTF-8");
         data += "&" + URLEncoder.encode("product", "UTF-8") + "=" + URLEncoder.encode(prod_short, "UTF-8");
         data += "&" + URLEncoder.encode("platform", "UTF-8") + "=" + URLEncoder.encode(platform, "UTF-8");
         data += "&" + URLEncoder.encode("version", "UTF-8") + "=" + URLEncoder.encode(version, "UTF-8");
         data += "&" + URLEncoder.encode("hostid", "UTF-8") + "=" + URLEncoder.encode(macaddress, "UTF-8");

         // Send data
         URL url = new URL(System.getProperty("registration.url", "https://www.examplesoft.example/register2.php"));
         // The registration.url system property, when set, replaces the built-in address.
         URLConnection conn = url.openConnection();
         // Enabling output makes the connection send the body, and for HTTP this turns the request
         // into a POST.
         conn.setDoOutput(true);
         OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
         wr.write(data);
         // The body is flushed before getInputStream so that the request is fully sent before the
         // reply is read.
         wr.flush();

         // Get the response
         BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         String expiration = "";
         // Each reply line goes into unlockcode. The loop stops at the first line that contains
         // Error or Key, or at the end of the stream.
         while ((unlockcode = rd.readLine()) != null)
         {
            // The tests are checked in order, so a line containing both "Error" and "Key" counts
            // as an error and is shown in the status field as it is.
            if (unlockcode.indexOf("Error") >= 0)
            {
               wr.close();
               rd.close();
               jstatus.setText(unlockcode);
               return false;
            }
            else if (unlockcode.indexOf("Expiration") >= 0)
            {
               // Keeps the text from index 12 onward. For example, a 20-character line gives its
               // last 8 characters. A line shorter than 12 throws, and the catch below reports it.
               expiration = unlockcode.substring(12, unlockcode.length());
               ccpp.setVariable("$_expiration$",expiration);
            }
            else if (unlockcode.indexOf("Key") >= 0)
            {
               wr.close();
               rd.close();
               // So that we can validate the unlockcode
               test = XVTLicense.generateHash(prod_short,version,macaddress,expiration);
               unlockcode = unlockcode + "";
               // Drops the first five characters, so a 13-character Key line leaves 8 characters
               // to compare. A line shorter than five throws and is reported by the catch.
               unlockcode = unlockcode.substring(5, unlockcode.length());
               // The comparison is an exact String.equals, with no trimming or case folding.
               if (test.equals(unlockcode))
               {
                  return true;
               }
               else
               {
                  jstatus.setText("The unlock code can not be validated.");
                  return false;
               }
            }
         }
         // Reached when the stream ends without any line containing Error or Key.
         jstatus.setText("Server did not return a valid unlock code.");
         wr.close();
         rd.close();
         return false;
      }
      catch (Exception e)
      {
         // Catches every failure from the connection, the reads and the substrings alike, and
         // shows its localized message after "Exception! ".
         jstatus.setText("Exception! " + e.getLocalizedMessage());
         return false;
      }
   }

   //Return result in a dialog if needed
   public void getOkWindow(String response)
   {
      // Wraps the response text in an installer dialog that has no default button label.
      ZGStandardDialog jokwindow = new ZGStandardDialog(f, response, "");
      jokwindow.setTitle(getTitle());
      jokwindow.setDefaultButtonLabel("");
      jokwindow.setModal(true);
      // Because the dialog is modal, show blocks until the user closes it.
      jokwindow.show();

      if (jokwindow.getLastButtonPressed() == 1)
      {
         jokwindow.dispose();
      }
   }
}
