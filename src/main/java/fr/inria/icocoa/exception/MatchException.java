package fr.inria.icocoa.exception;

/**
 * The class <code>MatchException</code> is an exception to be thrown when
 * comparing two algebraic properties in a <code>Mapping</code> and the
 * properties type is different from the others one.
 * 
 */
public class MatchException extends SDSDCAEException {

	private static final long serialVersionUID = 1L;

	/**
	 * Allows to create an Exception with a custom error message.
	 * 
	 * @param message
	 *            The custom error message.
	 */
	public MatchException(String message) {
		// No constructor takes a cause, so only a message can be given at creation.
		super(message);
	}
}
