/*
 * Starts the bundle through the service binder's generic activator and logs one info line
 * afterwards.
 */
package fr.inria.icocoa.test.semreptest.osgi;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.ungoverned.gravity.servicebinder.GenericActivator;

/**
 * AmigoCoreActivator: An activator/dependency manager for the Semantic Repository Test.
 */

public class AmigoCoreActivator extends GenericActivator {
	
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		// Runs first, so the message is logged only if the superclass start returned without
		// throwing.
		super.start(bundleContext);
		Logger logger = Logger.getLogger(getClass());
		logger.info("Amigo Semantic Respository Test Core Activator started.");
	}
}
