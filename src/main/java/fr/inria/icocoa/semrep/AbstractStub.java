package fr.inria.icocoa.semrep;

import fr.inria.icocoa.semrep.excp.InvocationException;

import java.util.Map;

/**
 * This class should be inherited by stub objects. Such "stub" object invoke
 * available capabilities of a given service. At construction time, you give the
 * url of the service. Each method call on a stub object will invoke the method
 * name capability of the service.
 * 
 */
public class AbstractStub {

	/**
	 * Holds only the WSDL location, and every call through it builds a fresh dynamic invoker, so
	 * the stub keeps no per-service state between calls.
	 */
	private CapabilityInvoker invoker;

	/**
	 * Creates the stub and binds it to the service at the given URL.
	 * 
	 * @param wsdl The URL of the service to bind this stub to.
	 */
	public AbstractStub(String wsdl) {
		invoker = new CapabilityInvoker(wsdl);
	}

	/**
	 * Invokes the given capability with the given parameters on the service
	 * this object has been bound to.
	 * 
	 * @param capability Is supposed to be the name of the calling method. In
	 * some cases, you can call it from non-direct descendants but it is not
	 * recommended. This is the capability to test for the given service.
	 * @param args The unamed (i.e. positional) parameters of the invocation
	 * (gathered in an array for vararg support).
	 * @return The service's output(s), the map keys being the names
	 * of the capability outputs 
	 * @throws InvocationException In case of dynamic invocation problem
	 */
	protected Map<String, Object> doInvoke(String capability, String... args)
			throws InvocationException {
		// Arguments pass through unchanged; any failure reaches the caller as InvocationException,
		// because the invoker wraps every exception it meets.
		return invoker.invoke(capability, args);
	}
}
