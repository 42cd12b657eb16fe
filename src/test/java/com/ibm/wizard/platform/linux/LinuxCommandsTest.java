/*
 * Checks that neither distribution class finds its package on this machine, and that only the Red
 * Hat class pipes a new password to passwd.
 */
package com.ibm.wizard.platform.linux;

import static org.junit.jupiter.api.Assertions.*;

import com.installshield.wizard.service.security.UserSpecification;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class LinuxCommandsTest
{
	@Test
	void findsNoDistributionWithoutItsPackage()
	{
		assertFalse(LinuxRedHatCommands.isValidDistribution());
		assertFalse(LinuxCalderaCommands.isValidDistribution());
	}

	// The build puts the passwd stand-in first on PATH and its log into PASSWD_LOG.
	@Test
	void pipesTheNewPasswordToPasswdOnRedHatOnly() throws Exception
	{
		File log = new File(System.getenv("PASSWD_LOG"));
		log.delete();

		new LinuxRedHatCommands().modifyUserPassword("bob", "it's");
		new LinuxCalderaCommands().modifyUserPassword("eve", "secret");
		new LinuxCalderaCommands().createUserPassword(new UserSpecification());

		// Exactly one line, the name and password joined by a colon with the quote intact; the two
		// Caldera calls add nothing.
		assertEquals(Arrays.asList("bob:it's"), Files.readAllLines(log.toPath()));
	}
}
