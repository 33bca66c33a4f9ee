package fr.inria.icocoa.servicemodel;

import java.io.Serializable;

/**
 * Class used to specify data flow within a process.</br>
 * This class is composed of 4 attributs :</br>
 * source & target Variable, source & target Capability.</br>
 */
public class ParameterBinding implements Serializable, Cloneable{
	
	/**
	 * The default value
	 */
	public final static String UNKNOWN = "!!!Unknow!!!";
	
	/**
	 * The default value
	 */
	public final static String THEPARENTPERFORM = "#TheParentPerform";

	/**
	 * The id
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The target Variable of this binding
	 */
	private String targetVariable = UNKNOWN ;
	
	/**
	 * The source Variable of this binding
	 */
	private String sourceVariable = UNKNOWN ;
	
	/**
	 * The source Capability of this binding
	 */
	private String sourceCapability = UNKNOWN ;
	
	/**
	 * The target Capability of this binding
	 */
	private String targetCapability = UNKNOWN ;
	
	/**
	 * Specify if this binding is bind to an input capability parameter or to an output capability parameter.
	 */
	private boolean isInputBinding = false ;

	/**
	 * @param targetVariable The target Variable of this binding
	 * @param sourceVariable The source Variable of this binding
	 * @param sourceCapability The source Capability of this binding
	 * @param isInputBinding If this binding is to an input capability parameter
	 */
	public ParameterBinding (String targetVariable, String sourceVariable, String sourceCapability, boolean isInputBinding){
		// Target capability stays UNKNOWN. The five-argument form orders its parameters
		// targetVariable, targetCapability, sourceVariable, sourceCapability.
		this(targetVariable, UNKNOWN, sourceVariable, sourceCapability, isInputBinding);
	}
	
	/**
	 * @param targetVariable The target Variable of this binding
	 * @param targetCapability The target Capability of this binding
	 * @param sourceVariable The source Variable of this binding
	 * @param sourceCapability The source Capability of this binding
	 * @param isInputBinding If this binding is to an input capability parameter
	 */
	public ParameterBinding (String targetVariable, String targetCapability, String sourceVariable, String sourceCapability, boolean isInputBinding){
		this.targetVariable = targetVariable ;
		this.sourceVariable = sourceVariable ;
		this.sourceCapability = sourceCapability ;
		this.targetCapability = targetCapability ;
		this.isInputBinding = isInputBinding ;
	}

	/**
	 * @return The source Capability
	 */
	public String getSourceCapability() {
		return sourceCapability;
	}

	/**
	 * @param sourceCapability A source Capability to set
	 */
	public void setSourceCapability(String sourceCapability) {
		this.sourceCapability = sourceCapability;
	}


	/**
	 * @return The source Variable
	 */
	public String getSourceVariable() {
		return sourceVariable;
	}

	/**
	 * @param sourceVariable A source Variable to set
	 */
	public void setSourceVariable(String sourceVariable) {
		this.sourceVariable = sourceVariable;
	}

	/**
	 * @return The target Variable
	 */
	public String getTargetVariable() {
		return targetVariable;
	}

	/**
	 * @param targetVariable A target Variable to set
	 */
	public void setTargetVariable(String targetVariable) {
		this.targetVariable = targetVariable;
	}

	/**
	 * @return Return if this binding is to an input capability parameter or to an output capability parameter
	 */
	public boolean isInputBinding() {
		return isInputBinding;
	}
	
	/**
	 * @return The target Capability
	 */
	public String getTargetCapability() {
		return targetCapability;
	}

	/**
	 * @param targetCapability A target Capability to set
	 */
	public void setTargetCapability(String targetCapability) {
		this.targetCapability = targetCapability;
	}

	/**
	 * @param isInputBinding Set if this binding is to an input capability parameter
	 */
	public void setInputBinding(boolean isInputBinding) {
		this.isInputBinding = isInputBinding;
	}

	public String toString() {
		// Prints each side as capability@variable, source first.
		return "Binding from "+getSourceCapability()+"@"+getSourceVariable()+" to "+getTargetCapability()+"@"+getTargetVariable();
	}

	public boolean equals(Object o) {
		if(o instanceof ParameterBinding) {
			ParameterBinding pb = (ParameterBinding)o;
			// All four strings and the input flag must match, and hashCode combines the same five
			// values.
			return 		pb.getSourceCapability().equals(getSourceCapability()) &&
						pb.getSourceVariable().equals(getSourceVariable()) &&
						pb.getTargetCapability().equals(getTargetCapability()) &&
						pb.getTargetVariable().equals(getTargetVariable()) &&
						pb.isInputBinding() == this.isInputBinding();
		} else {
			return false;
		}
	}

	public int hashCode() {
		long hashCode = 7;
		hashCode = (hashCode * 31 + (null == getSourceCapability() ? 0 : getSourceCapability().hashCode()));
		hashCode = (hashCode * 31 + (null == getSourceVariable() ? 0 : getSourceVariable().hashCode()));
		hashCode = (hashCode * 31 + (null == getTargetVariable() ? 0 : getTargetVariable().hashCode()));
		hashCode = (hashCode * 31 + (null == getTargetCapability() ? 0 : getTargetCapability().hashCode()));
		// An input binding adds 0 and an output binding adds 1.
		hashCode = (hashCode * 31 + (isInputBinding() ? 0 : 1));
		// Accumulated in a long and reduced modulo Integer.MAX_VALUE, so the int cast never
		// truncates. Wrapped long overflow can make the result negative.
		return (int)(hashCode % Integer.MAX_VALUE);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// Clears the four strings before the inherited finalizer runs.
		destroy();
		super.finalize();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public ParameterBinding clone() throws CloneNotSupportedException {
		// Builds a fresh binding through the constructor instead of Object.clone, so
		// CloneNotSupportedException is never thrown. Strings are shared, and sharing them is
		// harmless because they are immutable.
		return new ParameterBinding(getTargetVariable(), getTargetCapability(), getSourceVariable(), sourceCapability, isInputBinding());
	}
	
	/**
	 * Destroy this object because this object is no more useful
	 */
	private void destroy(){
		sourceCapability = null;
		targetCapability = null;
		sourceVariable = null;
		targetVariable = null;
	}
}
