package fr.inria.icocoa.servicemodel.flow;

import fr.inria.icocoa.servicemodel.Capability;

import java.util.Map;

/**
 * The flow of an atomic capability: one invocation of it.
 */
public class InvokeCapabilityAction extends CapabilityFlow {

	private static final long serialVersionUID = 1L;

	private Capability capability;

	/**
	 * @param capability the atomic capability to invoke
	 */
	public InvokeCapabilityAction(Capability capability) {
		this.capability = capability;
	}

	/**
	 * The copy invokes the same capability with clones of the bindings.
	 */
	public InvokeCapabilityAction clone() throws CloneNotSupportedException {
		InvokeCapabilityAction result = new InvokeCapabilityAction(capability);
		copyBindingsTo(result);
		return result;
	}

	public String toString(String indent) {
		return indent + "- INVOKE " + capability.getLocalName() + "\n";
	}

	public String generateBPELFragment(String indent, Map<String, String> inputs,
			Map<String, String> outputs, Map<String, String> vars) {
		return indent + "<invoke name=\"" + capability.getLocalName() + "\" operation=\""
				+ capability.getLocalName() + "\"/>\n";
	}
}
