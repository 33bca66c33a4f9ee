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

/**
 * Builds the process elements and the composite capability flow of a composite process. State is
 * kept across calls: the conversation map, the bound variables and the process being parsed.
 */
public class TaskParser{

	private PropertyManager propertyManager =PropertyManager.getInstance(); 
	private OntModel model;
	/**
	 * Maps a capability URI to a conversation process URI. Filled once by
	 * fillTheMapOfConversation.
	 */
	private   TreeMap<String, String> capabilityProcess = new TreeMap<String, String>();
	/**
	 * Collects every binding parsed by this instance, keyed by parameter URI. A later binding for
	 * the same parameter replaces the earlier one.
	 */
	private Map<String, ParameterBinding> binded_variable = new HashMap<String, ParameterBinding>();
	private boolean mapAlreadyFilled = false ;
	/**
	 * Set by getFlowAndProcess. parseParameterBindings reads it to resolve bindings that come from
	 * the parent process.
	 */
	private String currentProcess = "";
	private SDL2ServiceParser parentParser;

	public TaskParser(OntModel model, SDL2ServiceParser parser) {
		this.model = model;
		parentParser = parser;
	}

	/**
	 * Returns the first individual of the service class. With none, next() throws
	 * NoSuchElementException. With several, the order is not fixed here.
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
	 * resource is an RDF list node. Follows first to the list element and then to its process, and
	 * splits the element's data bindings into input and output maps. Never returns null.
	 */
	public CapabilityMap getFirst(Resource resource) {
		// lien vers le premier elt de la tâche
		Property oProp = model.createProperty(propertyManager.__OBJLIST_FIRST);
		Statement statementFirst = resource.getProperty(oProp);

		// Capacité du premier élément
		Resource objectFirst = (Resource)statementFirst.getObject();
		Property oProp2 = model.createProperty(propertyManager.__OWLS_PROCESS);
		Statement statementProcess = objectFirst.getProperty(oProp2);

		String u=statementProcess.getObject().toString();
		Resource resource2 = (Resource)statementProcess.getObject();

		Individual individual = model.getIndividual(resource2.getURI());
		// The second argument is null when u has no entry in capabilityProcess.
		CapabilityMap cap=new CapabilityMap(u, capabilityProcess.get(u),individual.getRDFType().toString());

		// parcours des bindings
		Property oProp3 = model.createProperty(propertyManager.__OWLS_HAS_DATA_FROM);
		StmtIterator iter = objectFirst.listProperties(oProp3);

		if(iter.hasNext())
		{
			Map<String,ParameterBinding> map = parseParameterBindings(iter, resource2.getURI());

			for(Map.Entry<String,ParameterBinding> e : map.entrySet())
			{
				// Any binding not typed as an input binding is treated as an output binding.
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
	 * Each binding node needs toParam, plus a valueSource that has theVar and fromProcess, all
	 * URI-valued. If one is missing, getProperty returns null and the chained call throws.
	 */
	private Map<String, ParameterBinding> parseParameterBindings(StmtIterator iter, String uriCapability) 
	{
		Map<String, ParameterBinding> res = new HashMap<String, ParameterBinding>();
		List<Statement> list_iter = iter.toList();
		Statement statement2;

		Property oProp4 = model.createProperty(propertyManager.__OWLS_TO_PARAM);
		Statement statement3;

		Property oProp5 = model.createProperty(propertyManager.__OWLS_VALUE_SOURCE);
		Statement statement4;

		Property oProp6 = model.createProperty(propertyManager.__OWLS_THE_VAR);
		Statement statement5;

		Property oProp7 = model.createProperty(propertyManager.__OWLS_FROM_PROCESS);
		Statement statement6;

		boolean isInOutBinding;

		String nameParameter;
		String RefOntBinding;
		String from_Process;  // uri capacité précédente

		for(int i=0;i<list_iter.size();i++)
		{
			statement2 = list_iter.get(i);
			Resource nodebinding=statement2.getResource();

			isInOutBinding = testInputOutputBinding(nodebinding);

			statement3=nodebinding.getProperty(oProp4);
			Triple triple3 = statement3.asTriple();	
			Node node3 = triple3.getObject();
			nameParameter = node3.getURI();

			statement4 = nodebinding.getProperty(oProp5);
			Resource resource4 = statement4.getResource();
			statement5 = resource4.getProperty(oProp6);
			Triple triple5 = statement5.asTriple();
			Node node5 = triple5.getObject();
			RefOntBinding = node5.getURI();

			statement6 = resource4.getProperty(oProp7);
			Triple triple6 = statement6.asTriple();
			Node node6 = triple6.getObject();
			from_Process = node6.getURI();

			// A binding from the parent process is rewritten to the capability of currentProcess.
			// So currentProcess must be set before any binding is parsed.
			if(from_Process.equals(propertyManager.__OWLS_PARENT_PROCESS)){
				//on appelle le parent

				from_Process= parentParser.getCapabilityWithConversationURI(currentProcess);
			}


			ParameterBinding binding = new ParameterBinding(nameParameter, uriCapability, RefOntBinding, from_Process, isInOutBinding);
			// Also recorded for the whole instance. The same parameter seen again, here or in a
			// later parse, overwrites this entry.
			binded_variable.put(nameParameter, binding);

			res.put(nameParameter, binding);
		}

		return res;
	}


	/**
	 * True if any rdf:type of the binding node is the InputBinding URI. The loop stops at the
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
	 * Walks the components list of the process's composedOf construct. The construct's type local
	 * name is stored as the control.
	 */
	private ProcessElements getProcessElements(String processURI) {
		ProcessElements processElement=new  ProcessElements();

		// récupération propriété composedOf du ComposedUpdateService
		OntResource resource = model.getOntResource(processURI);

		Property oProp = model.createProperty(propertyManager.__OWLS_COMPOSED_OF);

		Statement s =resource.getProperty(oProp);
		Resource obj2=(Resource)s.getObject();

		// récupération du noeud indiquant qu'on a à faire une séquence
		oProp = model.createProperty(propertyManager.__RDF_TYPE);
		s =obj2.getProperty(oProp);
		Resource obj3=(Resource)s.getObject();
		// on teste si c'est une sequence pour la distribution
		processElement.setControl(obj3.getLocalName());


		// lien vers composants
		oProp = model.createProperty(propertyManager.__OWLS_COMPONENTS);
		s =obj2.getProperty(oProp);
		Resource obj4=(Resource)s.getObject();


		CapabilityMap obj;
		obj = getFirst(obj4);

		if(obj!=null){
			processElement.addElement(obj);	}

		boolean end=false;
		// Follows rest links until a node whose string form equals the nil URI. obj4 always holds
		// the node whose first was read last.
		while(!end)
		{
			oProp = model.createProperty(propertyManager.__OBJLIST_REST);
			s =obj4.getProperty(oProp);
			Resource obj5=(Resource)s.getObject();
			// récursivité
			if(!(obj5.toString().equals(propertyManager.__OBJLIST_NIL)))
			{
				obj = getFirst(obj5);
				processElement.addElement(obj);
				obj4=obj5;
			}
			else
			{
				end=true;
			}
		}
		return processElement;
	}



	/**
	 * Same list walk as getProcessElements, but each element becomes a child flow. Returns null
	 * when the factory has no flow for the control type's local name. getFirst runs again for each
	 * element, so its bindings are parsed a second time and replace the entries made by
	 * getProcessElements.
	 */
	private CapabilityFlow getFlow(String processURI) throws CloneNotSupportedException, ParsingException 
	{
		// récupération propriété composedOf du ComposedUpdateService
		OntResource resource = model.getOntResource(processURI);

		Property oProp = model.createProperty(propertyManager.__OWLS_COMPOSED_OF);

		Statement s =resource.getProperty(oProp);
		Resource obj2=(Resource)s.getObject();

		// récupération du noeud indiquant qu'on a à faire une séquence
		oProp = model.createProperty(propertyManager.__RDF_TYPE);
		s =obj2.getProperty(oProp);
		Resource obj3=(Resource)s.getObject();

		// le type de contrôle détermine le flot composite
		CompositeCapabilityFlow flow = CompositeCapabilityFlowFactory.getInstance(obj3.getLocalName());
		if(flow==null)
		{
			return null;
		}

		// lien vers composants
		oProp = model.createProperty(propertyManager.__OWLS_COMPONENTS);
		s =obj2.getProperty(oProp);
		Resource obj4=(Resource)s.getObject();


		CapabilityMap obj;
		obj = getFirst(obj4);

		if(obj!=null)
		{
			treatFirst(obj,flow);
		}

		boolean end=false;
		while(!end)
		{
			oProp = model.createProperty(propertyManager.__OBJLIST_REST);
			s =obj4.getProperty(oProp);
			Resource obj5=(Resource)s.getObject();
			// récursivité
			if(!(obj5.toString().equals(propertyManager.__OBJLIST_NIL)))
			{
				obj = getFirst(obj5);
				if(obj!=null)
				{
					treatFirst(obj, flow);
				}
				obj4=obj5;
			}
			else
			{
				end=true;
			}
		}

		return flow;
	}

	/**
	 * The order matters: currentProcess and the conversation map must be ready before either walk
	 * parses bindings. Returns null when the control type has no composite flow.
	 */
	public Couple<ProcessElements, CapabilityFlow> getFlowAndProcess(String process) throws CloneNotSupportedException, ParsingException
	{
		assert process!=null;
		currentProcess = process;
		fillTheMapOfConversation();
		
		ProcessElements processElement1 = getProcessElements(process);
		
		if(processElement1==null)
		{
			return null;
		}
		
		CapabilityFlow flow = getFlow(process);
		
		if(flow==null)
		{
			return null;
		}
		
		return new Couple<ProcessElements, CapabilityFlow>(processElement1,flow);
	}
	
	
	private void fillTheMapOfConversation() 

	{
		// Filled only on the first call. Later changes to the model are not picked up by this
		// instance.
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

				// Maps each capability URI to the URI of the individual its conversation property
				// points to.
				capabilityProcess.put(capability, typeprocess);
			}

			mapAlreadyFilled = true;
		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, ParameterBinding> getBinded_variable() {
		return binded_variable;
	}

	public void setBinded_variable(Map<String, ParameterBinding> binded_variable) {
		this.binded_variable = binded_variable;
	}


	/**
	 * Appends one child flow for cap to flow, so the children keep list order. An unknown
	 * capability URI raises ParsingException.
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
			// The bindings below go to this clone, not to the flow object held by the capability.
			// A cloned FuturCapabilityFlow is also told about the new parent.
			flowChild = cap_current.getFlow().clone();
			if(flowChild instanceof FuturCapabilityFlow)
			{
				((FuturCapabilityFlow)flowChild).addNewReferenceOnI(flow);
			}
		}
		else
		{
			// No flow is known yet, so a FuturCapabilityFlow records the capability URI and the
			// parent flow.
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
