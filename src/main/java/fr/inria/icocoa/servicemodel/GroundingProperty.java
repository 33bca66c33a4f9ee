/*
 * Holds how a capability is grounded: a WSDL file, an operation, a port type, the input and output
 * messages, and a conversation URI. Each field is a string that starts at the UNKNOWN sentinel
 * until a setter replaces it. printGrounding reads the fields by reflection to build text, and
 * toString calls it with no indentation. equals and hashCode cover the same six fields.
 */
package fr.inria.icocoa.servicemodel;

import fr.inria.icocoa.common.Tools;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * An object that implement the concept of Grounding in the service model
 *
 */
public class GroundingProperty implements Serializable {
	
	/**
	 * The default value
	 */
	public final static String UNKNOWN = "!!!Unknow!!!";
	
	/**
	 * The id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The wsdl file name
	 */
	private String wsdlFileName = UNKNOWN;
	
	/**
	 * The operation name
	 */
	private String operationName = UNKNOWN;
	
	/**
	 * The opertaion port type
	 */
	private String operationPortType = UNKNOWN;
	
	/**
	 * The wsdl input message
	 */
	private String wsdlInputMessage = UNKNOWN;

	/**
	 * The wsdl output message
	 */
	private String wsdlOutputMessage = UNKNOWN;
	
	/**
	 * The URI of the conversation used to ground this capability
	 */
	private String conversationURI = UNKNOWN;

	/**
	 * Return a human readable description of the grounding information<br>
	 */
	public String toString(){
		return printGrounding("");
	}

	
	/**
	 * Destroy the grounding
	 */
	protected void finalize() throws Throwable {
		destroy();
		super.finalize();
	}

	/**
	 * Destroy all attributes in the grounding
	 */
	private void destroy() {
		// After this, every getter returns null, and printGrounding would print null for each
		// field.
		conversationURI = null ;
		operationName = null;
		operationPortType = null;
		wsdlFileName = null;
		wsdlInputMessage = null;
		wsdlOutputMessage = null;
	}

	/**
	 * Print grounding information
	 * @param indentation The indentation
	 * @return The grounding
	 */
	public String printGrounding(String indentation){
		// The declared fields include the two static constants, which are filtered out below. The
		// order comes from getDeclaredFields, which the reflection API leaves unspecified.
		Field[] attributesList = this.getClass().getDeclaredFields();
		// Every line, the heading included, is a newline plus tabs, and the indentation string
		// sits ahead of each newline.
		String res = indentation + "\n" + "\t\t\t" + "- Grounding" ;
		for (int i = 0; i < attributesList.length; i++) {
			try {
				// Only instance fields are printed; a fresh object yields lines such as ">
				// operationName = !!!Unknow!!!". Static fields are skipped by name, so a renamed
				// constant would show up in the output.
				if(!attributesList[i].getName().equals("UNKNOWN") && !attributesList[i].getName().equals("serialVersionUID") )
					res+=indentation + "\n" +"\t\t\t\t>" +" "+ attributesList[i].getName() + " = " + attributesList[i].get(this) ;
			} catch (IllegalArgumentException e) {
				// A failed read is logged and that field is left out, while the remaining fields
				// still print.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public boolean equals(Object o) {
		if(o instanceof GroundingProperty) {
			GroundingProperty gp = (GroundingProperty)o;
			// All six fields must match. The instanceof test also accepts subclasses, and a null
			// argument fails it.
			return 	Tools.compareString(gp.getConversationURI(), getConversationURI()) &&
					Tools.compareString(gp.getOperationName(), getOperationName()) &&
					Tools.compareString(gp.getOperationPortType(), getOperationPortType()) &&
					Tools.compareString(gp.getWsdlFileName(), getWsdlFileName()) &&
					Tools.compareString(gp.getWsdlInputMessage(), getWsdlInputMessage()) &&
					Tools.compareString(gp.getWsdlOutputMessage(), getWsdlOutputMessage()) ;
		}
		return false;
	}

	public int hashCode() {
		// The accumulator is a long. Six rounds of multiplying by 31 and adding an int hash stay
		// far below the long limit, so nothing wraps before the final reduction.
		long hashCode = 7;
		hashCode = (hashCode * 31 + (null == getConversationURI() ? 0 : getConversationURI().hashCode()));
		hashCode = (hashCode * 31 + (null == getOperationName() ? 0 : getOperationName().hashCode()));
		hashCode = (hashCode * 31 + (null == getOperationPortType() ? 0 : getOperationPortType().hashCode()));
		hashCode = (hashCode * 31 + (null == getWsdlFileName() ? 0 : getWsdlFileName().hashCode()));
		hashCode = (hashCode * 31 + (null == getWsdlInputMessage() ? 0 : getWsdlInputMessage().hashCode()));
		hashCode = (hashCode * 31 + (null == getWsdlOutputMessage() ? 0 : getWsdlOutputMessage().hashCode()));
	    // The remainder fits in an int; negative string hashes can leave it negative.
	    return (int)(hashCode % Integer.MAX_VALUE);
	}
	
	/**
	 * The accessors do no validation, and a null stored through a setter is hashed as 0.
	 */
	public String getConversationURI() {
		return conversationURI;
	}

	public void setConversationURI(String conversationURI) {
		this.conversationURI = conversationURI;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationPortType() {
		return operationPortType;
	}

	public void setOperationPortType(String operationPortType) {
		this.operationPortType = operationPortType;
	}

	public String getWsdlFileName() {
		return wsdlFileName;
	}

	public void setWsdlFileName(String wsdlFileName) {
		this.wsdlFileName = wsdlFileName;
	}

	public String getWsdlInputMessage() {
		return wsdlInputMessage;
	}

	public void setWsdlInputMessage(String wsdlInputMessage) {
		this.wsdlInputMessage = wsdlInputMessage;
	}

	public String getWsdlOutputMessage() {
		return wsdlOutputMessage;
	}

	public void setWsdlOutputMessage(String wsdlOutputMessage) {
		this.wsdlOutputMessage = wsdlOutputMessage;
	}

}
