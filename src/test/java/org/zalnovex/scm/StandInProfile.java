package org.zalnovex.scm;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.rules.TemporaryFolder;

/**
 * A stand-in Windows profile, off Windows: the folders that the stand-ins in stubs/ name, the game's
 * ini, a Steam folder with the launcher stand-in, and a registry export pointing at it. As a JUnit
 * rule it gives a test one in a temporary folder, with user.home pointed at it; stubs/run lays one
 * out with {@link #main(String[])}.
 */
public class StandInProfile extends TemporaryFolder
{
	private String sOldHome;

	/**
	 * Lays out a profile in the folder given as the first argument.
	 */
	public static void main(String[] args) throws IOException
	{
		layOut(new File(args[0]).getAbsoluteFile());
	}

	/**
	 * Lays out a profile in the given folder.
	 * 
	 * @param home
	 *            The folder that user.home points at.
	 */
	public static void layOut(File home) throws IOException
	{
		// Documents and AppData/Roaming are where Shell32Util puts CSIDL_PERSONAL and
		// CSIDL_APPDATA under user.home.
		File fSkyrim = new File(home, "Documents" + File.separator + SCM.Strings.SKYRIM_FOLDER_SETTINGS);
		new File(fSkyrim, SCM.Strings.SKYRIM_FOLDER_SAVES.toString()).mkdirs();
		Files.write(new File(fSkyrim, SCM.Strings.SKYRIM_FILE_INI.toString()).toPath(), "[General]\n".getBytes());
		new File(home, "AppData" + File.separator + "Roaming").mkdirs();
		// SCMTest expects deleted characters in this .Trash folder.
		new File(home, ".Trash").mkdir();

		File fSteam = new File(home, "Steam");
		File fGame = new File(fSteam, SCM.Strings.STEAM_FOLDER_SKYRIM.toString());
		fGame.mkdirs();
		// The relative stubs path needs the working directory to be the project root.
		Files.copy(Paths.get("stubs", SCM.Strings.DEFAULT_LAUNCH_PROGRAM.toString()), new File(fGame, SCM.Strings.DEFAULT_LAUNCH_PROGRAM.toString()).toPath(),
				StandardCopyOption.COPY_ATTRIBUTES);
		// Backslashes are doubled because regedit escapes them in strings, so a\b is written as
		// "a\\b". The key sits under HKEY_LOCAL_MACHINE, the only root Advapi32Util reads.
		Files.write(new File(home, "registry.reg").toPath(), ("Windows Registry Editor Version 5.00\n\n[HKEY_LOCAL_MACHINE\\" + SCM.Strings.STEAM_REGISTRY_KEY_X64
				+ "]\n\"" + SCM.Strings.STEAM_REGISTRY_VALUE + "\"=\"" + fSteam.getAbsolutePath().replace("\\", "\\\\") + "\"\n").getBytes());
	}

	/**
	 * The game's folder of saves and settings in the profile.
	 */
	public File skyrim()
	{
		return new File(getRoot(), "Documents" + File.separator + SCM.Strings.SKYRIM_FOLDER_SETTINGS);
	}

	/**
	 * Makes the character folders in the game's Saves folder.
	 */
	public void addSaves(String... names)
	{
		for (String name : names)
		{
			new File(skyrim(), SCM.Strings.SKYRIM_FOLDER_SAVES + File.separator + name).mkdir();
		}
	}

	@Override
	protected void before() throws Throwable
	{
		super.before();
		layOut(getRoot());
		// user.home is set only after layOut and is process-wide, so tests using this rule must
		// not run at the same time.
		sOldHome = System.setProperty("user.home", getRoot().getPath());
	}

	@Override
	protected void after()
	{
		System.setProperty("user.home", sOldHome);
		super.after();
	}
}
