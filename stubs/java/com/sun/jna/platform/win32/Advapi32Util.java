/*
 * Stand-in for jna-platform's Advapi32Util off Windows, for stubs/run and the tests: the registry
 * is read from an export in regedit's text format at user.home/registry.reg.
 */
package com.sun.jna.platform.win32;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

import org.ini4j.Reg;
import org.ini4j.Registry;

import com.sun.jna.platform.win32.WinReg.HKEY;

public abstract class Advapi32Util {

	/**
	 * Checks whether a registry key exists.
	 * 
	 * @param root
	 *            The root key; only HKEY_LOCAL_MACHINE has a stand-in.
	 * @param key
	 *            The path of the key below the root.
	 * @return True if the export holds the key, false otherwise.
	 */
	public static boolean registryKeyExists(HKEY root, String key) {
		return getKey(root, key) != null;
	}

	/**
	 * Gets a string value of a registry key.
	 * 
	 * @param root
	 *            The root key; only HKEY_LOCAL_MACHINE has a stand-in.
	 * @param key
	 *            The path of the key below the root.
	 * @param value
	 *            The name of the value.
	 * @return The value's string.
	 */
	public static String registryGetStringValue(HKEY root, String key, String value) {
		return getKey(root, key).get(value);
	}

	/**
	 * Reads a key from the export, or null if the export does not hold it.
	 */
	private static Registry.Key getKey(HKEY root, String key) {
		// Other roots throw here, unlike jna-platform, which reads any root key.
		if (!WinReg.HKEY_LOCAL_MACHINE.equals(root)) {
			throw new IllegalArgumentException("Only HKEY_LOCAL_MACHINE has a stand-in.");
		}
		try (Reader reader = new FileReader(new File(System.getProperty("user.home"), "registry.reg"))) {
			return new Reg(reader).get("HKEY_LOCAL_MACHINE\\" + key);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
