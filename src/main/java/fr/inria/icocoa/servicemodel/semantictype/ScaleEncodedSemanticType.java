package fr.inria.icocoa.servicemodel.semantictype;

import java.util.List;
import java.util.Map;

/**
 * Semantic type meant to be matched through integer-intervals encoding the type DAG (ex: sphere-figure).
 * The matching methods are not implemented and always return false.
 */
public class ScaleEncodedSemanticType extends EncodedSemanticType{

  private static final long serialVersionUID = 1L;

  double upperBound = 0;
  double lowerBound = 0;
  /**
   * Zero args constructor.
   */
  public ScaleEncodedSemanticType(){
    // This class has no static block, so the shared encoder and code class fields keep the values
    // set by another subclass, or null.
    super();
  }
  
  /**
   * Builds a semantic type from its type name and ontology.
   * @param typeName
   * @param ontology
   */
  public ScaleEncodedSemanticType(String typeName, String ontology){
    super(typeName, ontology);
  }
  
  /**
   * Not implemented; always returns false.
   */
  public boolean isEquals(EncodedSemanticType eSemType){
    return false;
  }
  
  /**
   * Not implemented; always returns false.
   */
  public boolean isPlugin(EncodedSemanticType eSemType){
    return false;
  }
  
  /**
   * Not implemented; always returns false.
   */
  public boolean isSubsum(EncodedSemanticType eSemType){
      return false;
  }

/**
 * Not implemented; always returns null.
 */
public Map<String, List<EncodedSemanticType>> encode(List<String> listOfFunctionalTypes) {

	// Callers receive null and must check for it before using the result.
	return null;
}

  @Override
  public String toString(){
     return super.toString();
  }

}
