/*
 * Chain link that claims hasInput elements of the namespace bound to prefix1 and records each as
 * an Input in the shared container's inputs map. A hasInput either points to an Input declared
 * elsewhere through an RDF resource attribute, giving an Input that carries only that reference,
 * or wraps the Input element, whose ID and parameterType are read from its children. Prefixes are
 * set by field name through setPrefixValue, which also rebuilds the keyword.
 */
package fr.inria.icocoa.servicemodel.domparser.specializedparsers;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.Input;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.MapContainer;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.SharedLock;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class InputInCapabilityParserLink extends AmigoSParserLink {
	// Declaration of the uri of the different Concepts
	private static final String MYURI1	= "http://www.hitech-projects.com/euprojects/amigo/Amigo-S.owl#";	
	private static final String MYURI2	= "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	
	// Set through the "setPrefixValue()" method
	private String prefix1	= "";
	/**
	 * Until setPrefixValue assigns them these stay empty, which makes the keyword ":hasInput".
	 */
	private String prefix2 = "";

	private final static String PROCESS_HASINPUT = "hasInput";
	private final static String PROCESS_INPUT = "Input";

	private final static String RDF_ID = "ID";
	private final static String RDF_RESOURCE = "resource";

	private final static String PROCESS_PARAMETERTYPE = "parameterType";

	
	
	public InputInCapabilityParserLink(SharedLock lock) {
		super(lock);

		// The keyword depends on the current prefix
		this.setMyKeyword(getCompleteTagName(PROCESS_HASINPUT));
	}
	public InputInCapabilityParserLink(MapContainer container, SharedLock lock) {
		super(container, null, lock);
		
		// The keyword depends on the current prefix
		this.setMyKeyword(getCompleteTagName(PROCESS_HASINPUT));
	}

	/**
	 * The copy keeps the constructor's keyword ":hasInput" until strongClone overwrites it with
	 * this link's keyword.
	 */
	public AmigoSParserLink clone() {
		InputInCapabilityParserLink inputInCapability = new InputInCapabilityParserLink(this.getContainer(), this.getLock());
		
		inputInCapability.prefix1 = this.prefix1;
		inputInCapability.prefix2 = this.prefix2;
		
		return inputInCapability;
	}

	/**
	 * prefix1 pairs with MYURI1 and prefix2 with the RDF syntax namespace.
	 */
	public String[] getURIOfBasesConcept() {
		return new String[] {
				"prefix1", MYURI1,
				"prefix2", MYURI2
		};
	}
	
	public void setPrefixValue(String prefixName, String prefixValue) {
		// prefixName is the name of the field to set (e.g. "prefix1")
		try {
			// Reflective lookup on the runtime class; any failure is logged at WARN and the
			// keyword is still rebuilt from the current prefixes.
			this.getClass().getDeclaredField(prefixName).set(this, prefixValue);
		} catch (SecurityException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		} catch (NoSuchFieldException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		} catch (IllegalArgumentException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		} catch (IllegalAccessException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		}
		
		// The keyword depends on the current prefix
		this.setMyKeyword(getCompleteTagName(PROCESS_HASINPUT));
	}
	
	private String getCompleteTagName(String value) {
		if (value.equals(PROCESS_HASINPUT))
			return prefix1 + ":" + value;		
		else if (value.equals(PROCESS_INPUT))
			return prefix1 + ":" + value;
		else if (value.equals(PROCESS_PARAMETERTYPE))
			return prefix1 + ":" + value;

		else if (value.equals(RDF_ID))
			return prefix2 + ":" + value;
		else if (value.equals(RDF_RESOURCE))
			return prefix2 + ":" + value;
		
		else
			return "";
	}

	/**
	 * Walks node and its following siblings; for each Input element it takes the ID attribute,
	 * then stops at its first parameterType child, trimmed. An Input without parameterType does
	 * not stop the walk, so a later Input's ID can replace id; with no match both fields stay "".
	 * Example: <p:Input rdf:ID="Name"><p:parameterType> xsd:string </p:parameterType></p:Input>
	 * gives Input("Name", "xsd:string").
	 */
	private Input extractInput(Node node) {
		String id = "";
		String parameterType = "";

		Node p;
		search:
		for (p = node ; p != null ; p = p.getNextSibling()) {
			if (p.getNodeName().equals(getCompleteTagName(PROCESS_INPUT))) {
				NamedNodeMap attrs = p.getAttributes();

				for (int i=0 ; i<attrs.getLength() ; i++) {
					Node attr = attrs.item(i);

					if (attr.getNodeName().equals(getCompleteTagName(RDF_ID)))
						id = attr.getNodeValue();
				}
				Node pp;
				for (pp = p.getFirstChild() ; pp != null ; pp = pp.getNextSibling()) {
					if (pp.getNodeName().equals(getCompleteTagName(PROCESS_PARAMETERTYPE))) {
						parameterType = pp.getTextContent().trim();
						// Stop at the first Input that has a parameter type
						break search;
					}
				}
			}
		}

		return new Input(id, parameterType);
	}
	
	
	@Override
	protected Object parseNextObject_MethodContent(Node node) throws ParsingException {
		NamedNodeMap attrs = node.getAttributes();
		boolean enter = false;
		String uri = "";
		
		for (int i=0 ; i<attrs.getLength() ; i++) {
			Node attr = attrs.item(i);

			// If several attributes match, the last one wins; substring(1) drops the first
			// character, so rdf:resource="#Name" gives uri "Name".
			if (attr.getNodeName().equals(getCompleteTagName(RDF_RESOURCE))) {
				enter = true;
				uri = attr.getNodeValue().substring(1);
			}
		}

		
		if (enter) {
			// Return an Input referencing the resource
			return new Input("!!!Unknow!!!", "!!!Unknow!!!", uri);
		}
		else {
			// extractInput skips siblings not named Input, such as text nodes, so the walk can
			// start at any first child.
			Node itChildren = node.getFirstChild();
			// Here the node contains the Input, so we collect the Input information
			
			return extractInput(itChildren);
		}
	}

	@Override
	protected void parse_MethodContent(Node node) throws ParsingException {
		Object result = parseNextObject(node);
		
		// A container is required: the lock-only constructor leaves it null. The Input is stored
		// in the inputs map under its getLocalName().
		if (result != null)
			if (result instanceof Input) {
				Input input = (Input)result;
				
				DebugPrinter.print("InputInCapabilityParserLink::parse(..) -> Input = " + input, DebugPrinter.INFO);

				// Add the Input we have just found
				getContainer().getInputs().addElement(input.getLocalName(), input);
			}
			else
				DebugPrinter.print("The node starting with " + node + " has not be recognised as an Input !", DebugPrinter.WARN);
		else
			DebugPrinter.print("The node starting with " + node + " has not be recognised !", DebugPrinter.WARN);

	}
	
	@Override
	protected String myToString() {
		return super.displayField();
	}

}
