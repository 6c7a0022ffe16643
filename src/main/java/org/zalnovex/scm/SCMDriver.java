package org.zalnovex.scm;

import com.sun.jna.platform.win32.Shell32Util;
import com.sun.jna.platform.win32.ShlObj;

import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;

/**
 * <b>SCM Driver</b><br>
 * <br>
 * This is the entry point of the program.
 */
public class SCMDriver {
	/**
	 * The main Logger for the program.
	 */
	private static Logger log = Logger.getLogger(SCM.Strings.LOGGER_MAIN.toString());
	
	/**
	 * Sets up logging and look and feel, installs the uncaught exception handler, builds the GUI
	 * and closes the splash screen once the GUI is shown.
	 */
	public static void main(String[] args) {
		// Console logging starts first so that errors raised before the file appender is attached
		// are still reported.
		BasicConfigurator.configure();
		try {
			String userDataFolder = Shell32Util.getFolderPath(ShlObj.CSIDL_APPDATA)+File.separator+SCM.Strings.SSCM_FOLDER_SETTINGS;
			EnhancedPatternLayout mainLayout = new EnhancedPatternLayout();
			mainLayout.setConversionPattern("%d{DATE} %-5p [%t]{%c}: %m%n");
			RollingFileAppender mainAppender = new RollingFileAppender(mainLayout, userDataFolder+File.separator+SCM.Strings.SSCM_FILE_LOG_MAIN, true);
			mainAppender.setName("MainLog");
			// Any command-line argument enables debug logging
			if (args.length > 0)
				mainAppender.setThreshold(Level.DEBUG);
			else
				mainAppender.setThreshold(Level.INFO);
			
			// Adds the file appender to the root logger, alongside the console appender.
			BasicConfigurator.configure(mainAppender);
			log.info("****** Start of Log ******");
			// Set once the file appender is attached, so a look-and-feel failure is logged there too.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (IOException e) {
			// Only the console appender is attached here, so this message never reaches the log
			// file.
			log.error(e, e);
			JOptionPane.showMessageDialog(null,
					"Unable to start logging. The program will now exit.",
					"Fatal Error", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		} catch (ClassNotFoundException e) {
			// A look-and-feel failure is logged but not fatal.
			log.fatal(e, e);
		} catch (InstantiationException e) {
			log.fatal(e, e);
		} catch (IllegalAccessException e) {
			log.fatal(e, e);
		} catch (UnsupportedLookAndFeelException e) {
			log.fatal(e, e);
		}
		
		// Installed after logging is configured so that uncaught exceptions on any thread reach
		// the log.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionLogger());

		log.info("Entering Driver.");
		SplashScreen splash = SplashScreen.getSplashScreen();
		if(splash == null) {
			log.error("Unable to retrieve SplashScreen.");
		}
		else {
			Graphics2D graphics = splash.createGraphics();
			graphics.drawString("", 0, 0);
		}
		SCMGui gui = null;
		try {
			gui = new SCMGui();
		} catch (Exception e) {
			log.fatal(e, e);
			JOptionPane.showMessageDialog(null,
					"There was a problem loading the program.\nCheck the log for more information.\nThe program will now exit.",
					"Fatal Error", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
		// A failed construction has already exited, so gui is never null here.
		if(gui.isDisplayable()) {
			gui.setVisible(true);
		}
		// The splash may already be gone once the GUI shows, so closing it again is avoided.
		if(splash != null && splash.isVisible()) {
			splash.close();
		}
		log.info("Exiting Driver.");
	}
}
