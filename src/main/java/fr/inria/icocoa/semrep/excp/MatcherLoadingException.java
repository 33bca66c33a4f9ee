package fr.inria.icocoa.semrep.excp;

import fr.inria.icocoa.exception.SDSDCAEException;

/**
 * This exception is thrown when the matchmaker cannot load a matcher.
 * @see Matchmaker
 * @see Matcher
 */
public class MatcherLoadingException extends SDSDCAEException {

	/**
	 * Change this if the serialized form of the class changes, or older serialized instances will
	 * not read back.
	 */
	private static final long serialVersionUID = 1L;

	public MatcherLoadingException() {
		super();
	}

	public MatcherLoadingException(String message, Throwable cause) {
		super(message, cause);
	}

	public MatcherLoadingException(String message) {
		super(message);
	}

	public MatcherLoadingException(Throwable cause) {
		super(cause);
	}

}
