/*
 * Installer panel that collects a license server IP address and port for a floating license.
 * setupUI builds a fixed-position form and disables Next. Pressing OK runs validateInput, which on
 * success stores the values in $_server_ip$ and $_server_port$ and enables Next, after which
 * okToContinue lets the installer proceed. setupUI has to run before any button event, because it
 * sets the proxy, GUI service and frame that the other methods use.
 */
package com.ixbenia.registration;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class XVTFloatingRegistrationPanel extends com.zerog.ia.api.pub.CustomCodePanel implements java.awt.event.ActionListener{


   private String CP_Locales;


    JTextField jserverip, jserverport, jstatus;
    JLabel jlabel1;
    JTextArea jtextarea;
    JButton jokButton;
    String dialogTitle,serverIP,serverport;
    boolean cancelInstall = false;
    /**
     * Set only after a successful validation and never cleared, including by setupUI, so
     * okToContinue keeps returning true after one success.
     */
    boolean oktocontinue = false;
    com.zerog.ia.api.pub.CustomCodePanelProxy ccpp;
    com.zerog.ia.api.pub.GUIAccess gui ;
    Frame frame;

    public boolean setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy customCodePanelProxy){

        // Clears earlier components, so a repeated call rebuilds the form instead of adding
        // duplicates.
        removeAll();
        ccpp=customCodePanelProxy;
        dialogTitle = getTitle();

        gui =(com.zerog.ia.api.pub.GUIAccess) customCodePanelProxy.getService(com.zerog.ia.api.pub.GUIAccess.class);
        frame=gui.getFrame();

        // Next stays disabled until validateInput succeeds.
        gui.setNextButtonEnabled(false);

        CP_Locales = customCodePanelProxy.substitute("$CP_LOCALES_ENABLE$");

			// Resets fields left from an earlier call; new components replace them further down.
			if(jserverip!=null){

            jserverip.setText("");
        }

            if(jserverport!=null){

            jserverport.setText("");
        }

            if(jstatus!=null){

            jstatus.setText("Ready");
        }



        // With no layout manager every component is placed by absolute bounds offset by the panel
        // insets, e.g. the IP field starts at x = 120 + insets.left, y = 200 + insets.top.
        setLayout(null);
	Insets insets = getInsets();
		//SETS UP LEFT JTEXTAREA WITHOUT BUTTONS **************************************

        jtextarea = new JTextArea();
        jtextarea.setFont(frame.getFont());
        jtextarea.setForeground(frame.getForeground());
      Dimension pref = jtextarea.getPreferredSize();
		jtextarea.setBounds(5 + insets.left, 5 + insets.top, 550, 150);
 		 jtextarea.setLineWrap(true);
        jtextarea.setWrapStyleWord(true);

		jtextarea.insert("To register this license as a floating license, you need the IP Address ", 0);
        jtextarea.append("of your XVT License Server and the Server port that is configured for ");
        jtextarea.append("on your XVT License Server. If you need assistance with this information, ");
		jtextarea.append("please contact your network administrator who installed the License Server.\n\n");
		jtextarea.append("To continue with your floating registration, enter your information below ");
		jtextarea.append("and click the 'OK' button when you are ready.\n\n");
		jtextarea.append("Upon a successful verification, the status will be 'Successful'. ");
		jtextarea.append("This confirms your new license registration. To continue, click the 'Next' button");

		add(jtextarea);

      // ************* LABEL **************
        jlabel1 = new JLabel("Server IP Address:");
        jlabel1.setFont(frame.getFont());
        jlabel1.setForeground(frame.getForeground());
		pref = jlabel1.getPreferredSize();
		jlabel1.setBounds(5 + insets.left, 200 + insets.top, pref.width, pref.height);
        add(jlabel1);
      // ************* SERVER IP **************
        jserverip = new JTextField();
        jserverip.setFont(frame.getFont());
        jserverip.setForeground(frame.getForeground());
		pref = jserverip.getPreferredSize();
		jserverip.setBounds(120 + insets.left, 200 + insets.top, 300, pref.height);
        add(jserverip);
      // ************* LABEL **************
        jlabel1 = new JLabel("Server port:");
        jlabel1.setFont(frame.getFont());
        jlabel1.setForeground(frame.getForeground());
		pref = jlabel1.getPreferredSize();
		jlabel1.setBounds(5 + insets.left, 230 + insets.top, pref.width, pref.height);
        add(jlabel1);
       // ************* SERVER PORT **************
        jserverport = new JTextField("1984");  //default
        jserverport.setFont(frame.getFont());
        jserverport.setForeground(frame.getForeground());
		pref = jserverport.getPreferredSize();
		jserverport.setBounds(120 + insets.left, 230 + insets.top, 300, pref.height);
        add(jserverport);

	// ************* OK  BUTTON **************

        jokButton = new JButton("OK");
        jokButton.setFont(frame.getFont());
        jokButton.setForeground(frame.getForeground());
         pref = jokButton.getPreferredSize();
		jokButton.setBounds(200 + insets.left, 350 + insets.top, pref.width, pref.height);
        // The panel itself handles the click in actionPerformed.
        jokButton.addActionListener(this);
        add(jokButton);

        // ************* LABEL **************
        jlabel1 = new JLabel("Status:");
        jlabel1.setFont(frame.getFont());
        jlabel1.setForeground(frame.getForeground());
		pref = jlabel1.getPreferredSize();
		jlabel1.setBounds(5 + insets.left, 400 + insets.top, pref.width, pref.height);
        add(jlabel1);
      // ************* STATUS **************
        jstatus = new JTextField();
        jstatus.setFont(frame.getFont());
        jstatus.setForeground(frame.getForeground());
		pref = jstatus.getPreferredSize();
		jstatus.setBounds(100 + insets.left, 400 + insets.top, 300, pref.height);
        jstatus.setText("Ready");
        add(jstatus);

      return true;
    }



    //*************** SET ACTION FOR BUTTONS ***********************
    public void actionPerformed(ActionEvent e){
        if(e.getSource()==jokButton){
			// Replaced by validateInput with either its success text or the error text.
			jstatus.setText("Working...");
			if(validateInput()) { gui.setNextButtonEnabled(true); oktocontinue = true; }
        }
	}


    public boolean validateInput() {

        //Check IP
        Pattern p = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        String ip = jserverip.getText();
        Matcher m = p.matcher(ip);
        if (!m.matches()) {
            jstatus.setText("The server ip address is not valid. Please reenter.");
            return false;
        }
        
        //Check Port is a length of four?
        String port = jserverport.getText();

        // Only the length is checked: the text must be exactly four characters, so 1984 passes
        // while 80 or 65535 are rejected.
        if (port.length() == 0 || port.length() != 4) {
        
            jstatus.setText("The server port can not be blank and must contain 4 digits. Please reenter.");
            return false;
        }
        
        // These installer variables carry the server address to later steps and are set only when
        // both checks pass.
        ccpp.setVariable("$_server_ip$",ip);
        ccpp.setVariable("$_server_port$",port);
        
        jstatus.setText("Success...click the 'Next' button to continue.");
        
        return true;
    }


   /**
    * The installer consults this before leaving the panel; it is true only after a successful OK
    * press.
    */
   public boolean okToContinue(){
       if(oktocontinue){
           return true;
       } else {
           return false;
       }
   }

   /**
    * Also read by setupUI into dialogTitle.
    */
   public String getTitle()	{
        return "Register Floating License";
  }
}
