package fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement;

import fr.inria.icocoa.servicemodel.semantictype.Code;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.toolobjects.Node;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.toolobjects.PrimeNumberGenerator;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @class public class PrimeNumberEncoder
 * @brief Encodes the concepts of an ontology graph with products of prime numbers.
 * 
 */
public class PrimeNumberEncoder implements Encoder{

	
	//--------------------------------------------------------------------------------
	// public Map<String, List<Code>> encode(List < String > mappingToEncode)
	//--------------------------------------------------------------------------------		
	public Map < String , List < Code >> encode( List < String > mappingToEncode){

		OntologiesGraphGenerator gen = OntologiesGraphGeneratorFactory.getInstance().getGraphGenerator();
		Node ontologyGraphHead = gen.generateOntologiesGraph( mappingToEncode );
	
		
		// Must run before the second pass, which reads getMyOwnCode() of every node it reaches and
		// casts it to BigIntegerCode.
		encodeSubtreeFirstPass( ontologyGraphHead, 0 );
	
		encodeSubtreeSecondPass( ontologyGraphHead );
		
		Map < String , List < Code >> encodedMapping = new HashMap < String , List < Code >>();
		ontologyGraphHead.collectEncodedSemanticType( encodedMapping );
		gen = null;
		return encodedMapping;
	}

	//--------------------------------------------------------------------------------
	// private int encodeSubtreeFirstPass(Node currentNode, int currentPrimeIndex)
	//--------------------------------------------------------------------------------	
	/**
	 * @brief Gives each node of the subtree its own prime, returns the next free prime index.
	 */
	private int encodeSubtreeFirstPass( Node currentNode, int currentPrimeIndex ){
	
		// Each visit uses one prime index, depth first. Example: a root with two leaf children
		// gets primes 2, 3 and 5 (indexes 0, 1, 2), and 3 is returned. A node reached through
		// several parents is visited once per path and keeps the prime of its last visit.
		BigInteger value = new BigInteger( PrimeNumberGenerator.getPrime( currentPrimeIndex ).toString() );
		
		currentNode.setMyOwnCode( new BigIntegerCode( value ) );
		
		if ( currentNode.getEquivalents().size() > 0 ) {
			
			// Build temporary list of equivalent class value for current node, and associate the minimum of these value to the current node.
			List < BigInteger > value_list = new ArrayList();
			value_list.add( value );
			for ( Node nodeEquiv : currentNode.getEquivalents() ){
				if ( ( ( ( BigIntegerCode )nodeEquiv.getMyOwnCode() ) != null ) )
					value_list.add( ( ( BigIntegerCode )nodeEquiv.getMyOwnCode() ).getValue() );
			}
			// Equivalent nodes are given the smallest code found among this node and those of its
			// equivalents that already hold one.
			value = Collections.min( value_list );
			
			currentNode.setMyOwnCode( new BigIntegerCode( value ) );
			for ( Node nodeEquiv : currentNode.getEquivalents() ){
				nodeEquiv.setMyOwnCode( new BigIntegerCode( value ) );
			}
		}
		
		if ( currentNode.isLeaf() )
			return currentPrimeIndex + 1;
		
		currentPrimeIndex++;
		int newIndex = currentPrimeIndex;
		for (Node childNode : currentNode.getChildren()){
			newIndex = encodeSubtreeFirstPass( childNode , newIndex );
		}
		
		return newIndex;
	}
	
	/**
	 * Breadth-first pass: a node's code is its own prime times the first code of each parent, so
	 * the code is divisible by every ancestor's prime. A node is coded only after all its parents
	 * are; until then it goes back to the end of the queue.
	 */
	private void encodeSubtreeSecondPass( Node head ){
		LinkedList < Node > nodesToManager = new LinkedList < Node > ();
		
		head.addCodes( head.getMyOwnCode());
		nodesToManager.addAll( head.getChildren());
	
		while( !nodesToManager.isEmpty()){
			Node currentNode = nodesToManager.poll();
			// Nodes already coded are skipped, so a node queued by several parents is coded once
			// and keeps a single code.
			if( currentNode.getCodes().size()==0){
				if( currentNode.getParents().size()==0){
					currentNode.addCodes( currentNode.getMyOwnCode());
					nodesToManager.addAll( currentNode.getChildren());
				}else{
					
					boolean allParent_have_codes=true;
					
					BigInteger value=( ( BigIntegerCode )currentNode.getMyOwnCode()).getValue();
					LinkedList < BigInteger > value_list = new LinkedList < BigInteger > ();
					
					//Retreive codes of ancestors and compute the new code of the current node by doing a multiplication
					for( Node nodeAnc : currentNode.getParents() ){
						if( nodeAnc.getCodes().size() == 0 ){ 
							allParent_have_codes=false;
							nodesToManager.add( currentNode );
							break;
						}
						
						// Only the first code of each parent is used.
						BigIntegerCode aBigIntegerCode = ( BigIntegerCode )nodeAnc.getCodes().get( 0 );
						if( aBigIntegerCode == null ) {
							allParent_have_codes = false;
							nodesToManager.add( currentNode );
							break;
						}
						
						value_list.add( aBigIntegerCode.getValue() );
					}
			
					if( allParent_have_codes ){
						// Drops parent codes that divide another parent's code, so a shared
						// ancestor's prime is not multiplied in twice. Example: own prime 5,
						// parent codes 2 and 6 are cleaned to 6, giving 30 rather than 60.
						if( value_list.size() > 1 )
						cleanList( value_list );
						for( BigInteger v : value_list){
							value=value.multiply( v );
						}
						currentNode.addCodes( new BigIntegerCode( value ) );
						nodesToManager.addAll( currentNode.getChildren() );
					}
				}
			}
		}
	}
	
	
	/**
	 * @brief Sorts the list and removes every value that divides a later value of the list.
	 */
	private void cleanList( List< BigInteger > values ){
		// Ascending order puts each possible divisor before its multiples. Example: [15, 2, 6]
		// sorts to [2, 6, 15]; 2 divides 6 and is removed, leaving [6, 15]. Equal values collapse
		// to one.
		Collections.sort(values);
		boolean found = false;
		int currentIndex=0;
		
		while ( (values.size() > 0) && (currentIndex < values.size()-1)){
			BigInteger value = values.get( currentIndex );
			found = false;
			for ( int i = currentIndex + 1; i < values.size(); i++){
				if ( values.get( i ).remainder( value ).intValue() == 0 ){
					// The index is not advanced after a removal because the next value has shifted
					// into this position.
					values.remove( currentIndex );
					found = true;
					break;
				}
			}
			if ( found == false )
				currentIndex++;
		}
	}
	
}
