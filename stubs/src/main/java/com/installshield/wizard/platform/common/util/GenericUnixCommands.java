/*
 * Stand-in for the wizard host's GenericUnixCommands: the Unix commands that the file services
 * share, run without a shell between.
 */
package com.installshield.wizard.platform.common.util;

import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.wizard.service.ServiceException;

public class GenericUnixCommands
{
	/**
	 * Returns the output of mount, a line per mounted file system.
	 */
	public static String getMountPoints()
		throws ServiceException
	{
		return run("mount", new String[0]).getStdout();
	}

	/**
	 * Returns the name as the shell support script takes it: arguments reach the script as separate
	 * words, so the name stays as it is.
	 */
	public static String formatFileName(String fileName)
	{
		return fileName;
	}

	public static void createSymbolicLink(String target, String linkName, boolean forceLink)
		throws ServiceException
	{
		// -n replaces a link to a directory instead of creating the new link inside that directory.
		run("ln", forceLink ? new String[] {"-s", "-n", "-f", target, linkName} : new String[] {"-s", "-n", target, linkName});
	}

	public static void removeSymbolicLink(String linkName)
		throws ServiceException
	{
		run("rm", new String[] {linkName});
	}

	private static CommandResult run(String command, String[] args)
		throws ServiceException
	{
		CommandResult result = CommandUtils.executeCommand(command, args);
		if (result.getExitCode() != 0)
			throw new ServiceException(2, result.getStderr().trim());
		return result;
	}
}
