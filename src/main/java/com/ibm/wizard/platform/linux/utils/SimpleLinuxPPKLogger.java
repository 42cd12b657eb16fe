package com.ibm.wizard.platform.linux.utils;

/**
 * Stack traces for the Linux platform pack, printed only when the system property
 * EnableLinuxPPKLogger is true.
 */
public class SimpleLinuxPPKLogger
{
	public static void log(Throwable t)
	{
		// Only the value "true", in any letter case, turns printing on.
		if (Boolean.getBoolean("EnableLinuxPPKLogger"))
			t.printStackTrace();
	}
}
