/*
 * Stand-in for jna-platform's Shell32Util off Windows, for stubs/run and the tests: the shell's
 * special folders are those of a Windows profile laid out under user.home.
 */
package com.sun.jna.platform.win32;

import java.io.File;

public abstract class Shell32Util {

	/**
	 * Gets a special folder: CSIDL_APPDATA is user.home/AppData/Roaming and CSIDL_PERSONAL is
	 * user.home/Documents.
	 * 
	 * @param nFolder
	 *            The CSIDL of the folder.
	 * @return The path of the folder.
	 */
	public static String getFolderPath(int nFolder) {
		String sHome = System.getProperty("user.home");
		switch (nFolder) {
		case ShlObj.CSIDL_APPDATA:
			return sHome + File.separator + "AppData" + File.separator + "Roaming";
		case ShlObj.CSIDL_PERSONAL:
			return sHome + File.separator + "Documents";
		default:
			// Unlike jna-platform, other CSIDLs throw here.
			throw new IllegalArgumentException("No stand-in folder for CSIDL " + nFolder);
		}
	}
}
