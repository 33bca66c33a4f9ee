package fr.inria.icocoa.servicemodel;

import java.io.Serializable;

/**
 * A named property of a {@link Capability}; capabilities keep their properties by name.
 */
public class Property implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * @param name the name under which the capability keeps this property
	 */
	public Property(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
