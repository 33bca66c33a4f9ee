package fr.inria.icocoa.servicemodel.toolsobjects;

import fr.inria.icocoa.servicemodel.ParameterBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * One element of a composite process: the capability it performs, the process of that capability
 * and the data bindings of its inputs and outputs.
 */
public class CapabilityMap {

	private String capability;

	private String process;

	private String type;

	private Map<String, ParameterBinding> inputBinding = new HashMap<String, ParameterBinding>();

	private Map<String, ParameterBinding> outputBinding = new HashMap<String, ParameterBinding>();

	/**
	 * @param capability the URI of the performed capability
	 * @param process the URI of its conversation process, may be null
	 * @param type the RDF type of the performed individual
	 */
	public CapabilityMap(String capability, String process, String type) {
		this.capability = capability;
		this.process = process;
		this.type = type;
	}

	public String getCapability() {
		return capability;
	}

	/**
	 * Returns the live map, keyed by parameter URI.
	 */
	public Map<String, ParameterBinding> getInputBinding() {
		return inputBinding;
	}

	/**
	 * Returns the live map, keyed by parameter URI.
	 */
	public Map<String, ParameterBinding> getOutputBinding() {
		return outputBinding;
	}
}
