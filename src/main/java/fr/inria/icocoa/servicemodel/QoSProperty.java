/*
 * Wraps a single quality-of-service text, and equality, hashing and toString all derive from that
 * string alone. Two properties with the same text therefore act as the same key in hashed
 * collections.
 */
package fr.inria.icocoa.servicemodel;

import java.io.Serializable;

public class QoSProperty implements Serializable {
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((qoSXMLPart == null) ? 0 : qoSXMLPart.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes rather than using instanceof means a subclass instance never equals a
		// plain QoSProperty.
		if (getClass() != obj.getClass())
			return false;
		QoSProperty other = (QoSProperty) obj;
		if (qoSXMLPart == null) {
			if (other.qoSXMLPart != null)
				return false;
		} else if (!qoSXMLPart.equals(other.qoSXMLPart))
			return false;
		return true;
	}

	private static final long serialVersionUID = 1L;
	
	/**
	 * The single constructor overwrites this empty default and may store null; hashCode maps null
	 * to 0, and equals treats two nulls as equal.
	 */
	private String qoSXMLPart = "";

	/**
	 * @param qoSXMLPart
	 */
	public QoSProperty(String qoSXMLPart) {
		super();
		this.qoSXMLPart = qoSXMLPart;
	}

	/**
	 * @return the qoSXMLPart
	 */
	public String getQoSXMLPart() {
		return qoSXMLPart;
	}

	/**
	 * @param qoSXMLPart the qoSXMLPart to set
	 */
	public void setQoSXMLPart(String qoSXMLPart) {
		this.qoSXMLPart = qoSXMLPart;
	}
	
	public String toString(){
		return getQoSXMLPart();
	}
	
}
