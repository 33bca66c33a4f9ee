package fr.inria.icocoa.servicemodel.semantictype;

import java.io.Serializable;

/**
 * A meta-data that is attached to I/O's. Allows the matching of I/O's from a semantic type.<br>
 * 
 */
public abstract class SemanticType implements Serializable{

  /**
   * PrimeNumberEncodedSemanticType.setType skips code loading when the type name or the ontology
   * equals this marker.
   */
  protected static final String UNKNOWN = "Unknown";

  public SemanticType(){
    super();
  }

  public abstract String getOntology();

  public abstract String getTypeName();

  public abstract void setOntology(String ontology) ;

  public abstract void setTypeName(String typeName) ;

  public abstract void setType(String type) ;
  
  public String getType(){
    // Ontology "O" and type name "T" give "O#T".
    return getOntology()+"#"+getTypeName();
  }

  public abstract boolean equals(Object obj);

  public abstract int hashCode();
  
}
