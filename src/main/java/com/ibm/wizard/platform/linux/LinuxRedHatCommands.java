package com.ibm.wizard.platform.linux;

public class LinuxRedHatCommands extends GenericLinuxCommands {

   // Get the system shell and options to run the process
   private static String shell = "sh";
   private static String shellOption = "-c";

   
	/**
	 * Returns true if Linux RedHat is a valid distribution
	 */
	public static boolean isValidDistribution(){
		boolean isValid = false;
	
		commandListener = new CommandLineListener();
      // The backquoted rpm -qa | grep finds the installed redhat-release package name, and that
      // package's version is then queried.
      cmdArray = getCommandArray ("rpm -q --queryformat '%{VERSION}' `rpm -qa | grep redhat-release` ");
		process = new JProcessCommand(commandListener,cmdArray,null,true);

	   String theOutput = commandListener.getOutput();

		//-- RedHat's standard output begins with the digits representing the version
		if (theOutput != null && theOutput.length() > 0 && Character.isDigit(theOutput.charAt(0)) ) {
			isValid = true;
		}

		return isValid;
	}

   public void modifyUserPassword (String user, String pass) {
      commandListener = new CommandLineListener();
      cmdArray = getCommandArray("echo "+quote(pass)+" | passwd --stdin "+quote(user));
      process = new JProcessCommand (commandListener,cmdArray,null,true);
      commandListener.getOutput();
   }

   // Wraps a value in single quotes so the shell treats it as literal text
   private static String quote (String value) {
      // Each ' becomes '\'' so the value stays one literal shell word; it's becomes 'it'\''s'. A
      // null value becomes the text 'null'.
      return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
   }

}
