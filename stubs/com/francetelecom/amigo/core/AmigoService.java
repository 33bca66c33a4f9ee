/*
 * Stand-in for the AmigoService of the Amigo middleware core, which no package registry serves.
 * Written from the callers of this project: only the members they call.
 */
package com.francetelecom.amigo.core;

/**
 * A service found through the {@link AmigoLdapLookup}.
 */
public interface AmigoService {

	/**
	 * The reference under which the service is exported.
	 */
	String getReference();

	/**
	 * A stub of the service for one of its exported interfaces.
	 */
	Object getSpecificStub(Class iface);
}
