/*
 * Stand-in for the wizard host's CommandUtils: runs a program with its arguments, no shell between,
 * and collects its exit code and output.
 */
package com.installshield.util;

import com.installshield.wizard.service.ServiceException;

import java.io.InputStream;
import java.util.Scanner;

public class CommandUtils
{
	public static CommandResult executeCommand(String command, String[] args)
		throws ServiceException
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = command;
		System.arraycopy(args, 0, cmd, 1, args.length);
		try {
			final Process process = new ProcessBuilder(cmd).start();
			process.getOutputStream().close();
			// The error output is read beside the standard output, so neither pipe fills up.
			final String[] stderr = new String[1];
			Thread errorReader = new Thread() {
				public void run() {
					stderr[0] = read(process.getErrorStream());
				}
			};
			errorReader.start();
			String stdout = read(process.getInputStream());
			errorReader.join();
			return new CommandResult(process.waitFor(), stdout, stderr[0]);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	private static String read(InputStream in)
	{
		Scanner scanner = new Scanner(in).useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
