package fr.inria.icocoa.servicemodel.flow;

import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.ParameterBinding;
import fr.inria.icocoa.servicemodel.Service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flow of a capability: a single invocation for an atomic capability, a control construct
 * over child flows for a composite one. Each flow carries the data bindings of its inputs and
 * outputs, keyed by parameter URI.
 */
public abstract class CapabilityFlow implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private Map<String, ParameterBinding> inputsBinding = new HashMap<String, ParameterBinding>();

	private Map<String, ParameterBinding> outputsBinding = new HashMap<String, ParameterBinding>();

	/**
	 * Returns a copy of this flow, children and bindings included.
	 */
	public abstract CapabilityFlow clone() throws CloneNotSupportedException;

	/**
	 * Returns a readable form of this flow, each line starting with the given indent.
	 */
	public abstract String toString(String indent);

	/**
	 * Returns the BPEL fragment performing this flow, each line starting with the given indent.
	 */
	public abstract String generateBPELFragment(String indent, Map<String, String> inputs,
			Map<String, String> outputs, Map<String, String> vars);

	public String toString() {
		return toString("");
	}

	/**
	 * Returns the live map of input bindings.
	 */
	public Map<String, ParameterBinding> getInputsBinding() {
		return inputsBinding;
	}

	/**
	 * Returns the live map of output bindings.
	 */
	public Map<String, ParameterBinding> getOutputsBinding() {
		return outputsBinding;
	}

	public void addInputsBinding(String parameter, ParameterBinding binding) {
		inputsBinding.put(parameter, binding);
	}

	public void addOutputsBinding(String parameter, ParameterBinding binding) {
		outputsBinding.put(parameter, binding);
	}

	/**
	 * Puts a clone of each binding of this flow into the given flow.
	 */
	protected void copyBindingsTo(CapabilityFlow target) throws CloneNotSupportedException {
		for (Map.Entry<String, ParameterBinding> e : inputsBinding.entrySet()) {
			target.addInputsBinding(e.getKey(), e.getValue().clone());
		}
		for (Map.Entry<String, ParameterBinding> e : outputsBinding.entrySet()) {
			target.addOutputsBinding(e.getKey(), e.getValue().clone());
		}
	}

	/**
	 * Replaces every {@link FuturCapabilityFlow} left in the flows of the service's capabilities by
	 * a clone of the flow of the capability it refers to, which keeps the placeholder's bindings.
	 * 
	 * @param service a service whose capabilities are all parsed
	 * @throws ParsingException if a placeholder refers to a capability the service does not hold
	 */
	public static void removeFuturObject(Service service) throws ParsingException {
		Map<String, Capability> byURI = new HashMap<String, Capability>();
		List<Capability> toVisit = new ArrayList<Capability>();
		toVisit.addAll(service.getRequired_Capabilities().values());
		toVisit.addAll(service.getProvided_Capabilities().values());
		toVisit.addAll(service.getCapabilitiesMap().values());
		while (!toVisit.isEmpty()) {
			Capability c = toVisit.remove(0);
			if (byURI.put(c.getCapabilityURI(), c) == null) {
				toVisit.addAll(c.getSubCapabilities());
			}
		}
		for (Capability c : byURI.values()) {
			if (c.getFlow() instanceof CompositeCapabilityFlow) {
				replaceFuturChildren((CompositeCapabilityFlow) c.getFlow(), byURI);
			}
		}
	}

	private static void replaceFuturChildren(CompositeCapabilityFlow flow, Map<String, Capability> byURI)
			throws ParsingException {
		List<CapabilityFlow> children = flow.getChildren();
		for (int i = 0; i < children.size(); i++) {
			CapabilityFlow child = children.get(i);
			if (child instanceof FuturCapabilityFlow) {
				String uri = ((FuturCapabilityFlow) child).getCapabilityURI();
				Capability target = byURI.get(uri);
				if (target == null || target.getFlow() == null) {
					throw new ParsingException("The capability with URI " + uri + " is unknown");
				}
				try {
					CapabilityFlow replacement = target.getFlow().clone();
					replacement.getInputsBinding().putAll(child.getInputsBinding());
					replacement.getOutputsBinding().putAll(child.getOutputsBinding());
					children.set(i, replacement);
					child = replacement;
				} catch (CloneNotSupportedException e) {
					throw new ParsingException("Unable to copy the flow of " + uri);
				}
			}
			if (child instanceof CompositeCapabilityFlow) {
				replaceFuturChildren((CompositeCapabilityFlow) child, byURI);
			}
		}
	}
}
