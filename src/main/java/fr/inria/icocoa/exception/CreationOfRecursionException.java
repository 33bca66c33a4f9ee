package fr.inria.icocoa.exception;

/**
 * The class <code>CreationOfRecursionException</code> is an exception to be
 * thrown when a recursion in a hierarchy of objects is detected.
 * 
 */
public class CreationOfRecursionException extends SDSDCAEException {

	/**
	 * Fixed serialization version. Changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public CreationOfRecursionException() {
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
	public CreationOfRecursionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Allows to create an Exception with a custom error message.
	 * 
	 * @param message
	 *            The custom error message.
	 */
	public CreationOfRecursionException(String message) {
		super(message);
	}

	/**
	 * Allows to create an Exception with a cause.
	 * 
	 * @param cause
	 *            The cause of this Exception.
	 */
	public CreationOfRecursionException(Throwable cause) {
		super(cause);
	}
}
