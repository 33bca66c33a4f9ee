package fr.inria.icocoa.exception;

/**
 * The class <code>ParserNotFoundException</code> is an extension of
 * {@link SDSDCAEException} and represents the exception that is launched when
 * the parser has not been found.
 * 
 */
public class ParserNotFoundException extends SDSDCAEException {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constructor passes its arguments unchanged to the matching protected SDSDCAEException
	 * constructor.
	 */
	public ParserNotFoundException() {
		super();
	}

	public ParserNotFoundException(String message) {
		super(message);
	}

	public ParserNotFoundException(Throwable cause) {
		super(cause);
	}

	public ParserNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
