/*
 * Runs SCM.launch against shell scripts that each append their process id, name and arguments to
 * one shared log. It then reads the log to learn what was started and in which order. The
 * processes run apart from the test, so waitForLines polls until the expected count of lines
 * appears. The second test checks that a dependency already running is not started a second time.
 */
package org.zalnovex.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;

public class SCMLaunchTest
{
	@Rule
	public StandInProfile profile = new StandInProfile();

	@Test
	public void startsLaunchProgramThenProgramsInOrderEachAfterItsDependency() throws Exception
	{
		File fLog = new File(profile.getRoot(), "started.log");
		SCM scm = new SCM();
		scm.setLaunchProgram(script("chosen.exe", fLog));
		SCMProgram first = new SCMProgram();
		first.setProgram(script("first.exe", fLog));
		first.addExecutableArg("-x");
		first.addExecutableArg("y z");
		first.setDependency(script("depend.exe", fLog));
		SCMProgram second = new SCMProgram();
		second.setProgram(script("second.exe", fLog));
		scm.getAdditionalPrograms().addAll(Arrays.asList(first, second));

		scm.launch();

		// Process ids are handed out in the order the processes were started.
		List<String> started = waitForLines(fLog, 4).stream().map(line -> line.split(" ", 2))
				.sorted(Comparator.comparingLong(fields -> Long.parseLong(fields[0]))).map(fields -> fields[1]).collect(Collectors.toList());
		// Each script writes $* with IFS set to |, so the argument "y z", arriving whole, shows as
		// -x|y z. A script given no arguments leaves a trailing space.
		assertEquals(Arrays.asList("chosen.exe ", "depend.exe ", "first.exe -x|y z", "second.exe "), started);
		// The chosen launch program replaced the default one, so the default one's log is expected
		// not to appear.
		assertFalse(new File(scm.getSteamDirectory(), "launcher.log").exists());
	}

	@Test
	public void runningDependencyIsNotStartedAgain() throws Exception
	{
		// A copy of cat waits on its input, so each one started stays running and is counted.
		File fDepend = new File(profile.getRoot(), "depend.exe");
		Files.copy(Paths.get("/bin/cat"), fDepend.toPath());
		fDepend.setExecutable(true);
		Predicate<ProcessHandle> isDepend = p -> p.info().command().orElse("").equals(fDepend.getPath());
		new ProcessBuilder(fDepend.getPath()).start();
		try
		{
			File fLog = new File(profile.getRoot(), "started.log");
			SCM scm = new SCM();
			scm.setLaunchProgram(script("chosen.exe", fLog));
			SCMProgram program = new SCMProgram();
			program.setProgram(script("first.exe", fLog));
			program.setDependency(fDepend);
			scm.getAdditionalPrograms().add(program);

			scm.launch();

			waitForLines(fLog, 2);
			// One copy, the one started before launch, means the dependency was found running and
			// was not started again.
			assertEquals(1, ProcessHandle.allProcesses().filter(isDepend).count());
		} finally
		{
			ProcessHandle.allProcesses().filter(isDepend).forEach(ProcessHandle::destroy);
		}
	}

	/**
	 * Makes a program that appends its process id, name and arguments (joined by |) to the log.
	 */
	private File script(String name, File log) throws IOException
	{
		File fScript = new File(profile.getRoot(), name);
		Files.write(fScript.toPath(), ("#!/bin/sh\nIFS='|'\necho \"$$ $(basename \"$0\") $*\" >> '" + log + "'\n").getBytes());
		fScript.setExecutable(true);
		return fScript;
	}

	private static List<String> waitForLines(File log, int count) throws Exception
	{
		List<String> lines = new ArrayList<>();
		// Polls every 100 ms for at most 100 rounds, about ten seconds, and then returns whatever
		// it has. A missing line therefore fails an assertion instead of hanging.
		for (int i = 0; i < 100 && lines.size() < count; i++)
		{
			Thread.sleep(100);
			lines = log.exists() ? Files.readAllLines(log.toPath()) : lines;
		}
		return lines;
	}
}
