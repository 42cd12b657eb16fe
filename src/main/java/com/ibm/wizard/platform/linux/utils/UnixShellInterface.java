package com.ibm.wizard.platform.linux.utils;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Runs the functions of a shell support script. The script is read once by initialize(); each
 * call then runs sh with the script's text followed by "$@", so the function and its arguments
 * reach it as separate words that the shell never parses.
 */
public class UnixShellInterface
{
	/**
	 * One instance for all callers, so initialize and shutDown change the script every caller
	 * uses.
	 */
	private static UnixShellInterface nativeObject = new UnixShellInterface();

	private String script;


	/**
	 * Reads the script and keeps it ready for invokeMethod.
	 *
	 * @return true once the script is loaded
	 * @exception IOException if the script cannot be read
	 */
	public static boolean initialize(URL scriptLocation)
		throws IOException
	{
		InputStream in = scriptLocation.openStream();
		try {
			// The field is set only after the whole script is read; if reading fails, any script
			// loaded before stays.
			nativeObject.script = read(in);
		} finally {
			in.close();
		}
		return true;
	}


	/**
	 * Returns the shared instance.
	 */
	public static UnixShellInterface getNativeObject()
	{
		return nativeObject;
	}


	/**
	 * Drops the loaded script; calls after this fail until initialize() runs again.
	 */
	public static void shutDown()
	{
		nativeObject.script = null;
	}


	/**
	 * Runs one function of the script.
	 *
	 * @param function the name of the shell function
	 * @param args its arguments, each passed as one word
	 * @return the function's standard output, trimmed
	 * @exception ServiceException with the function's error output when it exits non-zero
	 */
	public String invokeMethod(String function, String[] args)
		throws ServiceException
	{
		if (script == null)
			throw new ServiceException(2, "The shell support script is not loaded");

		// Five fixed words come before the arguments: sh, -c, the text, $0 and the function.
		String[] cmd = new String[args.length + 5];
		cmd[0] = "sh";
		cmd[1] = "-c";
		// The script defines its functions first; then "$@" runs the function named in $1 with the
		// remaining words as its arguments.
		cmd[2] = script + "\n\"$@\"\n";
		// After sh -c, the first word becomes $0, the name the shell uses in its error messages.
		cmd[3] = "gushellsupport.sh";
		cmd[4] = function;
		System.arraycopy(args, 0, cmd, 5, args.length);

		try {
			// The error output goes to a file, so the standard output can be read to its end here.
			File errors = File.createTempFile("gushellsupport", ".err");
			try {
				Process child = new ProcessBuilder(cmd).redirectError(errors).start();
				child.getOutputStream().close();
				// The output is read to its end before waitFor, so the child never blocks on a
				// full pipe.
				String output = read(child.getInputStream());
				if (child.waitFor() != 0)
					throw new ServiceException(2, function + ": " + read(new FileInputStream(errors)).trim());
				// Trimming drops the newline that a function's last echo leaves.
				return output.trim();
			} finally {
				// The error file is removed whether the function succeeds, fails or throws.
				errors.delete();
			}
		} catch (IOException ex) {
			throw new ServiceException(ex);
		} catch (InterruptedException ex) {
			throw new ServiceException(ex);
		}
	}


	private static String read(InputStream in)
	{
		// \A matches only at the start, so the one token is the whole stream; an empty stream
		// gives "".
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}
}
