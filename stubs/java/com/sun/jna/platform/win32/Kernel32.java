/*
 * Stand-in for jna-platform's Kernel32 off Windows, for stubs/run and the tests: a process
 * snapshot lists this machine's running processes, each by its executable's file name.
 */
package com.sun.jna.platform.win32;

import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Collectors;

import com.sun.jna.platform.win32.WinDef.DWORD;
import com.sun.jna.platform.win32.WinNT.HANDLE;

public interface Kernel32 {

	Kernel32 INSTANCE = new Kernel32() {};

	/**
	 * Takes a snapshot of the running processes.
	 * 
	 * @param dwFlags
	 *            What to take; processes are taken whatever it says.
	 * @param th32ProcessID
	 *            Unused for processes.
	 * @return The snapshot, to be read with {@link #Process32Next}.
	 */
	default HANDLE CreateToolhelp32Snapshot(DWORD dwFlags, DWORD th32ProcessID) {
		return new Snapshot();
	}

	/**
	 * Reads the next process of a snapshot into the given entry's szExeFile.
	 * 
	 * @param hSnapshot
	 *            A snapshot from {@link #CreateToolhelp32Snapshot}.
	 * @param lppe
	 *            The entry to fill.
	 * @return True if a process was read, false once the snapshot has no more.
	 */
	default boolean Process32Next(HANDLE hSnapshot, Tlhelp32.PROCESSENTRY32 lppe) {
		// Starts at the first process, unlike Windows, where Process32First must read that one.
		Iterator<String> processes = ((Snapshot) hSnapshot).processes;
		if (!processes.hasNext()) {
			return false;
		}
		char[] name = (processes.next() + '\0').toCharArray();
		System.arraycopy(name, 0, lppe.szExeFile, 0, name.length);
		return true;
	}

	/**
	 * Closes a handle; a snapshot holds nothing to release.
	 * 
	 * @param hObject
	 *            The handle to close.
	 * @return True.
	 */
	default boolean CloseHandle(HANDLE hObject) {
		return true;
	}

	/**
	 * A snapshot: the file names of the processes that have not been read yet.
	 */
	class Snapshot extends HANDLE {
		private final Iterator<String> processes = ProcessHandle.allProcesses()
				.flatMap(process -> process.info().command().stream())
				.map(command -> Paths.get(command).getFileName().toString())
				.collect(Collectors.toList()).iterator();
	}
}
