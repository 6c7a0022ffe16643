/*
 * Checks how SCM handles character folders under the game's Saves folder, the save path in the
 * ini, and the fatal error raised when the registry names no Steam folder. Each test gets a fresh
 * profile from the rule, with user.home pointed at it.
 */
package org.zalnovex.scm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

public class SCMTest
{
	@Rule
	public StandInProfile profile = new StandInProfile();

	@Test
	public void listsCharacterFoldersButNotArchive() throws Exception
	{
		profile.addSaves("Alice", "Bob", "Archive");
		new File(profile.skyrim(), "Saves" + File.separator + "quick.ess").createNewFile();

		String[] names = new SCM().getCharacterNames();
		// The order of a directory listing is not fixed, so the names are sorted before comparing.
		// The loose quick.ess file and Archive are expected to be left out.
		Arrays.sort(names);
		assertArrayEquals(new String[] { "Alice", "Bob" }, names);
	}

	@Test
	public void addsCharacterOnce()
	{
		SCM scm = new SCM();
		assertTrue(scm.addCharacter("Carol"));
		assertTrue(new File(profile.skyrim(), "Saves" + File.separator + "Carol").isDirectory());
		assertFalse(scm.addCharacter("Carol"));
		try
		{
			scm.addCharacter("");
			fail("A blank name was taken.");
		} catch (IllegalArgumentException e)
		{
		}
	}

	@Test
	public void deletesCharacterToTrash()
	{
		profile.addSaves("Dave");
		SCM scm = new SCM();
		// Deleting moves the folder into the profile's .Trash rather than removing it.
		assertTrue(scm.deleteCharacter("Dave"));
		assertFalse(new File(profile.skyrim(), "Saves" + File.separator + "Dave").exists());
		assertTrue(new File(profile.getRoot(), ".Trash" + File.separator + "Dave").isDirectory());
		try
		{
			scm.deleteCharacter("Dave");
			fail("A missing character was deleted.");
		} catch (SCMException e)
		{
			// Deleting a character that no longer exists is an error the program can go on from.
			assertFalse(e.isFatal());
		}
	}

	@Test
	public void savePathIsWrittenAndReadBack() throws Exception
	{
		profile.addSaves("Alice", "Bob");
		SCM scm = new SCM();
		scm.writeSavePath("Bob");
		assertTrue(Files.readAllLines(new File(profile.skyrim(), "Skyrim.ini").toPath()).contains("SLocalSavePath = Saves/Bob/"));
		assertEquals("Bob", scm.readSavePath());
	}

	@Test
	public void missingSteamKeyIsFatal() throws Exception
	{
		// The registry export is replaced by a bare header, so it holds no Steam key.
		Files.write(new File(profile.getRoot(), "registry.reg").toPath(), "Windows Registry Editor Version 5.00\n".getBytes());
		try
		{
			new SCM();
			fail("Started without Steam.");
		} catch (SCMException e)
		{
			assertTrue(e.isFatal());
			assertEquals("Skyrim Steam directory could not be located!", e.getMessage());
		}
	}
}
