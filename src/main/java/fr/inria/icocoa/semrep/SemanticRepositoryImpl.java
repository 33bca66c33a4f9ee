package fr.inria.icocoa.semrep;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.DeleteDir;
import fr.inria.icocoa.common.JenaStarter;
import fr.inria.icocoa.common.ConfigManager;
import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.semrep.excp.SemanticRepositoryException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.UserTask;
import fr.inria.icocoa.servicemodel.matching.CapabilityMatch;
import fr.inria.icocoa.servicemodel.matching.ExactSemanticMatcher;
import fr.inria.icocoa.servicemodel.matching.Matcher;
import fr.inria.icocoa.servicemodel.matching.ServiceMatch;
import fr.inria.icocoa.servicemodel.matching.SyntacticMatcher;
import fr.inria.icocoa.servicemodel.matching.WeakSemanticMatcher;
import fr.inria.icocoa.servicemodel.parsers.jenaparser.SDL2ServiceParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This class implements all operations declared into the interface
 * {@link SemanticRepository} and {@link SemanticRepositoryForCompositionEngine}.
 * The semantic repository is a persistent one: its state is stored into the
 * repository index folder. Thus, if services have been previously registered, they are
 * accessible again, even if the semantic repository instance has been destroyed
 * and re-created.
 * 
 * The repository uses a {@link Matcher} to match services and tasks. For further
 * information about matchers, see {@link Service#match}.
 */
public class SemanticRepositoryImpl implements SemanticRepositoryForCompositionEngine {

	/**
	 * The services.obj file in the index folder. It holds the serialized services list and is
	 * rewritten in full after every add and remove.
	 */
	private final File servicesStore;

	/**
	 * The list is what gets persisted. The two maps below are derived from it and rebuilt on load,
	 * so all three must be updated together.
	 */
	private List<Service> services = new ArrayList<Service>();

	/**
	 * Keyed by qualified name. A second service with the same name would overwrite the first,
	 * which addService prevents.
	 */
	private Map<String, Service> nameToServiceMap = new HashMap<String, Service>();

	private Map<String, List<Service>> typeToServiceMap = new HashMap<String, List<Service>>();

	private Matcher matcher = null;

	/**
	 * Creates (if necessary) and loads the service repository using the 
	 * specified matcher.
	 * 
	 * @param matcher The matcher to be used with this repository.
	 */
	SemanticRepositoryImpl(Matcher matcher) {
		this.matcher = matcher;
		// The repository folders must exist before the store file under the index folder is
		// resolved and read.
		createRepositoryDirectories();
		servicesStore = new File(ConfigManager.getInstance().getRepositoryIndexFolder() + File.separatorChar +
				"services.obj");
		// Needs servicesStore, which is assigned on the line above.
		loadServicesFromStore();
	}
	
	
	/**
	 * Creates (if necessary) and loads the service repository
	 * using a {@link SyntacticMatcher}.
	 */
	SemanticRepositoryImpl() {
		this ( new SyntacticMatcher() );
	}

	
	/**
	 * Creates (if necessary) the directories in which the service 
	 * repository stores its files.
	 */
	private void createRepositoryDirectories() {
		// Only the calls' effect matters here; the returned paths are discarded.
		ConfigManager.getInstance().getRepositoryFolder();
		ConfigManager.getInstance().getRepositoryIndexFolder();
		ConfigManager.getInstance().getRepositoryDataFolder();
	}
	

	/**
	 * Loads the referenced services (if possible) in this semantic repository.
	 */
	@SuppressWarnings("unchecked")
	private void loadServicesFromStore() {
		// A missing or unreadable store leaves the repository empty instead of failing
		// construction.
		if (servicesStore.exists() && servicesStore.canRead()) {
			ObjectInput objIn = null;
			try {
				objIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream(servicesStore)));
				// If this read fails, services stays the empty list and the maps stay empty.
				services = (List<Service>) objIn.readObject();
				objIn.close();
				
				for (Service service : services) {
					// The maps are not serialized, so they are rebuilt from the loaded list.
					addServiceByName(service);
					addServiceByType(service);
				}
			} catch (Exception e) {
				DebugPrinter.print("Failed to load services from store: " + e, DebugPrinter.ERROR);
				Tools.closeQuietly(objIn);
				// Kept aside, so the next add or remove does not write over the services it holds.
				servicesStore.renameTo(new File(servicesStore.getPath() + ".unreadable"));
			}
		}
	}
	

	/**
	 * The name is registered in the service model as a service URI. This 
	 * service URI is returned by this method. A null value is returned if the operation 
	 * fails (for example, if the service name is not known in this semantic repository).
	 * 
	 * @param serviceName ; the URI of this service will be returned if this
	 * service is known by the semantic repository
	 * @return the service URI if the service with the serviceName is known, null otherwise
	 */
	public String getServiceWithName (String serviceName) {
		Service service = nameToServiceMap.get(serviceName);
		// The map is keyed by qualified name, so a hit returns a string equal to serviceName.
		if (service != null)
			return service.getQualifiedName();
		return null;
	}
	
	
	/**
	 * This operation returns the set of service URI related to app
	 * identified by "serviceType".
	 * 
	 * @param serviceType ; the serviceType of this service will be searched
	 * @return the set of service related to an app identified by "serviceType",
	 * or an empty array if there is no service for an app named by "serviceType".
	 */
	public String[] getServicesWithType(String serviceType) {
		// An unknown type gives an empty array, never null.
		if (typeToServiceMap.containsKey(serviceType)) {
			List<Service> services = typeToServiceMap.get(serviceType);
			String[] result = new String[services.size()];
			for (int i = 0; i < services.size(); i++) {
				result[i] = services.get(i).getQualifiedName();
			}
			return result; 
		} else {
			return new String[0];
		}
	}
	

	/**
	 * Returns a list containing the qualified name of the all services that
	 * are able to merge with the given task (as given by the URI of its OWL-S
	 * description). The qualified name of each service can then be used to get
	 * further info on a given service (use {@link #getQoSProperties(String)}
	 * and {@link #getWsdlForService(String)} to get its non-functional part
	 * and its WSDL file respectively). 
	 * 
	 * @param taskURI The URI of the OWL-S file of the task the user wants to
	 * publish
	 * 
	 * @return The list of all services from the service repository that matches
	 * (i.e. that can be embedded in a workflow that would execute) the given
	 * task
	 * 
	 * @throws SemanticRepositoryException In case of task parser error
	 */
	public String[] getServicesForTask(String taskURI)
			throws SemanticRepositoryException {
		UserTask task;
		try {
			task = new UserTask(new SDL2ServiceParser().parseProcess(taskURI, false));
		} catch (ParsingException e) {
			throw new SemanticRepositoryException("Unable to parse task", e);
		}
		// A task without required capabilities is rejected instead of being matched against every
		// service.
		if (task.getRequired_Capabilities().size() < 1) {
			DebugPrinter.print(
					"The TaskParser File contains no Required capabilities",
					DebugPrinter.ERROR);
			throw new SemanticRepositoryException(
					"The TaskParser File contains no Required capabilities.");
		}

		List<String> result = new ArrayList<String>();
		
		for (Service service : services) {
			try {
				// A service whose semantic types are unknown is skipped with a message, so one bad
				// service does not abort the search. Results follow registration order.
				ServiceMatch sm = service.match(task, getMatcher());
				if (sm != null) {
					result.add(sm.getService().getQualifiedName());
				}
			} catch (SemanticTypeNotKnowException e) {
				DebugPrinter.print(e.getMessage(), DebugPrinter.WARN);
			}
		}
	
		return result.toArray(new String[result.size()]);
	}

	
	/**
	 * Search all capabilities **matching** with a required capability.
	 * 
	 * @param requiredCapa ; this parameter is the required capability
	 * @return the list of all capabilities contained in the semantic repository
	 * and matching (**matching** according to the matcher given by getMatcher())
	 * with the required capability
	 */
	public List<CapabilityMatch> getServicesContainingCapability(Capability requiredCapa) {
		List <CapabilityMatch> result = new ArrayList<CapabilityMatch>();
		Iterator<Service> serviceIterator = services.iterator();
		
		while ( serviceIterator.hasNext() ){
			Service currentService = serviceIterator.next();
			Iterator<Capability> listOfCapaIterator = currentService.getAllCapabilities().iterator();
			
			while ( listOfCapaIterator.hasNext() ) {
				Capability currentCapa = listOfCapaIterator.next();
				try {
					// The provided capability is passed first and the required one second.
					CapabilityMatch match = getMatcher().capabilityMatch(currentCapa, requiredCapa);
					if ( match != null )
						result.add(match);
				} catch (SemanticTypeNotKnowException e) {
					DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
				}
			}
		}
		return  result;
	}
		
	
	/**
	 * This operation returns the set of service URIs known by the Semantic Repository.
	 * 
	 * @return The set of URIs of all services known in this semantic repository
	 */
	public String[] getAllServices(){
		if (services != null) {
			String[] result = new String[services.size()];
			for (int i = 0; i < services.size(); i++) {
				result[i] = services.get(i).getQualifiedName();
			}
			return result; 
		} else {
			return new String[0];
		}
	}

	
	/**
	 * This method gives, for the given service, the WSDL description file.
	 * 
	 * @param serviceName ; the WSDL description file of this service will be returned
	 * @return the WSDL description of a specified service in a string.
	 */
	public String getWsdlForService(String serviceName) {
		if (nameToServiceMap.containsKey(serviceName))
			return nameToServiceMap.get(serviceName).getWsdlDescriptionFile();
		return null;
	}


	/**
	 * This method allows adding an ontology to the semantic repository. 
	 * 
	 * @param URI ; UIR of the ontology to add. 
	 * throws a SemanticRepositoryException if the ontology declared at {@code URI}
	 * is not a valid OWL ontology or if the URI parameter is incorrect
	 */
	public void addOntology(String URI) throws SemanticRepositoryException {
		try {
			JenaStarter.addOntologyFile(Tools.readFromFile(URI));
		} catch (Exception e) {
			throw new SemanticRepositoryException(e);
		}
	}

	
	/**
	 * Copies a semantic or WSDL description of a service from an URI to this
	 * service repository.
	 * 
	 * @param filedataURI The URI of a file to copy-paste
	 * @param filename The name to give to the copied file inside the service
	 * repository.
	 * @return The complete name of the created file.
	 * @throws SemanticRepositoryException if the file can't be read or its copy can't be written.
	 */
	private String copyToRepository(String filedataURI, String filename) throws SemanticRepositoryException {
		// The filename is appended directly, so the data folder string must already end with a
		// separator.
		String qname = ConfigManager.getInstance().getRepositoryDataFolder() + filename;
		String filedata = Tools.readFromFile(filedataURI);
		if (filedata == null) {
			throw new SemanticRepositoryException("Unable to read file: " + filedataURI);
		}
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(qname)));
			try {
				bw.write(filedata);
			} finally {
				bw.close();
			}
		} catch (IOException e) {
			DebugPrinter.print("Failed to write file: " + e.getMessage(), DebugPrinter.ERROR);
			throw new SemanticRepositoryException("Failed to write file: " + qname, e);
		}
		return qname;
	}


	/**
	 * Removes a file from repository folder.
	 * 
	 * @param filename The name of the file to remove
	 * @return true if the file was actually removed, false otherwise
	 */
	private boolean deleteFromRepository(String filename) {
		return new File(filename).delete();
	}

	
	
	private void addServiceByName(Service service) {
		// Overwrites any earlier entry with the same qualified name.
		nameToServiceMap.put(service.getQualifiedName(), service);
	}
	

	private void addServiceByType(Service service) {
		String type = service.getType();
		// A type's list is created with its first service.
		if (!typeToServiceMap.containsKey(type)) {
			typeToServiceMap.put(type, new ArrayList<Service>());
		}
		typeToServiceMap.get(type).add(service);
	}
	

	/**
	 * This method allows registering a new service in the semantic repository.
	 * 
	 * @param semanticDescriptionURI ; the URI must point to a semantic description of a service
	 * @param wsdlDocumentURI ; the URI must point to the WSDL of this service (used for invocation)
	 * @return the identifier of the registered service, to be used with removeService
	 * throws a SemanticRepositoryException if there is some problems with the service
	 * (related to wsdlDocumentURI or semanticDescriptionURI) or if the registration fails (for example because
	 * the service was already registered) 
	 */
	public String addService(String semanticDescriptionURI, String wsdlDocumentURI)
			throws SemanticRepositoryException {
		// Random names keep the copies of different services apart. The OWL name becomes the
		// identifier that removeService matches against the end of each OWL description path.
		String owlFilename   = UUID.randomUUID().toString();
		String wsdlFilename  = UUID.randomUUID().toString();
		String owlQName      = copyToRepository(semanticDescriptionURI, owlFilename);
		String wsdlQName     = copyToRepository(wsdlDocumentURI, wsdlFilename);
		// The parser receives URIs of the copies, not the caller's originals, so stored services
		// refer to repository files.
		String owlQNameURI  = Tools.getURIStringFromFilePath(owlQName);
		String wsdlQNameURI = Tools.getURIStringFromFilePath(wsdlQName);
		
		Service service;
		try {
			service = new SDL2ServiceParser().parseProcess(owlQNameURI, wsdlQNameURI);
		} catch (ParsingException e) {
			deleteFromRepository(owlQName);
			deleteFromRepository(wsdlQName);
			throw new SemanticRepositoryException(
					"Unable to parse semantic description."
							+ "(" + e.getLocalizedMessage() + ")",
					e);
		}

		// Duplicates can only be detected after parsing, because the qualified name comes from the
		// description. Both copies are deleted before throwing.
		if (nameToServiceMap.containsKey(service.getQualifiedName())) {
			deleteFromRepository(owlQName);
			deleteFromRepository(wsdlQName);
			throw new SemanticRepositoryException("Service '" + service.getQualifiedName()
					+ "' already registered.");
		}

		services.add(service);
		addServiceByName(service);
		addServiceByType(service);
		// A store write error fails the call, although the service stays registered until the
		// repository is built anew.
		updateServicesStore();

		// For example, a returned UUID u is later removed by removeService(u), which matches OWL
		// paths ending in "/u".
		return owlFilename;
	}
	
	
	/**
	 * Removes a service (given by its qualified name) from this the name to
	 * service map.
	 * 
	 * @param service The service to remove.
	 */
	private void removeServiceByName(Service service) {
		nameToServiceMap.remove(service.getQualifiedName());
	}
	
	
	/**
	 * Removes the services of the given service's type whose OWL description
	 * file ends with the given identifier from the type to service map.
	 * 
	 * @param service The service to remove.
	 * @param serviceUUID The identifier of the service to remove.
	 */
	private void removeServiceByType(Service service, String serviceUUID) {
		// An emptied type list stays in the map, so getServicesWithType then returns an empty
		// array.
		List<Service> services = typeToServiceMap.get(service.getType());
		Iterator<Service> itr = services.iterator();
		while (itr.hasNext()) {
			Service s = itr.next();
			// Matches by OWL file suffix, the same rule removeService uses, not by object
			// identity.
			if (s.getOwlDescriptionFile().endsWith("/"+serviceUUID))
				itr.remove();
		}
	}
	
	/**
	 * An unknown identifier removes nothing and raises nothing, and the store is still rewritten.
	 */
	public void removeService(String service) throws SemanticRepositoryException {
		Iterator<Service> itr = services.iterator();
		while (itr.hasNext()) {
			Service s = itr.next();
			if (s.getOwlDescriptionFile().endsWith("/"+service)) {
				// Removal goes through the iterator so the loop can continue without a
				// ConcurrentModificationException.
				itr.remove();
				removeServiceByName(s);
				removeServiceByType(s, service);
				deleteFromRepository(s.getOwlDescriptionFile());
				deleteFromRepository(s.getWsdlDescriptionFile());
			}
		}
		updateServicesStore();
	}
	
	/**
	 * Saves the description of the services known by the repository into a
	 * file.
	 * 
	 * @throws SemanticRepositoryException if the store can't be written.
	 */
	private void updateServicesStore() throws SemanticRepositoryException {
		try {
			ObjectOutputStream objOut = new ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(servicesStore)));
			try {
				// Writes the whole list each time; the maps are not written.
				objOut.writeObject(services);
			} finally {
				objOut.close();
			}
		} catch (IOException e) {
			DebugPrinter.print("Unable to update serivces store: " + e, DebugPrinter.ERROR);
			throw new SemanticRepositoryException("Unable to update services store", e);
		}
	}

	public void clearRepository() {
		File reposDir = new File(ConfigManager.getInstance().getRepositoryFolder());
		// This deletes services.obj along with all copied descriptions. Only the folders are
		// recreated below, and the store file reappears on the next add or remove.
		DeleteDir.deleteDirectory(reposDir);
		services.clear();
		nameToServiceMap.clear();
		typeToServiceMap.clear();
		System.runFinalization();
		createRepositoryDirectories();
	}

	
	/**
	 * This operation provides the non-functional properties about the 
	 * service identified by its URI.
	 */
	public String getQoSProperties(String Uri_service) {
		Service service = nameToServiceMap.get(Uri_service);
		if (service == null)
			return null;
		return service.getQos().getQoSXMLPart();
	}

	
	
	/**
	 * This method extract the datatype from a service name.
	 * 
	 * @param serviceName ; the datatype of this service will be returned 
	 * @return the type of a service associated name.
	 */
	public String getServiceTypeFromServiceName(String serviceName) {
		Service s = nameToServiceMap.get(serviceName);
		if (s != null)
			return s.getType();
		return null;
	}

	
	/**
	 * This operation get the matcher used by the repository to linking
	 * required capabilities with the service capabilities.
	 * 
	 * @return The matcher to use for any OWL-S matching operation of the
	 * repository.
	 */
	public Matcher getMatcher() {
		return matcher;
	}
	
	
	/**
	 * Change the matcher.
	 * @param matcher ; the new matcher
	 */
	void setMatcher(Matcher matcher) {
		// Changes only matching; registered services are untouched.
		this.matcher = matcher;
	}

	
	/**
	 * This operation returns the service object having the service Name
	 * 
	 * @param serviceLocalName : name of service : example : "AuctService1"
	 * @return Service object
	 */
	public Service getServiceObjectWithLocalName(String serviceLocalName) {
		// The map is keyed by qualified name, so serviceLocalName must equal a service's qualified
		// name to be found.
		return nameToServiceMap.get(serviceLocalName);
	}
	
	
	/**
	 * This method diplay all information about all the services currently registered
	 * inside the semantic repository.
	 */
	public void displayAllServices() {
		for (Service s : services) {
			s.print(System.out);
		}
	}

	/**
	 * Search a service by the path of its OWL description (case ignored).
	 * @param owlFileNameURI ; path of the OWL description of the service
	 * @return the service if its path match it, null otherwise.
	 */
	public Service getServiceObjectFromOwlFileURI(String owlFileNameURI) {
		for (Service s:services) {
			// The first case-insensitive match in registration order wins.
			if (s.getOwlDescriptionFile().equalsIgnoreCase(owlFileNameURI))
				return s;
		}
		
		return null;
	}
	
	
	/**
	 * This method search a service by its baseURL.
	 * 
	 * @param serviceName ; uri of a service
	 * @return the service in the repository having that BaseURL (case ignored),
	 * null otherwise.
	 */
	public Service getServiceObjectFromBaseURL(String serviceName) {
		for (Service s:services) {
			if (s.getBase().equalsIgnoreCase(serviceName))
				return s;
		}
		return null;
	}
	
	
	/**
	 * This method allows setting the matcher to be used to match any two capabilities.
	 * @throws SemanticRepositoryException 
	 * 		if the format of the matcher is bad, use the appropriate format to parameterise the matcher
	 */
	public void setMatcher(String matcher) throws SemanticRepositoryException {	
		// Matching is case-insensitive: "Weak 2" selects a WeakSemanticMatcher with radius 2.
		String m = matcher.toLowerCase();		
		if (m.equals("syntactic"))
			setMatcher(new SyntacticMatcher());
		else if (m.equals("exact"))
			setMatcher(new ExactSemanticMatcher());
		else if (m.startsWith("weak ")) {
			// A radius that is not an integer, such as "weak two", is a bad format too.
			int radius;
			try {
				radius = Integer.parseInt(m.substring("weak ".length()));
			} catch (NumberFormatException e) {
				throw new SemanticRepositoryException("Bad radius in matcher: " + matcher, e);
			}
			setMatcher(new WeakSemanticMatcher(radius));
		}
		else throw new SemanticRepositoryException("Unrecognised matcher: " + matcher);
	}
}
