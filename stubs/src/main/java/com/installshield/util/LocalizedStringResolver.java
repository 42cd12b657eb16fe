/*
 * Stand-in for the wizard host's LocalizedStringResolver: a message from a resource bundle with its
 * arguments filled in.
 */
package com.installshield.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LocalizedStringResolver
{
	public static String resolve(String bundle, String key, String[] args)
	{
		return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), (Object[]) args);
	}
}
