/*
 * Launches the repository and client bundles in an Apache Felix framework through FelixHost and
 * checks them from outside, through the OSGi registry and the AmigoLdapLookup registered there.
 * Each test stores its framework in a field that the after-hook stops.
 */
package fr.inria.icocoa.semrep.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.francetelecom.amigo.core.AmigoLdapLookup;
import com.francetelecom.amigo.core.AmigoService;

import felixhost.FelixHost;
import fr.inria.icocoa.semrep.SemanticRepository;
import fr.inria.icocoa.semrep.SemanticRepositoryFactory;
import fr.inria.icocoa.semrep.excp.SemanticRepositoryException;

import org.junit.After;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * The three bundles, started by Felix with the Gravity and Amigo stand-ins.
 */
public class BundlesTest {

	private Framework framework;

	@After
	public void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	private AmigoService[] repositoriesInLookup() throws Exception {
		BundleContext context = framework.getBundleContext();
		AmigoLdapLookup lookup = (AmigoLdapLookup) context.getService(context
				.getServiceReference(AmigoLdapLookup.class.getName()));
		// Matches the Scope and ServiceType properties exactly and returns at most five services.
		return lookup.lookup("urn:amigo", "SemanticServiceRepository", 5);
	}

	@Test
	public void repositoryBundleAnswersThroughItsAmigoStubUntilStopped() throws Exception {
		framework = FelixHost.launch(FelixHost.REPOSITORY);
		AmigoService[] found = repositoriesInLookup();
		assertEquals(1, found.length);
		// The stub is a proxy that calls the exported repository, so the repository's own
		// exceptions reach this test unwrapped, as the setMatcher check needs.
		SemanticRepository stub = (SemanticRepository) found[0].getSpecificStub(SemanticRepository.class);
		stub.clearRepository();
		stub.addService("amigo-s/VerySimpleService.owl", "wsdl/VerySimpleService.wsdl");
		assertEquals(1, stub.getAllServices().length);
		try {
			stub.setMatcher("fuzzy");
			fail("an unknown matcher was accepted");
		} catch (SemanticRepositoryException e) {
			assertEquals("Unrecognised matcher: fuzzy", e.getMessage());
		}
		// Index 1 is taken as the repository bundle, the only one installed besides the system
		// bundle; stopping it must remove its entry from the lookup.
		framework.getBundleContext().getBundles()[1].stop();
		assertEquals(0, repositoriesInLookup().length);
	}

	private void assertClientRegistersTheSamples(String client) throws Exception {
		// The factory's repository in this JVM is cleared and later counted, relying on the
		// bundles reaching the same repository through the class path.
		SemanticRepositoryFactory.getInstance().clearRepository();
		framework = FelixHost.launch(FelixHost.REPOSITORY, client);
		// The client stops itself after registering; RESOLVED rather than ACTIVE shows that it
		// stopped before the 60-second wait ran out.
		assertEquals(Bundle.RESOLVED, FelixHost.awaitStopped(framework, client, 60000).getState());
		assertEquals(7, SemanticRepositoryFactory.getInstance().getAllServices().length);
	}

	@Test
	public void exampleClientRegistersTheSevenSamplesAndStops() throws Exception {
		assertClientRegistersTheSamples(FelixHost.EXAMPLE);
	}

	@Test
	public void testBundleRegistersTheSevenSamplesAndStops() throws Exception {
		assertClientRegistersTheSamples(FelixHost.TEST);
	}
}
