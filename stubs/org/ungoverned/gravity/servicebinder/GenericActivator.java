/*
 * Stand-in for the GenericActivator of the Gravity Service Binder, which no package registry
 * serves. Written from the activators and components of this project.
 */
package org.ungoverned.gravity.servicebinder;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Runs the component described by the file components.properties in the package of the
 * subclass: it creates the component (through a constructor taking a ServiceBinderContext when
 * there is one), binds its required services from the service registry, then calls activate().
 * Activation waits until every service marked mandatory is registered. On stop it calls
 * deactivate() and unbinds.
 * <p>
 * The descriptor names the component with component.class and its services with requires, a
 * comma-separated list of ids; each id has id.interface, id.bind, id.unbind and id.mandatory.
 */
public class GenericActivator implements BundleActivator, ServiceListener {

	private BundleContext context;

	private Properties descriptor = new Properties();

	private Object component;

	private boolean active = false;

	/** The ids of the services bound to the component, with their references. */
	private List<String> boundIds = new ArrayList<String>();

	private List<ServiceReference> boundReferences = new ArrayList<ServiceReference>();

	private List<Object> boundServices = new ArrayList<Object>();

	public void start(BundleContext context) throws Exception {
		this.context = context;
		InputStream in = getClass().getResourceAsStream("components.properties");
		if (in == null) {
			throw new IllegalStateException("No components.properties beside " + getClass().getName());
		}
		descriptor.load(in);
		in.close();
		Class<?> componentClass = Class.forName(descriptor.getProperty("component.class"));
		try {
			Constructor<?> constructor = componentClass.getConstructor(ServiceBinderContext.class);
			component = constructor.newInstance(new ServiceBinderContext(context));
		} catch (NoSuchMethodException e) {
			component = componentClass.newInstance();
		}
		context.addServiceListener(this);
		bindAndActivate();
	}

	public void stop(BundleContext context) throws Exception {
		context.removeServiceListener(this);
		if (active && component instanceof Lifecycle) {
			((Lifecycle) component).deactivate();
		}
		active = false;
		for (int i = boundIds.size() - 1; i >= 0; i--) {
			call(boundIds.get(i) + ".unbind", boundIds.get(i), boundServices.get(i));
			context.ungetService(boundReferences.get(i));
		}
		boundIds.clear();
		boundReferences.clear();
		boundServices.clear();
	}

	/**
	 * Binds the required services that are registered and not bound yet, then activates the
	 * component once all mandatory ones are bound.
	 */
	private synchronized void bindAndActivate() throws Exception {
		if (active) {
			return;
		}
		boolean ready = true;
		for (String id : requiredIds()) {
			if (!boundIds.contains(id)) {
				ServiceReference reference = context.getServiceReference(descriptor.getProperty(id + ".interface"));
				if (reference != null) {
					Object service = context.getService(reference);
					call(id + ".bind", id, service);
					boundIds.add(id);
					boundReferences.add(reference);
					boundServices.add(service);
				} else if (Boolean.parseBoolean(descriptor.getProperty(id + ".mandatory"))) {
					ready = false;
				}
			}
		}
		if (ready) {
			active = true;
			if (component instanceof Lifecycle) {
				((Lifecycle) component).activate();
			}
		}
	}

	/**
	 * A service registered later may complete what the component waits for.
	 */
	public void serviceChanged(ServiceEvent event) {
		if (event.getType() == ServiceEvent.REGISTERED) {
			try {
				bindAndActivate();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private List<String> requiredIds() {
		List<String> ids = new ArrayList<String>();
		for (String id : descriptor.getProperty("requires", "").split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	/**
	 * Calls the bind or unbind method that the descriptor names under key.
	 */
	private void call(String key, String id, Object service) throws Exception {
		Class<?> type = Class.forName(descriptor.getProperty(id + ".interface"));
		Method method = component.getClass().getMethod(descriptor.getProperty(key), type);
		method.invoke(component, service);
	}
}
