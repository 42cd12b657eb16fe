/*
 * Stand-in for the wizard host's GenericUnixFileAttributes: converts between Unix permission bits
 * and FileAttributes flags.
 */
package com.installshield.wizard.platform.common.util;

import com.installshield.util.FileAttributes;

public class GenericUnixFileAttributes
{
	// Owner, group and others, each read, write and execute: the Unix bit and the matching flag.
	private static final int[] MODE_BITS = {0400, 0200, 0100, 040, 020, 010, 04, 02, 01};
	private static final int[] FLAGS = {64, 128, 256, 8, 16, 32, 1, 2, 4};

	public static FileAttributes getAttributeObject(int mode)
	{
		FileAttributes attributes = new FileAttributes();
		for (int i = 0; i < MODE_BITS.length; i++) {
			attributes.setAttributeState(FLAGS[i], (mode & MODE_BITS[i]) != 0);
		}
		return attributes;
	}

	/**
	 * Returns the octal mode string, such as "755", that the attributes stand for.
	 */
	public static String getGUMode(FileAttributes attributes)
	{
		int mode = 0;
		for (int i = 0; i < MODE_BITS.length; i++) {
			if (attributes.getAttributeState(FLAGS[i]))
				mode |= MODE_BITS[i];
		}
		return String.format("%03o", mode);
	}
}
