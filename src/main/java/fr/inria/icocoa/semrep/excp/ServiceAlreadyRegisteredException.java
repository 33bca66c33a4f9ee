package fr.inria.icocoa.semrep.excp;

import fr.inria.icocoa.exception.SDSDCAEException;

/**
 * <p>
 * A generic exception class to be used when the service has already been registered.
 * </p>
 */
public class ServiceAlreadyRegisteredException extends SDSDCAEException {
	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -8063010845518473504L;

	/**
	 * Empty constructor.
	 *
	 */
	public ServiceAlreadyRegisteredException(){
	}
	
	/** 
	 * Exception constructor with message. 
	 * @param message the exception message.
	 */
	public ServiceAlreadyRegisteredException(String message) {
		// Adds no state of its own; the message goes straight to the base exception.
		super(message);
	}
	
		/**
	 * Constructor to handle sub-exceptions.
	 * @param cause the cause of the exception
	 */
	public ServiceAlreadyRegisteredException(Throwable cause) {
		// Lets a lower-level failure surface as this registration exception.
		super(cause);
	}


	/** 
	 * Exception constructor with message and cause. 
	 * @param message the exception message
	 * @param cause the cause of the exception 
	 */
	public ServiceAlreadyRegisteredException(String message, Throwable cause) {
		// Message and cause are both passed on unchanged to the base exception.
		super(message,cause);
	}
}
