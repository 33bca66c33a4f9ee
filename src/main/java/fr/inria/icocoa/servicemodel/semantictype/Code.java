package fr.inria.icocoa.servicemodel.semantictype;

/**
 * Represents the code that is used to determine if two {@link EncodedSemanticType}s are in
 * subsum or plugin or exact relations.
 * 
 *
 */
public interface Code {
	/**
	 * return true if the code make one of its type A a more generic (or equal) of code B
	 * According to that contravariance !
	 * @param otherCode the code corresponding to the minor {@link EncodedSemanticType} 
	 */
	public abstract boolean isSubsum(Code otherCode);
	/**
	 * return true if the code make one of its type A more specific (or equal) type of type B
	 * According to that contravariance !
	 * @param otherCode the code corresponding to the major {@link EncodedSemanticType} 
	 */
	public abstract boolean isPlugin(Code otherCode);

	/**
	 * returns true if the code and the other code represents the same {@link SemanticType}
	 * @param otherCode
	 * @return true if the code and the other code have the same {@link SemanticType}
	 */
	public abstract boolean isExact(Code otherCode);

}
