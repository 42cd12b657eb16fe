package com.ibm.wizard.platform.linux;

/**
 * Collects the standard output of a command run by JProcessCommand.
 */
public class CommandLineListener
{
	/**
	 * A StringBuffer, as JProcessCommand calls outputLine from its own reader thread.
	 */
	private StringBuffer output = new StringBuffer();


	/**
	 * Called with each line the command prints.
	 */
	public void outputLine(String line)
	{
		// readLine strips line ends, so each line gets one back.
		output.append(line).append('\n');
	}


	/**
	 * Returns the output collected so far, empty when the command printed nothing or did not start.
	 */
	public String getOutput()
	{
		return output.toString();
	}
}
