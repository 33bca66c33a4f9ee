package fr.inria.icocoa.semrep.osgi;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.ungoverned.gravity.servicebinder.GenericActivator;

/**
 * 
 * The AMIGO Activator. This specialized activator is responsible for registering the Gravity Service Binder used to
 * manage other components of the AMIGO suite.
 *
 *
 */
public class AmigoCoreActivator extends GenericActivator {
	
	/**
	 * Activation method.
	 */
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		// The base activator must start first; the log line below runs only if it returned without
		// throwing.
		super.start(bundleContext);
		
		Logger log = Logger.getLogger(this.getClass());
		log.info("Amigo Semantic Respository Core Activator started.");
	}
}
