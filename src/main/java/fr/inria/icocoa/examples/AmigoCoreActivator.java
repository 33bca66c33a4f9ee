package fr.inria.icocoa.examples;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.ungoverned.gravity.servicebinder.GenericActivator;

/**
 * <p>
 * Title: AmigoCoreActivator
 * </p>
 * <p>
 * Description: Activator class that instantiates the Client
 * </p>
 */
public class AmigoCoreActivator extends GenericActivator {

	/**
	 * Start method called when bundle is starting
	 * 
	 * @param bc BundleContext the bundle context
	 */
	public void start(BundleContext bc) throws Exception {
		// GenericActivator starts the components first. If it throws, the exception propagates and
		// the message below is never logged.
		super.start(bc);
		Logger log = Logger.getLogger(this.getClass());
		log.info("Amigo Semantic Respository Client Service Activator started!");
	}
}
