/*
 * Turns an OWL-S composite process in a Jena model into two views of its component list. One is a
 * ProcessElements holding a CapabilityMap with parameter bindings for each component. The other is
 * a CapabilityFlow tree whose composite type is chosen from the control construct.
 * getFlowAndProcess records the current process, fills the capability-to-conversation map once,
 * then walks the components list twice, first for ProcessElements and then for the flow. Bindings
 * accumulate in binded_variable, and the owning SDL2ServiceParser resolves parent-process
 * references and maps capability keys to built Capability objects.
 */
package fr.inria.icocoa.servicemodel.parsers.jenaparser;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import fr.inria.icocoa.common.PropertyManager;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.ParameterBinding;
import fr.inria.icocoa.servicemodel.flow.CapabilityFlow;
import fr.inria.icocoa.servicemodel.flow.CompositeCapabilityFlow;
import fr.inria.icocoa.servicemodel.flow.CompositeCapabilityFlowFactory;
import fr.inria.icocoa.servicemodel.flow.FuturCapabilityFlow;
import fr.inria.icocoa.servicemodel.parsers.jenaparser.tools.ExtendedTools;
import fr.inria.icocoa.servicemodel.toolsobjects.CapabilityMap;
import fr.inria.icocoa.servicemodel.toolsobjects.Couple;
import fr.inria.icocoa.servicemodel.toolsobjects.ProcessElements;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TaskParser{

	private PropertyManager propertyManager =PropertyManager.getInstance(); 
	private OntModel model;
	/**
	 * Keyed by capability URI and valued by the URI of the individual reached through the
	 * conversation property; fillTheMapOfConversation fills it once and getFirst reads it.
	 */
	private   TreeMap<String, String> capabilityProcess = new TreeMap<String, String>();
	/**
	 * Collects every binding parsed by this instance, across all processes and both list walks,
	 * keyed by parameter URI alone, so a later binding to the same parameter URI replaces the
	 * earlier one.
	 */
	private Map<String, ParameterBinding> binded_variable = new HashMap<String, ParameterBinding>();
	/**
	 * Guards fillTheMapOfConversation so that the model is scanned only on the first
	 * getFlowAndProcess call.
	 */
	private boolean mapAlreadyFilled = false ;
	/**
	 * getFlowAndProcess sets this before any binding is parsed, and parseParameterBindings hands
	 * it to the parent parser when a binding's source is the parent process.
	 */
	private String currentProcess = "";
	private SDL2ServiceParser parentParser;

	public TaskParser(OntModel model, SDL2ServiceParser parser) {
		this.model = model;
		parentParser = parser;
	}

	/**
	 * Returns the string form of the first individual listed for the service class; when there are
	 * several services, the model's listing order decides which one is returned.
	 */
	public String getServiceName() {
		String serviceName="";

		OntResource individualService = model.getOntResource(propertyManager.__OWLS_SERVICE);
		Iterator iterator  = model.listIndividuals(individualService);

		individualService=(Individual)iterator.next();
		serviceName=individualService.toString();

		return serviceName;
	}

	/**
	 * Reads one list cell, whose first element is a component node with a process property naming
	 * the performed process. The CapabilityMap gets that process URI, the value capabilityProcess
	 * holds under it (null when absent) and the RDF type of the process individual. The
	 * component's data-from bindings are then split by kind into its input and output maps. Each
	 * call returns a new map.
	 */
	public CapabilityMap getFirst(Resource resource) {
		// lien vers le premier elt de la tâche
		Property oProp = model.createProperty(propertyManager.__OBJLIST_FIRST);
		Statement statementFirst = resource.getProperty(oProp);

		// Capacité du premier élément
		Resource objectFirst = (Resource)statementFirst.getObject();
		Property processProperty = model.createProperty(propertyManager.__OWLS_PROCESS);
		Statement statementProcess = objectFirst.getProperty(processProperty);

		String u=statementProcess.getObject().toString();
		Resource process = (Resource)statementProcess.getObject();

		Individual individual = model.getIndividual(process.getURI());
		CapabilityMap cap=new CapabilityMap(u, capabilityProcess.get(u),individual.getRDFType().toString());

		// parcours des bindings
		Property dataFromProperty = model.createProperty(propertyManager.__OWLS_HAS_DATA_FROM);
		StmtIterator iter = objectFirst.listProperties(dataFromProperty);

		// Without any data-from statement the binding maps stay empty and parseParameterBindings
		// is not called.
		if(iter.hasNext())
		{
			Map<String,ParameterBinding> map = parseParameterBindings(iter, process.getURI());

			for(Map.Entry<String,ParameterBinding> e : map.entrySet())
			{
				if(e.getValue().isInputBinding())
				{
					cap.getInputBinding().put(e.getKey(), e.getValue());
				}
				else
				{
					cap.getOutputBinding().put(e.getKey(), e.getValue());
				}
			}
		}

		return cap;
	}

	/**
	 * Converts each data-from binding node into a ParameterBinding: toParam gives the parameter
	 * URI, the valueSource's theVar gives the referenced variable and its fromProcess gives the
	 * source process. Each result goes both into the returned map and into binded_variable under
	 * the parameter URI, so two bindings of one component to the same parameter keep only the
	 * last.
	 */
	private Map<String, ParameterBinding> parseParameterBindings(StmtIterator iter, String uriCapability) 
	{
		Map<String, ParameterBinding> res = new HashMap<String, ParameterBinding>();
		List<Statement> list_iter = iter.toList();
		Statement bindingStatement;

		Property toParamProperty = model.createProperty(propertyManager.__OWLS_TO_PARAM);
		Statement toParamStatement;

		Property valueSourceProperty = model.createProperty(propertyManager.__OWLS_VALUE_SOURCE);
		Statement valueSourceStatement;

		Property theVarProperty = model.createProperty(propertyManager.__OWLS_THE_VAR);
		Statement theVarStatement;

		Property fromProcessProperty = model.createProperty(propertyManager.__OWLS_FROM_PROCESS);
		Statement fromProcessStatement;

		boolean isInOutBinding;

		String nameParameter;
		String RefOntBinding;
		String from_Process;  // uri capacité précédente

		for(int i=0;i<list_iter.size();i++)
		{
			bindingStatement = list_iter.get(i);
			Resource nodebinding=bindingStatement.getResource();

			isInOutBinding = testInputOutputBinding(nodebinding);

			toParamStatement=nodebinding.getProperty(toParamProperty);
			Triple toParamTriple = toParamStatement.asTriple();	
			Node toParamNode = toParamTriple.getObject();
			nameParameter = toParamNode.getURI();

			valueSourceStatement = nodebinding.getProperty(valueSourceProperty);
			Resource valueSource = valueSourceStatement.getResource();
			theVarStatement = valueSource.getProperty(theVarProperty);
			Triple theVarTriple = theVarStatement.asTriple();
			Node theVarNode = theVarTriple.getObject();
			RefOntBinding = theVarNode.getURI();

			fromProcessStatement = valueSource.getProperty(fromProcessProperty);
			Triple fromProcessTriple = fromProcessStatement.asTriple();
			Node fromProcessNode = fromProcessTriple.getObject();
			from_Process = fromProcessNode.getURI();

			// The parent-process marker is replaced by what the owning parser returns for
			// currentProcess, so getFlowAndProcess must have set currentProcess first.
			if(from_Process.equals(propertyManager.__OWLS_PARENT_PROCESS)){
				//on appelle le parent

				from_Process= parentParser.getCapabilityWithConversationURI(currentProcess);
			}


			ParameterBinding binding = new ParameterBinding(nameParameter, uriCapability, RefOntBinding, from_Process, isInOutBinding);
			binded_variable.put(nameParameter, binding);

			res.put(nameParameter, binding);
		}

		return res;
	}


	/**
	 * Returns true only when one of the node's rdf:type values is the input-binding class; any
	 * other type, or no type, is treated as an output binding by getFirst. The loop stops at the
	 * first match.
	 */
	private boolean testInputOutputBinding(Resource nodebinding) 
	{
		Property oProp = model.createProperty(propertyManager.__RDF_TYPE);
		StmtIterator iter=nodebinding.listProperties(oProp);
		boolean isInOutBinding=false;


		List<Statement> list_iter = iter.toList();
		for(int i=0;i<list_iter.size()&&!isInOutBinding;i++)
		{
			Statement statement = list_iter.get(i);
			Triple triple = statement.asTriple();
			try
			{
				Node node = triple.getObject();
				String uri = node.getURI();

				isInOutBinding = uri.equals(propertyManager.__OWLS_INPUT_BINDING);
			}
			catch(UnsupportedOperationException e1){
				isInOutBinding = false;
			}
		}
		
		return isInOutBinding;
	}


	/**
	 * Follows composedOf to the control construct and records the local name of its rdf:type as
	 * the control. It then walks the components RDF list from its head through rest links until
	 * the nil node, adding one CapabilityMap per cell in list order.
	 */
	private ProcessElements getProcessElements(String processURI) {
		ProcessElements processElement=new  ProcessElements();

		// récupération propriété composedOf du ComposedUpdateService
		OntResource resource = model.getOntResource(processURI);

		Property oProp = model.createProperty(propertyManager.__OWLS_COMPOSED_OF);

		Statement s =resource.getProperty(oProp);
		Resource construct=(Resource)s.getObject();

		// récupération du noeud indiquant qu'on a à faire une séquence
		oProp = model.createProperty(propertyManager.__RDF_TYPE);
		s =construct.getProperty(oProp);
		Resource constructType=(Resource)s.getObject();
		// on teste si c'est une sequence pour la distribution
		processElement.setControl(constructType.getLocalName());


		// lien vers composants
		oProp = model.createProperty(propertyManager.__OWLS_COMPONENTS);
		s =construct.getProperty(oProp);
		Resource listNode=(Resource)s.getObject();


		CapabilityMap obj;
		// The head cell is read here because the loop below reads only cells reached through rest
		// links.
		obj = getFirst(listNode);

		if(obj!=null){
			processElement.addElement(obj);	}

		boolean end=false;
		// Follows rest links until a node whose string form equals the nil URI. listNode always holds
		// the node whose first was read last.
		while(!end)
		{
			oProp = model.createProperty(propertyManager.__OBJLIST_REST);
			s =listNode.getProperty(oProp);
			Resource restNode=(Resource)s.getObject();
			// récursivité
			if(!(restNode.toString().equals(propertyManager.__OBJLIST_NIL)))
			{
				obj = getFirst(restNode);
				processElement.addElement(obj);
				listNode=restNode;
			}
			else
			{
				end=true;
			}
		}
		return processElement;
	}



	/**
	 * Builds the flow tree for the same construct. The factory picks a composite flow from the
	 * construct type's local name, and a null result makes getFlow, and so getFlowAndProcess,
	 * return null. Each list cell is then parsed again by getFirst and attached as a child through
	 * treatFirst, in list order.
	 */
	private CapabilityFlow getFlow(String processURI) throws CloneNotSupportedException, ParsingException 
	{
		// récupération propriété composedOf du ComposedUpdateService
		OntResource resource = model.getOntResource(processURI);

		Property oProp = model.createProperty(propertyManager.__OWLS_COMPOSED_OF);

		Statement s =resource.getProperty(oProp);
		Resource construct=(Resource)s.getObject();

		// récupération du noeud indiquant qu'on a à faire une séquence
		oProp = model.createProperty(propertyManager.__RDF_TYPE);
		s =construct.getProperty(oProp);
		Resource constructType=(Resource)s.getObject();

		// le type de contrôle détermine le flot composite
		CompositeCapabilityFlow flow = CompositeCapabilityFlowFactory.getInstance(constructType.getLocalName());
		if(flow==null)
		{
			return null;
		}

		// lien vers composants
		oProp = model.createProperty(propertyManager.__OWLS_COMPONENTS);
		s =construct.getProperty(oProp);
		Resource listNode=(Resource)s.getObject();


		CapabilityMap obj;
		obj = getFirst(listNode);

		if(obj!=null)
		{
			treatFirst(obj,flow);
		}

		boolean end=false;
		while(!end)
		{
			oProp = model.createProperty(propertyManager.__OBJLIST_REST);
			s =listNode.getProperty(oProp);
			Resource restNode=(Resource)s.getObject();
			// récursivité
			if(!(restNode.toString().equals(propertyManager.__OBJLIST_NIL)))
			{
				obj = getFirst(restNode);
				if(obj!=null)
				{
					treatFirst(obj, flow);
				}
				listNode=restNode;
			}
			else
			{
				end=true;
			}
		}

		return flow;
	}

	/**
	 * process must be non-null, though the assert checks this only when assertions are enabled.
	 * ProcessElements is built before the flow, and when getFlow returns null the caller receives
	 * null rather than a couple.
	 */
	public Couple<ProcessElements, CapabilityFlow> getFlowAndProcess(String process) throws CloneNotSupportedException, ParsingException
	{
		assert process!=null;
		currentProcess = process;
		fillTheMapOfConversation();
		
		ProcessElements processElements = getProcessElements(process);
		
		if(processElements==null)
		{
			return null;
		}
		
		// getFlow runs getFirst again on every cell, so each binding is parsed a second time and
		// put into binded_variable again under the same key.
		CapabilityFlow flow = getFlow(process);
		
		if(flow==null)
		{
			return null;
		}
		
		return new Couple<ProcessElements, CapabilityFlow>(processElements,flow);
	}
	
	
	/**
	 * Maps each individual of the service-capability class to the individual its conversation
	 * property points to, resolved through ExtendedTools. It runs only once per parser instance,
	 * and later calls reuse the map already built.
	 */
	private void fillTheMapOfConversation() 

	{
		if(!mapAlreadyFilled)
		{
			/*****************************************************************
			 * Remplir le Map capabilityProcess
			 ******************************************************************/
			// pour chaque capabilities parent
			// mettre dans le map le process + capabilities
			OntResource parentCapabiliyNode = model.getOntResource(propertyManager.__SERVICE_CAPABILITY);
			Property propHasParent = model.createProperty(propertyManager.__HASCONVERSATION_PROPERTY);
			String typeprocess;
			String capability;


			List<Individual> listParentCapability = model.listIndividuals(parentCapabiliyNode).toList();
			for(int i=0;i<listParentCapability.size();i++)
			{
				Individual cap = listParentCapability.get(i);
				capability = cap.getURI();
				Statement prop = cap.getProperty(propHasParent);


				Individual individual = ExtendedTools.getIndividualFromStatement(model,prop);

				typeprocess = individual.getURI();

				capabilityProcess.put(capability, typeprocess);
			}

			mapAlreadyFilled = true;
		}
	}

	public Map<String, ParameterBinding> getBinded_variable() {
		return binded_variable;
	}

	public void setBinded_variable(Map<String, ParameterBinding> binded_variable) {
		this.binded_variable = binded_variable;
	}


	/**
	 * Attaches one component to the composite flow. The capability key is resolved through the
	 * parent parser's mapping, and an unknown key stops parsing with ParsingException. A
	 * capability that already has a flow contributes a clone rather than its own flow object, and
	 * a FuturCapabilityFlow clone also records this composite as a new reference. A capability
	 * without a flow gets a fresh FuturCapabilityFlow placeholder tied to the composite. The
	 * component's input and output bindings are then copied onto the child.
	 */
	private void treatFirst(CapabilityMap cap, CompositeCapabilityFlow flow) throws CloneNotSupportedException, ParsingException 
	{
		/* 
		 * accès au mapping Capability  <-----> capabilityFlow par l'attribut de mapping de SDL2ServiceModel
		 */
		CapabilityFlow flowChild=null;

		Capability cap_current = parentParser.getMapping().get(cap.getCapability());

		if(cap_current==null)
		{
			throw new ParsingException("the Capability with URI "+ cap.getCapability() + " is unknown");
		}


		if(cap_current.getFlow()!=null)
		{
			flowChild = cap_current.getFlow().clone();
			if(flowChild instanceof FuturCapabilityFlow)
			{
				((FuturCapabilityFlow)flowChild).addNewReferenceOnI(flow);
			}
		}
		else
		{
			flowChild = new FuturCapabilityFlow(cap.getCapability(),flow);
		}

		flow.addChild(flowChild);

		for(Map.Entry<String,ParameterBinding> entry : cap.getInputBinding().entrySet())
		{
			flowChild.addInputsBinding(entry.getKey(), entry.getValue());
		}

		for(Map.Entry<String,ParameterBinding> entry : cap.getOutputBinding().entrySet())
		{
			flowChild.addOutputsBinding(entry.getKey(), entry.getValue());
		}

	}


}
