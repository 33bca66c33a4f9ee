/*
 * Chain link that claims CompositeProcess elements of the process namespace. Its namespace
 * prefixes start empty and are filled by field name through setPrefixValue, which then rebuilds
 * the keyword, so until prefix1 is set the link matches only ":CompositeProcess". Handling a match
 * re-enters parseNextObject and logs a CapabilityFlow result at INFO level; nothing is written to
 * the container.
 */
package fr.inria.icocoa.servicemodel.domparser.specializedparsers;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.MapContainer;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.SharedLock;
import fr.inria.icocoa.servicemodel.flow.CapabilityFlow;

import org.w3c.dom.Node;

public class ConversationParserLink extends AmigoSParserLink {
	// Declaration of the uri of the different Concepts
	private static final String MYURI1 = "http://www.daml.org/services/owl-s/1.1/Process.owl#";	// Process.owl
	private static final String MYURI2 = "http://www.daml.org/services/owl-s/1.1/generic/ObjectList.owl#";	// ObjectList.owl
	private static final String MYURI3 = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	
	// Set through the "setPrefixValue()" method
	private String prefix1	= "";
	/**
	 * prefix1 to prefix3 are the names returned by getURIOfBasesConcept and looked up
	 * reflectively, so renaming any of them makes setPrefixValue fail with NoSuchFieldException.
	 */
	private String prefix2 = "";
	private String prefix3 = "";

	
	private final static String OBJLIST_FIRST = "first";
	private final static String OBJLIST_REST = "rest";
	
	private final static String RDF_ID = "ID";
	private final static String RDF_RESOURCE = "resource";
	
	private final static String PROCESS_COMPOSITEPROCESS = "CompositeProcess";
	private final static String PROCESS_PERFORM = "Perform";
	private final static String PROCESS_PROCESS = "process";
	private final static String PROCESS_HASDATAFROM = "hasDataFrom";
	private final static String PROCESS_INPUTBINDING = "InputBinding";
	private final static String PROCESS_OUTPUTBINDING = "OutputBinding";
	private final static String PROCESS_TOPARAM = "toParam";
	private final static String PROCESS_VALUESOURCE = "valueSource";
	private final static String PROCESS_THEVAR = "theVar";
	private final static String PROCESS_FROMPROCESS = "fromProcess";
	
	
	
	/**
	 * Field initialisers run before this body, so the keyword built here uses an empty prefix1 and
	 * is ":CompositeProcess".
	 */
	public ConversationParserLink(SharedLock lock) {
		super(lock);

		// The keyword depends on the current prefix
		this.setMyKeyword(getCompleteTagName(PROCESS_COMPOSITEPROCESS));
	}
	public ConversationParserLink(MapContainer container, SharedLock lock) {
		super(container, null, lock);
		
		// The keyword depends on the current prefix
		this.setMyKeyword(getCompleteTagName(PROCESS_COMPOSITEPROCESS));
	}

	/**
	 * The copy shares the container and lock and gets the prefixes, but its keyword stays as the
	 * constructor built it from an empty prefix1; strongClone then supplies this link's keyword.
	 */
	public AmigoSParserLink clone() {
		ConversationParserLink conversationParserLink = new ConversationParserLink(this.getContainer(), this.getLock());
		
		conversationParserLink.prefix1 = this.prefix1;
		conversationParserLink.prefix2 = this.prefix2;
		conversationParserLink.prefix3 = this.prefix3;
		
		return conversationParserLink;
	}
	
	
	
	/**
	 * Even positions hold field names and odd positions the matching URI, e.g. "prefix1" followed
	 * by the Process namespace.
	 */
	public String[] getURIOfBasesConcept() {
		return new String[] {
				"prefix1", MYURI1,
				"prefix2", MYURI2,
				"prefix3", MYURI3
		};
	}
	
	/**
	 * The keyword is rebuilt after every call, successful or not; e.g. setPrefixValue("prefix1",
	 * "process") makes it "process:CompositeProcess".
	 */
	public void setPrefixValue(String prefixName, String prefixValue) {
		// prefixName is the name of the field to set (e.g. "prefix1")
		try {
			// Looks the field up on the runtime class; an unknown name raises
			// NoSuchFieldException, which is only logged at WARN, leaving every prefix unchanged.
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
		this.setMyKeyword(getCompleteTagName(PROCESS_COMPOSITEPROCESS));
	}
	
	/**
	 * Builds the qualified name from the prefix of the namespace the term belongs to: Process
	 * terms take prefix1, ObjectList terms prefix2, RDF terms prefix3; any other local name gives
	 * an empty string.
	 */
	private String getCompleteTagName(String value) {
		if (value.equals(PROCESS_COMPOSITEPROCESS))
			return prefix1 + ":" + value;		
		else if (value.equals(PROCESS_PERFORM))
			return prefix1 + ":" + value;
		else if (value.equals(PROCESS_PROCESS))
			return prefix1 + ":" + value;
		else if (value.equals(PROCESS_HASDATAFROM))
			return prefix1 + ":" + value;
		else if (value.equals(PROCESS_INPUTBINDING))
			return prefix1 + ":" + value;
		else if (value.equals(PROCESS_OUTPUTBINDING))
			return prefix1 + ":" + value;
		else if (value.equals(PROCESS_TOPARAM))
			return prefix1 + ":" + value;
		else if (value.equals(PROCESS_THEVAR))
			return prefix1 + ":" + value;
		else if (value.equals(PROCESS_VALUESOURCE))
			return prefix1 + ":" + value;
		else if (value.equals(PROCESS_FROMPROCESS))
			return prefix1 + ":" + value;

		
		else if (value.equals(OBJLIST_FIRST))
			return prefix2 + ":" + value;
		else if (value.equals(OBJLIST_REST))
			return prefix2 + ":" + value;

		
		else if (value.equals(RDF_ID))
			return prefix3 + ":" + value;
		else if (value.equals(RDF_RESOURCE))
			return prefix3 + ":" + value;

		else
			return "";
	}
	

	@Override
	protected Object parseNextObject_MethodContent(Node node) throws ParsingException {
		return null;
	}
	
	@Override
	protected void parse_MethodContent(Node node) throws ParsingException {
		// Because the node already matched the keyword, parseNextObject dispatches straight back
		// to parseNextObject_MethodContent.
		Object result = parseNextObject(node);
		
		// The else belongs to the instanceof test, so a null result is skipped silently and only a
		// non-CapabilityFlow object is warned about.
		if (result != null)
			if (result instanceof CapabilityFlow) {
				CapabilityFlow flow = (CapabilityFlow)result;
				
				DebugPrinter.print("ConversationParserLink::parse(..) ->Output = " + flow, DebugPrinter.INFO);
			}
			else
				DebugPrinter.print("The node starting with " + node + " has not be recognised as a Conversation !", DebugPrinter.WARN);
			
	}

	@Override
	protected String myToString() {
		return super.displayField();
	}

}
