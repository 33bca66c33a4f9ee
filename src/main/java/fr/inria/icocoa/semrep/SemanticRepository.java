package fr.inria.icocoa.semrep;

import fr.inria.icocoa.semrep.excp.SemanticRepositoryException;

/**
 * A semantic repository. Higher level interface making the link between end
 * user and composition engine. Users (like composition engine) can query the repository
 * (for registering a service, listing services, etc...).
 */
public interface SemanticRepository {
		
	/**
	 * This function return the service URI if this service exist. The semantic repository allows
	 * to use service name rather than full URI.
	 * 
	 * @param serviceName ;
	 * @return the service URI if this service exist, null otherwise 
	 */
	public String getServiceWithName (String serviceName);
	
	
	/**
	 * This operation returns an array containing 
	 * the URIs of the services having the requested type.
	 * 
	 * @param capabilityName ; the type of the searched services
	 * @return the array containing the URIs of the services having the requested type.
	 */	
	public String[] getServicesWithType(String capabilityName);
	
	
	/**
	 * This operation provides the non-functional properties about the 
	 * service identified by its URI.
	 * @param serviceName ; the QoS properties of this service will be returned
	 * @return the QoS properties of the service if it exists, null otherwise
	 */
	public String getQoSProperties(String serviceName);
	
	
	/**
	 * This operation provides the set of services able to execute a given task.
	 * @param taskURI ;  this method try to find a set of service that are able
	 * to execute the informed task.
	 * @return the set of service that are able to execute the informed task as an 
	 * array of String, where each String is a service URI.
	 * throws a SemanticRepositoryException if there is some problems with the
	 * semantic expression of the task located at taskURI (expression title, syntax, semantic...) 
	 */
	public String[] getServicesForTask(String taskURI) throws SemanticRepositoryException;
	
		
	/**
	 * This method gives, for the given service, the WSDL description file.
	 * 
	 * @param serviceName ; the WSDL description file of this service will be returned
	 * @return the WSDL description of a specified service in a string.
	 */
	public String getWsdlForService(String serviceName);


	/**
	 * This method allows adding an ontology to the semantic repository.
	 * 
	 * @param URI ; UIR of the ontology to add.
	 * throws a SemanticRepositoryException if the ontology declared at {@code URI}
	 * is not a valid OWL ontology or if the URI parameter is incorrect
	 */
	public void addOntology(String URI) throws SemanticRepositoryException;
	
	
	/**
	 * This method allows registering a new service in the semantic repository.
	 * 
	 * @param semanticURI ; the URI must point to a semantic description of a service
	 * @param wsdlURI ; and the URI must point to the WSDL of this service (used for invocation)
	 * @return the identifier of the registered service
	 * 
	 * throws a SemanticRepositoryException if there is some problems with the service
	 * (related to wsdlURI or semanticURI) or if the registration fails (for example because
	 * the service was already registered) 
	 */
	public String addService(String semanticURI, String wsdlURI)  throws SemanticRepositoryException;
	
	
	/**
	 * This method allows removing a service from the repository. 
	 * 
	 * @param service ; the identifier of the service to remove, as returned by addService.
	 * 
	 * throws a SemanticRepositoryException if the service can not be removed
	 */
	public void removeService(String service) throws SemanticRepositoryException;
	
	
	/**
	 * Get a datatype from a service name.
	 * 
	 * @param serviceName ; the datatype of this service will be returned  
	 * @return the type of a service associated name.
	 */
	public String getServiceTypeFromServiceName(String serviceName);
	
	

	/**
	 * Clears the service repository from any stored data. Please
	 * take care of the fact this clear everything and is not undoable.
	 */
	public void clearRepository();
	
	
	/**
	 * This method allows getting the list of all services known by the repository. 
	 * @return an array containing the URIs of all registered services.
	 */
	public String[] getAllServices();
	
	/**
	 * This method allows setting the matcher to be used to match any two capabilities.
	 * @throws SemanticRepositoryException 
	 * 		if the format of the matcher is bad, use the appropriate format to parameterise the matcher
	 */
	public void setMatcher(String matcher) throws SemanticRepositoryException;
	
}
