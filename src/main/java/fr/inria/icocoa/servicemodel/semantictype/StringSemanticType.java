/*
 * Holds a semantic type as two strings, a type name and an ontology, both starting as "Unknown".
 * The two-argument constructor and setType keep the current value when given null, while the plain
 * setters store whatever they receive. Equality and hashing compare both strings through the
 * getters, and toString joins them as ontology#typeName.
 */
package fr.inria.icocoa.servicemodel.semantictype;

import fr.inria.icocoa.common.Tools;

/**
 * A semantic type identified by a type name and its ontology
 */
public class StringSemanticType extends SemanticType{
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The TypeName
     */
    protected String typeName = "Unknown";
    /**
     * The associated Ontology
     */
    protected String ontology = "Unknown";

    /**
     * The constructor with no parameter
     */
    public StringSemanticType(){
    }

    /**
     * The constructor with Type and associated ontology
     *
     * @param typeName String
     * @param ontology String
     */
    public StringSemanticType(String typeName, String ontology) {
       // A null argument leaves the "Unknown" default in place instead of storing null.
       if (null != typeName)
           this.typeName = typeName;
       if (null != ontology)
           this.ontology = ontology;
    }

    @Override
    public String getOntology() {
    	return this.ontology;
    }

   	@Override
    public void setOntology(String ontology) {
	    this.ontology = ontology;
    }

	@Override
    public String getTypeName() {
	    return this.typeName;
    }

	@Override
	public void setTypeName(String typeName) {
	    this.typeName = typeName;
    }

	@Override
	protected void finalize() throws Throwable {
		this.typeName = null;
		this.ontology = null;
	}

	@Override
	public void setType(String type) {
		// Tools.getSecondPart supplies the type name and Tools.getFirstPart the ontology. A part
		// that comes back null keeps the current value, and a null type changes nothing.
		if (null != type) {
			String typeName = Tools.getSecondPart(type);
			String ontology = Tools.getFirstPart(type);
			
			if (null != typeName)
				this.typeName = typeName;
			
			if (null != ontology)
				this.ontology = ontology;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes ontology first and then type name, with 31 as the multiplier, and a null part adds
		// 0. These are the same two values equals compares, so equal objects hash alike.
		result = prime * result + ((getOntology() == null) ? 0 : getOntology().hashCode());
		result = prime * result + ((getTypeName() == null) ? 0 : getTypeName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance is never equal to a plain
		// StringSemanticType, even when both strings match.
		if (getClass() != obj.getClass())
			return false;
		StringSemanticType other = (StringSemanticType) obj;
		if (getOntology() == null) {
			if (other.getOntology() != null)
				return false;
		} else if (!getOntology().equals(other.getOntology()))
			return false;
		if (getTypeName() == null) {
			if (other.getTypeName() != null)
				return false;
		} else if (!getTypeName().equals(other.getTypeName()))
			return false;
		return true;
	}

	@Override
	public String toString() {
	    // For ontology "O" and type name "Person" this gives "O#Person", the same ontology#name
	    // form EncodedOntologiesManager uses as its concept key.
	    return this.getOntology() +"#"+ this.getTypeName();
	}
}
