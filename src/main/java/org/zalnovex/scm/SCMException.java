package org.zalnovex.scm;

/**
 * <b>SCM Exception</b><br>
 * <br>
 * A global exception class to handle some program-specific messages.
 */
public class SCMException extends RuntimeException {
	public static final long serialVersionUID = 20120502035040862L;
	
	/**
	 * Lets handlers tell errors that should end the program from ones that can be reported and
	 * continued.
	 */
	private boolean bFatal;
	
	public SCMException(String message, boolean fatal) {
		super(message);
		this.bFatal = fatal;
	}
	
	public boolean isFatal() {
		return this.bFatal;
	}
}
