package fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement;

import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.toolobjects.Node;

import java.util.List;

/**
 * Returns the root of the graph. The Jena implementation returns the owl:Thing node, or null when
 * that node is absent.
 */
public interface OntologiesGraphGenerator {
    /**
     * A method to create a graph structure of the specified ontologies.
     * 
     * @param uris List<String>
     * @return Node
     */
	public Node generateOntologiesGraph(List<String> uris);        
}
