/*
 * Stand-in for the wizard host's FileUtils: path helpers.
 */
package com.installshield.util;

public class FileUtils
{
	public static String appendSeparator(String dir, String separator)
	{
		return dir.endsWith(separator) ? dir : dir + separator;
	}
}
