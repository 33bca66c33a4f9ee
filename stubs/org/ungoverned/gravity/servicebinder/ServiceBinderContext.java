/*
 * Stand-in for the ServiceBinderContext of the Gravity Service Binder, which no package registry
 * serves. Written from the components of this project: only the members they call.
 */
package org.ungoverned.gravity.servicebinder;

import org.osgi.framework.BundleContext;

/**
 * What a component receives at construction: the context of its bundle.
 */
public class ServiceBinderContext {

	private BundleContext bundleContext;

	public ServiceBinderContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	public BundleContext getBundleContext() {
		return bundleContext;
	}
}
