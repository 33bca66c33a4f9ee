package fr.inria.icocoa.semrep;

import fr.inria.icocoa.semrep.excp.InvocationException;

import java.util.Map;

/**
 * This class has been implemented for user convenience. A complex way of
 * invoking capabilities is to use {@link ServiceMatch} and {@link Invoker}
 * classes. {@link CapabilityInvoker} is made to make things easier: client only
 * needs to provide the location of the service's WSDL document and then use the
 * {@link #invoke(String, String...)} method to invoke a capability. You will
 * provide an array with all parameters needed by this given invocation (as you
 * can see into the semantic service's WSDL file).
 * 
 */
public class CapabilityInvoker {

	/**
	 * Used twice per call: to build the DynamicInvoker and as the first element of its argument
	 * array.
	 */
	private String wsdl;

	/**
	 * Create the capability invoker and bind it to the service described by the
	 * given file name/URI (use file: or http: protocol).
	 * 
	 * @param wsdl wsdl file name or URI of the service to bind the
	 *            capability invoker to; you can use http: and file:protocols
	 */
	public CapabilityInvoker(String wsdl) {
		this.wsdl = wsdl;
	}

	/**
	 * Invokes the given capability with the given parameters on the service
	 * this object has been bound to.
	 * 
	 * @param localCapabilityName The local name of the capability to invoke
	 * 
	 * @param args The parameters to use for the capability invoke; the order of
	 * the parameters must correspond to the order expected by the operation
	 * 
	 * @return a {@link Map} of the output values with LHS being the service
	 * output name AND RHS being the corresponding value (casted to {@link String}
	 * if possible) 
	 * @throws InvocationException In case of dynamic invocation exception
	 */
	public Map<String, Object> invoke(String localCapabilityName,
			String... args) throws InvocationException {

		try {
			//
			// Dynamically invoke the right method on the right service
			//
			DynamicInvoker invoker = new DynamicInvoker(wsdl);
			// Two leading slots precede the caller's arguments. For args {"a", "b"} the array
			// becomes {wsdl, capability name, "a", "b"}, length 4.
			String[] invokeArgs = new String[args.length + 2];
			invokeArgs[0] = wsdl;
			invokeArgs[1] = localCapabilityName;
			System.arraycopy(args, 0, invokeArgs, 2, args.length);

			// The capability name is given both as the method name and inside the argument array.
			return invoker.invokeMethod(localCapabilityName, null, invokeArgs);
		} catch (Exception e) {
			// Every exception, checked or runtime, leaves as InvocationException built from the
			// original.
			throw new InvocationException(e);
		}
	}

}
