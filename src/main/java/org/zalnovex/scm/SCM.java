package org.zalnovex.scm;

import com.sun.jna.Native;
import com.sun.jna.platform.FileUtils;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Shell32Util;
import com.sun.jna.platform.win32.ShlObj;
import com.sun.jna.platform.win32.Tlhelp32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinReg;

import java.awt.Point;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Profile;

public class SCM
{
	/**
	 * Contains static strings needed, like the keys in our ini file, Skyrim
	 * folders, etc.
	 */
	static enum Strings
	{
		/**
		 * A constant can only use constants declared before it. LOGGER_API becomes "SSCM.API" and
		 * LOGGER_SAVES becomes "SSCM.API.SAVES". This makes the saves logger a child of the API
		 * logger, so in log4j its events also reach appenders attached to its parents.
		 */
		DEFAULT_LAUNCH_PROGRAM("SkyrimLauncher.exe"), LOGGER_MAIN("SSCM"), LOGGER_API(LOGGER_MAIN + ".API"), LOGGER_EXCEPTIONS(
				LOGGER_MAIN + ".EXCEPTIONS"), LOGGER_GUI(LOGGER_MAIN + ".GUI"), LOGGER_SAVES(LOGGER_API + ".SAVES"),

		SKYRIM_FILE_INI("Skyrim.ini"), SKYRIM_FOLDER_ARCHIVE("Archive"), SKYRIM_FOLDER_BACKUP("Backup"), SKYRIM_FOLDER_SAVES(
				"Saves"), SKYRIM_FOLDER_SETTINGS("My Games" + File.separator + "Skyrim"), SKYRIM_INI_KEY_SAVE(
				"SLocalSavePath"), SKYRIM_INI_SECTION_GENERAL("General"),

		/**
		 * Keys holding %s are filled in with String.format. With the program id "3", the
		 * executable key becomes "program.3.executable", and with the window name "main", the x
		 * key becomes "main.posX".
		 */
		SSCM_FILE_LOG_MAIN("SSCM_Main.log"), SSCM_FILE_LOG_SAVES("SSCM_Saves.log"), SSCM_FILE_INI("SSCM_Settings.ini"), SSCM_FOLDER_SETTINGS(
				"SSCM"), SSCM_INI_KEY_ARGS("program.%s.args"), SSCM_INI_KEY_DEPENDENCY("program.%s.depends"), SSCM_INI_KEY_EXECUTABLE(
				"program.%s.executable"), SSCM_INI_KEY_LAUNCH("program.launch"), SSCM_INI_KEY_ORDER("program.order"), SSCM_INI_KEY_POSX(
				"%s.posX"), SSCM_INI_KEY_POSY("%s.posY"), SSCM_INI_SECTION_DISPLAY("Display"), SSCM_INI_SECTION_PROGRAMS(
				"Programs"),

		STEAM_FOLDER_SKYRIM("steamapps" + File.separator + "common" + File.separator + "skyrim"), STEAM_REGISTRY_KEY(
				"SOFTWARE\\Valve\\Steam"), STEAM_REGISTRY_KEY_X64("SOFTWARE\\Wow6432Node\\Valve\\Steam"), STEAM_REGISTRY_VALUE(
				"InstallPath");

		/**
		 * The String value that gets returned when using the toString method.
		 */
		private String sValue;

		private Strings(String value)
		{
			sValue = value;
		}

		@Override
		public String toString()
		{
			return sValue;
		}
	}

	private static Logger log = Logger.getLogger(Strings.LOGGER_API.toString());
	private static Logger saveLog = Logger.getLogger(Strings.LOGGER_SAVES.toString());

	/** Is this a 64 bit architecture? */
	private boolean b64Bit;

	/** Is this the first time this program has been run? */
	private boolean bFirstRun;

	/** Application specific folder for per-user settings. */
	private File fSettings;
	/** Skyrim's folder for save files and such. */
	private File fSkyrim;
	/** Steam folder that contains Skyrim. */
	private File fSteam = null;
	/** The program to use to launch Skyrim (defaults to SkyrimLauncher). */
	private File fLaunchProgram;

	/** List of programs excluding Skyrim. */
	private ArrayList<SCMProgram> alPrograms = new ArrayList<>();
	/** Settings from our ini file. */
	private Ini iniSettings = new Ini();

	/**
	 * Creates the instance, loads settings, and finds Steam.
	 */
	public SCM()
	{
		// Are we a 64 bit architecture?
		String sArch = System.getProperty("sun.arch.data.model");
		if (sArch.contains("64"))
		{
			b64Bit = true;
			log.debug("Loading for 64 Bit System.");
		} else
		{
			b64Bit = false;
			log.debug("Loading for 32 Bit System.");
		}

		// Must run after b64Bit is set, because the registry key it reads depends on it. It must
		// also run before setLogging, which needs fSkyrim, and before the check below, because it
		// is the only place fSteam is set.
		parseLocations();

		// We can work from here.
		setLogging();

		// Do we have a steam directory?
		if (fSteam == null)
		{
			throw new SCMException("Skyrim Steam directory could not be located!", true);
		}

		saveLog.info("Steam Directory: " + fSteam.getAbsolutePath());

		// First time? If not, let's get things setup for work!
		if (bFirstRun == false)
		{
			//Only load settings if they exist
			File fSettingsFile = new File(fSettings.getAbsolutePath() + File.separator + Strings.SSCM_FILE_INI);
			// Settings are loaded only on later runs and only when the file exists. Otherwise the
			// default launcher from parseLocations stays in place.
			if (fSettingsFile.isFile())
			{
				loadSettings();
			}
		}
	}

	/**
	 * Adds a new character.
	 * 
	 * @param name
	 *            The name of the character to add.
	 * @return True if the new save folder was created, false otherwise.
	 */
	public boolean addCharacter(String name)
	{
		// If we don't have a name. Something's wrong...
		if (name == null || name.length() <= 0)
		{
			throw new IllegalArgumentException("Name can not be null or blank.");
		}

		// Create a new folder in Saves with the given name
		File character = new File(fSkyrim.getAbsolutePath() + File.separator + Strings.SKYRIM_FOLDER_SAVES + File.separator + name);
		if (character.exists() == false)
		{
			saveLog.info("Creating new character " + name + "!");
			// mkdir creates only the last folder, so the Saves folder must already exist.
			if (character.mkdir() == false)
			{
				saveLog.error("Unable to create save folder for character " + name);
				return false;
			}
		} else
		{
			saveLog.info(name + " already has a save folder! Unable to create character.");
			return false;
		}
		return true;
	}

	/**
	 * Deletes the given save folder.
	 * 
	 * @param name
	 *            The name of the character to delete the save folder for.
	 * @return True if delete successful, exception otherwise.
	 */
	public boolean deleteCharacter(String name)
	{
		// Find the folder
		File fCharacter = new File(fSkyrim.getAbsolutePath() + File.separator + Strings.SKYRIM_FOLDER_SAVES + File.separator + name);
		if (fCharacter.exists())
		{
			try
			{
				// The folder goes to the recycle bin rather than being removed, so a deleted
				// character can be restored from there.
				FileUtils.getInstance().moveToTrash(new File[] { fCharacter });
				return true;
			} catch (IOException e)
			{
				saveLog.error("Unable to delete the save folder for: " + name);
				throw new SCMException("Unable to delete the save folder for " + name, false);
			}
		} else
		{
			// Not finding the folder is unexpected and therefore is always a problem.
			saveLog.error("Save folder for " + name + " does not exist! Unable to delete it.");
			throw new SCMException("Save folder for " + name + " does not exist! Unable to delete it.", false);
		}
	}

	/**
	 * Returns the Steam directory.
	 * 
	 * @return The Steam directory.
	 */
	public File getSteamDirectory()
	{
		return fSteam;
	}

	/**
	 * Returns an array of characters that have a save folder.
	 * 
	 * @return An array that contains the names of the characters with a save
	 *         folder.
	 */
	public String[] getCharacterNames()
	{
		StringBuilder sb = new StringBuilder();
		ArrayList<String> alNames = new ArrayList<String>();
		File saves = new File(fSkyrim.getAbsolutePath() + File.separator + Strings.SKYRIM_FOLDER_SAVES);
		DirectoryFilter filter = new DirectoryFilter();
		File[] characters = saves.listFiles(filter);
		// A missing Saves folder has no characters.
		if (characters == null)
		{
			characters = new File[0];
		}
		for (File f : characters)
		{
			// Don't bother adding the Archive folder. If someone decides to use
			// that for a character name...oh well.
			if (f.getName().equalsIgnoreCase(Strings.SKYRIM_FOLDER_ARCHIVE.toString()) == false)
			{
				alNames.add(f.getName());
				sb.append(f.getName()).append(", ");
			}
		}

		alNames.trimToSize();
		// The last ", " is trimmed off the list, so "A, B, " is logged as "A, B". With no names,
		// the empty builder is logged as is.
		saveLog.info("The following " + alNames.size() + " characters were found: " + ((sb.length() > 0) ? sb.substring(0, sb.length() - 2) : sb.toString()));

		String[] names = new String[alNames.size()];
		alNames.toArray(names);
		return names;
	}
	/**
	 * Returns the list of non-Skyrim program objects.
	 * 
	 * @return A list of SCMProgram objects.
	 */
	public List<SCMProgram> getAdditionalPrograms()
	{
		return alPrograms;
	}

	/**
	 * Returns the set program to launch skyrim.
	 * 
	 * @return The file to use to launch skyrim.
	 */
	public File getLaunchProgram()
	{
		return fLaunchProgram;
	}
	/**
	 * Gets the location of a given window for use with moving it around on
	 * screen.
	 * 
	 * @param name
	 *            The name of the window to get the location for.
	 * @return The location the window that was gotten.
	 */
	public Point getWindowPosition(String name)
	{
		// Zero is the fallback for a missing or unparseable coordinate, so a window with no saved
		// position gets (0, 0).
		double posX = 0, posY = 0;

		// Let's see if things exist.
		if (iniSettings.containsKey(Strings.SSCM_INI_SECTION_DISPLAY.toString()) == false)
		{
			// This adds the section only to the in-memory settings. It is written out the next
			// time saveSettings runs.
			iniSettings.add(Strings.SSCM_INI_SECTION_DISPLAY.toString());
		}

		// Get the display section and check for the variable points posX and
		// posY.
		Profile.Section display = iniSettings.get(Strings.SSCM_INI_SECTION_DISPLAY.toString());

		if (display.containsKey(String.format(Strings.SSCM_INI_KEY_POSX.toString(), name)))
		{
			try
			{
				posX = Double.parseDouble(display.get(String.format(Strings.SSCM_INI_KEY_POSX.toString(), name)));
			} catch (NumberFormatException e)
			{
				log.error("Unable to parse posX for window '" + name + "'.", e);
			}
		} else
		{
			log.error("Unable to find posX setting for '" + name + "'.");
		}

		if (display.containsKey(String.format(Strings.SSCM_INI_KEY_POSY.toString(), name)))
		{
			try
			{
				posY = Double.parseDouble(display.get(String.format(Strings.SSCM_INI_KEY_POSY.toString(), name)));
			} catch (NumberFormatException e)
			{
				log.error("Unable to parse posY for window '" + name + "'.", e);
			}
		} else
		{
			log.error("Unable to find posY setting for '" + name + "'.");
		}

		Point p = new Point();
		p.setLocation(posX, posY);
		return p;
	}

	/**
	 * Loads our ini configuration file.
	 */
	public void loadSettings()
	{
		// Load contents from main config.
		try
		{
			iniSettings.load(new File(fSettings.getAbsolutePath() + File.separator + Strings.SSCM_FILE_INI));
		} catch (InvalidFileFormatException e)
		{
			log.error(e, e);
		} catch (IOException e)
		{
			log.error(e, e);
		}

		// Let's get to loading programs.
		if (iniSettings.containsKey(Strings.SSCM_INI_SECTION_PROGRAMS.toString()) == false)
		{
			log.debug("Programs section missing. Adding...");
			iniSettings.add(Strings.SSCM_INI_SECTION_PROGRAMS.toString());
		}

		/*
		 * Loading programs: Add the following for each program. Use the name in
		 * the order field to load properties. Only add program if specific
		 * properties exist.
		 */

		String sInput;

		Profile.Section inisPrograms = iniSettings.get(Strings.SSCM_INI_SECTION_PROGRAMS.toString());

		/* Checking launch program */
		if (inisPrograms.containsKey(Strings.SSCM_INI_KEY_LAUNCH.toString()))
		{
			log.debug("Launch Key found");
			// Grab and validate the given path
			sInput = inisPrograms.get(Strings.SSCM_INI_KEY_LAUNCH.toString());
			// Empty?
			if (sInput == null || sInput.trim().isEmpty())
			{
				log.error("Given saved launch program is empty. Not changing default launch program.");
			} else
			{
				// Exists?
				File fLaunch = new File(sInput);
				if (fLaunch.isFile() == false)
				{
					log.error("Given saved launch program is not a file. Not changing default launch program.");
				}
				// Correct extension?
				else if (SCMProgram.hasValidExtension(fLaunch.getName()) == false)
				{
					log.error("Given saved launch program does not have a valid extension. Not changing default launch program.");
				} else
				{
					log.debug("Changing default launch to " + fLaunch.getAbsolutePath());
					fLaunchProgram = fLaunch;
				}
			}
		}

		/* Checking order */
		if (inisPrograms.containsKey(Strings.SSCM_INI_KEY_ORDER.toString()) == false)
		{
			log.debug("No order key discovered. Unable to load any saved programs.");
			return;
		}
		log.debug("Order key discovered. Parsing programs.");

		sInput = inisPrograms.get(Strings.SSCM_INI_KEY_ORDER.toString());
		// The order value is a comma list of ids, for example "1,2" gives ids "1" and "2". The
		// list order is the order programs are loaded and later saved in.
		String[] saOrder = sInput.split(",");

		SCMProgram program = null;
		for (String id : saOrder)
		{
			program = new SCMProgram(id);

			// We must have a program. The most it gives us is a skip on this one.
			if (inisPrograms.containsKey(String.format(Strings.SSCM_INI_KEY_EXECUTABLE.toString(), id)) == false)
			{
				log.debug("Invalid program found for id " + id);
				continue;
			} else
			{
				try
				{
					program.setProgram(inisPrograms.get(String.format(Strings.SSCM_INI_KEY_EXECUTABLE.toString(), id)));
				} catch (SCMException e)
				{
					log.error("Bad program or program no longer exists.", e);
					continue;
				}
			}
			// Is there an dependency?
			if (inisPrograms.containsKey(String.format(Strings.SSCM_INI_KEY_DEPENDENCY.toString(), id)))
			{
				try
				{
					program.setDependency(inisPrograms.get(String.format(Strings.SSCM_INI_KEY_DEPENDENCY.toString(), id)));
				} catch (SCMException e)
				{
					log.error("Bad dependency or no longer exists.", e);
				}
			}
			
			// Is there any arguments to read in?
			if (inisPrograms.containsKey(String.format(Strings.SSCM_INI_KEY_ARGS.toString(), id)))
			{
				sInput = inisPrograms.get(String.format(Strings.SSCM_INI_KEY_ARGS.toString(), id));
				// Arguments are separated by a pipe.
				String[] saArgs = sInput.split("\\|");
				for (String arg : saArgs)
				{
					if (arg.isEmpty() == false)
					{
						// No need to check if arg is valid here. It's handled
						// for us.
						program.addExecutableArg(arg);
					}
				}
			}

			alPrograms.add(program);
		}

		// Populated, proceed with housekeeping.
		if (alPrograms.isEmpty() == false)
		{
			// Remove the launch program from additional programs list
			Iterator<SCMProgram> iterator = alPrograms.iterator();
			while (iterator.hasNext())
			{
				SCMProgram p = iterator.next();
				if (p.getProgram() != null && p.getProgram().getAbsolutePath().equals(fLaunchProgram.getAbsolutePath()))
				{
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Launches a Skyrim instance using the launch program (the default
	 * launcher in the Steam folder unless another was set), then the
	 * additional programs in their order, each after its dependency when that
	 * is not running.
	 */
	public void launch()
	{
		ProcessBuilder pbLaunch = new ProcessBuilder();
		pbLaunch.directory(fSteam);
		pbLaunch.command(fLaunchProgram.getAbsolutePath());

		try
		{
			pbLaunch.start();
		} catch (IOException e)
		{
			log.error(e, e);
		}

		for (SCMProgram p : alPrograms)
		{
			try
			{
				// A dependency is matched by its file name against the running processes.
				if (p.getDependency() != null && isProgramRunning(p.getDependency().getName()) == false)
				{
					new ProcessBuilder(p.getDependency().getAbsolutePath()).start();
				}
				new ProcessBuilder(p.getLaunchString()).start();
			} catch (IOException e)
			{
				log.error(e, e);
			}
		}
	}

	/**
	 * Was this the program's first run on this system.
	 * 
	 * @return True is this is the first time program is being run for this
	 *         user.
	 */
	public boolean isFirstRun()
	{
		return bFirstRun;
	}

	/**
	 * Checks to see if a program is running.
	 * 
	 * @return True is program is running, false otherwise.
	 */
	public boolean isProgramRunning(String name)
	{
		Kernel32 kernel32 = Kernel32.INSTANCE;
		WinNT.HANDLE snapshot = kernel32.CreateToolhelp32Snapshot(Tlhelp32.TH32CS_SNAPPROCESS, new WinDef.DWORD(0));
		Tlhelp32.PROCESSENTRY32.ByReference processEntry = new Tlhelp32.PROCESSENTRY32.ByReference();
		String sProcess;
		// Matching is an exact, case-sensitive comparison with the process file name, including
		// its extension, for example "TESV.exe". It returns on the first match.
		try
		{
			while (kernel32.Process32Next(snapshot, processEntry) == true)
			{
				sProcess = Native.toString(processEntry.szExeFile);
				log.debug("Process Check: " + sProcess);
				if (sProcess.equals(name))
				{
					log.info(name + " is running.");
					return true;
				}
			}
		} finally
		{
			// The snapshot is closed on every way out.
			kernel32.CloseHandle(snapshot);
		}

		// If we made it here, we never found the desired process name.
		return false;
	}

	/**
	 * Reads our the selected character save path from Skyrim.ini.
	 */
	public String readSavePath()
	{
		// Try and find the save location.
		Ini skyrim = loadSkyrimIni();

		// Getting general section for saves.
		if (skyrim.containsKey(Strings.SKYRIM_INI_SECTION_GENERAL.toString()) == false)
		{
			skyrim.add(Strings.SKYRIM_INI_SECTION_GENERAL.toString());
		}

		Profile.Section inisGeneral = skyrim.get(Strings.SKYRIM_INI_SECTION_GENERAL.toString());

		String sPath = null;
		if (inisGeneral.containsKey(Strings.SKYRIM_INI_KEY_SAVE.toString()))
		{
			sPath = inisGeneral.get(Strings.SKYRIM_INI_KEY_SAVE.toString());
			saveLog.info("Current character save path: " + sPath);

			// Pick off the character's name. All save paths look like this:
			// "Saves/<name>/"
			String[] characters = getCharacterNames();
			int iIndex;
			// The name must be a whole folder of the path, with either kind of slash, so
			// "Saves/Eve/" is not read as a character named "Sa" or "Ev".
			String sFolders = sPath.replace('\\', '/') + "/";
			for (String character : characters)
			{
				iIndex = sFolders.indexOf("/" + character + "/");
				if (iIndex > -1)
				{
					saveLog.info("Found path for " + character + ". " + character + " is currently selected character.");
					return character;
				}
			}
			// Nothing was found, using default save character.
			saveLog.info("Unable to determine currently selected character from Skyrim.ini");
			// An empty string means no character. writeSavePath treats empty as the save root
			// "Saves/", so the two methods agree.
			return "";
		}

		saveLog.error(Strings.SKYRIM_INI_KEY_SAVE + " is missing from the config. " + "Unable to determine currently selected character.");
		saveLog.info("Attempting first time setup...");
		return "";
	}

	/**
	 * Save SSCM's settings.
	 */
	public void saveSettings()
	{
		if (iniSettings.containsKey(Strings.SSCM_INI_SECTION_PROGRAMS.toString()) == false)
		{
			iniSettings.add(Strings.SSCM_INI_SECTION_PROGRAMS.toString());
		}

		Profile.Section programs = iniSettings.get(Strings.SSCM_INI_SECTION_PROGRAMS.toString());

		/* Saving programs */
		if (alPrograms.isEmpty() == false)
		{
			StringBuilder sb = new StringBuilder();
			alPrograms.trimToSize();
			File fInput;
			for (SCMProgram p : alPrograms)
			{
				fInput = p.getProgram();
				if (fInput != null)
				{
					// The regex "\\\\" matches one backslash, so "C:\Games\a.exe" is stored as
					// "C:/Games/a.exe".
					programs.put(String.format(Strings.SSCM_INI_KEY_EXECUTABLE.toString(), p.getID()), fInput.getAbsolutePath().replaceAll("\\\\", "/"));
					sb.append(p.getID()).append(",");

					// Add dependency key, or drop one that was removed
					fInput = p.getDependency();
					if (fInput != null)
					{
						programs.put(String.format(Strings.SSCM_INI_KEY_DEPENDENCY.toString(), p.getID()), fInput.getAbsolutePath().replaceAll("\\\\", "/"));
					} else
					{
						programs.remove(String.format(Strings.SSCM_INI_KEY_DEPENDENCY.toString(), p.getID()));
					}

					// Add arguments key, separated by a pipe as loadSettings reads them
					programs.put(String.format(Strings.SSCM_INI_KEY_ARGS.toString(), p.getID()), String.join("|", p.getExecutableArgs()));
				}
			}
			// The order key is written only when at least one program had an executable. Cutting
			// at the last comma turns "1,2," into "1,2". Programs without an executable are left
			// out of the order.
			if (sb.length() > 1)
			{
				// Get rid of last comma
				programs.put(Strings.SSCM_INI_KEY_ORDER.toString(), sb.substring(0, sb.lastIndexOf(",")));
			}
		}

		/* saving launch program */
		// Only save launch if it is not default, and drop a saved one if it is
		if (fLaunchProgram.getAbsolutePath().equals(fSteam.getAbsolutePath() + File.separator + Strings.DEFAULT_LAUNCH_PROGRAM) == false)
		{
			programs.put(Strings.SSCM_INI_KEY_LAUNCH.toString(), fLaunchProgram.getAbsolutePath().replaceAll("\\\\", "/"));
		} else
		{
			programs.remove(Strings.SSCM_INI_KEY_LAUNCH.toString());
		}

		try
		{
			iniSettings.store(new File(fSettings.getAbsolutePath() + File.separator + Strings.SSCM_FILE_INI));
		} catch (IOException e)
		{
			log.error(e, e);
		}
	}

	/**
	 * Changes the program that gets run when clicking the launch button.
	 * 
	 * @param selectedFile
	 *            The program to change the launcher to.
	 */
	public void setLaunchProgram(File selectedFile)
	{
		fLaunchProgram = selectedFile;
	}

	/**
	 * Sets the location of windows for use with moving or showing.
	 * 
	 * @param name
	 *            The name of the window to set the location for.
	 * @param location
	 *            The location to set for the given location.
	 */
	public void setWindowPosition(String name, Point location)
	{
		// Verify section exists.
		if (iniSettings.containsKey(Strings.SSCM_INI_SECTION_DISPLAY.toString()) == false)
		{
			log.debug("Display section missiong from INI. Adding..."); //$NON-NLS-1$
			iniSettings.add(Strings.SSCM_INI_SECTION_DISPLAY.toString());
		}
		Profile.Section inisDisplay = iniSettings.get(Strings.SSCM_INI_SECTION_DISPLAY.toString());

		// Write out the values given.
		// Even if doubles are given, we only work with whole pixel
		// values.
		inisDisplay.put(String.format(Strings.SSCM_INI_KEY_POSX.toString(), name), location.getX());
		inisDisplay.put(String.format(Strings.SSCM_INI_KEY_POSY.toString(), name), location.getY());
	}

	/**
	 * Writes out the character's save path to Skyrim.ini.
	 * 
	 * @param character
	 *            The character's name to set the save path for. Pass an empty
	 *            one to write the default save path.
	 */
	public void writeSavePath(String character)
	{
		Ini skyrim = loadSkyrimIni();
		Profile.Section section = skyrim.get(Strings.SKYRIM_INI_SECTION_GENERAL.toString());

		// Setting the new path.
		// Depending on the character name, we're either in save root, or a
		// character folder
		if (character.isEmpty())
		{
			// No character selected, most likely due a character being deleted.
			// Set to default character save.
			section.put(Strings.SKYRIM_INI_KEY_SAVE.toString(), "Saves/");
		} else
		{
			// This has the "Saves/<name>/" form that readSavePath looks for.
			section.put(Strings.SKYRIM_INI_KEY_SAVE.toString(), "Saves/" + character + "/");
		}

		saveSkyrimIni(skyrim);
	}

	/**
	 * Loads Skyrim.ini.
	 * 
	 * @return Skyrim.ini in the form of an Ini object.
	 */
	private Ini loadSkyrimIni()
	{
		Ini skyrim = new Ini();

		try
		{
			skyrim.load(new File(fSkyrim.getAbsolutePath() + File.separator + Strings.SKYRIM_FILE_INI));
		} catch (InvalidFileFormatException e)
		{
			log.error(e, e);
			// Both load failures are raised with the flag set to true, the same value the
			// constructor uses for its startup failures.
			throw new SCMException("Unable to load Skyrim.ini!", true);
		} catch (IOException e)
		{
			log.error(e, e);
			throw new SCMException("Unable to load Skyrim.ini!", true);
		}

		return skyrim;
	}

	/**
	 * Locates the settings, Skyrim and Steam directories on the host machine.
	 */
	private void parseLocations()
	{
		// First the per-user data folder.
		String sUserData = Shell32Util.getFolderPath(ShlObj.CSIDL_APPDATA) + File.separator + Strings.SSCM_FOLDER_SETTINGS;
		log.debug("Per-User Data Directory: " + sUserData);

		fSettings = new File(sUserData);
		if (fSettings.exists() == false)
		{
			log.info("User settings directory does not exist. Creating.");
			// Attempt to create our directory and change first run to true.
			bFirstRun = true;
			if (fSettings.mkdir() == false)
			{
				throw new SCMException("Unable to create user data directory at: " + sUserData, true);
			}
			log.info("No settings to work with, attempting first time run...");
		}

		// Next is the My Documents folder.
		String sSkyrimPath = Shell32Util.getFolderPath(ShlObj.CSIDL_PERSONAL) + File.separator + Strings.SKYRIM_FOLDER_SETTINGS;
		log.debug("Skyrim Path: " + sSkyrimPath);
		fSkyrim = new File(sSkyrimPath);

		if (fSkyrim.exists() == false)
		{
			throw new SCMException("Unable to find Skyrim Save Directory!", true);
		}

		/* Stuff we need to find work with... */
		String sSteam = null;
		// A 64-bit JVM reads the Wow6432Node key and a 32-bit JVM reads the plain key. If neither
		// exists, fSteam and fLaunchProgram stay null and the constructor throws.
		if (Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE, b64Bit ? Strings.STEAM_REGISTRY_KEY_X64.toString() : Strings.STEAM_REGISTRY_KEY.toString()))
		{
			sSteam = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, b64Bit ? Strings.STEAM_REGISTRY_KEY_X64.toString() : Strings.STEAM_REGISTRY_KEY.toString(),
					Strings.STEAM_REGISTRY_VALUE.toString());

			log.debug("Path to Steam: " + sSteam);

			// Finding Skyrim's folder inside Steam
			fSteam = new File(sSteam + File.separator + Strings.STEAM_FOLDER_SKYRIM);
			this.fLaunchProgram = new File(fSteam.getAbsoluteFile() + File.separator + Strings.DEFAULT_LAUNCH_PROGRAM);
		}
	}

	/**
	 * Save the given Skyrim.ini using the given Ini object.
	 * 
	 * @param ini
	 *            The Ini object to use to write out Skyrim.ini.
	 */
	private void saveSkyrimIni(Ini ini)
	{
		try
		{
			ini.store(new File(fSkyrim.getAbsolutePath() + File.separator + Strings.SKYRIM_FILE_INI));
		} catch (IOException e)
		{
			log.error(e, e);
			// A failed write is only logged, so the caller is not told the save path was left
			// unchanged.
			saveLog.error("Unable to write out " + Strings.SKYRIM_INI_KEY_SAVE + " to " + Strings.SKYRIM_FILE_INI);
		}
	}

	/**
	 * Setup save logging.
	 */
	private void setLogging()
	{
		// Adding appender for saved data.
		try
		{
			EnhancedPatternLayout saveLayout = new EnhancedPatternLayout();
			saveLayout.setConversionPattern("%d{DATE} %-5p: %m%n");
			//fSkyrim should never be null at this point
			RollingFileAppender apSaves = new RollingFileAppender(saveLayout, fSkyrim.getAbsolutePath() + File.separator + Strings.SSCM_FILE_LOG_SAVES, true);
			apSaves.setName("SaveLog");
			log.info("Adding Save Log");
			saveLog.addAppender(apSaves);
			saveLog.info("====== Save Log Starts ======");
		} catch (IOException e)
		{
			log.error("An error occurred while trying to setup logging.", e);
		}
	}

	/**
	 * Class to help filter out the actual folders needed for character folder
	 * searches.
	 */
	class DirectoryFilter implements FileFilter
	{
		@Override
		public boolean accept(File f)
		{
			log.debug(f.getName() + " is a directory: " + f.isDirectory());
			// Only folders count as characters. Plain files in Saves, such as the save files
			// themselves, are left out.
			if (f.isDirectory())
			{
				return true;
			} else
			{
				return false;
			}
		}
	}
}
