package fr.inria.icocoa.servicemodel.semantictype;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.BigIntegerCode;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.PrimeNumberEncoder;

import java.math.BigInteger;
import java.util.List;

/**
 * This semantic type is able to make semantic matching thanks to the prime numbers that do encode the type (ex: sphere-figure)
 * To make the semantic matching, the classic number theory is used.
 * For instance: <br>
 * - E1 is equal to E2 <=> E1 % E2 = 0 && E2 % E1 == 0 <br>
 * - E1 is a plugin of E2 <=> E1 % E2 = 0 <br>
 * - E1 is subsum of E2 <=> E2 % E1 = 0 <br>
 *
 */
public class PrimeNumberEncodedSemanticType extends EncodedSemanticType{

  private static final long serialVersionUID = 1L;

  static{
    // Runs on first load of this class and overwrites the static fields shared with every other
    // subclass.
    associatedEncoder = PrimeNumberEncoder.class;
    associatedCodeClass = BigIntegerCode.class;
  }

  /**
   * Zero args constructor.
   */
  public  PrimeNumberEncodedSemanticType(){
    super();
  }

  /**
   * Builds a semantic type using a type (typeName) and the ontology (ontology).<br>
   * @param typeName
   * @param ontology
   */
  public  PrimeNumberEncodedSemanticType(String typeName, String ontology){
    super(typeName, ontology);
    // Goes through this class's setType so the codes are loaded; ontology "O" and type name "T"
    // give type "O#T".
    this.setType(ontology+"#"+typeName);
  }

  /**
   * Sets the type and takes the given code as its code; no codes are looked up.
   *
   * @param type Type string associated with this SemanticType : (ONT-URL + "#" + ClasseType)
   * @param code the prime number code of the type
   */
  public  PrimeNumberEncodedSemanticType(String type, BigInteger code){
    // Calls the superclass setType, bypassing this class's override, so the given code is the
    // only one.
    super.setType(type);
    this.getListOfCodes().add(new BigIntegerCode(code));
  }

  /**
   * Returns true only if all codes of both semantic types have exact values.
   */
  public boolean isEquals(EncodedSemanticType encodedSemanticType){
      // False when the ontologies differ, either code list is empty or either first code is null.
      // Only the first code of each list is compared, and a code of another class throws
      // ClassCastException.
      if( getOntology().equals(encodedSemanticType.getOntology()) ){
          if(!this.getListOfCodes().isEmpty() && !encodedSemanticType.getListOfCodes().isEmpty()){
              BigIntegerCode thisCode = (BigIntegerCode) this.getListOfCodes().get(0);
              BigIntegerCode otherCode = (BigIntegerCode) encodedSemanticType.getListOfCodes().get(0);
              if(thisCode != null && otherCode != null) return thisCode.isExact(otherCode);
              else return false;
          }else return false;
      } else return false;
  }
  
  /**
   * Returns true only if all codes of this semantic type have values <= other's.
   */
  public boolean isPlugin(EncodedSemanticType encodedSemanticType){
    if( getOntology().equals(encodedSemanticType.getOntology()) ) {
        if(!this.getListOfCodes().isEmpty() && !encodedSemanticType.getListOfCodes().isEmpty()){
            BigIntegerCode thisCode = (BigIntegerCode) this.getListOfCodes().get(0);
            BigIntegerCode otherCode = (BigIntegerCode) encodedSemanticType.getListOfCodes().get(0);
            if(thisCode != null && otherCode != null) return thisCode.isPlugin(otherCode);
            else return false;
        }else return false;
    } else return false;
 }
  
  /**
   * Returns true only if all codes of this semantic type have values >= other's.
   */
  public boolean isSubsum(EncodedSemanticType encodedSemanticType){
    if( getOntology().equals(encodedSemanticType.getOntology()) ){
        if(!this.getListOfCodes().isEmpty() && !encodedSemanticType.getListOfCodes().isEmpty()){
            BigIntegerCode thisCode = (BigIntegerCode) this.getListOfCodes().get(0);
            BigIntegerCode otherCode = (BigIntegerCode) encodedSemanticType.getListOfCodes().get(0);
            if(thisCode != null && otherCode != null) return thisCode.isSubsum(otherCode);
            else return false;
        }else return false;
      } else return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Combines the superclass hash with the hash of the code list, matching the two checks in
    // equals.
    int result = prime * super.hashCode() + ((getListOfCodes() == null) ? 0 : getListOfCodes().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;

    // The superclass comparison is checked first; the code lists are compared only when it passes.
    if (!super.equals(obj)) return false;

    if (getClass() != obj.getClass()) return false;
    PrimeNumberEncodedSemanticType other = (PrimeNumberEncodedSemanticType) obj;

    if (this.getListOfCodes() == null) {
      if (other.getListOfCodes() != null) return false;
    } else {
      if (other.getListOfCodes() == null) return false;
      else
        if (!Tools.compareList(this.getListOfCodes(), other.getListOfCodes())) return false;
    }
    return true;
  }

  @Override
  public String toString(){
    // The codes follow the type, enclosed between '$' signs.
    return super.toString()+" $"+getListOfCodes().toString()+"$";
  }

  @Override
  public void setType(String type){
    super.setType(type);
    // The codes of a former type are dropped, so the object matches as its new type only.
    this.getListOfCodes().clear();
    // Codes are looked up only when neither the type name nor the ontology is the "Unknown"
    // marker.
    if(!getTypeName().equals(UNKNOWN) && !getOntology().equals(UNKNOWN)){
      try{
        List encode = ontManager.getEncryptedObject(this.getTypeName(), this.getOntology());
        if(encode != null) {
          try{
            this.getListOfCodes().addAll(encode);
          } catch(ClassCastException cce){
            DebugPrinter.print(cce, DebugPrinter.INFO);
          }
        }
      } catch (SemanticTypeNotKnowException ex) {
          // An unknown type is logged at level 2 and leaves the code list empty.
          DebugPrinter.print(ex, DebugPrinter.WARN);
      }
    }
  }

}
