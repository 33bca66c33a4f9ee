package fr.inria.icocoa.semrep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The repository's own jobs, through the factory as the bundles reach it, on the sample
 * descriptions of amigo-s/ and wsdl/.
 */
public class SemanticRepositoryTest {

	static final String DEMO = "http://www.thalesgroup.com/setha-dyonisos-demo.owl#";

	static final String VERY_SIMPLE = "http://www.thalesgroup.com/samples/VerySimpleService.owl#VerySimpleService";

	private SemanticRepository repository;

	@Before
	public void emptyRepository() {
		repository = SemanticRepositoryFactory.getInstance();
		repository.clearRepository();
	}

	/**
	 * Registers a sample description by its name.
	 */
	static String register(SemanticRepository repository, String name) throws Exception {
		return repository.addService("amigo-s/" + name + ".owl", "wsdl/" + name + ".wsdl");
	}

	@Test
	public void registeredServiceIsListedByNameAndType() throws Exception {
		register(repository, "VerySimpleService");
		assertArrayEquals(new String[] { VERY_SIMPLE }, repository.getAllServices());
		assertArrayEquals(new String[] { VERY_SIMPLE },
				repository.getServicesWithType(DEMO + "CalculatorService"));
		assertEquals(VERY_SIMPLE, repository.getServiceWithName(VERY_SIMPLE));
	}
}
