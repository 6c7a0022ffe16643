/*
 * Checks SCMProgram equality. Two programs with the same file are equal whatever the order of
 * their arguments, and a different file makes them unequal. Equal programs also hash alike, so a
 * set of the three keeps two.
 */
package org.zalnovex.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SCMProgramTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void programsWithoutDependencyAreEqualAndHashAlike() throws Exception
	{
		File fTool = folder.newFile("tool.exe");
		SCMProgram first = new SCMProgram();
		first.setProgram(fTool);
		first.addExecutableArg("-a");
		first.addExecutableArg("-b");
		SCMProgram second = new SCMProgram();
		second.setProgram(fTool);
		second.addExecutableArg("-b");
		second.addExecutableArg("-a");
		SCMProgram other = new SCMProgram();
		other.setProgram(folder.newFile("other.exe"));

		assertEquals(first, second);
		assertNotEquals(first, other);
		// Two programs with nothing set are also expected to be equal.
		assertEquals(new SCMProgram(), new SCMProgram());
		assertEquals(2, new HashSet<SCMProgram>(Arrays.asList(first, second, other)).size());
	}
}
