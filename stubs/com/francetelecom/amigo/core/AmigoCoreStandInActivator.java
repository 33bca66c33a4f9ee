/*
 * Part of the stand-in for the Amigo middleware core: registers its exporter and lookup in the
 * OSGi service registry, where the project's components find them.
 */
package com.francetelecom.amigo.core;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts the in-memory Amigo exporter and lookup.
 */
public class AmigoCoreStandInActivator implements BundleActivator {

	public void start(BundleContext context) {
		context.registerService(AmigoServiceExporter.class.getName(), new AmigoServiceExporter(), null);
		context.registerService(AmigoLdapLookup.class.getName(), new AmigoLdapLookup(), null);
	}

	public void stop(BundleContext context) {
	}
}
