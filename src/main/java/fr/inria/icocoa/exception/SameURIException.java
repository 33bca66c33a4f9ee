package fr.inria.icocoa.exception;

/**
 * The class <code>SameURIException</code> is an extension of
 * {@link SDSDCAEException} and is the exception to be thrown when two alphas
 * have the same URI. This exception handles the case when two alphas in the
 * same descriptor have the same URI.
 * 
 */
public class SameURIException extends SDSDCAEException {

	/**
	 * Fixed serialization version. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public SameURIException() {
		// This is a checked exception through SDSDCAEException, so callers must catch or declare
		// it.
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
	public SameURIException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Allows to create an Exception with a custom error message.
	 * 
	 * @param message
	 *            The custom error message.
	 */
	public SameURIException(String message) {
		super(message);
	}

	/**
	 * Allows to create an Exception with a cause.
	 * 
	 * @param cause
	 *            The cause of this Exception.
	 */
	public SameURIException(Throwable cause) {
		super(cause);
	}
}
