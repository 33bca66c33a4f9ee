package fr.inria.icocoa.servicemodel.semantictype.encoder.jenaencoder;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.vocabulary.OWL;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.JenaStarter;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.OntologiesGraphGenerator;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.toolobjects.Node;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.mindswap.pellet.jena.PelletInfGraph;

/**
 * Builds the Node graph in two passes. The first creates one Node per named class URI, and the
 * second links equivalents and children. OWL Nothing never gets a node or a link.
 */
public class JenaOntologiesGraphGenerator implements OntologiesGraphGenerator {
    /**
     * The Ontology
     */
    private OntModel ontmodel = null;
    /**
     * The concepts already found
     */
    private Map<String, Node> alreadyFoundConcepts = null;
    /**
     * A flag that specified if we have to search only the direct or indirect relation
     */
    private boolean getOnlyDirectRelation = false;

    /**
     * The default constructor => It searches both direct and indirect relations
     */
    public JenaOntologiesGraphGenerator() {
	this(false);
    }

    /**
     * A constructor that specifies whether we need to search only the direct or indirect relations
     * 
     * @param getOnlyDirectRelation boolean
     */
    public JenaOntologiesGraphGenerator(boolean getOnlyDirectRelation) {
		this.getOnlyDirectRelation = getOnlyDirectRelation;
		// The model is created once per generator. Each call to generateOntologiesGraph reads more
		// URIs into it, so ontologies read by earlier calls remain in the model.
		this.ontmodel = JenaStarter.getInstanceOfOntModel(true);
		this.alreadyFoundConcepts = new HashMap<String, Node>();
    }

    /**
     * A method to create a graph structure of the specified ontologies.
     * 
     * @param uris List<String>
     * @return Node
     */
    public Node generateOntologiesGraph(List<String> uris) {
		// Reinit the list of already found concepts
		this.alreadyFoundConcepts.clear();
		// Read the specified ontologies
		Iterator<String> iterator = uris.iterator();
		// Every URI is read before prepare and classify, so inferred relations span the whole set
		// of ontologies.
		while (iterator.hasNext()) {
		    String uri = iterator.next();
		    ontmodel.read(uri);
		}
		// The cast requires the model's graph to be a PelletInfGraph. Any other graph raises a
		// ClassCastException here.
		ontmodel.prepare();
		// classify the ontology
		((PelletInfGraph) (ontmodel.getGraph())).getKB().classify();
		
		// Create the Nodes with no link between them
		this.generationOfNodes();
		// Create the link between the nodes
		this.createGraph();
	
		// Returns the node corresponding to the Thing concept
		return this.alreadyFoundConcepts.get(OWL.Thing.getURI());
    }
    
    /**
     * A method that creates the graph structure from the already found nodes
     */
    private void createGraph() {
		// Browse all nodes that were created previously
		Iterator<String> iterator = this.alreadyFoundConcepts.keySet().iterator();
		// Relies on generationOfNodes having filled the map. A URI with no OntClass in the model
		// is logged and skipped.
		while (iterator.hasNext()) {
		    // Get the node to generate
		    String uri = iterator.next();
		    OntClass ont = this.ontmodel.getOntClass(uri);
		    Node theNode = this.alreadyFoundConcepts.get(uri);
		    if ((null != theNode) && (null != ont)) {
			
				// SEARCH ALL EQUIVALENT NODE
				Iterator<OntClass> equivalent = ont.listEquivalentClasses();
				while (equivalent.hasNext()) {
				    // Take one  equivalent
				    OntClass eq = equivalent.next();
	
				    if ((null != eq) && (null != eq.getURI())) {
				    	if (!eq.getURI().equalsIgnoreCase(OWL.Nothing.getURI())) {
						    // get the equivalent concept
						    Node eqNode = this.alreadyFoundConcepts.get(eq.getURI());
						    
						    // An equivalent with no node is only logged, and no link is made on
						    // either side.
						    if (null != eqNode) {
							// make the linkage between nodes (both sides)
						    	eqNode.addEquivalent(theNode);
						    	theNode.addEquivalent(eqNode);
						    }
						    else {
							DebugPrinter.print("The node corresponding to the concept " 
								+ eq.getURI() + " has not been found ! (equivalent of "+uri+")", DebugPrinter.INFO);
						    }					
				    	}
				    }
				}
	
				// SEARCH ALL CHIDLREN
				Iterator<OntClass> children = ont.listSubClasses(this.getOnlyDirectRelation);
				while (children.hasNext()) {
				    // Take one child
				    OntClass child = children.next();
				    if ((null != child) && (null != child.getURI())) {
				    	if (!child.getURI().equalsIgnoreCase(OWL.Nothing.getURI())) {
						    // Get the child node
						    Node childNode = this.alreadyFoundConcepts.get(child.getURI());
						    
						    if (null != childNode) {
						    	// make the linkage between nodes
							    theNode.addChild(childNode);
						    }
						    else {
						    	DebugPrinter.print("The node corresponding to the concept " 
								+ child.getURI() + " has not been found ! (child of "+uri+")", DebugPrinter.INFO);
				    		}
				    	}
				    }
				}
		    }
		    else {
			DebugPrinter.print("The node corresponding to the concept " 
						+ uri + " has not been found !", DebugPrinter.INFO);
		    }
		}
	    }
    
    /**
     * A method that creates the nodes corresponding to the classes of the ontology model
     */
    private void generationOfNodes() {
		// A list that contains the concepts to explore
		LinkedList<OntClass> listToExplore = new LinkedList<OntClass>();
	
		// Get all the classes of the ontology
		Iterator<OntClass> iterator = ontmodel.listClasses();
		// Add all element from this classical iterator to the linkedlist
		while (iterator.hasNext()) {
		    // Every class starts in the queue, including anonymous classes with a null URI, which
		    // are skipped below.
		    listToExplore.add(iterator.next());
		}
	
		Iterator<OntClass> children;
		// While all Concepts have not been explored
		while (!listToExplore.isEmpty()) {
		    // Pop one elm to explore
		    OntClass ontclass = listToExplore.remove();
	
		    // If the URI is already mapped, the existing node is kept and nodeResult is discarded.
		    // This happens when an earlier class listed it as a child.
		    if ((null != ontclass) && (null != ontclass.getURI())) {
		    
			// Generate the new node corresponding the concept found
			Node nodeResult = new Node(ontclass.getURI());
			
			// Add the new node in the list of already found node
			if ((!ontclass.getURI().equalsIgnoreCase(OWL.Nothing.getURI())) 
					&& (!this.alreadyFoundConcepts.containsKey(ontclass.getURI()))) {
			    this.alreadyFoundConcepts.put(ontclass.getURI(), nodeResult);
			}
	
			// Search all the children of the concept and generate the corresponding nodes
			children = ontclass.listSubClasses(this.getOnlyDirectRelation);
			// Treatment of children
			while (children.hasNext()) {
			    // Take one child
			    OntClass childOntClass = children.next();
	
			    if ((null != childOntClass) && (null != childOntClass.getURI())) {
			    	if (!childOntClass.getURI().equalsIgnoreCase(OWL.Nothing.getURI())) {
			    		// A child is queued only the first time its URI is seen. Each class is
			    		// therefore expanded as a child at most once, which ends the loop even if
			    		// the subclass relation has cycles.
			    		if (!this.alreadyFoundConcepts.containsKey(childOntClass.getURI())) {
						    // Create the corresponding node
						    Node childNode = new Node(childOntClass.getURI());
						    this.alreadyFoundConcepts.put(childOntClass.getURI(), childNode);
						    // Add the child to the list to explore
						    listToExplore.add(childOntClass);
					    }
			    	}
			    }
			}
		    }
		}
    }

}
