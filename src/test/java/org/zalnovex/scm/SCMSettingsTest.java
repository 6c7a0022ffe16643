/*
 * Saves settings through one SCM and reads them back by constructing a new one on the same
 * profile, the way a later start would. The tests cover a full round trip, clearing values that
 * were saved before, and dropping programs whose files no longer exist.
 */
package org.zalnovex.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class SCMSettingsTest
{
	@Rule
	public StandInProfile profile = new StandInProfile();

	@Test
	public void savedSettingsAreLoadedByTheNextStart() throws Exception
	{
		SCM scm = new SCM();
		SCMProgram first = program("first.exe");
		first.setDependency(exe("depend.exe"));
		first.addExecutableArg("-x");
		first.addExecutableArg("y z");
		SCMProgram second = program("second.exe");
		scm.getAdditionalPrograms().addAll(Arrays.asList(first, second));
		scm.setLaunchProgram(exe("chosen.exe"));
		scm.setWindowPosition("main", new Point(30, 40));
		scm.saveSettings();

		SCM loaded = new SCM();
		List<SCMProgram> programs = loaded.getAdditionalPrograms();
		assertEquals(2, programs.size());
		// Programs come back in the order they were saved, with their ids kept.
		assertEquals(first.getID(), programs.get(0).getID());
		assertEquals(first.getLaunchString(), programs.get(0).getLaunchString());
		assertEquals(first.getDependency(), programs.get(0).getDependency());
		assertEquals(second.getLaunchString(), programs.get(1).getLaunchString());
		// exe makes no new file when one already exists, so it yields the same path to compare.
		assertEquals(exe("chosen.exe"), loaded.getLaunchProgram());
		assertEquals(new Point(30, 40), loaded.getWindowPosition("main"));
	}

	@Test
	public void removedDependencyAndDefaultLaunchProgramStay() throws Exception
	{
		SCM scm = new SCM();
		File fDefault = scm.getLaunchProgram();
		SCMProgram first = program("first.exe");
		first.setDependency(exe("depend.exe"));
		scm.getAdditionalPrograms().add(first);
		scm.setLaunchProgram(exe("chosen.exe"));
		scm.saveSettings();

		SCM loaded = new SCM();
		loaded.getAdditionalPrograms().get(0).removeDependency();
		loaded.setLaunchProgram(fDefault);
		// Saving again must overwrite the earlier dependency and launch program rather than leave
		// them in place for the next load.
		loaded.saveSettings();

		SCM again = new SCM();
		assertNull(again.getAdditionalPrograms().get(0).getDependency());
		assertEquals(fDefault, again.getLaunchProgram());
	}

	@Test
	public void programWhoseFileIsGoneIsNotLoaded() throws Exception
	{
		SCM scm = new SCM();
		SCMProgram kept = program("kept.exe");
		scm.getAdditionalPrograms().addAll(Arrays.asList(program("gone.exe"), kept));
		scm.saveSettings();
		// The file is removed after saving, so the saved settings still name it.
		exe("gone.exe").delete();

		List<SCMProgram> programs = new SCM().getAdditionalPrograms();
		// Only kept is expected to load; the program whose file is gone is dropped instead of
		// failing the load.
		assertEquals(1, programs.size());
		assertEquals(kept.getID(), programs.get(0).getID());
	}

	private SCMProgram program(String name) throws Exception
	{
		SCMProgram program = new SCMProgram();
		program.setProgram(exe(name));
		return program;
	}

	/**
	 * Makes an empty file with the given name in the profile, if there is none yet.
	 */
	private File exe(String name) throws Exception
	{
		File fExe = new File(profile.getRoot(), name);
		fExe.createNewFile();
		return fExe;
	}
}
