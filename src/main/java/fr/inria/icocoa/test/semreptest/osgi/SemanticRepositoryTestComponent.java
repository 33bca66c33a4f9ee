/*
 * Test component driven by the service binder, which injects an LDAP lookup through
 * bindLookupService and unbindLookupService and then calls activate. activate asks the lookup for
 * SemanticServiceRepository services. For each one found, it clears the repository, registers
 * seven paired OWL and WSDL descriptions, and prints all services and the QoS properties of
 * Pi-typed services. activate ends by starting a thread that stops this bundle, so the test runs
 * once per start.
 */
package fr.inria.icocoa.test.semreptest.osgi;

import com.francetelecom.amigo.core.AmigoException;
import com.francetelecom.amigo.core.AmigoLdapLookup;
import com.francetelecom.amigo.core.AmigoService;

import fr.inria.icocoa.semrep.SemanticRepository;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.ungoverned.gravity.servicebinder.Lifecycle;
import org.ungoverned.gravity.servicebinder.ServiceBinderContext;

/**
 * Test component: registers sample services in every Semantic Repository found
 * through the lookup service, queries them, then stops its own bundle.
 */
public class SemanticRepositoryTestComponent implements Lifecycle {

	private Logger log = Logger.getLogger(getClass().getName());
	
	
	// Dependencies (Dependency Manager)
	private AmigoLdapLookup lookup;

	// Used to stop the OSGi bundle programmatically
	private BundleContext context;
	
	/**
	 * Keeps only the bundle context, which is needed to stop the bundle; the lookup is set
	 * separately through bindLookupService.
	 */
	public SemanticRepositoryTestComponent(ServiceBinderContext binderContext) {
		context = binderContext.getBundleContext();
	}
	
	// --- LookupService dependency management ---
  public void bindLookupService(AmigoLdapLookup lookup) {
		this.lookup = lookup;
	}

	public void unbindLookupService(AmigoLdapLookup lookup) {
		// Clearing the reference makes activate see null and skip the repository test.
		this.lookup = null;
	}

	
	// --- OSGi Lifecycle management ---

	public void activate() {
		log.info("Activating Semrep Test, lookup = "+lookup);
		
		if (lookup != null) {
			try {
				// Looking for the Semantic Repository
				AmigoService[] services = lookup.lookup("urn:amigo","SemanticServiceRepository",5);

				// An empty array means no repository answered, so only a non-empty result is
				// tested.
				if (services.length != 0) {
					System.out.println("Found "+services.length+" services!!");
					
					String slash = System.getProperty("file.separator");
					// Paths are relative to the working directory and use the platform separator.
					// Index k here pairs with index k of wsdlFiles, so both arrays must keep the
					// same length and order.
					String owlFiles[] = {
							"amigo-s"+slash+"ServiceA.owl",
							"amigo-s"+slash+"ServiceB.owl",
							"amigo-s"+slash+"ServiceC.owl",
							"amigo-s"+slash+"ServiceD.owl",
							"amigo-s"+slash+"PiLowService.owl",
							"amigo-s"+slash+"MultimediaBrowser.owl",
							"amigo-s"+slash+"VerySimpleService.owl"
					};
					String wsdlFiles[] = {
							"wsdl"+slash+"ServiceA.wsdl",
							"wsdl"+slash+"ServiceB.wsdl",
							"wsdl"+slash+"ServiceC.wsdl",
							"wsdl"+slash+"ServiceD.wsdl",
							"wsdl"+slash+"PiLowService.wsdl",
							"wsdl"+slash+"MultimediaBrowser.wsdl",
							"wsdl"+slash+"VerySimpleService.wsdl"
					};
					
					SemanticRepository semrep;
					// Every repository found gets the same treatment, so with two repositories
					// each sample is registered twice, once in each.
					for (int i = 0; i < services.length; i++) {
						System.out.print(i+": "+services[i].getReference());
						
						// Get a proxy to the service
						semrep = (SemanticRepository) services[i].getSpecificStub(SemanticRepository.class);
						
						// empty repo, and add all services
						semrep.clearRepository();
						System.out.println("Registration of all services");
						// Slot k stays null when adding owlFiles[k] throws.
						String uuids[] = new String[owlFiles.length];
						for (int k=0; k < owlFiles.length; k++) {
							System.out.println("> Registering "+owlFiles[k]);
							// A failing registration is reported and the loop moves on to the next
							// pair, so one bad file does not block the others.
							try {
							uuids[k] = semrep.addService(owlFiles[k], wsdlFiles[k]);
							}
							catch (Exception e) {
								System.err.println("Couldn't add service: "+e);
								e.printStackTrace();
							}
						}
						System.out.println("End of registration.");
						
						// get all services
						System.out.println("All services: "+Arrays.toString(semrep.getAllServices()));
						// print the QoS properties of every service of the Pi service type
						String QoS[] = semrep.getServicesWithType("http://www.thalesgroup.com/setha-dyonisos-demo.owl#PiService");
						// Each uuid returned for the Pi service type is queried separately for its
						// QoS properties.
						for (String uuidQoS : QoS) {
							System.out.println("QoSPart of "+uuidQoS+" = "+semrep.getQoSProperties(uuidQoS));
						}

					}
				}
				else {
					System.out.println("Unable to find services matching SemanticServiceRepository.");
				}
				
			} catch (AmigoException e) {
				// An AmigoException from the lookup or any repository call skips the remaining
				// repositories; the bundle is still stopped below.
				log.warn("Lookup failed for services of type 'SemanticServiceRepository'.");
			}

			
		} else {
			log.warn("No lookup service found for Semantic Repository Test bundle.");
		}
		
		System.out.println("New NEW NEW");
		// The bundle is stopped from a new thread rather than from inside activate, so the stop
		// does not run within this lifecycle callback.
		new Thread() {
			@Override
			public void run() {
				// deactivate the bundle
				try {
					context.getBundle().stop();
				} catch (BundleException e) {
					log.warn("Unable to stop bundle.", e);
				}
			}
		}.start();
	}
	
	public void deactivate() {
		log.info("Stopping the Semantic Repository Test bundle.");
	}	
	
	
}
