/*
 * Stand-in for the AmigoLdapLookup of the Amigo middleware core, which no package registry
 * serves. Written from the callers of this project: an in-memory directory of this JVM.
 */
package com.francetelecom.amigo.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The directory of the registered Amigo services.
 */
public class AmigoLdapLookup {

	private List<AmigoExportedService> registered = new ArrayList<AmigoExportedService>();

	public synchronized void registerService(AmigoExportedService service) throws AmigoException {
		registered.add(service);
	}

	public synchronized void unregisterService(AmigoExportedService service) throws AmigoException {
		registered.remove(service);
	}

	/**
	 * The registered services whose "Scope" and "ServiceType" properties are the given ones, at
	 * most max of them.
	 */
	public synchronized AmigoService[] lookup(String scope, String serviceType, int max) throws AmigoException {
		List<AmigoService> found = new ArrayList<AmigoService>();
		for (AmigoExportedService service : registered) {
			if (found.size() < max && scope.equals(service.getProperty("Scope"))
					&& serviceType.equals(service.getProperty("ServiceType"))) {
				found.add(service);
			}
		}
		return found.toArray(new AmigoService[found.size()]);
	}
}
