/*
 * Logs every exception that escapes a thread to a log4j logger and reports it in a Swing error
 * dialog. A plain Throwable gets a generic "Internal Error" dialog. An SCMException is split by
 * isFatal: fatal ones are logged as fatal and the SCMGui singleton is disposed, while others show
 * only their message.
 */
package org.zalnovex.scm;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The ExceptionLogger takes responsibility for handling in an ideal way all unhandled exceptions.
 */
public class ExceptionLogger implements Thread.UncaughtExceptionHandler {

    /**
     * One logger shared by all handler instances, named by an SCM.Strings constant.
     */
    private static final Logger log =
        Logger.getLogger(SCM.Strings.LOGGER_EXCEPTIONS.toString());

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        log.debug("Logging uncaught exception.");
        SCMException error = null;
        // error stays null for any other Throwable, and that null selects the generic branch
        // below.
        if (t instanceof SCMException) {
            error = (SCMException) t;
        }

        if (error == null) {
            log.error(t, t);
            // The text is t.toString(), plus the cause's message on a second line when a cause
            // exists.
            JOptionPane.showMessageDialog(
                null,
                t.toString()
                    + (t.getCause() != null
                        ? "\n" //$NON-NLS-1$
                            + t.getCause().getMessage()
                        : ""), "Internal Error has Occurred",
                JOptionPane.ERROR_MESSAGE);
        } else {
            if (error.isFatal()) {
                log.fatal(error, error);
                JOptionPane
                    .showMessageDialog(
                        null,
                        "A fatal error has occured that the program can not recover from:\n"
                            + error.getMessage()
                            + "\nIf the problem continues to persist, please contact the author."
                            + "\n" //$NON-NLS-1$
                            + "The program will now exit.",
                        "Fatal Runtime Error", JOptionPane.ERROR_MESSAGE);
                // Runs only after the user dismisses the modal dialog above.
                SCMGui.getInstance().dispose();
            } else {
                // Non-fatal errors leave the GUI open and show only the exception message.
                log.error(error, error);
                JOptionPane.showMessageDialog(null, error.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }

}
