/*
 * Base of a chain of DOM parsers: each link claims element nodes whose qualified name equals its
 * keyword and hands every other node to the next link. parse and parseNextObject walk the chain
 * until a link matches, so the first matching link in chain order wins. A node that no link claims
 * is dropped by parse and yields null from parseNextObject. Links fill the MapContainer and hold
 * the SharedLock given at construction, and strongClone and toString recurse along the same chain.
 */
package fr.inria.icocoa.servicemodel.domparser.specializedparsers;

import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.MapContainer;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.SharedLock;

import org.w3c.dom.Node;

public abstract class AmigoSParserLink implements Cloneable {
	protected MapContainer container = null;
	protected AmigoSParserLink next = null;
	protected String myKeyword = null;
	protected SharedLock lock = null;
	
	protected AmigoSParserLink(MapContainer container, String myKeyword, SharedLock lock) {
		super();
		this.container = container;
		this.myKeyword = myKeyword;
		this.lock = lock;
	}

	protected AmigoSParserLink(MapContainer container, SharedLock lock) {
		this(container, null, lock);
	}
	
	protected AmigoSParserLink(SharedLock lock) {
		this(null, null, lock);
	}

	/**
	 * Compares the full node name, prefix included (e.g. "process:CompositeProcess"); a null
	 * keyword never matches, so the node is passed on.
	 */
	public void parse(Node node) throws ParsingException {
		if (node.getNodeName().equals(getMyKeyword()))
			parse_MethodContent(node);
		else
			if (getNext() != null)
				getNext().parse(node);
	}
	protected abstract void parse_MethodContent(Node node) throws ParsingException;

	public Object parseNextObject(Node node) throws ParsingException {
		if (node.getNodeName().equals(getMyKeyword()))
			return parseNextObject_MethodContent(node);
		else
			if (getNext() != null)
				return getNext().parseNextObject(node);
		return null;
	}
	protected abstract Object parseNextObject_MethodContent(Node node) throws ParsingException;

	/**
	 * Subclasses return a flat array alternating a prefix field name and the namespace URI that
	 * prefix stands for; the names are the ones setPrefixValue accepts.
	 */
	public abstract String[] getURIOfBasesConcept();
	
	public abstract void setPrefixValue(String prefixName, String prefixValue);
	
	public String toString() {
		String tmp = myToString();
		
		if (getNext() != null)
			tmp += getNext().toString();
		
		return tmp;
	}
	
	protected abstract String myToString();
	
	protected String displayField() {
		String result = "";

		result += "------------------------------\n";
		Class c = this.getClass();
		result += " - Class = " + c.getName() + "\n";
		result += " - Next = " + ((this.getNext() != null) ? this.getNext().getClass().getName() : "null") + "\n";
		result += " - MyKeyWord = " + this.getMyKeyword() + "\n";		
		result += "------------------------------\n";
		
		return result;
	}
	
	public abstract AmigoSParserLink clone();
	
	/**
	 * Deep-copies the chain: clone builds the copy, then the keyword is copied over because the
	 * clones shown rebuild it from an empty prefix in their constructors; recursion depth equals
	 * the chain length.
	 */
	public AmigoSParserLink strongClone() {
		AmigoSParserLink link = this.clone();
		
		link.setMyKeyword(this.getMyKeyword());
		link.setLock(this.getLock());
		if (this.getNext() != null)
			link.setNext(this.getNext().strongClone());
		
		return link;
	}


	/**
	 * Returns this, so a chain can be assembled with nested setNext calls.
	 */
	public AmigoSParserLink setNext(AmigoSParserLink next) {
		this.next = next;
		return this;
	}
	public MapContainer getContainer() {
		return container;
	}
	public void setContainer(MapContainer container) {
		this.container = container;
	}
	public String getMyKeyword() {
		return myKeyword;
	}
	public void setMyKeyword(String myKeyword) {
		this.myKeyword = myKeyword;
	}
	public AmigoSParserLink getNext() {
		return next;
	}
	public SharedLock getLock() {
		return lock;
	}
	public void setLock(SharedLock lock) {
		this.lock = lock;
	}
}
