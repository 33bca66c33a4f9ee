package fr.inria.icocoa.exception;

/**
 * The super class for exceptions relating to the SDSDCA execution environment.
 * 
 */
public class SDSDCAEException extends Exception {

	/**
	 * Extends Exception, so every subclass is checked and callers can catch this one type for all
	 * of them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	protected SDSDCAEException() {
		// Protected, so only subclasses and code in this package can create instances.
		super();
	}

	/**
	 * Allows to create an Exception with a custom error message plus the cause.
	 * 
	 * @param message
	 *            The custom error message.
	 * @param cause
	 *            The cause of this Exception.
	 */
	protected SDSDCAEException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Allows to create an Exception with a custom error message.
	 * 
	 * @param message
	 *            The custom error message.
	 */
	protected SDSDCAEException(String message) {
		super(message);
	}

	/**
	 * Allows to create an Exception with a cause.
	 * 
	 * @param cause
	 *            The cause of this Exception.
	 */
	protected SDSDCAEException(Throwable cause) {
		super(cause);
	}
}
