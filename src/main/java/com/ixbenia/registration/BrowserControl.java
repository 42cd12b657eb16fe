package com.ixbenia.registration;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class BrowserControl
{
    /**
     * The file: URL, to display in the browser, e.g. "file://d:/test.html".
     */
    public static boolean displayURL(String url)
    {
        boolean result = false;
        String cmd = null;
        try
        {
            if (isWindowsPlatform())
            {
                // cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
                cmd = WIN_PATH + " " + WIN_FLAG + " " + url;
                Process p = Runtime.getRuntime().exec(cmd);

                try
                {
                    int exitCode = p.waitFor();
                    result = (exitCode == 0);
                }
                catch(InterruptedException x)
                {
                }
            }
            else
            {
                // assume Unix or Linux
                result = tryUnixBrowser("firefox", url)  
                || tryUnixBrowser("mozilla-firefox", url)
                || tryUnixBrowser("mozilla", url)
                || tryUnixBrowser("firefox-bin", url)
                ||tryUnixBrowser("netscape", url)
                ;
            }
        }
        catch (IOException x)
        {
            // couldn't exec browser
            System.err.println("Could not invoke browser, command=" + cmd);
            System.err.println("Caught: " + x);
            result = false;
        }
        return result;
    }
    
	    private static final String WIN_ID;
	    private static final String WIN_PATH;
	    private static final String WIN_FLAG;
	    private static final String UNIX_PATH;
	    private static final String UNIX_FLAG;
    
    public static void getOkWindow(String message)
    {
        com.zerog.awt.ZGStandardDialog dia = new com.zerog.awt.ZGStandardDialog("Information", message);
        dia.setTitle("Information");
        dia.setDefaultButtonLabel("");
        dia.setModal(true);
        dia.show();
        if(dia.getLastButtonPressed() == 1)
            dia.dispose();
    }
    
    public static boolean tryUnixBrowser(String cmd, String url) throws IOException
    {
        boolean result = false;
        Process p;
        try
        {
            p = new ProcessBuilder(cmd, url).inheritIO().start();
        }
        catch (IOException x)
        {
            // no such browser: try the next one
            return false;
        }
        cmd = cmd + " " + url;
        try
        {
            // wait for exit code -- if it's 0, command worked,
            // otherwise we need to start browser up; a browser still
            // running after a few seconds has started up and stays open
            result = !p.waitFor(3, TimeUnit.SECONDS) || p.exitValue() == 0;
        }
        catch(InterruptedException x)
        {
            // Process terminated -- could not wait for it to exit
             System.err.println("Error bringing up browser, cmd='" + cmd + "'");
            System.err.println("Caught: " + x);
            result = false;
        }
        return result;
    }
    
    public static boolean isWindowsPlatform()
    {
        String os = System.getProperty("os.name");
        if(os != null && os.startsWith(WIN_ID))
            return true;
        else
            return false;
    }

    
    public static void main(String args[])
    {
        displayURL("http://www.javaworld.com");
    }

      static
    {
        WIN_ID = "Windows";
        WIN_PATH = "rundll32";
        WIN_FLAG = "url.dll,FileProtocolHandler";
        UNIX_PATH = "netscape";
        UNIX_FLAG = "-remote openURL";
    }
}
