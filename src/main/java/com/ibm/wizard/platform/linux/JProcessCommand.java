package com.ibm.wizard.platform.linux;

import com.ibm.wizard.platform.linux.utils.SimpleLinuxPPKLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs a command and hands its standard output, line by line, to a CommandLineListener. Its error
 * output goes where the wizard's own goes.
 */
public class JProcessCommand
{
	/**
	 * @param listener receives the command's standard output
	 * @param cmd the program and its arguments
	 * @param env the environment as NAME=value entries, or null for the wizard's own
	 * @param wait if true, returns only once the command has ended and all its output is read
	 */
	public JProcessCommand(final CommandLineListener listener, String[] cmd, String[] env, boolean wait)
	{
		try {
			// With error output inherited, nothing has to read it, so the command cannot block on
			// a full error pipe.
			ProcessBuilder builder = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT);
			if (env != null) {
				// Clearing first makes env the whole environment, not an addition to the inherited
				// one.
				builder.environment().clear();
				for (int i = 0; i < env.length; i++) {
					// An entry without '=' makes substring throw before the command starts; the
					// catch below logs it.
					int equals = env[i].indexOf('=');
					builder.environment().put(env[i].substring(0, equals), env[i].substring(equals + 1));
				}
			}
			final Process child = builder.start();
			// Closing stdin means a command that reads input gets end of file instead of waiting.
			child.getOutputStream().close();

			// Reading on a separate thread lets the constructor return at once when wait is false.
			Thread reader = new Thread() {
				public void run() {
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader(child.getInputStream()));
						for (String line = in.readLine(); line != null; line = in.readLine()) {
							listener.outputLine(line);
						}
						in.close();
					} catch (IOException ex) {
						SimpleLinuxPPKLogger.log(ex);
					}
				}
			};
			reader.start();

			if (wait) {
				// Joining the reader first ensures every line has reached the listener before
				// returning.
				reader.join();
				child.waitFor();
			}
		} catch (Exception ex) {
			// A command that cannot start leaves the listener's output empty.
			SimpleLinuxPPKLogger.log(ex);
		}
	}
}
