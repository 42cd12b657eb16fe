/*
 * Exercises LinuxFileServiceImpl on the real file system inside a per-test temporary directory,
 * starting it with initialized() and stopping it with cleanup() around each test as the wizard
 * does. The tests cover deletion modes, file times, permissions, ownership, partitions, name
 * checks, the umask and symbolic links. Test files get a space and a quote in their names, so
 * every path must reach the shell support as a single word. One test uses a fresh,
 * never-initialized instance to check the defaults returned while the support is not loaded.
 */
package com.ibm.wizard.platform.linux;

import static org.junit.jupiter.api.Assertions.*;

import com.installshield.wizard.platform.common.util.GenericUnixFileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinuxFileServiceImplTest
{
	@TempDir
	Path dir;

	/**
	 * JUnit makes a new instance of the class for each test, so each test gets its own service.
	 */
	LinuxFileServiceImpl service = new LinuxFileServiceImpl();

	// Started and stopped as the wizard does.
	@BeforeEach
	void start()
	{
		service.initialized();
	}

	@AfterEach
	void stop() throws ServiceException
	{
		// startsWithTheShellSupportAndStops has already called cleanup, so a second cleanup must
		// not throw.
		service.cleanup();
	}

	@Test
	void startsWithTheShellSupportAndStops() throws Exception
	{
		assertEquals("LinuxFileServiceImpl", service.getName());
		assertEquals(5, service.getSystemCompatibility());
		assertNotEquals(-1, service.getSystemUMask());
		// Once stopped, the umask query throws, whereas a never-initialized instance returns -1
		// instead.
		service.cleanup();
		assertThrows(ServiceException.class, () -> service.getSystemUMask());
	}

	@Test
	void deletesDirectoriesInEachMode() throws Exception
	{
		Path filesOnly = Files.createDirectory(dir.resolve("filesOnly"));
		Files.createFile(filesOnly.resolve("a"));
		Path empty = Files.createDirectory(dir.resolve("empty"));
		Path tree = Files.createDirectories(dir.resolve("tree/sub"));
		Files.createFile(tree.resolve("b"));
		Path emptyTree = Files.createDirectories(dir.resolve("emptyTree/sub"));

		// Each flag pair gets a directory it can remove entirely: files only, one empty directory,
		// a tree holding a file, and a tree of empty directories.
		service.deleteDirectory(filesOnly.toString(), false, false);
		service.deleteDirectory(empty.toString(), true, false);
		service.deleteDirectory(dir.resolve("tree").toString(), false, true);
		service.deleteDirectory(dir.resolve("emptyTree").toString(), true, true);
		// All four directories must be gone, leaving the temporary directory empty.
		assertEquals(0, dir.toFile().list().length);
	}

	@Test
	void refusesTheRootAndReportsWhatEachModeLeaves() throws Exception
	{
		assertEquals(305, assertThrows(ServiceException.class, () -> service.deleteDirectory("/", true, false)).getCode());

		// The tree holds only an empty subdirectory, which neither non-recursive mode may remove.
		String tree = Files.createDirectories(dir.resolve("tree/sub")).getParent().toString();
		ServiceException filesMode = assertThrows(ServiceException.class, () -> service.deleteDirectory(tree, false, false));
		assertEquals(2, filesMode.getCode());
		assertTrue(filesMode.getMessage().contains("sub"), filesMode.getMessage());
		assertEquals(2, assertThrows(ServiceException.class, () -> service.deleteDirectory(tree, true, false)).getCode());
		// Neither failed call removed the subdirectory.
		assertTrue(new File(tree, "sub").isDirectory());
	}

	@Test
	void setsFileTimesToTheMinute() throws Exception
	{
		String file = file("rw-r--r--").toString();
		// 1700000040000 is 28333334 × 60000, a whole minute, so adding 59000 stays inside that
		// minute and the stored time must drop back to its start.
		long minute = 1700000040000L;

		service.setFileModified(file, minute + 59000);
		assertEquals(minute, new File(file).lastModified());

		// The assertions show the third argument sets the modification time and the second the
		// access time, both already on a minute.
		service.setFileTimes(file, 0, minute - 60000, minute - 120000);
		assertEquals(minute - 120000, new File(file).lastModified());
		assertEquals(minute - 60000, Files.readAttributes(Paths.get(file), BasicFileAttributes.class).lastAccessTime().toMillis());
	}

	@Test
	void readsAndSetsPermissions() throws Exception
	{
		Path file = file("rw-r--r--");
		// rw-r--r-- reads back as the octal mode "644".
		assertEquals("644", LinuxFileServiceImpl.getGUMode(service.getFileAttributes(file.toString())));

		service.setFileExecutable(file.toString());
		// Execute is added for owner, group and others while read and write stay as they were.
		assertEquals("rwxr-xr-x", permissions(file));

		// 0600 is octal: owner read and write, nothing for group or others.
		service.setFileAttributes(file.toString(), GenericUnixFileAttributes.getAttributeObject(0600));
		assertEquals("rw-------", permissions(file));
	}

	@Test
	void readsAndSetsOwnerAndGroup() throws Exception
	{
		String file = file("rw-r--r--").toString();
		assertEquals(Files.getOwner(Paths.get(file)).getName(), service.getFileOwner(file));

		// Passes only where a user and a group named daemon exist and this process may change
		// ownership.
		service.setFileOwner(file, "daemon");
		service.setFileOwnerGroup(file, "daemon");
		assertEquals("daemon", service.getFileOwner(file));
		assertEquals("daemon", service.getFileOwnerGroup(file));

		// A failing script function reports its error output.
		ServiceException e = assertThrows(ServiceException.class, () -> service.setFileOwner(file, "no-such-user"));
		// The unknown name must appear in the exception message.
		assertTrue(e.getMessage().contains("no-such-user"), e.getMessage());
	}

	@Test
	void describesPartitions() throws Exception
	{
		assertTrue(Arrays.asList(service.getPartitionNames()).contains("/"));
		assertTrue(service.isPartitionWritable("/"));
		// Must match the type Java's file store reports for the root, such as "ext4".
		assertEquals(Files.getFileStore(Paths.get("/")).type(), service.getPartitionFormat("/"));

		long usable = new File("/").getUsableSpace();
		// Free space may move between the two calls, so 1% is allowed: 50 GB usable accepts a
		// difference up to 0.5 GB.
		assertEquals(usable, service.getPartitionFreeSpace("/"), usable / 100);

		assertTrue(service.supportsLongFileNames(dir.toString()));
		// A path that does not exist reports no long-name support.
		assertFalse(service.supportsLongFileNames(dir.resolve("missing").toString()));
	}

	@Test
	void typesRemovablePartitionsByTheirDeviceName() throws Exception
	{
		// Surrounding spaces are tolerated; /dev/cd and /dev/rmt give 2, while a disk device and a
		// path under /mnt give 1.
		assertEquals(2, service.getPartitionType(" /dev/cd "));
		assertEquals(2, service.getPartitionType("/dev/rmt"));
		assertEquals(1, service.getPartitionType("/dev/hda"));
		assertEquals(1, service.getPartitionType("/mnt/fd"));
	}

	@Test
	void namesDirectoriesAndChecksFileNames() throws Exception
	{
		assertEquals("/tmp", service.getNamedDirectory("temp"));
		assertEquals(System.getProperty("user.home"), service.getNamedDirectory("home"));
		assertEquals("/", service.getSeparator());
		// Spaces and a dot in a name are accepted.
		service.validateFileName("/opt/app/read me.txt");

		ServiceException e = assertThrows(ServiceException.class, () -> service.validateFileName("a*b"));
		assertEquals(315, e.getCode());
		// The message lists the forbidden characters.
		assertTrue(e.getMessage().contains(":*?\"<>|^!"), e.getMessage());
	}

	@Test
	void readsTheUmaskAndRefusesToSetIt() throws Exception
	{
		CommandLineListener umask = new CommandLineListener();
		// Reads the umask independently through sh; its octal output, such as "0022", parses in
		// base 8 to 18.
		new JProcessCommand(umask, new String[] {"sh", "-c", "umask"}, null, true);
		assertEquals(Integer.parseInt(umask.getOutput().trim(), 8), service.getSystemUMask());

		// 18 is octal 022; setting the umask is refused with code 305.
		assertEquals(305, assertThrows(ServiceException.class, () -> service.setSystemUMask(18)).getCode());
	}

	@Test
	void createsAndRemovesSymbolicLinks() throws Exception
	{
		Path target = file("rw-r--r--");
		Path link = dir.resolve("link");

		service.createSymbolicLink(target.toString(), link.toString(), false);
		assertEquals(target, Files.readSymbolicLink(link));

		service.removeSymbolicLink(link.toString());
		// NOFOLLOW_LINKS makes the check about the link itself rather than its target.
		assertFalse(Files.exists(link, LinkOption.NOFOLLOW_LINKS));
	}

	@Test
	void returnsDefaultsWhileTheShellSupportIsNotLoaded() throws Exception
	{
		// Never initialized, so the shell support is not loaded for this instance.
		LinuxFileServiceImpl notLoaded = new LinuxFileServiceImpl();
		String file = file("rw-r--r--").toString();

		assertNull(notLoaded.getFileAttributes(file));
		assertNull(notLoaded.getFileOwner(file));
		assertEquals(-1, notLoaded.getSystemUMask());
		assertEquals(-1, notLoaded.getPartitionFreeSpace("/"));
		// Does nothing rather than throw, as the unchanged permissions below show.
		notLoaded.setFileExecutable(file);
		assertEquals("rw-r--r--", permissions(Paths.get(file)));
	}

	private Path file(String permissions) throws Exception
	{
		// A space and a quote in the name: the script must take it as one word.
		Path file = Files.createTempFile(dir, "a file's ", "");
		// Set explicitly because Files.createTempFile gives owner-only permissions on POSIX
		// systems.
		Files.setPosixFilePermissions(file, PosixFilePermissions.fromString(permissions));
		return file;
	}

	private static String permissions(Path file) throws Exception
	{
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(file));
	}
}
