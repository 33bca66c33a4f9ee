package fr.inria.icocoa.servicemodel.semantictype;

import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.EncodedOntologiesManager;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.Encoder;

import java.util.ArrayList;
import java.util.List;

/**
 * This semantic type is able to make semantic matching thanks to the encoding of OWL ontologies.
 * The action of encoding DAG (OWL ontologies) is delegated to the {@link EncodedOntologiesManager}, which do manages the encoded version
 * of the DAG. This is this {@link SemanticType} that allows to get the {@link EncodedOntologiesManager} and query it.<br>
 * To construct a new encoding method it is essential to : <br>
 * - construct an encoder that implements {@link Encoder} class <br>
 * - construct a class that implements {@link Code} <br>
 * - construct a class that extends {@link EncodedSemanticType}
 * @see EncodedOntologiesManager
 * @see Encoder
 * @see Code 
 *
 */
public abstract class EncodedSemanticType extends StringSemanticType{

  /*
   * Manages all the encoded ontologies. Static instance 
   */
  protected static EncodedOntologiesManager ontManager = null;
  
  /**
   * Specifies the associated encoder for <b> this <b> subclass
   */
  protected static Class<? extends Encoder> associatedEncoder = null;
  
  /**
   * Specifies the associated code class for this type
   */
  protected static Class<? extends Code> associatedCodeClass = null;

  /**
   * Filled per instance by subclass setType; the prime number subclass compares only the first
   * element.
   */
  protected List<Code> listOfCodes = new ArrayList<Code>();

  /*
   * static block executed for the first load of the class
   */
  static{
      // Superclass static initialization runs before any subclass static block, so the manager
      // exists when a subclass is first loaded.
      ontManager = EncodedOntologiesManager.getInstance();
  }

  /**
   * Zero args constructor.
   */
  public EncodedSemanticType(){
    // The no-argument and (String, String) constructors are the two SemanticTypeFactory looks up
    // by reflection.
    super();
  }

  /**
   * Construct this semantic type with the typename on ontology given
   * @param typeName the type name e.g : text or any
   * @param ontology the ontology e.g "http://ontology.example/semantic/semanticfile.owl"
   */
  public EncodedSemanticType(String typeName, String ontology){
    super(typeName, ontology);
  }

  /**
   * Only delegates; adds no cleanup of its own.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * Sets the semantic type as a string of format [ONTOLOGY-URI]#[TYPE-LOCAL-NAME]
   * Eg : "http://ontology.example/ontologies/sample.owl#geoLocationTask"
   * @param type : ontology#typeName
   */
  @Override
  public void setType(String type){
    super.setType(type);
  }  

  /**
   * Returns true only if all codes of both semantic types have exact values.<br>
   * The ONTOLOGY is checked on the fly. 
   * Semantic types objects' ontology and type name, if not match, return false
   */
  public abstract boolean isEquals(EncodedSemanticType eSemType);
  /**
   * Returns true only if all codes of this semantic type have values <= other's.<br>
   * The ONTOLOGY is checked on the fly. 
   * Semantic types objects' ontology and type name, if not match, return false
   */
  public abstract boolean isSubsum(EncodedSemanticType eSemType);
  /**
   * Returns true only if all codes of this semantic type have values >= other's.<br>
   * The ONTOLOGY is checked on the fly.
   * Semantic types objects' ontology and type name, if not match, return false
   */
  public abstract boolean isPlugin(EncodedSemanticType eSemType);

  public String toString(){
    return super.toString();
  }

  /**
   * This static field is shared by all subclasses; whichever subclass static block ran last sets
   * it, so it need not match this instance's class.
   */
  public Class<? extends  Code> getAssociatedCodeClass(){
      return associatedCodeClass;
  }

  public Class<? extends  Encoder> getAssociatedEncoder(){
      return associatedEncoder;
  }

  /**
   * Returns the live list; setListOfCodes stores the caller's list reference in its place.
   */
  public List<Code> getListOfCodes() {
    return listOfCodes;
  }

  public void setListOfCodes(List<Code> listOfCodes) {
    this.listOfCodes = listOfCodes;
  }

}
