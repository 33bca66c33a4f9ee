/*
 * Acts as a one-shot test client for semantic repository services: the service binder supplies the
 * bundle context at construction and binds or unbinds the LDAP lookup. activate() uses that lookup
 * to find repositories, and for each one it clears it, registers seven OWL descriptions with their
 * WSDL files, then prints the full listing and the QoS properties of services of one type.
 * Whatever the outcome, it ends by stopping its own bundle.
 */
package fr.inria.icocoa.examples;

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
 * Just contacts a Semantic Repository
 * and tests several methods to the Service Repository from the SR itself.
 * 
 */
public class SemanticRepositoryClientComponent implements Lifecycle {

	private Logger log = Logger.getLogger(this.getClass().getName());
	/**
	 * Set and cleared by the bind and unbind callbacks; while null, activate() only logs a
	 * warning.
	 */
	private AmigoLdapLookup lookup;
	private BundleContext context;

	public SemanticRepositoryClientComponent(ServiceBinderContext sbc) {
		this.context = sbc.getBundleContext();
	}

	/**
	 * @param lookup the lookup to set
	 */
	public void bindLookupService(AmigoLdapLookup lookup) {
		this.lookup = lookup;
	}

	public void unbindLookupService(AmigoLdapLookup lookup) {
		this.lookup = null;
	}

	public void activate() {
		log.info("Activating Semantic Repository Client Service...");

		if (this.lookup != null) {
			AmigoService[] services;
			try {
				services = this.lookup.lookup("urn:amigo", "SemanticServiceRepository", 5);

				if (services.length == 0) {
					System.out.println("Unable to find services matching 'SemanticServiceRepository'.");
				}
				else {
					System.out.println("Found " + services.length + " services!!");

					final String slash = System.getProperty("file.separator");
					// Paired by index with wsdls, so both arrays must stay the same length and
					// order.
					String[] semDescs = {
							"amigo-s" + slash + "ServiceA.owl",
							"amigo-s" + slash + "ServiceB.owl",
							"amigo-s" + slash + "ServiceC.owl",
							"amigo-s" + slash + "ServiceD.owl",
							"amigo-s" + slash + "PiLowService.owl",
							"amigo-s" + slash + "MultimediaBrowser.owl",
							"amigo-s" + slash + "VerySimpleService.owl"
					};
					String[] wsdls = {
							"wsdl" + slash + "ServiceA.wsdl",
							"wsdl" + slash + "ServiceB.wsdl",
							"wsdl" + slash + "ServiceC.wsdl",
							"wsdl" + slash + "ServiceD.wsdl",
							"wsdl" + slash + "PiLowService.wsdl",
							"wsdl" + slash + "MultimediaBrowser.wsdl",
							"wsdl" + slash + "VerySimpleService.wsdl"
					};
					for (int i = 0; i < services.length; i++) {
						System.out.print(i + ": " + services[i].getReference());

						SemanticRepository semrep = (SemanticRepository) services[i].getSpecificStub(SemanticRepository.class);
						// Clearing first means each run leaves only this run's registrations.
						semrep.clearRepository();

						System.out.println("Registration of all services");
						// A failed addService is printed and the loop moves on, leaving that slot
						// null.
						String[] uuids = new String[semDescs.length];
						for (int k = 0; k < semDescs.length; k++) {
							System.out.println("> Registering " + semDescs[k]);
							try {
								uuids[k] = semrep.addService(semDescs[k], wsdls[k]);
							} catch (Exception e) {
								System.err.println("Couldn't add service: " + e);
								e.printStackTrace();
							}
						}
						System.out.println("End of registration.");

						System.out.println("All services: " + Arrays.toString(semrep.getAllServices()));

						// Exemple d'appel à la méthode getServicesWithType
						String[] list = semrep.getServicesWithType("http://www.thalesgroup.com/setha-dyonisos-demo.owl#PiService");
						for (String s: list) {
							System.out.println("QoSPart of " + s + " = " + semrep.getQoSProperties(s));
						}
					}
				}
			}
			catch (AmigoException e) {
				// An AmigoException from the lookup or from any repository call lands here and
				// skips all remaining repositories.
				this.log.warn("Lookup failed for services of type 'SemanticServiceRepository'.");
			}
		}
		else {
			this.log.warn("No lookup service found for Semantic Repository Client bundle.");
		}

		// Stop the bundle.
		new Thread() {
			public void run() {
				try {
					context.getBundle().stop();
				} catch (BundleException e) {
					log.warn("Unable to stop bundle.", e);
				}
			}
		}.start();
	}

	public void deactivate() {
		log.info("Stopping the Semantic Repository Client bundle.");
	}
}
