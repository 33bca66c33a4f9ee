package fr.inria.icocoa.servicemodel.flow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands for the flow of a capability that is not parsed yet. Once the whole description is
 * parsed, {@link CapabilityFlow#removeFuturObject} replaces it by that capability's flow.
 */
public class FuturCapabilityFlow extends CapabilityFlow {

	private static final long serialVersionUID = 1L;

	private String capabilityURI;

	/**
	 * The composite flows that hold this placeholder.
	 */
	private List<CompositeCapabilityFlow> parents = new ArrayList<CompositeCapabilityFlow>();

	/**
	 * @param capabilityURI the URI of the capability whose flow is awaited
	 * @param parent the composite flow that holds this placeholder
	 */
	public FuturCapabilityFlow(String capabilityURI, CompositeCapabilityFlow parent) {
		this(capabilityURI);
		addNewReferenceOnI(parent);
	}

	private FuturCapabilityFlow(String capabilityURI) {
		this.capabilityURI = capabilityURI;
	}

	/**
	 * Records another composite flow that holds this placeholder.
	 */
	public void addNewReferenceOnI(CompositeCapabilityFlow parent) {
		parents.add(parent);
	}

	public String getCapabilityURI() {
		return capabilityURI;
	}

	/**
	 * The copy keeps the URI and the bindings; its holders are added by the caller.
	 */
	public FuturCapabilityFlow clone() throws CloneNotSupportedException {
		FuturCapabilityFlow result = new FuturCapabilityFlow(capabilityURI);
		copyBindingsTo(result);
		return result;
	}

	public String toString(String indent) {
		return indent + "- FUTUR " + capabilityURI + "\n";
	}

	/**
	 * A placeholder performs nothing, so its fragment is empty.
	 */
	public String generateBPELFragment(String indent, Map<String, String> inputs,
			Map<String, String> outputs, Map<String, String> vars) {
		return "";
	}
}
