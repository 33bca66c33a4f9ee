package fr.inria.icocoa.semrep;

import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.matching.CapabilityMatch;

import java.util.List;

/**
 * This interface contains all the operation of a basic semantic repository, 
 * completed with operations particularly useful for the composition engine.
 */
public interface SemanticRepositoryForCompositionEngine extends SemanticRepository {

	/**
	 * Search all capabilities **matching** with a required capability.
	 * 
	 * @param requiredCapa ; this parameter is the required capability
	 * @return the list of all capabilities contained in the semantic repository
	 * and **matching** with the required capability (according to the matcher
	 * set with setMatcher(..))
	 */
	public List<CapabilityMatch> getServicesContainingCapability(Capability requiredCapa);
	
	
	/**
	 * Search a service by its name.
	 * 
	 * @param requiredService ; the name of the searched service
	 * @return The service object having this name, null otherwise
	 */
	public Service getServiceObjectWithLocalName(String requiredService);
	
	
	/**
	 * Search a service by the path of its owl description.
	 * @param owlFileNameURI ; path of owl description
	 * @return the service matching to the path given by the parameter
	 */
	public Service getServiceObjectFromOwlFileURI(String owlFileNameURI);
	
	
	/**
	 * Search a service by its baseURL.
	 * 
	 * @param serviceUri ; uri of a service
	 * @return the service in the repository having that BaseURL (case ignored).
	 */
	public Service getServiceObjectFromBaseURL(String serviceUri);

	
	/**
	 * Diplay all information about all the services currently registered
	 * inside the semantic repository.
	 */
	public void displayAllServices();
}
