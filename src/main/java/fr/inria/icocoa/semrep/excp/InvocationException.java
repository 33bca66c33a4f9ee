package fr.inria.icocoa.semrep.excp;

import fr.inria.icocoa.exception.SDSDCAEException;

/** 
 * <p>Thrown when the operation of a service could not be invoked through its WSDL.</p>
 */
public class InvocationException extends SDSDCAEException {

	private static final long serialVersionUID = 1L;

	/** 
	 * Exception constructor with message. 
	 * @param message the exception message.
	 */
	public InvocationException(String message) {
		super(message);
	}

	/**
	 * Constructor to handle sub-exceptions.
	 * @param cause the cause of the exception
	 */
	public InvocationException(Throwable cause) {
		super(cause);
	}
}
