/*
 * Builds an installer panel for registering a license by phone and checks the unlock code the user
 * types. setupUI reads the host ID from the installer variable $_macaddress$, disables the Next
 * button, and places the instructions, entry fields, OK button and status line at fixed pixel
 * positions. Pressing OK runs validateUnlockCode, which checks the fields in turn and compares the
 * typed code with the string XVTLicense.generateHash returns for product, version and host ID.
 * Only when they match does the code go into $_unlockcode$, Next become enabled and okToContinue
 * return true.
 */
package com.ixbenia.registration;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class XVTPhoneRegistrationPanel extends CustomCodePanel implements ActionListener
{
   private String CP_Locales;
   JTextField jusername;
   JTextField jserial;
   JTextField jmacaddress;
   JTextField junlockcode;
   JTextField jstatus;
   JPasswordField jpassword;
   JLabel jlabel1;
   JPasswordField jpasswordField1;
   JTextArea jtextarea;
   JButton jokButton;
   String dialogTitle;
   String unlockcode;
   String prod_short;
   String platform;
   String version;
   /**
    * Host ID from $_macaddress$. setupUI shows it in the read-only field, and validateUnlockCode
    * reads the variable again instead of taking the text from the field.
    */
   String macaddress;

   boolean cancelInstall = false;
   /**
    * Set only by actionPerformed after a successful check, and nothing in this class sets it back
    * to false, so once true it stays true for this panel object.
    */
   boolean oktocontinue = false;
   /**
    * ccpp, gui and f are assigned in setupUI, so actionPerformed and validateUnlockCode rely on
    * setupUI having run first.
    */
   CustomCodePanelProxy ccpp;
   GUIAccess gui;
   Frame f;

   public XVTPhoneRegistrationPanel() {
   }

   public boolean setupUI(CustomCodePanelProxy ccpp)
   {
      // Clears the components of any earlier setupUI call, so a second call does not leave two
      // copies of every field on the panel.
      this.removeAll();
      this.ccpp = ccpp;
      macaddress = this.ccpp.getVariable("$_macaddress$").toString();

      //Define dialog title
      dialogTitle = getTitle();

      //Disable the Next button until the unlock code is validated
      gui = (GUIAccess)ccpp.getService(com.zerog.ia.api.pub.GUIAccess.class);
      // The frame's font and foreground are copied onto every component below, so the panel's text
      // matches the installer window.
      f = gui.getFrame();
      gui.setNextButtonEnabled(false);
      CP_Locales = ccpp.substitute("$CP_LOCALES_ENABLE$");
      // With no layout manager, each component is shown only at the bounds given by its setBounds
      // call. A component added without bounds would have zero size and would not be seen.
      this.setLayout(null);
      Insets insets = this.getInsets();

      jtextarea = new JTextArea();
      jtextarea.setFont(f.getFont());
      jtextarea.setForeground(f.getForeground());
      Dimension preferredSize = jtextarea.getPreferredSize();
      // The instruction text takes a fixed 550 by 150 area at the top, above the first form row.
      jtextarea.setBounds(5+insets.left, 5+insets.top, 550, 150);
      jtextarea.setLineWrap(true);
      jtextarea.setWrapStyleWord(true);
      jtextarea.insert("You received an email from Examplesoft at the time you purchased your ", 0);
      jtextarea.append("license that contains the data needed to register this license.\n\n");
      jtextarea.append("This registration preocess requires that you enter your information ");
      jtextarea.append("below and then contact Examplesoft technical support at ");
      jtextarea.append("(555) 010-0100 between 8:30 am and 5:30 pm ");
      jtextarea.append("EST and we will be glad to assist you with your registration.\n\n");
      jtextarea.append("You will be asked to give the machine ID that is listed below and ");
      jtextarea.append("then enter the unlock code given to you by the support engineer.\n\n");
      jtextarea.append("Click the 'OK' button when you are ready to submit your registration.\n\n");
      jtextarea.append("Upon a successful submit, the status will be 'Successful'. ");
      jtextarea.append("This confirms your new license registration. To continue, click the 'Next' button");
      this.add(jtextarea);

      jlabel1 = new JLabel("Customer login:");
      jlabel1.setFont(f.getFont());
      jlabel1.setForeground(f.getForeground());
      preferredSize = jlabel1.getPreferredSize();
      // Form rows are 30 pixels apart, starting at y = 200. Labels sit at x = 5 and fields at x =
      // 100 with width 300, each offset by the insets. For example, with a top inset of 10 the
      // Serial Number row lands at y = 270.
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
      // Each typed character is shown as '*'. The real text is only read back through getPassword
      // in validateUnlockCode.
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

      jlabel1 = new JLabel("Host ID:");
      jlabel1.setFont(f.getFont());
      jlabel1.setForeground(f.getForeground());
      preferredSize = jlabel1.getPreferredSize();
      jlabel1.setBounds(5+insets.left, 290+insets.top, preferredSize.width, preferredSize.height);
      this.add(jlabel1);
      // Filled with the host ID and disabled below, so the user can read it out to support but
      // cannot edit it.
      jmacaddress = new JTextField(macaddress);
      jmacaddress.setFont(f.getFont());
      jmacaddress.setForeground(f.getForeground());
      preferredSize = jmacaddress.getPreferredSize();
      jmacaddress.setBounds(100+insets.left, 290+insets.top, 300, preferredSize.height);
      jmacaddress.setEnabled(false);
      this.add(jmacaddress);

      jlabel1 = new JLabel("Unlock Code:");
      jlabel1.setFont(f.getFont());
      jlabel1.setForeground(f.getForeground());
      preferredSize = jlabel1.getPreferredSize();
      jlabel1.setBounds(5+insets.left, 320+insets.top, preferredSize.width, preferredSize.height);
      this.add(jlabel1);
      junlockcode = new JTextField();
      junlockcode.setFont(f.getFont());
      junlockcode.setForeground(f.getForeground());
      preferredSize = junlockcode.getPreferredSize();
      junlockcode.setBounds(100+insets.left, 320+insets.top, 300, preferredSize.height);
      this.add(junlockcode);

      jokButton = new JButton("OK");
      jokButton.setFont(f.getFont());
      jokButton.setForeground(f.getForeground());
      preferredSize = jokButton.getPreferredSize();
      jokButton.setBounds(300+insets.left, 350+insets.top, preferredSize.width, preferredSize.height);
      // This panel is the listener, and actionPerformed tells the OK button apart by comparing the
      // event source.
      jokButton.addActionListener(this);
      this.add(jokButton);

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

   //Process the OK button action
   public void actionPerformed(ActionEvent e)
   {
      // Events from any other source are ignored.
      if( e.getSource() == jokButton )
      {
         jstatus.setText("Working...");
         if( validateUnlockCode() )
         {
            gui.setNextButtonEnabled(true);
            oktocontinue = true;
         }
      }
   }

   public boolean validateUnlockCode()
   {
      String test = "";

      // The installer variables are read again on every attempt, so the check uses their values at
      // the moment OK is pressed.
      prod_short = ccpp.getVariable("$PROD_SHORT$").toString();
      platform = ccpp.getVariable("$PLATFORM$").toString();
      version = ccpp.getVariable("$VERSION$").toString();
      macaddress = ccpp.getVariable("$_macaddress$").toString();

      // The checks run in order, and the first one that fails sets its message and returns. The
      // user sees only one problem at a time, and the unlock code is compared only once all fields
      // pass.
      if (jusername.getText().length() == 0)
      {
         jstatus.setText("The username can not be blank. Please reenter.");
         return false;
      }
      // getPassword returns a char array, which is turned into a String here only to test whether
      // it is empty.
      if (new String(jpassword.getPassword()).length() == 0)
      {
         jstatus.setText("The password can not be blank. Please reenter.");
         return false;
      }
      // Only the length is tested. Any five characters pass, while four or six fail.
      if (jserial.getText().length() != 5)
      {
         jstatus.setText("The serial number must be 5 digits in length. Please reenter.");
         return false;
      }
      String entered = junlockcode.getText();
      if (entered.length() == 0)
      {
         jstatus.setText("The unlock code can not be blank. Please reenter.");
         return false;
      }

      // The typed code must equal the generated string exactly, compared with equals. Case matters
      // and no spaces are trimmed, so a trailing space makes a correct code fail.
      test = XVTLicense.generateHash(prod_short,version,macaddress,"");
      entered = "" + entered;
      if (test.equals(entered))
      {
         // The accepted code is saved as installer variable $_unlockcode$ so it can be used after
         // this panel.
         ccpp.setVariable("$_unlockcode$",entered);
         jstatus.setText("Success...click the 'Next' button to continue.");
         return true;
      }
      else
      {
         jstatus.setText("The unlock code entered is invalid. Please reenter.");
         return false;
      }
   }

   public boolean okToContinue()
   {
      // Returns the flag set by a successful OK press, so it is false until the unlock code has
      // matched.
      if( oktocontinue )
         return true;
      else
         return false;
   }

   /**
    * Fixed title, also stored in dialogTitle by setupUI.
    */
   public String getTitle()
   {
      return "Registration by Phone";
   }
}
