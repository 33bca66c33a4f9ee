package fr.inria.icocoa.exception;

/**
 * The class <code>SemanticTypeNotKnowException</code> is an extension of
 * {@link SDSDCAEException} and is the exception to be thrown when something is
 * wrong with semantic types, especially when a semantic type is not known. This
 * exception is raised when semwAPIs are parsed before a new descriptor is
 * created.
 * 
 */
public class SemanticTypeNotKnowException extends SDSDCAEException {

	/**
	 * Unlike the sibling exceptions, this uses a generated value rather than 1L. Keep it
	 * unchanged, or earlier serialized instances will no longer deserialize.
	 */
	private static final long serialVersionUID = -4545591894667347363L;

	/**
	 * Default constructor.
	 */
	public SemanticTypeNotKnowException() {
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
	public SemanticTypeNotKnowException(String message) {
		super(message);
	}

	/**
	 * Allows to create an Exception with a cause.
	 * 
	 * @param cause
	 *            The cause of this Exception.
	 */
	public SemanticTypeNotKnowException(Throwable cause) {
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
	public SemanticTypeNotKnowException(String message, Throwable cause) {
		super(message, cause);
	}
}
