/*
 * Reads QoS annotations from a Jena ontology model into domain objects, keyed by the RDF type URI
 * of each capability individual. Both public methods list every individual of the capability class
 * and follow QoS object properties whose URIs come from the PropertyManager singleton. They map
 * type and operator URIs onto the Type and Operator enums, and log a warning and drop any entry
 * whose URI is not recognised. The methods share only the model passed to the constructor, so they
 * can be called in any order or repeatedly, and each call builds a fresh map.
 */
package fr.inria.icocoa.servicemodel.parsers.jenaparser;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Statement;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.PropertyManager;
import fr.inria.icocoa.servicemodel.qos.Level;
import fr.inria.icocoa.servicemodel.qos.Operator;
import fr.inria.icocoa.servicemodel.qos.QoSProperty;
import fr.inria.icocoa.servicemodel.qos.QoSRequirement;
import fr.inria.icocoa.servicemodel.qos.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QoSParser {

	private PropertyManager propertyManager =PropertyManager.getInstance(); 

	private OntModel model;
	
	public QoSParser(OntModel model) {
		this.model = model;
	}
	

	/**
	 * Builds functionality-level requirements. For each capability individual with at least one
	 * functionality-requirement statement, every requirement whose QoS type and operator are both
	 * recognised becomes a QoSRequirement wrapping a FUNCTIONALITY-level QoSProperty. A capability
	 * whose requirements are all dropped gets no entry, so the map never holds an empty list.
	 */
	public Map<String, List<QoSRequirement>> parseFunctionalityLevelRequirements(){
		Map<String, List<QoSRequirement>> map = new HashMap<String, List<QoSRequirement>>();
		
		OntResource capability = model.getOntResource(propertyManager.__OWLS_CAPABILITY);

		ObjectProperty hasFunctionalityRequirement = model.getObjectProperty(propertyManager.__OWLS_QOS_HAS_FUNCTIONALITY_REQUIREMENT);
		ObjectProperty hasQoSProperty = model.getObjectProperty(propertyManager.__OWLS_QOS_HAS_QOS_PROPERTY);
		ObjectProperty hasValue = model.getObjectProperty(propertyManager.__OWLS_QOS_HAS_VALUE);
		ObjectProperty hasOperator = model.getObjectProperty(propertyManager.__OWLS_QOS_HAS_OPERATOR);

		/* 
		 * Capability (functionality)
		 */
		List<Individual> individuals = model.listIndividuals(capability).toList();
		for(Individual individual : individuals) { 
			// Capabilities with no requirement statements are skipped before any list is built.
			if(individual.getCardinality(hasFunctionalityRequirement)>0){
				
				// The key is the individual's RDF type, not its own URI, so two individuals of the
				// same type share one key and the later one in listing order replaces the earlier
				// list.
				String functionality = individual.getRDFType().toString();
				List<QoSRequirement> list_req = new ArrayList<QoSRequirement>();
				
				/*
				 *  Functionality requirement (statement)
				 */
				List<Statement> li = individual.listProperties(hasFunctionalityRequirement).toList();
				for (Statement statement : li) {

					/*
					 *  QoS Property
					 */
					Statement statement2 = statement.getProperty(hasQoSProperty);
					// Statement.getProperty reads a property of this statement's object, so the
					// QoS property node hangs off the requirement node, and its value hangs off
					// the QoS property node in turn.
					String tmp = statement2.getResource().as(OntResource.class).getRDFType().toString();

					/*
					 *  Value
					 */
					double d = statement2.getProperty(hasValue).getDouble();
					
					/*
					 *  Operator
					 */
					Statement statement3 = statement.getProperty(hasOperator);
					Operator operator = null;
					// The operator is matched on the trimmed string form of the object, so it must
					// exactly equal one of the five URIs below; for example, the LessThanOrEqualTo
					// URI gives LESS_THAN_OR_EQUAL_TO.
					String t = statement3.getObject().toString().trim();
					if (t.equals("http://www.dyonisos.org/dyonisos.owl#LessThan")) {
						operator = Operator.LESS_THAN; 
					} else if (t.equals("http://www.dyonisos.org/dyonisos.owl#LessThanOrEqualTo")) {
						operator = Operator.LESS_THAN_OR_EQUAL_TO;
					} else if (t.equals("http://www.dyonisos.org/dyonisos.owl#EqualTo")) {
						operator = Operator.EQUAL_TO;
					} else if (t.equals("http://www.dyonisos.org/dyonisos.owl#GreaterThanOrEqualTo")) {
						operator = Operator.GREATER_THAN_OR_EQUAL_TO;
					} else if (t.equals("http://www.dyonisos.org/dyonisos.owl#GreaterThan")) {
						operator = Operator.GREATER_THAN;
					} else {
						// operator stays null here, so the check below drops this requirement; the
						// type is still examined and may log its own warning.
						DebugPrinter.print("Unrecognised operator: "+statement3.toString()+" in functionality:"+individual,DebugPrinter.WARN);
					}
					
					/*
					 *  QoSProperty Type
					 */
					Type prop_type = null;
					t = tmp.trim();
					if (t.equals("http://www.dyonisos.org/dyonisos.owl#Availability")) {
						prop_type = Type.AVAILABILITY;
					} else if (t.equals("http://www.dyonisos.org/dyonisos.owl#Latency")) {
						prop_type = Type.LATENCY;
					} else {
						DebugPrinter.print("Unrecognised QoS type: "+t+" in functionality: "+individual,DebugPrinter.WARN);
					}
					
					// A requirement is kept only when both lookups succeeded, and the value d is
					// stored as read, with no range check.
					if (operator!=null && prop_type!=null) {
						list_req.add(new QoSRequirement(new QoSProperty(Level.FUNCTIONALITY, prop_type, d), operator));
					}
				}
				if (!list_req.isEmpty())
					map.put(functionality, list_req);
			}
		}
		return map;
	}
	

	/**
	 * Follows the same walk as the requirement parser, but reads sub-functionality properties
	 * directly off each capability and yields bare SUB_FUNCTIONALITY-level QoSProperty values with
	 * no operator. Every capability is visited without a cardinality check, and those with no
	 * recognised property are left out of the map.
	 */
	public Map<String, List<QoSProperty>> parseSubFunctionalityLevelProperties(){
		Map<String, List<QoSProperty>> map = new HashMap<String, List<QoSProperty>>();
		
		OntResource capability = model.getOntResource(propertyManager.__OWLS_CAPABILITY);

		ObjectProperty hasSubFunctionalityProperty = model.getObjectProperty(propertyManager.__OWLS_QOS_HAS_SUB_FUNCTIONALITY_PROPERTY);
		ObjectProperty hasValue = model.getObjectProperty(propertyManager.__OWLS_QOS_HAS_VALUE);

		/* 
		 * Capability (functionality)
		 */
		List<Individual> individuals = model.listIndividuals(capability).toList();
		for(Individual individual : individuals) { 
				
			String functionality = individual.getRDFType().toString();
			List<QoSProperty> list_prop = new ArrayList<QoSProperty>();
		
				
			/*
			 *  Sub-functionality properties (statements)
			 */
			List<Statement> li = individual.listProperties(hasSubFunctionalityProperty).toList();
			// Here the statement's own object is the QoS property node, one level shallower than
			// in the requirement walk, and hasValue is read from that node.
			for (Statement statement : li) {

				/*
				 *  QoS Property
				 */
				String tmp = statement.getResource().as(OntResource.class).getRDFType().toString();

				/*
				 *  Value
				 */
				double d = statement.getProperty(hasValue).getDouble();

				/*
				 *  QoSProperty Type
				 */
				Type prop_type = null;
				String t = tmp.trim();
				if (t.equals("http://www.dyonisos.org/dyonisos.owl#Availability")) {
					prop_type = Type.AVAILABILITY;
				} else if (t.equals("http://www.dyonisos.org/dyonisos.owl#Latency")) {
					prop_type = Type.LATENCY;
				} else {
					DebugPrinter.print("Unrecognised QoS type: "+t+" in functionality: "+individual,DebugPrinter.WARN);
				}

				// An unrecognised type is only logged and skipped, so one bad property does not
				// discard the other properties of the same capability.
				if (prop_type!=null) {
					list_prop.add(new QoSProperty(Level.SUB_FUNCTIONALITY, prop_type, d));
				}
			}
			if (!list_prop.isEmpty())
				map.put(functionality, list_prop);
		}
		return map;
	}

}
