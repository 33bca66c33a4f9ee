package fr.inria.icocoa.servicemodel.flow;

import fr.inria.icocoa.servicemodel.ControlConstruct;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow whose children run under a control construct.
 */
public abstract class CompositeCapabilityFlow extends CapabilityFlow {

	private static final long serialVersionUID = 1L;

	private ControlConstruct controlConstruct;

	private List<CapabilityFlow> children = new ArrayList<CapabilityFlow>();

	/**
	 * @param controlConstruct the construct under which the children run
	 */
	public CompositeCapabilityFlow(ControlConstruct controlConstruct) {
		this.controlConstruct = controlConstruct;
	}

	/**
	 * Appends a child, so children keep the order they are added in.
	 */
	public void addChild(CapabilityFlow child) {
		children.add(child);
	}

	/**
	 * Returns the live list of children.
	 */
	public List<CapabilityFlow> getChildren() {
		return children;
	}
}
