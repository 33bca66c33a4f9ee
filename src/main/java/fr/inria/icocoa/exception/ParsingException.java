package fr.inria.icocoa.exception;

/**
 * The class <code>ParsingException</code> is an extension of
 * {@link SDSDCAEException} and is the exception to be thrown when something is
 * wrong with parsing. This exception is raised when parsing a descriptor.
 * 
 */
public class ParsingException extends SDSDCAEException {

	/**
	 * Fixed serialization version. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public ParsingException() {
		// This is a checked exception through SDSDCAEException, so callers must catch or declare
		// it.
		super();
	}

	/**
	 * Allows to create an Exception with a custom error message.
	 * 
	 * @param message
	 *            The custom error message.
	 */
	public ParsingException(String message) {
		super(message);
	}

	/**
	 * Allows to create an Exception with a cause.
	 * 
	 * @param cause
	 *            The cause of this Exception.
	 */
	public ParsingException(Throwable cause) {
		super(cause);
	}

	/**
	 * Allows to create an Exception with a custom error message plus the cause.
	 * 
	 * @param message
	 *            The custom error message.
	 * @param cause
	 *            The cause of this Exception.
	 */
	public ParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
