package com.ibm.wizard.platform.linux;

import com.ibm.wizard.platform.linux.utils.SimpleLinuxPPKLogger;
import com.ibm.wizard.platform.linux.utils.UnixShellInterface;
import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.platform.common.util.GenericUnixCommands;
import com.installshield.wizard.platform.common.util.GenericUnixFileAttributes;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * File service whose attribute, owner, timestamp, free-space and umask calls go through the shell
 * support script loaded in initialized(). When that load fails, those calls return defaults
 * instead of running.
 */
public class LinuxFileServiceImpl extends PureJavaFileServiceImpl
{
	private static final String copyright = "(C) Copyright Sample Vendor 2000, 2001.";
	private static String executableMode = "u+x";

	GenericLinuxCommands commandLineInterface;

	/**
	 * Set only by a successful shell support load. Every shell-backed method checks it and becomes
	 * a no-op, or returns null or -1, while it is false.
	 */
	private boolean initialized = false;


	/**
	 * Ten digits, two each for year, month, day, hour and minute in the local time zone. Seconds
	 * and milliseconds are dropped.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");


	/**
	 * Creates the Linux file service.
	 */

	public LinuxFileServiceImpl()
	{
		// Only its fileSystemType query is used in this class.
		commandLineInterface = new GenericLinuxCommands();
	}



	/**
	 * Returns the name of the service.  This value will be used in IS message output.
	 *
	 * @return the name of the service
	 */
	public String getName()
	{
		return "LinuxFileServiceImpl";
	}



	/**
	 * Returns the compatibility of the running system with Linux.
	 *
	 * @return The current system's compatibility
	 */
	public int getSystemCompatibility()
	{
		int result = 0;
		// Any system compatible with version 1.0 scores 5; any other scores 0.
		if (LinuxPlatform.isCompatibleWith(1, 0))
			result = 5;

		return result;
	}




	/**
	 * Initialized method provided by wizard to perform intialization tasks on the service
	 */
	protected void initialized() {
		super.initialized();
		try {
			// Both failure paths leave initialized false, so the service still starts but
			// shell-backed calls do nothing.
			initialized = UnixShellInterface.initialize(getServiceResource("reslib/linuxppk/gushellsupport.sh"));
		} catch (IOException ex) {
			System.err.println("Error: " + "Linux File Service Initialization Failed. Turn on the System property 'EnableLinuxPPKLogger' for more stack trace details");
			SimpleLinuxPPKLogger.log(ex);
		} catch (ServiceException se) {
			System.err.println("Error: " + "Linux File Service Initialization Failed. Turn on the System property 'EnableLinuxPPKLogger' for more stack trace details");
			SimpleLinuxPPKLogger.log(se);
		}
	}





	/**
	 * Cleanup provide by wizard framework which is called before Service is destroyed
	 *
	 * @exception ServiceException thrown if a problem is encountered
	 */
	public void cleanup() throws ServiceException
	{
		// Stops the shared shell interface started in initialized().
		UnixShellInterface.shutDown();
	}



	/**
	 * This method is used to erase an entire directory, including files.  If the directory contains sub-directories,
	 * and you wish to delete those too, set the "includeSubDirs" flag to true.
	 *
	 * @param directory the directory to delete
	 * @param ifEmpty if true, only delete if directory is empty.
	 * @param includeSubDirs
	 * @return 0, or the superclass result when both ifEmpty and includeSubDirs are set
	 * @exception ServiceException thrown if a problem is encountered
	 */
	public int deleteDirectory(String directory, boolean ifEmpty, boolean includeSubDirs)
		throws ServiceException
	{
		int returnValue = 0;
		boolean error = false;
		String errorMessage = "";
		// Relative names are resolved against the current directory first, so every check and
		// shell command sees the resolved path.
		String dirName = createFileName(getCurrentDirectory(), directory);

		//-- Make certain this directory is not the root directory
		if(fileExists(dirName) && isDirectory(dirName) && getParent(dirName)==null){
			// A directory with a null parent is the root. Refusing it keeps rm -rf and the
			// wildcard delete away from it.
			throw new ServiceException( 305, "deleteDirectory cannot be used to delete the root directory");
		}

    	// A path that is not a directory, including one that does not exist, falls through and
    	// returns 0 without an error.
    	if (isDirectory(dirName)) {

			//-- Paths are passed to the shell as positional parameters so they are never parsed as shell syntax

			//-- Neither flag set.  Delete the files in the directory, then the directory itself.
			if (!ifEmpty && !includeSubDirs) {
				try {
					String dirCmdString = FileUtils.appendSeparator(dirName, getSeparator());
					// The trailing separator makes $1* expand to the entries inside the directory,
					// and "sh" fills $0 so the path lands in $1. rm -f without -r gives a non-zero
					// exit on subdirectories.
					CommandResult info = CommandUtils.executeCommand ("sh", new String[] {"-c", "rm -f \"$1\"*", "sh", dirCmdString});

					if (info.getExitCode() == 0) {
						// rmdir runs only after rm exits 0. It fails if anything is left, such as
						// a name starting with a dot, which * does not match.
						info = CommandUtils.executeCommand ("sh", new String[] {"-c", "rmdir \"$1\"", "sh", dirName});

						if (info.getExitCode() != 0) {
							error = true;
							errorMessage = info.getStderr();
						}
					} else {
						error = true;
						errorMessage = info.getStderr();
					}
				} catch (Exception genErr) {
					throw new ServiceException(genErr);
				}

			//-- Specify only ifEmpty.  Only delete the given directory if there are no children.
			} else if (ifEmpty && !includeSubDirs) {
				try {
					CommandResult info = CommandUtils.executeCommand ("sh", new String[] {"-c", "rmdir \"$1\"", "sh", dirName});

					if (info.getExitCode() != 0) {
						error = true;
						errorMessage = info.getStderr();
					}
				} catch (Exception genErr) {
					throw new ServiceException(genErr);
				}

			//-- Specify only includeSubDirs.  Delete the directory and everything beneath it.
			} else if (!ifEmpty && includeSubDirs) {
				try {
					CommandResult info = CommandUtils.executeCommand ("sh", new String[] {"-c", "rm -rf \"$1\"", "sh", dirName});

					if (info.getExitCode() != 0) {
						error = true;
						errorMessage = info.getStderr();
					}
				} catch (Exception genErr) {
					throw new ServiceException(genErr);
				}

			//-- Both ifEmpty and includeSubDirs set.  Fall back to the superclass implementation.
			} else {
				// Passes the unresolved name, so the superclass does its own resolution.
				returnValue = super.deleteDirectory(directory, ifEmpty, includeSubDirs);
			}

		}

		// Any non-zero exit from rm or rmdir ends up here, with that command's stderr in the
		// message.
		if (error)
			throw new ServiceException(2, "Error deleting directory: "+errorMessage);

    	return returnValue;
	}


	/**
	 * Does nothing; the creation timestamp is not set on this platform.
	 * @param fileName The name of the file.
	 * @param date A long value representing the time.
	 */
	public void setFileCreated(String fileName, long date)
		throws ServiceException
	{
	}


	/**
	 * Set the modification time for a file given a time value in milliseconds since the epoch.
	 *
	 * @param fileName The name of the file to set the timestamp
	 * @param date A long value of the time in milliseconds since the epoch.
	 * @exception ServiceException Thrown if a problems encountered while changing the files timestamp
	 */
	public void setFileModified(String fileName, long date)
		throws ServiceException
	{
		if (initialized) {
			// Names go through formatFileName before reaching the script. The date goes as the
			// ten-digit sdf string, so anything below a minute is lost.
			UnixShellInterface.getNativeObject().invokeMethod("setFileModified",
														 new String[] {GenericUnixCommands.formatFileName(fileName), convertDate(date) });
		}
	}


	/**
	 * Set the creation, access and write times for a file given time values in milliseconds
	 * since the epoch.
	 *
	 * @param fileName The name of the file to set the timestamps
	 * @param creationDate A long value of the creation time in milliseconds since the epoch.
	 * @param accessDate
	 * @param writeDate
	 * @exception ServiceException Thrown if a problems encountered while changing the files timestamp
	 */
	public void setFileTimes(String fileName, long creationDate, long accessDate, long writeDate)
		throws ServiceException
	{
		if (initialized) {
		 	// All three times use the same minute-precision format. The creation time is sent here
		 	// even though setFileCreated does nothing.
		 	UnixShellInterface.getNativeObject().invokeMethod("setFileTimes",
		 													 new String[] {GenericUnixCommands.formatFileName(fileName),
		 																   convertDate(creationDate),
		 																   convertDate(accessDate),
		 																   convertDate(writeDate)});
		}
	}


	/* (non-Javadoc)
	 * @see com.installshield.wizard.service.file.FileService#getSeparator()
	 */
	public String getSeparator()
	{
		return "/";
	}


	/**
	 *  Returns the full path to a named directory.
	 *  @param directoryName The name of the directory. Generally equivalent to {@link com.installshield.wizard.service.file.FileService#getSystemDirectory(int) }
	 *  @return The full path to the directory.
	 */
	public String getNamedDirectory(String directoryName)
		throws ServiceException
	{
		// Names are matched case-sensitively. Any other name goes to the superclass.
		if(directoryName.equals("home")){
			return System.getProperty("user.home");
		}

		if(directoryName.equals("install")){
			return "/opt";
		}

		if(directoryName.equals("lib")){
			return "/usr/lib";
		}

		if(directoryName.equals("log")){
			return "/var/log";
		}

		if(directoryName.equals("temp")){
			return "/tmp";
		}

		if(directoryName.equals("timestamp")){
			// Not a path: the current time in milliseconds as a decimal string, different on each
			// call.
			return ""+(new Date().getTime());
		}

		return super.getNamedDirectory(directoryName);
	}


	/**
	 * Validates the specified file name to ensure that it is acceptable for the given
	 * file system.
	 * @param fileName the name of the file to validate
	 * @exception ServiceException if the file name is invalid
	 */
	public void validateFileName(String fileName)
		throws ServiceException
	{
		// The slash is not in this list, so full paths pass. An empty name passes too.
		String invalidChars = ":*?\"<>|^!";
		for(int i = 0; i < fileName.length(); i++){
			if(invalidChars.indexOf(fileName.charAt(i)) != -1){
				throw new ServiceException(315,
						LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "FileServiceImpl.invalidCharacters", new String[] { invalidChars })
					);
			}
		}
	}



	/**
	 * Returns a list of the partitions or devices supported by the file system.
	 * Each partition or device is represented by a string name unique to
	 * the file system.  For instance, in Windows the devices may be represented as 'C', 'D', etc.
	 * For Linux, the devices may be represented as '/mnt/sysimage', '/dev/dos/c', etc.
	 * @return the available partition names
	 * @exception ServiceException if there is a problem finding partitions
	 */
	public String[] getPartitionNames()
		throws ServiceException
	{
		//-- Parse the mount point listing and retrieve all mount points
		String output = GenericUnixCommands.getMountPoints();
		int endIndex,startIndex = 0;
		String mountPoint = null;
		Vector partNames = new Vector();

		//-- Parse out the each line
		endIndex = output.indexOf('\n');
		// Only lines ending in '\n' are read, so a last line without a trailing newline is
		// ignored.
		while(endIndex != -1){
			//-- Tokenize each line; if the first token contains '/', skip the second token and capture the third
			StringTokenizer tokenizer = new StringTokenizer(output.substring(startIndex,endIndex), " ");
			String currentToken = tokenizer.nextToken();

			//-- If there is a '/' look for more tokens, otherwise just keep looking
			if(currentToken.indexOf("/") >= 0){
				// For a line shaped like "/dev/sda1 on /boot type ext3 (rw)", the second token
				// "on" is skipped and /boot is kept. Lines whose first token has no '/' add
				// nothing.
				currentToken = tokenizer.nextToken();
				mountPoint = tokenizer.nextToken();
				partNames.addElement(mountPoint);
			}
			startIndex=endIndex+1;
			endIndex = output.indexOf('\n',startIndex);
		}

		//-- Now copy the sting vector into a sting array
		String returnString[] = new String[partNames.size()];
		partNames.copyInto(returnString);
		return returnString;
	}




	/**
	 * Returns the number of bytes available on the partition.
	 * @param partitionName the name of the partition
	 * @returns the number of available bytes
	 * @exception ServiceException if there is a problem finding the information or if the supplied name is invalid
	 */
	public long getPartitionFreeSpace(String partitionName)
		throws ServiceException
	{
		//-- Initialize the object where our value will be stored
		long returnValue = -1;

		//-- First make sure the gushellsupport.sh is initialized
		if (initialized) {
				//-- Call Native Shell method to return the partition space
				returnValue = Long.parseLong(UnixShellInterface.getNativeObject().invokeMethod("getPartitionFreeSpace",
																						  new String[] {partitionName}));
		}

		// Stays -1 when the shell support is not loaded. Script output that is not a decimal
		// number raises NumberFormatException.
		return returnValue;
	}



	/**
	 * Determines if files on the given partition can be created, erased, or changed.
	 * @param partitionName the name of the partition
	 * @return true if files on the partition can be modified, otherwise false
	 * @exception ServiceException if there is a problem finding the information or if the supplied name is invalid
	 */
	public boolean isPartitionWritable(String partitionName)
		throws ServiceException
	{
		//-- Read the mount points and look for the partition and whether it is mounted as writable
		String output = GenericUnixCommands.getMountPoints();
		boolean infoFound = false;
		int endIndex,startIndex = 0;
		String theLine = null;
		boolean returnValue = false;
		//-- Parse out the each line looking for the partition, and mount attributes
		endIndex = output.indexOf('\n');
		// Stops at the first line whose third token equals the name. An unknown partition gives
		// false.
		while((endIndex != -1) && (infoFound == false)){
			theLine = output.substring(startIndex,endIndex);
			//-- The partition name is the third token in the above output
			if (getToken(theLine, " ", 3).compareTo(partitionName) == 0) {
				// Read-write is any 'w' in the sixth token, such as "(rw)" in the line shape shown
				// in getPartitionNames. "(ro)" gives false.
				infoFound = true;
				//-- Mount attribute for read/write is the sixth token
				if (getToken(theLine, " ", 6).indexOf('w') != -1) {
					returnValue = true;
				}
			}
			startIndex=endIndex+1;
			endIndex = output.indexOf('\n',startIndex);
		}

		return returnValue;
	}


	/**
	 * Returns the type of the partition.
	 * @param partitionName the name of the partition
	 * @return the partition type
	 * @exception ServiceException if there is a problem finding the information or if the supplied name is invalid
	 */
	public int getPartitionType(String partitionName)
		throws ServiceException
	{
		//-- Initilize return value
		int returnValue = 1;

		//-- Trim spaces from partition names
		partitionName = partitionName.trim();

		//-- Test if the partitionname begins with /dev/ and ends in 'cd', 'fd' or 'rmt'
		if (partitionName.startsWith("/dev/")) {
			// substring(5) drops the "/dev/" prefix. For example, /dev/cd gives 2 and /dev/hda
			// gives 1. Names are trimmed first, but the match is case-sensitive.
			if(partitionName.substring(5).endsWith("cd") ||
			   partitionName.substring(5).endsWith("fd") ||
			   partitionName.substring(5).endsWith("rmt"))
			{
				returnValue = 2;
			}
		}


		return returnValue;
	}




	/**
	 * Returns the type of format for the partition.
	 * @param partitionName the name of the partition
	 * @return the partition format
	 * @exception ServiceException if there is a problem finding the information or if the supplied name is invalid
	 */
	public String getPartitionFormat(String partitionName)
		throws ServiceException
	{
		//-- Query the filesystem type of the given partition
		String output = commandLineInterface.fileSystemType(partitionName);
		int startIndex;


		//-- parse the output looking for the partition name past the newline
		startIndex = output.indexOf('\n');
		// Tokenizing starts at the first newline, so the first line is treated as a header. The
		// second space-separated token of the rest is returned.
		String returnValue = getToken(output.substring(startIndex), " ", 2);

		return returnValue;
	}




	/**
	 * Returns true if the partition supports long file names.
	 * @param partitionName the name of the partition
	 * @return true if partition supports long file names
	 * @exception ServiceException if there is a problem finding the information or if the supplied name is invalid
	 */
	public boolean supportsLongFileNames(String partitionName)
		throws ServiceException
	{
		//-- Attempt to create a file with a long file name.  If successful -- return true  then delete it.
		try {
			File f = new File(partitionName+"/Longfilename.test.temporary");
			// If the probe file already exists, nothing is written and the result is still true.
			// Any exception, such as a failed create in a read-only or missing directory, gives
			// false.
			if (!f.exists()){
				FileOutputStream fos = new FileOutputStream(f);
				fos.close();
				f.delete();
			}

			return true;
		}catch (Exception e){
			return false;
		}
	}




	/**
	 *  Returns an ServicesFileAttributes object for the supplied file name.
	 *  @param fileName the name of the file to retrieve the attributes for.
	 *  @return an FileAttributes object.
	 */
	public FileAttributes getFileAttributes(String fileName)
		throws ServiceException
	{
		FileAttributes returnObject = null;
		if (initialized) {
			String attrib = UnixShellInterface.getNativeObject().invokeMethod("getFileAttributes",
																   		new String[] {GenericUnixCommands.formatFileName(fileName)});

			// The script reports the mode as a decimal integer. Any other output throws
			// NumberFormatException.
			returnObject = GenericUnixFileAttributes.getAttributeObject(Integer.parseInt(attrib));
		}

		return returnObject;
	}



	/**
	 *  Sets the attributes on a file.
	 *
	 *  @param fileName the name of the file to set the attributes for.
	 *  @param attributes a ServicesFileAttributes object.
	 */
	public void setFileAttributes(String fileName, FileAttributes attributes)
		throws ServiceException
	{
		try {
			// Any failure, including one from the shell call, is rethrown wrapped in a
			// ServiceException.
			if (initialized) {
				UnixShellInterface.getNativeObject().invokeMethod("setFileAttributes",
																	new String [] {GenericUnixCommands.formatFileName(fileName), getGUMode(attributes)});
			}
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}



	/**
	 * This method makes a file executable
	 * @param fileName File to make executable
	 */
	public void setFileExecutable(String fileName)
		throws ServiceException
	{
		//-- First get an attribute object of the file
		FileAttributes attrib = getFileAttributes(fileName);

		//-- Now set the execute attribute
		if (attrib != null) {
			// Reached only with non-null attributes, so nothing happens while the shell support is
			// not loaded.
			attrib.setAttributeState(292, true);

			//-- Finally set the file attributes object back to the file
			setFileAttributes(fileName, attrib);
		}
	}

	

	/**
	 * Gets the user who is the owner of the file.
	 *
	 * @param fileName the name of the file.
	 * @return the name of the user who is the owner of the file
	 * @throws ServiceException
	 */
	public String getFileOwner(String fileName)
		throws ServiceException
	{
		//-- Initialize variable where return string will be retrieved
		String theOwner = null;

		//-- Call native shell script method
		if (initialized) {
			// Null when the shell support is not loaded.
			theOwner = UnixShellInterface.getNativeObject().invokeMethod("getFileOwner",
																 new String[] {GenericUnixCommands.formatFileName(fileName)});
		}

		return theOwner;
	}

	/**
	 * Sets the file owner of the file.
	 *
	 * @param fileName the name of the file to set the owner of.
	 * @param userid the user name to set as the new owner
	 * @throws ServiceException
	 */
	public void setFileOwner(String fileName, String userid)
		throws ServiceException
	{
		//-- Call native shell script method
		if (initialized) {
			// The user name is passed as given, without formatFileName.
			UnixShellInterface.getNativeObject().invokeMethod("setFileOwner",
														 new String [] {GenericUnixCommands.formatFileName(fileName), userid});
		}

	}

	/**
	 * Gets the user group that owns the file.
	 *
	 * @param fileName the name of the file.
	 * @return the name of the user group who is the owner of the file
	 * @throws ServiceException
	 */
	public String getFileOwnerGroup(String fileName)
		throws ServiceException
	{
		//-- Initialize variable where return string will be retrieved
		String theOwner = null;

		//-- Call native shell script method
		if (initialized) {
			// Null when the shell support is not loaded.
			theOwner = UnixShellInterface.getNativeObject().invokeMethod("getFileOwnerGroup",
																 new String[] {GenericUnixCommands.formatFileName(fileName)});
		}

		return theOwner;
	}

	/**
	 * Sets the file user group to own the file.
	 *
	 * @param fileName the name of the file to set the owner group of.
	 * @param groupid the group name to set as the new owner group
	 * @throws ServiceException
	 */
	public void setFileOwnerGroup(String fileName, String groupid)
		throws ServiceException
	{
		//-- Call native shell script method
		if (initialized) {
			UnixShellInterface.getNativeObject().invokeMethod("setFileOwnerGroup",
														 new String [] {GenericUnixCommands.formatFileName(fileName), groupid});
		}
	}




	/**
	 * Throws an exception because setting umask is not supported under the Linux File
	 * Service impl.
	 */
	public void setSystemUMask(int mode)
		throws ServiceException
	{
		//-- Throw an exception because setting UMask is not supported
		throw new ServiceException (305, FileService.NAME + "Setting umask is not supported by Linux File Service Impl");




	}



	/**
	 * Returns the current system umask, or -1 if the shell support is not initialized.
	 *
	 * @return The system umask.
	 */
	public int getSystemUMask()
		throws ServiceException
	{
		//-- Initialize the mask where we will return the umask
		int mask = -1;

		//-- Initialize the service impl
		if (initialized) {
			// Parsed as decimal, not octal. -1 is returned while the shell support is not loaded.
			mask = Integer.parseInt(UnixShellInterface.getNativeObject().invokeMethod("getSystemUMask", new String[]{}));
		}

		return mask;
	}


	/**
	 * Accepts a FileAttributesObject and returns a String representation of that objects UNIX octal permissions
	 */
	public static String getGUMode (FileAttributes attributes) {
		return GenericUnixFileAttributes.getGUMode(attributes);
	}



	// Helper to get token at specified delimited position
	private String getToken(String parseMe, String delimiterList, int tokenPos) {
			StringTokenizer tokenizer = new StringTokenizer(parseMe, delimiterList);
			String holder = null;
			// Returns the tokenPos-th token counting from 1. Fewer tokens than that throws
			// NoSuchElementException, and 0 returns null.
			for (int x=0;x<tokenPos;x++)
				holder = tokenizer.nextToken();

			return holder;
	}


	//-- Helper method to pull apart a Calendar field, and insert 0's if necessary
	private String getCalendarField(Calendar cal, int field) {
		StringBuffer temp = new StringBuffer();			

		// zero-based months - make them one-based
		if(field == Calendar.MONTH) {
			temp.append(cal.get(field) + 1);

		} else {
			temp.append(cal.get(field));
		}

		// Pads single digits to two, so a day of 7 becomes "07" and January becomes "01". The year
		// is never padded.
		if (field != Calendar.YEAR && temp.length() < 2) {
			temp.insert(0, 0);
		}

		return temp.toString();
	}


	// Helper for debugging
	private void debug (String message) {
		// Prints only when the linux.gusupport system property is set, whatever its value.
		if (System.getProperty("linux.gusupport") != null) {
			System.out.println(message);
		}
	}


	// Helper to convert long to a date object for use in setting up UNIX format date
	private static String convertDate (long time) {
		return sdf.format(new Date(time));
	}




	/**
	 *  Create a symbolic link
	 *  @param target the name of the path to link to
	 *  @param linkName the name of the link to create
	 *  @param forceLink whether to force creation of the link
	 */
	public void createSymbolicLink(String target,String linkName,boolean forceLink)
		throws ServiceException
	{
		GenericUnixCommands.createSymbolicLink(target,linkName,forceLink);
	}



	/**
	 *  Remove a symbolic link
	 *  @param linkName the name of the link to remove
	 */
	public void removeSymbolicLink(String linkName)
		throws ServiceException
	{
		GenericUnixCommands.removeSymbolicLink(linkName);
	}



}
