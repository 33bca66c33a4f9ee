package fr.inria.icocoa.semrep.excp;

import fr.inria.icocoa.exception.SDSDCAEException;

/** 
 * <p>A generic semantic repository exception. Thrown when 
 * something goes wrong during a request to a semantic repository.</p>
 */

public class SemanticRepositoryException extends SDSDCAEException {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -5105529287091688583L;

	/**
	 * Empty constructor.
	 *
	 */
	public SemanticRepositoryException(){
	}
	
	/** 
	 * Exception constructor with message. 
	 * @param message the exception message.
	 */
	public SemanticRepositoryException(String message) {
		// Adds no state of its own; the message goes straight to the base exception.
		super(message);
	}
	
	/**
	 * Constructor to handle sub-exceptions.
	 * @param cause the cause of the exception
	 */
	public SemanticRepositoryException(Throwable cause) {
		// Lets a lower-level failure surface as this repository exception.
		super(cause);
	}

	/** 
	 * Exception constructor with message and cause. 
	 * @param message the exception message
	 * @param cause the cause of the exception 
	 */
	public SemanticRepositoryException(String message, Throwable cause) {
		// Message and cause are both passed on unchanged to the base exception.
		super(message,cause);
	}

}
