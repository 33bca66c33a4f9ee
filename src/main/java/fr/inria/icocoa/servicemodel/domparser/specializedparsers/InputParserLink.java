/*
 * Chain link that claims hasInput elements of the process namespace (MYURI1) and stores each as an
 * Input in the shared container's inputs map. A hasInput that carries an RDF resource attribute
 * yields an Input holding only the referenced name with placeholder id and type. An inline one is
 * read from its Input child's ID attribute and parameterType text. Prefixes are assigned by field
 * name in setPrefixValue, which also rebuilds the keyword used for matching.
 */
package fr.inria.icocoa.servicemodel.domparser.specializedparsers;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.Input;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.MapContainer;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.SharedLock;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class InputParserLink extends AmigoSParserLink {
	// Declaration of the uri of the different Concepts
	private static final String MYURI1	= "http://www.daml.org/services/owl-s/1.1/Process.owl#";	// Process.owl
	private static final String MYURI2	= "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	
	// Set through the "setPrefixValue()" method
	private String prefix1	= "";
	/**
	 * Keys of getURIOfBasesConcept, resolved by name in setPrefixValue; while prefix1 is "" the
	 * keyword is ":hasInput".
	 */
	private String prefix2	= "";

	private final static String PROCESS_HASINPUT = "hasInput";
	private final static String PROCESS_INPUT = "Input";

	private final static String RDF_ID = "ID";
	private final static String RDF_RESOURCE = "resource";

	private final static String PROCESS_PARAMETERTYPE = "parameterType";

	
	
	public InputParserLink(SharedLock lock) {
		super(lock);

		// The keyword depends on the current prefix
		this.setMyKeyword(getCompleteTagName(PROCESS_HASINPUT));
	}
	public InputParserLink(MapContainer container, SharedLock lock) {
		super(container, null, lock);
		
		// The keyword depends on the current prefix
		this.setMyKeyword(getCompleteTagName(PROCESS_HASINPUT));
	}

	/**
	 * Shares container and lock and copies both prefixes; the keyword still comes from the
	 * constructor's empty prefix1 until strongClone copies the original one.
	 */
	public AmigoSParserLink clone() {
		InputParserLink inputParser = new InputParserLink(this.getContainer(), this.getLock());
		
		inputParser.prefix1 = this.prefix1;
		inputParser.prefix2 = this.prefix2;
		
		return inputParser;
	}

	public String[] getURIOfBasesConcept() {
		return new String[] {
				"prefix1", MYURI1,
				"prefix2", MYURI2
		};
	}
	
	/**
	 * Example: setPrefixValue("prefix1", "process") makes the keyword "process:hasInput"; an
	 * unknown field name is logged at WARN and the keyword is rebuilt from the old prefixes.
	 */
	public void setPrefixValue(String prefixName, String prefixValue) {
		// prefixName is the name of the field to set (e.g. "prefix1")
		try {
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
	
	/**
	 * Process terms take prefix1 and RDF terms prefix2; any other local name gives an empty
	 * string.
	 */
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
	 * Scans node and its later siblings for Input elements, keeping the last ID seen, and ends at
	 * the first parameterType child found, whose trimmed text becomes the type. If none is found,
	 * id keeps the last ID read and parameterType stays "", both "" when no Input appears at all.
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

			// The last matching attribute wins; the first character is cut off, so "#Price"
			// becomes uri "Price".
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
			// Non-Input siblings such as text nodes are skipped by extractInput, so passing the
			// first child is enough.
			Node itChildren = node.getFirstChild();
			// Here the node contains the Input, so we collect the Input information
			
			return extractInput(itChildren);
		}
	}

	@Override
	protected void parse_MethodContent(Node node) throws ParsingException {
		Object result = parseNextObject(node);
		
		// getContainer() must not be null here, which the lock-only constructor does not ensure;
		// the Input is added under its getLocalName().
		if (result != null)
			if (result instanceof Input) {
				Input input = (Input)result;
				
				DebugPrinter.print("InputParserLink::parse(..) -> Input = " + input, DebugPrinter.INFO);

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
