package fr.inria.icocoa.exception;

/**
 * The class <code>CapabilityAlreadyRegisteredException</code> is an exception
 * to be thrown when a given capability is already registered in the Affordance
 * Ontology of a {@link ContextualEnvironment}.
 * 
 */
public class CapabilityAlreadyRegisteredException extends SDSDCAEException {

	/**
	 * Fixed serialization version. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public CapabilityAlreadyRegisteredException() {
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
	public CapabilityAlreadyRegisteredException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Allows to create an Exception with a custom error message.
	 * 
	 * @param message
	 *            The custom error message.
	 */
	public CapabilityAlreadyRegisteredException(String message) {
		super(message);
	}

	/**
	 * Allows to create an Exception with a cause.
	 * 
	 * @param cause
	 *            The cause of this Exception.
	 */
	public CapabilityAlreadyRegisteredException(Throwable cause) {
		super(cause);
	}
}
