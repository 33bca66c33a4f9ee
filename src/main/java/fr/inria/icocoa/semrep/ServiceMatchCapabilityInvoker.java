package fr.inria.icocoa.semrep;

import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.semrep.excp.InvocationException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.GroundingProperty;
import fr.inria.icocoa.servicemodel.Output;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.matching.CapabilityMatch;
import fr.inria.icocoa.servicemodel.matching.IOMatch;
import fr.inria.icocoa.servicemodel.matching.ServiceMatch;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class encapsulate a {@link ServiceMatch} instance and allow
 * the client to invoke the capability it contains by name using
 * directly the task capabilities name rather than the service ones.
 * 
 */
public class ServiceMatchCapabilityInvoker {

	/**
	 * Supplies both the task-to-service capability mapping and the service to invoke.
	 */
	private ServiceMatch match;

	/**
	 * Creates a new object that allows the client to invoke the capability contained inside
	 * the given {@link ServiceMatch} object by name using directly the
	 * task capabilities name rather than the service ones.
	 * 
	 * @param match The {@link ServiceMatch} object to use for this purpose
	 * 
	 * @throws MalformedURLException If the url the wsdl the service
	 * refer is a bad-formed URL 
	 */
	public ServiceMatchCapabilityInvoker(ServiceMatch match)
			throws MalformedURLException {
		this.match = match;
	}
	
	/**
	 * Invokes the given capability with the given parameters on the service
	 * this match object contains.
	 * 
	 * @param taskCapabilityName The local name (i.e. not qualified) of the
	 * <b>required</b> (i.e. through the task capabilities) capability to
	 * invoke.
	 * @param args Positional parameters of the method.
	 * @return a {@link Map} of the output values with LHS being the task
	 * output name AND RHS being the corresponding value
	 * @throws InvocationException In case of dynamic invocation problem
	 */
	public Map<String, Object> invoke(String taskCapabilityName, String... args)
			throws InvocationException {

		List<CapabilityMatch> capabilityMatches = match.getCapabilityMatches();
		String serviceCapabilityName = null;
		List<IOMatch> taskToServiceOutputMatches = null;
		// The first capability match whose task-side local name equals the request wins. Later
		// matches are ignored.
		for (CapabilityMatch capaMatch : capabilityMatches) {
			if (capaMatch.getTaskCapabilityLocalName()
					.equals(taskCapabilityName)) {
				serviceCapabilityName = capaMatch
						.getServiceCapabilityLocalName();
				taskToServiceOutputMatches = capaMatch.getOutputsMapping();
				break;
			}
		}
		
		// An unmatched task name is reported before any lookup or invocation work is done.
		if (serviceCapabilityName == null) {
			throw new InvocationException("Task capability name \""
					+ taskCapabilityName + "\" not found.");
		}
		
		try {
			//
			// Dynamically invoke the right method on the right service
			//
			Service service = match.getService();
			// The key is base, "#", and local name. For base B and name getPrice, the key is
			// "B#getPrice".
			Capability capability = service.getProvidedCapability(service.getBase() + "#" + serviceCapabilityName);
	
			// Printed to standard output on every invocation.
			System.out.printf("calling:\n%s\n%s\n%s\n", service.getWsdlDescriptionFile(), capability, Arrays.toString(args));
			
			// A null capability from the lookup fails inside this call and is wrapped below like
			// any other exception.
			Map<String, Object> map = invokeCorrespondingWsdlOperation(
							service.getWsdlDescriptionFile(), capability, args);
			
			return convertToTaskOutputNames(taskToServiceOutputMatches,
					capability, map);
		} catch (Exception e) {
			throw new InvocationException(e);
		}
	}

	/**
	 * This method use the map returned by the WSDL invocation to extract only the
	 * useful content.
	 * 
	 * @param taskToServiceOutputMatches :used to find the name of the returned object 
	 * @param capability : the provided capability
	 * @param map : the map returned by {@link #invokeCorrespondingWsdlOperation(String, Capability, String...)}
	 * @return a modified map, keyed by task output names
	 */
	private Map<String, Object> convertToTaskOutputNames(
			List<IOMatch> taskToServiceOutputMatches, Capability capability,
			Map<String, Object> map) {
		Map<String, Object> result = new HashMap<String, Object>();

		// Only outputs whose grounding name appears in the invocation map are copied. Outputs the
		// call did not return are absent from the result, and values pass through unchanged.
		for (Output output : capability.getOutputs().values()) {
			String outputGroundingName = Tools.getSecondPart(output
					.getGroundingValue());
			if (map.containsKey(outputGroundingName)) {
				String outputServiceName = Tools.getSecondPart(output
						.getLocalName());
				// Returns null when no output match fits. Such an output is stored under the null
				// key, and several of them overwrite one another there.
				String outputTaskName = getTaskOutputName(outputServiceName,
						taskToServiceOutputMatches);

				result.put(outputTaskName, map.get(outputGroundingName));
			}
		}

		return result;
	}

	/**
	 * This method effectively calls the associated WSDL method.
	 * 
	 * @param wsdl service name
	 * @param capability provided capability implemented by the method
	 * @param args parameters
	 * @return the output of the invoked method
	 * @throws Exception
	 *             , if a problem occurs
	 */
	private Map<String, Object> invokeCorrespondingWsdlOperation(String wsdl,
			Capability capability, String... args) throws Exception {
		GroundingProperty grounding = capability.getGrounding();
		// The WSDL operation comes from the grounding, not from the capability name as in
		// CapabilityInvoker.
		String wsdlOperationName = Tools.getSecondPart(grounding
				.getOperationName());

		DynamicInvoker invoker = new DynamicInvoker(wsdl);
		// Same layout as CapabilityInvoker: {wsdl, operation name, args...}.
		String[] invokeArgs = new String[args.length + 2];
		invokeArgs[0] = wsdl;
		invokeArgs[1] = wsdlOperationName;

		System.arraycopy(args, 0, invokeArgs, 2, args.length);

		return invoker.invokeMethod(wsdlOperationName, null, invokeArgs);
	}
	
	/**
	 * This method return the task output name (OWL-S) from the service output name (OWL-S)
	 * 
	 * @param serviceOutputName :	name of output from service
	 * @param taskToServiceOutputMatches : the output matches to search in
	 * @return 	The task output name (OWL-S), null if not found
	 */
	private String getTaskOutputName(String serviceOutputName,
			List<IOMatch> taskToServiceOutputMatches) {
		String result = null;
		// The first output match with an equal service-side name wins.
		for (IOMatch ioMatch : taskToServiceOutputMatches) {
			String matchName = Tools.getSecondPart(ioMatch
					.getServiceLocalName());

			if (matchName.equals(serviceOutputName)) {
				result = Tools.getSecondPart(ioMatch.getTaskLocalName());

				break;
			}
		}

		return result;
	}

}
