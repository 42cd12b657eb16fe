/*
 * Installer action that requests an evaluation unlock code from a registration server and accepts
 * it only if it equals the hash XVTLicense computes locally. It marks the product name as an
 * evaluation, posts product, platform, version and host ID as a form, then reads the reply line by
 * line. An Error line aborts, an Expiration line supplies the expiry, and a Key line is checked
 * against the local hash. On success it stores the code, sets _eval_created to 1 and returns;
 * every other path reaches abortInstallation.
 */
package com.ixbenia.registration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class XVTCreateEvalAction extends com.zerog.ia.api.pub.CustomCodeAction {

    public XVTCreateEvalAction(){}


    public void install(com.zerog.ia.api.pub.InstallerProxy installerProxy) throws com.zerog.ia.api.pub.FatalInstallException{
      
        
        String 
            strResponse = "", expires = "", unlockcode = "",
            $PROD_SHORT$ = installerProxy.getVariable("$PROD_SHORT$").toString(),
            $PLATFORM$ = installerProxy.getVariable("$PLATFORM$").toString(),
            $VERSION$ = installerProxy.getVariable("$VERSION$").toString(),
            $_macaddress$ = installerProxy.getVariable("$_macaddress$").toString()
        ;
        
        //update the product name to reflect eval mode
        $PROD_SHORT$ += "_Eval";
        // The suffixed name is written back for later steps, and the same name is sent to the
        // server and used in the local hash.
        installerProxy.setVariable("$PROD_SHORT$", $PROD_SHORT$);
        installerProxy.setVariable("_eval_created", "0"); //set to false until we verify the key matches in java
        
        
         try {
            String data;
                        
            // Each name and value is URL-encoded as UTF-8 and joined with & into a form-encoded
            // request body.
            data = URLEncoder.encode("product", "UTF-8") + "=" + URLEncoder.encode($PROD_SHORT$, "UTF-8");
            data += "&" + URLEncoder.encode("platform", "UTF-8") + "=" + URLEncoder.encode($PLATFORM$, "UTF-8");
            data += "&" + URLEncoder.encode("version", "UTF-8") + "=" + URLEncoder.encode($VERSION$, "UTF-8");
            data += "&" + URLEncoder.encode("hostid", "UTF-8") + "=" + URLEncoder.encode($_macaddress$, "UTF-8");

    
            // The registration.url system property can override the server address; the action
            // goes in the query string while the form data goes in the body.
            URLConnection conn = new URL(System.getProperty("registration.url", "http://www.registration-vendor.example/register2.php") + "?action=createeval").openConnection();
         
            // Enabling output makes an HTTP connection send the written data as a POST body;
            // getInputStream then completes the request and opens the reply.
            conn.setDoOutput(true);
                
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
                
            // Get the response        
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        
            while((strResponse = rd.readLine()) != null) {
                
                // A line containing Error anywhere is shown to the user and the installation is
                // aborted.
                if(strResponse.indexOf("Error") >= 0) {
                    wr.close();
                    rd.close();
                    
                    getOkWindow(strResponse + " The installation will now exit.");       
                                        
                    //stop execution
                    installerProxy.abortInstallation(1);
                }
                
                
            if(strResponse.indexOf("Expiration") >= 0) {
                    // Drops the first 12 characters, so the line "Expiration: 30" stores "30";
                    // this value feeds the hash, so it has to arrive before the Key line,
                    // otherwise expires is still empty.
                    expires = strResponse.substring(12,strResponse.length());
                    installerProxy.setVariable("$_expiration$", expires);
                
                } else if(strResponse.indexOf("Key") >= 0) {
                                    wr.close();
                                    rd.close();
                                    
                                    // The local hash uses the _Eval product name, version, host ID
                                    // and the expiry read earlier; the next lines drop five
                                    // characters, so "Key: 3f2a" compares "3f2a".
                                    unlockcode = XVTLicense.generateHash($PROD_SHORT$, $VERSION$, $_macaddress$, expires); 
                                    String key = "";
                                    key = key + strResponse.substring(5,strResponse.length());
                                    if (unlockcode.equals(key)) {
                                        installerProxy.setVariable("$_unlockcode$", key);
                                        installerProxy.setVariable("_eval_created", "1");
                                        return; //all is good at this point..successfully created key!
                                    } else {
                                        getOkWindow("The unlock code can not be validated. The installation will now exit.");
                                        installerProxy.abortInstallation(1);
                                    }

                 }     
            }
                   
            //we should never get here unless something broke on the server side and it hasn't reported
            //an error or has sent back an invalid unlock code.
            getOkWindow("Server did not return a valid unlock code. The installation will now exit.");
            
            //cleanup
            wr.close();
            rd.close();
              
           }
            catch(Exception ex) {              
              getOkWindow("Exception! " + ex.getLocalizedMessage());
              installerProxy.abortInstallation(1);
           }
            
           //something went wrong, abort the installation!
           installerProxy.abortInstallation(1);

    }

    public void getOkWindow(String message)
    {
         com.zerog.awt.ZGStandardDialog dia = new com.zerog.awt.ZGStandardDialog("Evaluation Setup Error", message);
         dia.setTitle("Evaluation Setup Error");
         dia.setDefaultButtonLabel("");
         dia.setModal(true);
         dia.show();
         if(dia.getLastButtonPressed() == 1)
             dia.dispose();
    }


    public void uninstall(com.zerog.ia.api.pub.UninstallerProxy uninstallerProxy)
         throws com.zerog.ia.api.pub.InstallException {}

    public String getInstallStatusMessage(){return "";}

    public String getUninstallStatusMessage() {return ""; }
    
  
}
