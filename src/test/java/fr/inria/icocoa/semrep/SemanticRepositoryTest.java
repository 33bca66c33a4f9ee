/*
 * Exercises the semantic repository through the instance that SemanticRepositoryFactory hands out.
 * It registers sample descriptions from amigo-s/ together with their WSDL files from wsdl/, then
 * checks the listings by name and type, the QoS and WSDL lookups, the refusal of duplicate and
 * unparsable files, removal, clearing and reloading from the stored index. Every test starts from
 * a cleared repository, and the after-hook deletes the .owl_add files that addOntology leaves in
 * the ontologies folder.
 */
package fr.inria.icocoa.semrep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.inria.icocoa.common.ConfigManager;
import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.semrep.excp.SemanticRepositoryException;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The repository's own jobs, through the factory as the bundles reach it, on the sample
 * descriptions of amigo-s/ and wsdl/.
 */
public class SemanticRepositoryTest {

	/**
	 * Namespace of the service and capability types the samples declare; a type URI is this prefix
	 * plus a local name, as in DEMO + "PiService".
	 */
	static final String DEMO = "http://www.thalesgroup.com/setha-dyonisos-demo.owl#";

	/**
	 * Each name needs both amigo-s/<name>.owl and wsdl/<name>.wsdl; all seven are registered in
	 * allSevenSamplesRegisterAndAreLookedUpByType.
	 */
	static final String[] SAMPLES = { "ServiceA", "ServiceB", "ServiceC", "ServiceD", "PiLowService",
			"MultimediaBrowser", "VerySimpleService" };

	private SemanticRepository repository;

	@Before
	public void emptyRepository() {
		repository = SemanticRepositoryFactory.getInstance();
		// Clearing also empties the persisted store that a new SemanticRepositoryImpl reloads, as
		// clearRepositoryEmptiesEveryListing shows, so no test sees services left by an earlier
		// one.
		repository.clearRepository();
	}

	/**
	 * Removes the ontologies that addOntology wrote into the ontology folder.
	 */
	@After
	public void removeAddedOntologies() {
		// listFiles returns null when the folder is missing, so this hook expects to run from the
		// folder that holds ontologies/.
		for (File file : new File("ontologies").listFiles()) {
			if (file.getName().endsWith(".owl_add")) {
				file.delete();
			}
		}
	}

	/**
	 * The qualified name of a sample description.
	 */
	static String nameOf(String sample) {
		// The samples namespace, then the file name, then # and the name again; for ServiceA the
		// result ends in ServiceA.owl#ServiceA.
		return "http://www.thalesgroup.com/samples/" + sample + ".owl#" + sample;
	}

	/**
	 * Registers a sample description by its name.
	 */
	static String register(SemanticRepository repository, String sample) throws Exception {
		// Returns the id given back by addService, which removedServiceLeavesEveryListing later
		// passes to removeService.
		return repository.addService("amigo-s/" + sample + ".owl", "wsdl/" + sample + ".wsdl");
	}

	/**
	 * Used where the repository's arrays have no fixed order, so they are compared as sets.
	 */
	static Set<String> setOf(String... values) {
		return new HashSet<String>(Arrays.asList(values));
	}

	@Test
	public void registeredServiceIsListedByNameAndType() throws Exception {
		register(repository, "VerySimpleService");
		String name = nameOf("VerySimpleService");
		assertArrayEquals(new String[] { name }, repository.getAllServices());
		assertArrayEquals(new String[] { name }, repository.getServicesWithType(DEMO + "CalculatorService"));
		assertEquals(name, repository.getServiceWithName(name));
		assertEquals(DEMO + "CalculatorService", repository.getServiceTypeFromServiceName(name));
	}

	@Test
	public void allSevenSamplesRegisterAndAreLookedUpByType() throws Exception {
		Set<String> names = new HashSet<String>();
		for (String sample : SAMPLES) {
			register(repository, sample);
			names.add(nameOf(sample));
		}
		assertEquals(names, setOf(repository.getAllServices()));
		// Among the seven samples only ServiceA and PiLowService are of type PiService, so exactly
		// those two must come back.
		assertEquals(setOf(nameOf("ServiceA"), nameOf("PiLowService")),
				setOf(repository.getServicesWithType(DEMO + "PiService")));
		// An unknown type yields an empty array, while an unknown name yields null.
		assertEquals(0, repository.getServicesWithType(DEMO + "UnknownService").length);
		assertNull(repository.getServiceWithName(DEMO + "UnknownService"));
	}

	@Test
	public void qosPartAndWsdlOfAService() throws Exception {
		register(repository, "ServiceA");
		String qos = repository.getQoSProperties(nameOf("ServiceA"));
		// The QoS part comes back as the raw XML of the profile, with the latency value on its own
		// indented line, so the expected text keeps those newlines and spaces.
		assertTrue(qos, qos.startsWith("<amigo:QoSProfile rdf:ID=\"ServiceAQoS\">"));
		assertTrue(qos, qos.contains("<amigo:latency>\n  50\n </amigo:latency>"));
		String wsdl = repository.getWsdlForService(nameOf("ServiceA"));
		// The WSDL location is a file: URL; stripping the scheme must leave the path of an
		// existing file.
		assertTrue(wsdl, wsdl.startsWith("file:"));
		assertTrue(new File(wsdl.substring("file:".length())).isFile());
	}

	@Test
	public void secondRegistrationAndInvalidDescriptionAreRefused() throws Exception {
		register(repository, "ServiceB");
		try {
			register(repository, "ServiceB");
			fail("a second registration was accepted");
		} catch (SemanticRepositoryException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("already registered"));
		}
		try {
			// An ontology that holds no service description must be rejected as unparsable.
			repository.addService("ontologies/Service.owl", "wsdl/ServiceB.wsdl");
			fail("an ontology was accepted as a service description");
		} catch (SemanticRepositoryException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to parse"));
		}
		// Neither refused call may leave a trace, so only the first ServiceB is listed.
		assertArrayEquals(new String[] { nameOf("ServiceB") }, repository.getAllServices());
	}

	@Test
	public void removedServiceLeavesEveryListing() throws Exception {
		String idA = register(repository, "ServiceA");
		register(repository, "PiLowService");
		repository.removeService(idA);
		assertArrayEquals(new String[] { nameOf("PiLowService") }, repository.getAllServices());
		// Removal must also reach the type index, leaving PiLowService as the only PiService.
		assertArrayEquals(new String[] { nameOf("PiLowService") },
				repository.getServicesWithType(DEMO + "PiService"));
		assertNull(repository.getServiceWithName(nameOf("ServiceA")));
		assertNull(repository.getWsdlForService(nameOf("ServiceA")));
	}

	@Test
	public void clearRepositoryEmptiesEveryListing() throws Exception {
		register(repository, "ServiceA");
		repository.clearRepository();
		assertEquals(0, repository.getAllServices().length);
		assertEquals(0, repository.getServicesWithType(DEMO + "PiService").length);
		assertNull(repository.getServiceWithName(nameOf("ServiceA")));
		// A repository built anew reads the store, so its emptiness shows that clearRepository
		// empties the store as well as memory.
		assertEquals(0, new SemanticRepositoryImpl().getAllServices().length);
	}

	@Test
	public void repositoryBuiltAnewHoldsTheServicesRegisteredBefore() throws Exception {
		register(repository, "ServiceA");
		register(repository, "ServiceD");
		// The new instance reloads the store written by the factory's instance.
		SemanticRepositoryImpl restarted = new SemanticRepositoryImpl();
		assertEquals(setOf(nameOf("ServiceA"), nameOf("ServiceD")), setOf(restarted.getAllServices()));
		assertEquals(repository.getQoSProperties(nameOf("ServiceA")),
				restarted.getQoSProperties(nameOf("ServiceA")));
		// The reloaded ServiceD keeps its nesting: its first provided capability still has two
		// sub-capabilities.
		assertEquals(2, restarted.getServiceObjectWithLocalName(nameOf("ServiceD")).getProvidedCapabilities()
				.get(0).getSubCapabilities().size());
	}

	@Test
	public void unreadableStoreIsKeptAsideNotOverwritten() throws Exception {
		File store = new File(ConfigManager.getInstance().getRepositoryIndexFolder(), "services.obj");
		FileWriter writer = new FileWriter(store);
		writer.write("not a store");
		writer.close();
		// A new instance that meets the unreadable store and then registers must keep the old
		// content under the same path plus .unreadable.
		register(new SemanticRepositoryImpl(), "ServiceB");
		assertEquals("not a store", Tools.readFromFile(store.getPath() + ".unreadable"));
	}

	@Test
	public void addedOntologyIsKnownToLaterParsing() throws Exception {
		// The ontology is added before parsing a description that relies on it.
		repository.addOntology("src/test/resources/weather.owl");
		repository.addService("src/test/resources/WeatherService.owl", "wsdl/VerySimpleService.wsdl");
		String name = "http://www.thalesgroup.com/samples/WeatherService.owl#WeatherService";
		// getServiceObjectWithLocalName is reached through SemanticRepositoryForCompositionEngine,
		// to which the factory's instance is cast.
		assertEquals(1, ((SemanticRepositoryForCompositionEngine) repository).getServiceObjectWithLocalName(name)
				.getProvidedCapabilities().size());
	}
}
