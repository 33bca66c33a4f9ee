/*
 * Stand-in for the AmigoException of the Amigo middleware core, which no package registry
 * serves. Written from the callers of this project.
 */
package com.francetelecom.amigo.core;

/**
 * A failure of the Amigo middleware.
 */
public class AmigoException extends Exception {

	private static final long serialVersionUID = 1L;

	public AmigoException(String message) {
		super(message);
	}
}
