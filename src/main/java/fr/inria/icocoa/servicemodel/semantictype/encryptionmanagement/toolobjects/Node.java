/*
 * Models one concept of an ontology graph as a node keyed by its concept URI. Each node is linked
 * to children, parents and equivalents, and carries a single own code plus a list of accumulated
 * codes. Equality and hashing depend only on the URI, so the membership checks in addChild,
 * addEquivalent, getAllLeave and deepEquals treat distinct nodes with the same URI as the same
 * concept. Lists are created lazily, and getters return a new empty list while a field is still
 * null, so additions only persist through the add methods. collectEncodedSemanticType walks the
 * graph and gathers the codes of every reachable URI into a map.
 */
package fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.toolobjects;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.servicemodel.semantictype.Code;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @class public class Node
 * @brief Node of an ontology graph
 * 
 */
public class Node{

	/**
	 * Holds every code given to the node; the encoder's second pass appends one product code here,
	 * and collectEncodedSemanticType hands this very list to the result map.
	 */
	private List < Code > codes = null;
	private List < Node > children = null;
	private List < Node > equivalents = null;
	private String uriOfConcept = null;
	private List < Node > parents = null;
	/**
	 * Code of the concept alone, before combining with ancestors; the encoder first sets it to a
	 * prime and may replace it with the smallest prime found among its equivalents.
	 */
	private Code myOwnCode = null;
	
	//--------------------------------------------------------------------------------
	// public Node()
	//--------------------------------------------------------------------------------	
	public Node(){

	}
	
	//--------------------------------------------------------------------------------
	// public Node(String uri)
	//--------------------------------------------------------------------------------	
	public Node( String uri){
		this.uriOfConcept = uri;
	}
	
	//--------------------------------------------------------------------------------
	// public List<Node> getChildren()
	//--------------------------------------------------------------------------------
	public List < Node > getChildren(){
		// When no child was ever added, each call returns a new empty list, so adding to that list
		// leaves the node unchanged; addChild must be used instead.
		if( this.children != null)
			return this.children;
		return new LinkedList < Node > ();
	}
	
	//--------------------------------------------------------------------------------
	// public List<Node> getEquivalents()
	//--------------------------------------------------------------------------------	
	public List < Node > getEquivalents(){
		if( this.equivalents != null)
			return this.equivalents;
		return new LinkedList < Node > ();
	}
	
	//--------------------------------------------------------------------------------
	// public List<Code> getCodes()
	//--------------------------------------------------------------------------------		
	public List < Code > getCodes(){
		if( this.codes != null)
			return this.codes;
		return new LinkedList < Code > ();
	}

	//--------------------------------------------------------------------------------
	// public String getUriOfConcept()
	//--------------------------------------------------------------------------------		
	public String getUriOfConcept(){
		return uriOfConcept;
	}
	
	//--------------------------------------------------------------------------------
	// public List<Node> getParents()
	//--------------------------------------------------------------------------------		
	public List < Node > getParents(){
		if( this.parents != null)
			return parents;
		return new LinkedList < Node > ();
	}
	
	public Code getMyOwnCode() {
		return myOwnCode;
	}

	public void setMyOwnCode(Code myOwnCode) {
		this.myOwnCode = myOwnCode;
	}

	//--------------------------------------------------------------------------------
	// public void addChild(Node child)
	//--------------------------------------------------------------------------------		
	public void addChild( Node child ){
		// Rejects a child equal to this node, one of its equivalents, or one already present, all
		// compared by URI. The list is created before these checks, so even a rejected child
		// leaves an empty children list behind.
		if( this.children==null)
			this.children = new LinkedList < Node > ();
		
		// Check if the child can be inserted into the graph
		if( 		( ! equals( child ) ) 
				&&	( ! getEquivalents().contains( child ) )
				&&	( ! children.contains( child ) )
		){
			children.add( child );
			// Registers the reverse link so that the encoder's second pass can read the parents of
			// each child.
			child.addParent( this );
		}
	}
	
	//--------------------------------------------------------------------------------
	// public void addParent(Node parent)
	//--------------------------------------------------------------------------------		
	public void addParent( Node parent ){
		if( this.parents==null)
			this.parents = new LinkedList < Node > ();
		// A parent with the same URI is stored once, so reaching the same child twice from one
		// parent keeps a single parent entry.
		if(parents.contains( parent ) == false)
			parents.add( parent );
	}
	
	//--------------------------------------------------------------------------------
	// public void addEquivalent(Node equivalent)
	//--------------------------------------------------------------------------------			
	public void addEquivalent( Node equivalent ){
		if ( this.equivalents == null )
			this.equivalents = new LinkedList < Node > ();
		
		// Check if the equivalent can be inserted into the graph
		if( 		( ! equals( equivalent ) ) 
				&& 	( ! this.equivalents.contains( equivalent ) ) 
		){
			// The link is one-way: the equivalent does not get this node in its own list unless
			// addEquivalent is also called on it.
			equivalents.add( equivalent );
		}
	}
	
	//--------------------------------------------------------------------------------
	// public void addCodes(Code code)
	//--------------------------------------------------------------------------------		
	public void addCodes( Code code ){
		if( this.codes==null)
			this.codes = new LinkedList < Code > ();
		// Unlike the other add methods, there is no duplicate check here, so a code added twice
		// appears twice.
		this.codes.add( code );
	}
	
	//--------------------------------------------------------------------------------
	// public String displayNode(String tab)
	//--------------------------------------------------------------------------------		
	public String displayNode(String tab){
		// Builds an indented text dump: the URI, the number of codes, the own code between #, each
		// code between $, one line per equivalent, then each child one level deeper with an extra
		// '>'.
		String display=tab+this.getUriOfConcept()+" ("+this.getCodes().size()+") {#"+ this.getMyOwnCode()+"#}"+" = ";
		for (Code code : this.getCodes()) { display+="$"+code.toString()+"$";}
		display+="\n";
		
		if(this.getEquivalents() != null)
			for ( Node node : this.getEquivalents()) { display+=(tab+"="+node.getUriOfConcept()+"\n");}
		
		if(this.getChildren() != null)
			for (Node node : this.getChildren()) { display+=node.displayNode(tab+">");}
		
		return display;
	}

	//--------------------------------------------------------------------------------
	// public boolean isLeaf()
	//--------------------------------------------------------------------------------	
	public boolean isLeaf(){
		if( this.getChildren() == null)
			return true;
		
		// A node is a leaf when it has no children, which includes a node whose only addChild
		// calls were rejected.
		return this.getChildren().isEmpty();
	}
	
	//--------------------------------------------------------------------------------
	// public List<Node> getAllLeave()
	//--------------------------------------------------------------------------------	
	public List < Node > getAllLeave()
	{
		// Collects leaves depth-first. A leaf reachable through several children is listed once
		// because contains compares by URI; for example, if A has children B and C that both lead
		// to leaf D, the result is [D].
		List < Node > result = new ArrayList < Node > ();
		if(isLeaf())
		{
			result.add( this );
		}
		else
		{
			for ( Node child : getChildren())
			{
				for (Node subresult: child.getAllLeave())
				{
					if ( !result.contains( subresult ))
					{
						result.add( subresult );
					}
				}
			}
		}
		return result;
	}

	//--------------------------------------------------------------------------------
	// public int hashCode()
	//--------------------------------------------------------------------------------	
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the URI alone, matching equals; a node without a URI hashes to 31 * 1 + 0 = 31.
		result = prime * result + ( ( uriOfConcept == null) ? 0 : uriOfConcept.hashCode() );
		return result;
	}

	//--------------------------------------------------------------------------------
	// public boolean equals(Object obj)
	//--------------------------------------------------------------------------------	
	public boolean equals( Object obj){
		if ( this == obj ){
			return true;
		}
		if ( obj == null ){
			return false;
		}
		// Requires exactly the same class, so a subclass instance never equals a plain Node; two
		// nodes whose URIs are both null are equal.
		if ( getClass() != obj.getClass() ){
			return false;
		}
		Node other = ( Node )obj;
		if ( uriOfConcept == null ){
			if ( other.uriOfConcept != null )
				return false;
		} else if ( ! uriOfConcept.equals( other.uriOfConcept ) ){
			return false;
		}
		return true;
	}

	//--------------------------------------------------------------------------------
	// public void collectEncodedSemanticType(Map<String,List<Code>> mapping)
	//--------------------------------------------------------------------------------
	public void collectEncodedSemanticType( Map < String , List < Code >> mapping ){
		// The first node seen for a URI puts its codes list into the map. Later nodes with the
		// same URI append their codes to that stored list, which is the first node's own list when
		// it had codes.
		if( ! mapping.containsKey( this.getUriOfConcept())){
			mapping.put( this.getUriOfConcept(), this.getCodes());
		}
		else{
			mapping.get( this.getUriOfConcept()).addAll( this.getCodes());
		}
		
		// Children whose URI is already a key are skipped, so a concept shared by several parents
		// is collected only once and its subtree is not walked again through it.
		if( ! this.isLeaf()){
			for( Node child : this.getChildren()){
				if( ! mapping.containsKey( child.getUriOfConcept())){
					child.collectEncodedSemanticType( mapping);
				}
			}
		}
	}

	//--------------------------------------------------------------------------------
	// public boolean deepEquals( Node other )
	//--------------------------------------------------------------------------------
	public boolean deepEquals( Node other ){
		if ( other == null ){ 
			DebugPrinter.print( "The other object is null ! (current = " + this + ")" , DebugPrinter.INFO );
			return false;
		}
		// URIs are compared ignoring case here, while the equivalents and children lookups below
		// use equals, which is case-sensitive.
		if ( this.getUriOfConcept() == null ? other.getUriOfConcept() != null
				: ! this.getUriOfConcept().equalsIgnoreCase( other.getUriOfConcept() ) ){
			DebugPrinter.print(
					"The other has not the same URI of concept ! \n" 
				+	"mine =" + this.getUriOfConcept() + "\n" 
				+ 	"other =" + other.getUriOfConcept() + ")" , DebugPrinter.INFO
			);
			return false;
		}
		
		// Comparison on the number of equivalent nodes
		if ( this.getEquivalents().size() != other.getEquivalents().size() ){
						
			DebugPrinter.print(
					"The other equivalents list has not the same size than mine (" + this + ") ! \n" 
				+	"mine [" + this.getEquivalents().size() + "]=" + this.getEquivalents() + "\n"
				+	"other [" + other.getEquivalents().size() + "]=" + other.getEquivalents() + ")" , 
				DebugPrinter.INFO
			);
			return false;
		}
		
		// Check for equivalents nodes one by one
		boolean allEquivalentsValid = true;
		// Sizes already match, so checking that each equivalent is present in the other list, by
		// URI only and in any order, is enough; equivalents are not compared recursively.
		for ( Node node: this.getEquivalents() ){
			if ( allEquivalentsValid == false )
				break;
			
			if ( ! other.getEquivalents().contains( node ) ){
				allEquivalentsValid = false;
				DebugPrinter.print( "The other has not " + node + " has equivalents !", DebugPrinter.INFO );
				break;
			}
		}
		if ( ! allEquivalentsValid )
			return false;

		// Comparison on the number of child nodes
		if ( this.getChildren().size() != other.getChildren().size() ){			
			DebugPrinter.print(
					"The other children list has not the size than mine (" + this + ") ! \n" 
				+	"mine [" + this.getChildren().size() + "]=" + this.getChildren() + " \n"
				+	"other [" + other.getChildren().size() + "]=" + other.getChildren() + ")" , 
				DebugPrinter.INFO
			);
			return false;
		}
		
		// Check child nodes one by one
		int currentIndex = -1;
		boolean allValid = true;
		// Children are matched by URI regardless of order and then compared recursively; the first
		// mismatch stops the loop.
		for ( Node child: this.getChildren() ){
			if ( allValid == false )
				break;
			
			if ( ( currentIndex = other.getChildren().indexOf( child ) ) != -1 )
				allValid = child.deepEquals( other.getChildren().get( currentIndex ) );
			else{
				DebugPrinter.print( "The other (" + other.getUriOfConcept() + ")  has not " + child + " has child !", DebugPrinter.INFO );
				allValid = false;
			}
		}
		if ( ! allValid )
			return false;
		
		
		return true;
	}
	

	//--------------------------------------------------------------------------------
	// public String toString( )
	//--------------------------------------------------------------------------------	
	public String toString( ){
		return this.getUriOfConcept();
	}

	
	//--------------------------------------------------------------------------------
	// public boolean compareCodes(Node other)
	//--------------------------------------------------------------------------------	
	/**
	 * @brief Compare codes with those of another node
	 */
	public boolean compareCodes(Node other)
	{
		// Compares the two code lists as the getters return them, so a node with no codes
		// contributes an empty list.
		return Tools.compareList(this.getCodes(),other.getCodes());
	}

	//--------------------------------------------------------------------------------
	// public void synchroniseCodes(Node other)
	//--------------------------------------------------------------------------------	
	/**
	 * @brief Synchronise codes with those of another node
	 */
	public void synchroniseCodes(Node other){
		// Makes both code lists the union of the two: this node's missing codes first go to the
		// other, then the other's missing codes come back, with membership decided by Code
		// equality.
		for( Code code: this.getCodes()){
			if( ! other.getCodes().contains( code)){
				other.addCodes(code);
			}
		}
		for( Code code : other.getCodes()){
			if( ! this.getCodes().contains( code)){
				this.addCodes(code);
			}
		}
	}

}
