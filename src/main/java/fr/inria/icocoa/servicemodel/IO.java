package fr.inria.icocoa.servicemodel;

import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.matching.Matcher;
import fr.inria.icocoa.servicemodel.semantictype.SemanticType;
import fr.inria.icocoa.servicemodel.semantictype.SemanticTypeFactory;

import java.io.Serializable;

/**
 * This class represents the concept of Input/Output for the atomic capabilities.
 * It is the superclass of the class Input and Output
 */
public class IO implements Serializable {
	
	/**
	 * The default attribut value
	 */
	public final static String UNKNOWN = "!!!Unknow!!!" ;

	/**
	 * The semantic type of this parameter
	 */
	private SemanticType semanticType = null ;
	
	/**
	 * The id
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The local name of the parameter (WSDL Part).
	 */
	private String localName = UNKNOWN ;
	
	/**
	 * The grounding value of the parameter (WSDL Part).
	 */
	private String groundingValue = UNKNOWN ;
	
	/**
	 * The capability where this parameter is declared
	 */
	private Capability parentCapability = null ;
	
	/**
	 * If this input is provided (input in a process context)
	 */
	private boolean provided = false ;
	
	/**
	 * Set the default value.
	 */
	protected IO (){
	}
	
	/**
	 * @param typeName The name of the semantic type
	 * @param ontology The ontology of the semantic type
	 * @param localName The name of the parameter (WSDL part)
	 */
	protected IO (String typeName, String ontology, String localName){
		// The semantic type comes from the shared factory. This constructor does not set
		// groundingValue, which keeps UNKNOWN.
		this.semanticType = SemanticTypeFactory.getInstance().getObject(typeName, ontology);
		this.localName = localName ;
	}
	
	/**
	 * @param name The name of the parameter (WSDL part)
	 * @param type The ontology and the type name of the parameter
	 */
	protected IO(String name, String type){
		// The combined type string is split with Tools. Its first part becomes the ontology and
		// its second the type name, the reverse of this constructor's argument order. getType
		// rebuilds it as ontology#typeName.
		this(Tools.getSecondPart(type), Tools.getFirstPart(type) , name);
	}
	
	/**
	 * @return The type of the parameter without the reference to the ontology
	 */
	public String getTypeName (){
		return semanticType.getTypeName() ;
	}
	
	/**
	 * @param localName The name of the part in the WSDL file for this parameter
	 */
	public void setLocalName (String localName){
		this.localName = localName ;
	}
	
	/**
	 * @return String The name of the part in the WSDL file
	 */
	public String getLocalName (){
		return localName ;
	}

	/**
	 * @return String The ontology of the semantic type
	 */
	public String getOntology (){
		return semanticType.getOntology() ;
	}
	
	/**
	 * @return String The name of the variable containing the value of this parameter IN the CONTEXT
	 */
	public String getGroundingValue(){
		return groundingValue ;
	}
	
	/**
	 * @param groundingValue The name of the variable containing the value of this parameter IN the CONTEXT
	 */
	public void setGroundingValue(String groundingValue) {
		this.groundingValue = groundingValue ;
	}
	
	/**
	 * @return The URI of the parameter (The name of the local part because this is the name of the WSDL part)
	 */
	public String getURI(){
		return localName ;
	}
	
	/**
	 * @return Return if this input is or not provided (input in a process context)<br>
	 * 	 <br>
	 * If this input is not in a process context we always return false
	 */
	public boolean isProvided() {
		return provided;
	}

	/**
	 * @param provided Set if this input is provided (input in a process context)
	 */
	public void setProvided(boolean provided) {
		this.provided = provided;
	}
	
	/**
	 * @return The full type name
	 */
	public String getType() {
		// Always joins the two parts with "#", for example ontology "o" and type "T" give "o#T".
		return getOntology() + "#"  + getTypeName() ;
	}
	
	/**
	 * @return The capability where this parameter is declared
	 */
	public Capability getParentCapability() {
		return parentCapability;
	}

	/**
	 * @param parentCapability The capability where this parameter is declared
	 */
	public void setParentCapability(Capability parentCapability) {
		this.parentCapability = parentCapability;
	}
	
	/**
	 * @return The semantic type of this parameter
	 */
	public SemanticType getSemanticType() {
		return semanticType;
	}
	
	/**
	 * @param semanticType The semantic type of this parameter
	 */
	public void setSemanticType(SemanticType semanticType) {
		this.semanticType = semanticType;
	}
	
	/**
	 * @param type The name of the type that want to modify
	 */
	public void setType(String type) {
		getSemanticType().setType(type);
	}

	@Override
	public int hashCode() {
		// Hashes ontology and type name through the semantic type rather than the semanticType
		// object itself. parentCapability is left out, matching equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((groundingValue == null) ? 0 : groundingValue.hashCode());
		result = prime * result + ((localName == null) ? 0 : localName.hashCode());
		result = prime * result + ((getOntology() == null) ? 0 : getOntology().hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (provided ? 1231 : 1237);
		result = prime * result + ((getTypeName() == null) ? 0 : getTypeName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Compares exact runtime classes, so an Input and an Output with identical fields are
		// never equal.
		if (getClass() != obj.getClass()) return false;
		IO other = (IO) obj;
		if (groundingValue == null) {
			if (other.groundingValue != null)
				return false;
		} else if (!groundingValue.equals(other.groundingValue))
			return false;
		if (localName == null) {
			if (other.localName != null)
				return false;
		} else if (!localName.equals(other.localName))
			return false;
		if (getOntology() == null) {
			if (other.getOntology() != null)
				return false;
		} else if (!getOntology().equals(other.getOntology()))
			return false;
		if (provided != other.provided)
			return false;
		if (getTypeName() == null) {
			if (other.getTypeName() != null)
				return false;
		} else if (!getTypeName().equals(other.getTypeName()))
			return false;
		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		groundingValue = null;
		localName = null;
		semanticType = null;
		parentCapability = null;
	}

	public int match(String typeName, Matcher semanticMatcher) throws SemanticTypeNotKnowException {
		// The full "ontology#typeName" form goes first and the given name second. The matcher
		// receives them in that order.
		return semanticMatcher.ioMatch(getType(), typeName);
	}

	/**
	 * @return The number of Unknown or Null variable
	 */
	public int countNullOrUnknowField() {
		// The result ranges from 0 to 4, one for each of type name, local name, ontology and
		// grounding value that is null or UNKNOWN.
		int res = 0;
		if(null == getTypeName() || getTypeName().equals(IO.UNKNOWN))res++;
		if(null == getLocalName() || getLocalName().equals(IO.UNKNOWN))res++;
		if(null == getOntology() || getOntology().equals(IO.UNKNOWN))res++;
		if(null == getGroundingValue() || getGroundingValue().equals(IO.UNKNOWN))res++;
		return res;
	}

	/**
	 * Transfer string grounding and local name string from an io to an other
	 * @param io The source io
	 */
	protected void transfertInformation(IO io) {
		// Copies grounding value, local name, type and the provided flag. The semanticType object
		// and parentCapability of this IO are kept.
		setGroundingValue(io.getGroundingValue());
		setLocalName(io.getLocalName());
		// Hands the combined ontology#typeName string to this IO's semantic type, so its setType
		// must accept that form.
		setType(io.getType());
		setProvided(io.isProvided());
	}
	
}
