/*
 * Opens the real SCMGui window on a profile laid out by the StandInProfile rule and checks it
 * through components found by name. Each test first sets up the profile's save folders, ini and
 * saved settings, because the window reads them when it is built. The After method then disposes
 * every frame, so later tests start with none showing.
 */
package org.zalnovex.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Needs a display (xvfb-run here).
 */
public class SCMGuiTest
{
	@Rule
	public StandInProfile profile = new StandInProfile();

	@After
	public void closeWindows()
	{
		for (Frame frame : Frame.getFrames())
		{
			frame.dispose();
		}
	}

	@Test
	public void startListsCharactersSelectsTheSavedOneAndListsPrograms() throws Exception
	{
		profile.addSaves("Alice", "Bob", "Archive");
		// The ini names Bob's folder, so Bob rather than the first name is expected to be
		// selected. Archive is expected to be left out, which leaves two names.
		Files.write(new File(profile.skyrim(), "Skyrim.ini").toPath(), "[General]\nSLocalSavePath = Saves/Bob/\n".getBytes());

		SCM scm = new SCM();
		SCMProgram program = new SCMProgram();
		File fTool = new File(profile.getRoot(), "tool.exe");
		fTool.createNewFile();
		program.setProgram(fTool);
		scm.getAdditionalPrograms().add(program);
		// Settings are saved before the window is built, since its program list is filled from
		// what a new SCM loads.
		scm.saveSettings();

		new SCMGui();
		JList<?> names = (JList<?>) find(Frame.getFrames(), "lNames");
		assertEquals(2, names.getModel().getSize());
		assertEquals("Bob", names.getSelectedValue());
		JList<?> programs = (JList<?>) find(Frame.getFrames(), "lPrograms");
		assertEquals(1, programs.getModel().getSize());
		assertEquals("tool.exe", programs.getModel().getElementAt(0));
	}

	@Test
	public void closingWithAutoLaunchAndNoSelectionSavesFirstCharacterWithoutLaunching() throws Exception
	{
		profile.addSaves("Alice");
		SCMGui gui = new SCMGui();
		JFrame main = (JFrame) SwingUtilities.getWindowAncestor(find(Frame.getFrames(), "lNames"));
		((JCheckBoxMenuItem) main.getJMenuBar().getMenu(0).getItem(0)).setSelected(true);

		// windowClosing is called directly, so the ini is written by the time it returns. The
		// pause before checking launcher.log gives a launch time to leave that file, had one
		// started.
		gui.windowClosing(new WindowEvent(main, WindowEvent.WINDOW_CLOSING));

		assertTrue(Files.readAllLines(new File(profile.skyrim(), "Skyrim.ini").toPath()).contains("SLocalSavePath = Saves/Alice/"));
		Thread.sleep(1000);
		assertFalse(new File(new SCM().getSteamDirectory(), "launcher.log").exists());
	}

	/**
	 * Finds a component by name in the given windows.
	 */
	private static Component find(Component[] components, String name)
	{
		for (Component c : components)
		{
			// Frames that an earlier test disposed are still listed.
			if (!c.isDisplayable())
			{
				continue;
			}
			if (name.equals(c.getName()))
			{
				return c;
			}
			if (c instanceof Container)
			{
				Component found = find(((Container) c).getComponents(), name);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
