/*
 * Stand-in for the AmigoServiceExporter of the Amigo middleware core, which no package registry
 * serves. Written from the callers of this project: only the members they call.
 */
package com.francetelecom.amigo.core;

/**
 * Makes objects available as Amigo services.
 */
public class AmigoServiceExporter {

	public AmigoExportedService createService(Object target) {
		return new AmigoExportedService(target);
	}
}
