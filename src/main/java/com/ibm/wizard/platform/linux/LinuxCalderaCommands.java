package com.ibm.wizard.platform.linux;

import com.installshield.wizard.service.security.UserSpecification;

public class LinuxCalderaCommands extends GenericLinuxCommands {

   // Get the system shell and options to run the process
   private static String shell = "sh";
   private static String shellOption = "-c";

   
	/**
	 * Returns true if Linux Caldera is a valid distribution
	 */
	public static boolean isValidDistribution(){
		boolean isValid = false;
	
		// A new listener on each call, so output left by an earlier query is not read here.
		commandListener = new CommandLineListener();
		// The whole query is one shell string, so the single quotes keep %{VERSION} literal until
		// rpm reads it.
		cmdArray = getCommandArray ("rpm -q --queryformat '%{VERSION}' OpenLinux");
		process = new JProcessCommand(commandListener,cmdArray,null,true);
		String theOutput = commandListener.getOutput();

		//-- A valid installation reports a version string that begins with a digit
		if (theOutput != null && theOutput.length() > 0 && Character.isDigit(theOutput.charAt(0)) ) {
			isValid = true;
		}

		return isValid;
	}

   /**
    * Does nothing on this distribution.
    * @param user the user name
    * @param newPwd the new password
    */
   public void modifyUserPassword(String user, String newPwd) {
   }




	/**
	 * Does nothing on this distribution.
	 * @param user the user specification
	 */
	 public void createUserPassword(UserSpecification user)  {
	}
}
