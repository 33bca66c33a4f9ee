package fr.inria.icocoa.servicemodel;

/**
 * This class represents a capability Input parameter.</br>
 */
public class Input extends IO implements Transferable<Input>{
	
	/**
	 * The id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param typeName The name of the semantic type
	 */
	public Input(String typeName){
		// Ontology and local name both start as UNKNOWN, and groundingValue keeps its default
		// UNKNOWN.
		super(typeName, UNKNOWN, UNKNOWN);
	}
	
	/**
	 * @param name The name of the parameter (WSDL part)
	 * @param type The ontology and the type name of the parameter
	 */
	public Input(String name, String type){
		super (name, type);
	}
	
	/**
	 * @param typeName The name of the semantic type
	 * @param ontology The ontology of the semantic type
	 * @param localName The name of the parameter (WSDL part)
	 */
	public Input (String typeName, String ontology, String localName){
		super(typeName, ontology, localName);
	}

	public String toString() {
		return "Input"+ (isProvided()?"(P)":"") +"[" + getLocalName() +"=" + getSemanticType() + "("+getGroundingValue()+")" + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Input) {
			// IO.equals also checks exact classes, so only Input instances can match.
			return super.equals(obj);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public int containsMoreInformation(Input testInput) {
		// Positive when this input has fewer null or UNKNOWN fields than testInput. For example, 3
		// unknown in testInput and 1 here gives 2.
		return testInput.countNullOrUnknowField() - this.countNullOrUnknowField();
	}

	public void transfertInformation(Input io) {
		super.transfertInformation(io);
	}
	
}
