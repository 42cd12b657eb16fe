/*
 * Stand-in for the wizard host's PureJavaFileServiceImpl: the file service that platform packs
 * extend, done with java.io alone.
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

public class PureJavaFileServiceImpl implements FileService
{
	/**
	 * Called by the wizard once the service is created.
	 */
	protected void initialized()
	{
	}

	/**
	 * Called by the wizard before the service is destroyed.
	 */
	public void cleanup()
		throws ServiceException
	{
	}

	/**
	 * Returns the URL of a resource that ships with the service, on its class path.
	 */
	public URL getServiceResource(String name)
		throws ServiceException
	{
		URL resource = getClass().getClassLoader().getResource(name);
		if (resource == null)
			throw new ServiceException(2, "Service resource not found: " + name);
		return resource;
	}

	public String createFileName(String dir, String name)
	{
		return new File(name).isAbsolute() ? name : new File(dir, name).getPath();
	}

	public String getCurrentDirectory()
	{
		return System.getProperty("user.dir");
	}

	public boolean fileExists(String name)
	{
		return new File(name).exists();
	}

	public boolean isDirectory(String name)
	{
		return new File(name).isDirectory();
	}

	/**
	 * Returns the parent directory, or null for the root.
	 */
	public String getParent(String name)
	{
		return new File(name).getParent();
	}

	/**
	 * Deletes the directory and the directories beneath it, only when none of them holds a file.
	 * A symbolic link counts as a file, so no linked directory is entered.
	 */
	public int deleteDirectory(String name, boolean ifEmpty, boolean includeSubDirs)
		throws ServiceException
	{
		File dir = new File(createFileName(getCurrentDirectory(), name));
		if (holdsFiles(dir))
			throw new ServiceException(2, "Directory is not empty: " + dir);
		deleteTree(dir);
		return 0;
	}

	private static boolean holdsFiles(File dir)
	{
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (!children[i].isDirectory() || Files.isSymbolicLink(children[i].toPath()) || holdsFiles(children[i]))
				return true;
		}
		return false;
	}

	private static void deleteTree(File dir)
	{
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		dir.delete();
	}

	/**
	 * Returns the path of a named directory. This stand-in knows no names of its own.
	 */
	public String getNamedDirectory(String name)
		throws ServiceException
	{
		throw new ServiceException(2, "Unknown named directory: " + name);
	}
}
