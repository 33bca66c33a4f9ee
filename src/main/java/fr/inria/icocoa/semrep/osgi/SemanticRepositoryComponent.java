package fr.inria.icocoa.semrep.osgi;

import com.francetelecom.amigo.core.AmigoException;
import com.francetelecom.amigo.core.AmigoExportedService;
import com.francetelecom.amigo.core.AmigoLdapLookup;
import com.francetelecom.amigo.core.AmigoServiceExporter;

import fr.inria.icocoa.semrep.SemanticRepository;
import fr.inria.icocoa.semrep.SemanticRepositoryFactory;

import org.apache.log4j.Logger;
import org.ungoverned.gravity.servicebinder.Lifecycle;

/**
 * 
 * A helper component to expose a {@link SemanticRepository} through an Amigo Service Exporter available in the Gravity Framework.
 *
 */
public class SemanticRepositoryComponent implements Lifecycle {
	
	/**
	 * The Amigo service exporter. Normally instantiated by Gravity.
	 */
	private AmigoServiceExporter serviceExporter;
	
	/**
	 * The log from Log4J.
	 */
	private Logger log = Logger.getLogger(this.getClass().getName());
	
	private AmigoLdapLookup lookup;
	
	private AmigoExportedService myService;
	
	/**
	 * Binds the Amigo service exporter.
	 * @param serviceExporter
	 */
	public void bindServiceExporter(AmigoServiceExporter serviceExporter){
		this.serviceExporter = serviceExporter;
	}
	
	/**
	 * Unbinds the Amigo service exporter.
	 * @param serviceExporter
	 */
	public void unbindServiceExporter(AmigoServiceExporter serviceExporter){
		// Only clears the field when the exporter being unbound is the current one; a stale unbind
		// is ignored.
		if (this.serviceExporter==serviceExporter)
			this.serviceExporter = null;
	}
	
	/**
	 * Binds the LDAP service.
	 * @param lookup
	 */
	public void bindLookupService(AmigoLdapLookup lookup){
		this.lookup = lookup;
		// The lookup may bind after activate has run; the existing service is registered here in
		// that case.
		if (myService!=null)
			try {
				lookup.registerService(myService);
			} catch (AmigoException e) {
				log.warn("Unable to bind lookup service for Amigo Semantic Repository.",e);
			}
	}
	
	/**
	 * Unbinds the LDAP service.
	 * @param lookup
	 */
	public void unbindLookupService(AmigoLdapLookup lookup){
		// Unregisters before the field is cleared, and ignores an unbind for a lookup that is not
		// current.
		if (this.lookup==lookup){
			if (myService!=null)
				try {
					lookup.unregisterService(myService);
				} catch (AmigoException e) {
					log.warn("Unable to unbind lookup service for Amigo Semantic Repository.",e);
				}
			this.lookup = null;	
		}
	}
	
	
	/**
	 * Exported service activator.
	 */
	public void activate() {
		log.info("Activating Amigo Semantic Repository...");
		SemanticRepository semrep = SemanticRepositoryFactory.getInstance();
		// The exporter must already be bound, or this throws a NullPointerException.
		myService = serviceExporter.createService(semrep);
		
		try {
			log.info("Exporting Amigo Semantic Repository...");
			myService.addProperty("Scope", "urn:amigo");
			myService.addProperty("oid", "AmigoSemanticRepository");
			myService.exportInterface("default", SemanticRepository.class);
			log.info("Exporting Amigo Semantic Repository with reference "+myService.getReference());
		} catch (AmigoException e) {
			log.warn("Unable to export Amigo Semantic Repository.",e);
		}
		// Set outside the try, so it is added even when exporting failed.
		myService.addProperty("ServiceType", "SemanticServiceRepository");
		
		
		
		// If no lookup is bound yet, bindLookupService registers the service later.
		if (lookup!=null)
			try {
				lookup.registerService(myService);
			} catch (AmigoException e) {
				log.warn("Unable to register Amigo Semantic Repository.",e);
			}
	}


	/**
	 * Exported service deactivator.
	 */
	public void deactivate() {
		// Nothing to unregister if activate never ran or the lookup is gone; failures are only
		// logged.
		if (myService!=null && lookup!=null){
			try {
				lookup.unregisterService(myService);
			} catch (AmigoException e) {
				log.warn("Unable to unregister Amigo Semantic Repository.",e);
			}
		}		
	}
}
