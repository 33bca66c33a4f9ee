package fr.inria.icocoa.servicemodel.parsers.jenaparser;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.PropertyManager;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.GroundingProperty;
import fr.inria.icocoa.servicemodel.parsers.jenaparser.tools.ExtendedTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Reads the OWL-S WSDL atomic process groundings of an OntModel, keyed by process URI. It also
 * collects a map from OWL-S parameter URIs to WSDL message part URIs.
 */
public class GroundingParser {

	private PropertyManager propertyManager;

	private OntModel model;
	
	private Map<String, GroundingProperty> goundings;
	
	private Map<String,String> io_mapping;
	
	public GroundingParser(OntModel model){
		this.propertyManager = PropertyManager.getInstance();
		this.model = model;
		this.goundings = new HashMap<String, GroundingProperty>();	
		this.io_mapping = new HashMap<String, String>();
	}
	
	public void parseService() throws ParsingException {
		GroundingProperty grounding = null;
		
		for(Individual ind : getAllAtomicGrounding()){
			grounding = parseGrounding(ind);
			// Keyed by the process URI, which may be null; a later grounding with the same URI
			// replaces the earlier one.
			this.goundings.put(grounding.getConversationURI(), grounding);
		}
	}
	
	/**
	 * A NoSuchElementException from any step becomes a ParsingException. parseService then stops,
	 * keeping only the groundings stored before it. IO entries already gathered for this grounding
	 * stay in the map.
	 */
	private GroundingProperty parseGrounding(Individual ind) throws ParsingException{
		GroundingProperty grounding = null;
		
		try {
			grounding = new GroundingProperty();
			
			grounding.setWsdlFileName(getWsdlDocumentName(ind));
			grounding.setConversationURI(getOWLSProcess(ind));
			grounding.setWsdlInputMessage(getWSDLInputMessage(ind));
			grounding.setWsdlOutputMessage(getWSDLOutputMessage(ind));
			getWSDLOperation(ind,grounding);
			
			// For each property of the type IO
			gatherInputMapping(ind);
			gatherOutputMapping(ind);
		}catch (NoSuchElementException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
			throw new ParsingException(
					"The Individual named "
							+ ind.getLocalName()
							+ " is not recognize. (More : "
							+ e.getMessage() + ")");
		}
		return grounding;
	}

	private List<Individual> getAllAtomicGrounding() {
		OntResource owlClass = this.model.getOntResource(this.propertyManager.__OWLS_WSDL_ATOMIC_PROCESS_GROUNDING);
		List<Individual> list;
		try {
			// Any NullPointerException while listing gives an empty list, and parseService then
			// adds nothing.
			list = this.model.listIndividuals(owlClass).toList();
		} catch (NullPointerException e) {
			list = new ArrayList<Individual>();
		}
		return list;
	}

	/**
	 * When the property has no statement, next() throws NoSuchElementException, which is left to
	 * parseGrounding; only a NullPointerException gives null. The three getters below behave the
	 * same way.
	 */
	private String getWsdlDocumentName(Individual ind) throws ParsingException{
		Property property = this.model.createProperty(this.propertyManager.__OWLS_WSDL_DOCUMENT);
		// We extract the corresponding value
		List<Statement> statements = ind.listProperties(property).toList();
		try {
			// We get the corresponding values !
			return ExtendedTools.getURIFromStatement(statements.iterator().next());
		} catch (NullPointerException e) {
			return null;
		}
	}

	private String getOWLSProcess(Individual ind) throws ParsingException{
		Property property = this.model.createProperty(this.propertyManager.__OWLS_GROUNDING_PROCESS);
		// We extract the corresponding value
		List<Statement> statements = ind.listProperties(property).toList();
		try {
			// We get the corresponding values !
			return ExtendedTools.getURIFromStatement(statements.iterator().next());
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	private String getWSDLInputMessage(Individual ind) throws ParsingException{
		Property property = this.model.createProperty(this.propertyManager.__OWLS_WSDL_INPUTMESSAGE);
		// We extract the corresponding value
		List<Statement> statements = ind.listProperties(property).toList();
		try {
			// We get the corresponding values !
			return ExtendedTools.getURIFromStatement(statements.iterator().next());
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	private String getWSDLOutputMessage(Individual ind) throws ParsingException{
		Property property = this.model.createProperty(this.propertyManager.__OWLS_WSDL_OUTPUTMESSAGE);
		// We extract the corresponding value
		List<Statement> statements = ind.listProperties(property).toList();
		try {
			// We get the corresponding values !
			return ExtendedTools.getURIFromStatement(statements.iterator().next());
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * @param ind : individual representant of the grounding
	 * @param grounding the grounding to fill with the operation name and port type
	 */
	private void getWSDLOperation(Individual ind, GroundingProperty grounding) throws ParsingException{
		Property property = this.model.createProperty(this.propertyManager.__OWLS_WSDL_OPERATION);
	    
		// We extract the corresponding value
		List<Statement> statements = ind.listProperties(property).toList();
		try {
			// We check if there is at least one element in the List then we get 
			// the first one 
			if(statements.size() > 0) {
				Statement statement = statements.iterator().next();
				// We get the operation related to the current grounding
				Resource operation = statement.getResource();
			
				if(operation.listProperties().toList().size() > 0){
					// We set up the name of the operation
					property = this.model.createProperty(this.propertyManager.__OWLS_GROUNDING_OPERATION);
					statement = operation.listProperties(property).toList().iterator().next();
					grounding.setOperationName(ExtendedTools.getURIFromStatement(statement));
					
					// We get the name of the PortType
					property = this.model.createProperty(this.propertyManager.__OWLS_GROUNDING_PORTTYPE);
					statement = operation.listProperties(property).toList().iterator().next();
					grounding.setOperationPortType(ExtendedTools.getURIFromStatement(statement));
				}
			}
		} catch (NullPointerException e) {
			// A NullPointerException keeps whatever was set before it, so the name can be set
			// without the port type.
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
			return;
		}
	}
	 
	private void gatherInputMapping(Individual ind) throws ParsingException{
		Property property = this.model.createProperty(this.propertyManager.__OWLS_WSDL_INPUT);
		
		// We extract all corresponding statement
		List<Statement> statements = ind.listProperties(property).toList();
		try {
			for(Statement statement : statements){
				// For each instance of the list ('WSDLAtomicInput'), we get URI of 
				// the corresponding message part, as well that one corresponding to 
				// the OWL-S IO.
				Resource input = statement.getResource();
				
				if(input.listProperties().toList().size() > 0){
					// The inner catch skips only the faulty entry, so the remaining statements are
					// still read.
					try {
						property = this.model.createProperty(this.propertyManager.__OWLS_GROUNDING_OWLS_PARAMETER);
						statement = input.listProperties(property).toList().iterator().next();
						
						String key =  ExtendedTools.getURIFromStatement(statement);
						
						property = this.model.createProperty(this.propertyManager.__OWLS_WSDL_MESSAGE_PART);
						statement = input.listProperties(property).toList().iterator().next();
						
						String value = ExtendedTools.getURIFromStatement(statement);
						// Inputs and outputs of every grounding share this one map, so a parameter
						// URI seen twice keeps the last message part. The map is never cleared, so
						// repeated parseService calls accumulate entries.
						this.io_mapping.put(key,value);
					} catch (NullPointerException e) {
						DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
					}
				}
			}
		} catch (NullPointerException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		}
	}
	
	private void gatherOutputMapping(Individual ind) throws ParsingException{
		Property property = this.model.createProperty(this.propertyManager.__OWLS_WSDL_OUTPUT);
		
		// We extract all corresponding statement
		List<Statement> statements = ind.listProperties(property).toList();
		try {
			for(Statement statement : statements){
				// For each instance of the list, we get URI of 
				// the corresponding message part, as well that one corresponding to 
				// the OWL-S IO.
				Resource input = statement.getResource();
				
				if(input.listProperties().toList().size() > 0){
					try {	
						property = this.model.createProperty(this.propertyManager.__OWLS_GROUNDING_OWLS_PARAMETER);
						statement = input.listProperties(property).toList().iterator().next();
						
						String key =  ExtendedTools.getURIFromStatement(statement);
						
						property = this.model.createProperty(this.propertyManager.__OWLS_WSDL_MESSAGE_PART);
						statement = input.listProperties(property).toList().iterator().next();
						
						String value = ExtendedTools.getURIFromStatement(statement);
						this.io_mapping.put(key,value);
					} catch (NullPointerException e) {
						DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
					}
				}
			}
		} catch (NullPointerException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		}
	}
	
	/**
	 * Returns null for a parameter URI not seen during parsing.
	 */
	public String getIOGrounding(String id){
		return this.io_mapping.get(id);
	}
	
	public GroundingProperty getGroundingProperty(String id){
		return this.goundings.get(id);
	}
	
}
