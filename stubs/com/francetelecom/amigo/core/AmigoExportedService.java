/*
 * Stand-in for the AmigoExportedService of the Amigo middleware core, which no package registry
 * serves. Written from the callers of this project. Services stay in this JVM: a stub calls the
 * exported object directly.
 */
package com.francetelecom.amigo.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * An object made available by the {@link AmigoServiceExporter}, with its properties and the
 * interfaces it is exported under.
 */
public class AmigoExportedService implements AmigoService {

	private Object target;

	private Map<String, String> properties = new HashMap<String, String>();

	private Map<Class, String> interfaces = new HashMap<Class, String>();

	AmigoExportedService(Object target) {
		this.target = target;
	}

	public void addProperty(String name, String value) {
		properties.put(name, value);
	}

	String getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * Exports the object under an interface that it implements.
	 * 
	 * @throws AmigoException if the object does not implement the interface
	 */
	public void exportInterface(String name, Class iface) throws AmigoException {
		if (!iface.isInstance(target)) {
			throw new AmigoException(target.getClass().getName() + " does not implement " + iface.getName());
		}
		interfaces.put(iface, name);
	}

	public String getReference() {
		return "amigo:" + properties.get("oid") + interfaces.values();
	}

	/**
	 * A proxy that calls the exported object; what the object throws reaches the caller as it is.
	 * Null for an interface the service is not exported under.
	 */
	public Object getSpecificStub(Class iface) {
		if (!interfaces.containsKey(iface)) {
			return null;
		}
		return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				try {
					return method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		});
	}
}
