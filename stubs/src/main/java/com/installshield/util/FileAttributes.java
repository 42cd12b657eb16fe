/*
 * Stand-in for the wizard host's FileAttributes: permission flags. Each class of user has read 1,
 * write 2 and execute 4, shifted by 0 for others, 3 for the group and 6 for the owner, so 292 is
 * execute for all.
 */
package com.installshield.util;

public class FileAttributes
{
	private int flags;

	public boolean getAttributeState(int attributes)
	{
		return (flags & attributes) == attributes;
	}

	public void setAttributeState(int attributes, boolean state)
	{
		flags = state ? flags | attributes : flags & ~attributes;
	}
}
