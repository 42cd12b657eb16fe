package com.ibm.wizard.platform.linux;

/**
 * Commands shared by the Linux distributions. Each query runs through a new CommandLineListener
 * and JProcessCommand kept in the fields below.
 */
public class GenericLinuxCommands
{
	/**
	 * These fields are static, so each query on any instance replaces them; they hold only the
	 * latest query's objects.
	 */
	protected static CommandLineListener commandListener;
	protected static String[] cmdArray;
	protected static JProcessCommand process;


	/**
	 * Returns the command array that runs the given command line through sh.
	 */
	public static String[] getCommandArray(String command)
	{
		return new String[] {"sh", "-c", command};
	}


	/**
	 * Returns the output of df -T for the partition: a header line, then the partition's line with
	 * its file system type as the second column.
	 */
	public String fileSystemType(String partition)
	{
		commandListener = new CommandLineListener();
		// The partition goes to df as its own argument, not through a shell.
		cmdArray = new String[] {"df", "-T", partition};
		// With wait true the output is complete here; if df cannot start, it is empty.
		process = new JProcessCommand(commandListener, cmdArray, null, true);
		return commandListener.getOutput();
	}
}
