package fr.inria.icocoa.servicemodel.toolsobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of a composite process in list order, with the local name of its control construct.
 */
public class ProcessElements {

	private String control;

	private List<CapabilityMap> elements = new ArrayList<CapabilityMap>();

	public void setControl(String control) {
		this.control = control;
	}

	public String getControl() {
		return control;
	}

	public void addElement(CapabilityMap element) {
		elements.add(element);
	}

	public int size() {
		return elements.size();
	}

	public CapabilityMap getElement(int i) {
		return elements.get(i);
	}
}
