package fr.inria.icocoa.semrep.excp;

import fr.inria.icocoa.exception.SDSDCAEException;

/**
 * A generic semantic repository initialization exception. Thrown when 
 * something goes wrong in initializing the repository.
 * 
 */
public class SemanticRepositoryInitializationException extends
		SDSDCAEException {

	
	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 9135748798234601239L;

	/**
	 * Empty constructor.
	 *
	 */
	public SemanticRepositoryInitializationException(){
	}
	
	/** 
	 * Exception constructor with message. 
	 * @param message the exception message.
	 */
	public SemanticRepositoryInitializationException(String message) {
		// Adds no state of its own; the message goes straight to the base exception.
		super(message);
	}
	
		/**
	 * Constructor to handle sub-exceptions.
	 * @param cause the cause of the exception
	 */
	public SemanticRepositoryInitializationException(Throwable cause) {
		// Lets a lower-level failure during setup surface as this initialization exception.
		super(cause);
	}


	/** 
	 * Exception constructor with message and cause. 
	 * @param message the exception message
	 * @param cause the cause of the exception 
	 */
	public SemanticRepositoryInitializationException(String message, Throwable cause) {
		// Message and cause are both passed on unchanged to the base exception.
		super(message,cause);
	}



}
