package fr.inria.icocoa.servicemodel;

/**
 * This class represents a capability Ouput parameter.</br>
 */
public class Output extends IO implements Transferable<Output>{
	
	/**
	 * The id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param typeName The name of the semantic type
	 */
	public Output (String typeName){
		// Chains to the three-argument constructor with UNKNOWN ontology and local name.
		this(typeName, UNKNOWN, UNKNOWN);
	}
	
	/**
	 * @param name The name of the parameter (WSDL part)
	 * @param type The ontology and the type name of the parameter
	 */
	public Output(String name, String type){
		super(name, type);
	}
	
	/**
	 * @param typeName The name of the semantic type
	 * @param ontology The ontology of the semantic type
	 * @param localName The name of the parameter (WSDL part)
	 */
	public Output (String typeName, String ontology, String localName){
		super(typeName, ontology, localName);
	}

	public String toString() {
		return "Output" + (isProvided() ? "(P)" : "") +"[" + getLocalName()+"="+getSemanticType()+ "("+getGroundingValue()+")" + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Output) {
			// IO.equals also checks exact classes, so only Output instances can match.
			return super.equals(obj);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {

		return super.hashCode();
	}

	public int containsMoreInformation(Output testOutput) {
		// Positive when this output has fewer null or UNKNOWN fields than testOutput. For example,
		// 3 unknown in testOutput and 1 here gives 2.
		return testOutput.countNullOrUnknowField() - this.countNullOrUnknowField();
	}

	public void transfertInformation(Output io) {
		super.transfertInformation(io);
	}
}
