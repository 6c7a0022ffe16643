package org.zalnovex.scm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SCMProgram {

	/**
	 * The list of valid program extensions.
	 */
	public static final String[] VALID_EXTENSIONS = { "exe" };

	/**
	 * A logger interface.
	 */
	private static final Logger log = Logger.getLogger(SCM.Strings.LOGGER_API
			.toString());

	/**
	 * The unique ID of this program.
	 */
	private final UUID ID;

	/**
	 * The file for the program.
	 */
	private File fProgram;

	/**
	 * The arguments to be passed to the executable.
	 */
	private ArrayList<String> alArgs;

	/**
	 * The path to the dependency.
	 */
	private File fDependency;

	/**
	 * Constructor for the program.
	 */
	public SCMProgram() {
		// Delegates with a null ID so that a fresh random UUID is generated.
		this(null);
	}

	/**
	 * Constructor for the executable.
	 * 
	 * @param id
	 *            The ID of a pre-existing program, will generate a new ID if
	 *            <code>null</code>.
	 */
	public SCMProgram(String id) {
		// A null ID means a new program with a random UUID. Passing a stored ID keeps its identity
		// across reloads.
		if (id == null) {
			ID = UUID.randomUUID();
		} else {
			// UUID.fromString throws IllegalArgumentException when the string is not in UUID form,
			// so a malformed saved ID stops construction.
			ID = UUID.fromString(id);
		}

		this.fProgram = null;
		this.alArgs = new ArrayList<String>();
		this.fDependency = null;
	}

	/**
	 * Add a command line argument to the list of arguments to pass each time
	 * the program is executed.
	 * 
	 * @param arg
	 *            The new argument to pass to the executable.
	 */
	public void addExecutableArg(String arg) {
		// Empty args are refused here, so the launch command never has blank entries.
		// Whitespace-only args are still accepted.
		if (arg == null || arg.isEmpty()) {
			throw new IllegalArgumentException(
					"Can not add a null or blank arg to the args list.");
		}

		this.alArgs.add(arg);
	}

	/**
	 * Method override for {@link Object#equals(Object) equals} to determine if
	 * the programs are equal.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof SCMProgram) {
			SCMProgram program = (SCMProgram) o;
			// A program or dependency that was never set is null, and equals only another null.
			if (Objects.equals(this.fProgram, program.getProgram())
					&& Objects.equals(this.fDependency, program.getDependency())
					&& this.argsEqual(program.getExecutableArgs())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Method override for {@link Object#hashCode() hashCode} to agree with
	 * {@link #equals(Object) equals}, which does not compare the order of the
	 * arguments.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(this.fProgram, this.fDependency, new HashSet<String>(this.alArgs));
	}

	/**
	 * Get the dependency file.
	 * 
	 * @return The dependency file.
	 */
	public File getDependency() {
		return this.fDependency;
	}

	/**
	 * Get the arguments that will be passed to the executable.
	 * 
	 * @return {@link String}[] of the arguments to pass to the executable.
	 */
	public String[] getExecutableArgs() {
		// trimToSize only shrinks the backing storage. It does not change the contents or the
		// size.
		this.alArgs.trimToSize();

		if (this.alArgs.size() > 0) {
			String[] args = new String[this.alArgs.size()];
			this.alArgs.toArray(args);
			return args;
		}

		// With no args this returns an empty array, never null, so callers can iterate without a
		// null check.
		return new String[0];
	}

	/**
	 * Get the unique identification string.
	 * 
	 * @return The ID string.
	 */
	public String getID() {
		return ID.toString();
	}

	/**
	 * Get the program file.
	 * 
	 * @return The program file.
	 */
	public File getProgram() {
		return this.fProgram;
	}

	/**
	 * Get the launch command: the absolute path of the program followed by its
	 * arguments.
	 * 
	 * @return The launch command as a list of strings.
	 */
	public List<String> getLaunchString() {
		ArrayList<String> launchCommand = new ArrayList<String>();

		// The program goes first and is made absolute, so the command does not depend on the
		// working directory. fProgram must be set, or this dereference fails.
		launchCommand.add(this.fProgram.getAbsolutePath());
		// The arguments follow in the order they were added, matching the order they are passed to
		// the executable.
		launchCommand.addAll(this.alArgs);

		return launchCommand;
	}

	/**
	 * Removes the file dependency of this program.
	 */
	public void removeDependency() {
		this.fDependency = null;
	}

	/**
	 * Sets the file dependency for this program. The file must exist and have
	 * a valid extension.
	 * 
	 * @param file
	 *            The dependency to set.
	 */
	public void setDependency(File file) {
		if (file == null) {
			throw new NullPointerException("File can not be null!");
		}

		// isFile is false both for a path that does not exist and for a directory. The same check
		// guards all four setters, so a stored file existed as a regular file when it was set.
		if (!file.isFile()) {
			throw new SCMException(
					"The file specified does not exist or is a directory!\n" + file.getAbsolutePath(), false);
		}

		// Nothing is assigned before both checks pass, so a rejected file leaves the previous
		// dependency unchanged.
		if (hasValidExtension(file.getName())) {
			this.fDependency = file;
		} else {
			throw new SCMException(
					"The file specified does not have a valid extension.\n" + file.getAbsolutePath(), false);
		}
	}

	/**
	 * Sets the file dependency for this program from its path. The file must
	 * exist and have a valid extension.
	 * 
	 * @param file
	 *            The path of the dependency to set.
	 */
	public void setDependency(String file) {
		// A whitespace-only path is rejected along with null. File paths are not trimmed, so "
		// a.exe" stays as given.
		if (file == null || file.trim().isEmpty()) {
			throw new IllegalArgumentException(
					"String can not be null or empty!");
		}

		File fFile = new File(file);

		if (!fFile.isFile()) {
			throw new SCMException(
					"The file specified does not exist or is a directory!\n" + fFile.getAbsolutePath(), false);
		}

		if (hasValidExtension(fFile.getName())) {
			this.fDependency = fFile;
		} else {
			throw new SCMException(
					"The file specified does not have a valid extension.\n" + fFile.getAbsolutePath(), false);
		}

	}

	/**
	 * This will set the path for the program to be executed. It will check the
	 * extension of the executable to make sure that it is valid.
	 * 
	 * @param program
	 *            The path of the executable.
	 */
	public void setProgram(File program) {
		if (program == null) {
			throw new NullPointerException("File can not be null!");
		}

		if (!program.isFile()) {
			throw new SCMException(
					"The file specified does not exist or is a directory!\n" + program.getAbsolutePath(), false);
		}

		if (hasValidExtension(program.getName())) {
			this.fProgram = program;
		} else {
			throw new SCMException(
					"The file specified does not have a valid extension.\n" + program.getAbsolutePath(), false);
		}
	}

	/**
	 * This will set the path for the program to be executed. It will check the
	 * extension of the executable to make sure that it is valid.
	 * 
	 * @param file
	 *            The path of the executable.
	 */
	public void setProgram(String file) {
		if (file == null || file.trim().isEmpty()) {
			throw new IllegalArgumentException(
					"String can not be null or empty!");
		}

		File program = new File(file);

		if (!program.isFile()) {
			throw new SCMException(
					"The file specified does not exist or is a directory!\n" + program.getAbsolutePath(), false);
		}

		if (hasValidExtension(program.getName())) {
			this.fProgram = program;
		} else {
			throw new SCMException(
					"The file specified does not have a valid extension.\n" + program.getAbsolutePath(), false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Requires fProgram to be set. The output has the form "<uuid>|name.exe".
		return ID + "|" + fProgram.getName();
	}

	/**
	 * Function to check the executable to ensure that it has a valid file
	 * extension.
	 * 
	 * @param name
	 *            The string representation of the program to be checked.
	 * @return <code>true</code> if the extension is valid, or <code>false</code>
	 *         if it is not.
	 */
	public static boolean hasValidExtension(String name) {
		log.debug("Entered SCMProgram#hasValidExtension");
		log.debug("Input: " + name);
		// The name is lowercased first, so "EXE" and "exe" both match the lowercase entries in
		// VALID_EXTENSIONS.
		String[] sSplit = name.toLowerCase().split("\\.");
		log.debug("Array size: " + sSplit.length);

		// A name with no dot splits into one element, so a bare "exe" is rejected rather than read
		// as an extension. A name ending in a dot also splits into one element, because split
		// drops trailing empty strings.
		if (sSplit.length > 1) {
			for (String extension : VALID_EXTENSIONS) {
				log.debug("Valid Extension to Check: " + extension);
				// Only the text after the last dot is compared. For example, "Setup.EXE"
				// lowercases and splits into ["setup", "exe"], so it matches. "tool.exe.bak" ends
				// in "bak", so it does not.
				if (sSplit[sSplit.length - 1].equals(extension)) {
					log.debug("Match found.");
					return true;
				}
			}
		}
		
		log.debug("No match found.");
		log.debug("Exited SCMProgram#hasValidExtension");
		return false;
	}

	/**
	 * Check the given args against the saved args to make sure they are equal.
	 * 
	 * @param args
	 *            The {@link String}[] to compare with the saved args.
	 * @return <code>true</code> if the arrays are the same, or
	 *         <code>false</code> if they are not.
	 */
	private boolean argsEqual(String[] args) {
		this.alArgs.trimToSize();
		if (args.length != this.alArgs.size()) {
			return false;
		} else {
			// Order is not compared: each given arg takes one unmatched copy from the saved
			// list, and the lengths must be equal. So ["-a", "-b"] equals ["-b", "-a"], but
			// ["-a", "-a"] does not equal ["-a", "-b"].
			ArrayList<String> alUnmatched = new ArrayList<String>(this.alArgs);
			for (String arg : args) {
				if (!alUnmatched.remove(arg)) {
					return false;
				}
			}
		}
		return true;
	}
}
