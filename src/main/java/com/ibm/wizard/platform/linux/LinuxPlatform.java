package com.ibm.wizard.platform.linux;

/**
 * Facts about the running system that the Linux services check before they take on a job.
 */
public class LinuxPlatform
{
	/**
	 * Returns true when the system is Linux and its kernel version is at least major.minor.
	 */
	public static boolean isCompatibleWith(int major, int minor)
	{
		if (!"Linux".equals(System.getProperty("os.name")))
			return false;

		// os.version holds the kernel version, such as "6.1.0-18-amd64".
		String[] numbers = System.getProperty("os.version", "").split("[^0-9]+");
		try {
			int kernelMajor = Integer.parseInt(numbers[0]);
			int kernelMinor = numbers.length > 1 ? Integer.parseInt(numbers[1]) : 0;
			return kernelMajor > major || (kernelMajor == major && kernelMinor >= minor);
		} catch (NumberFormatException ex) {
			return false;
		}
	}
}
