/*
 * Checks rules of the service model. Capability equality ignores the provided or required role, a
 * Service accepts a provided capability of its own type, finalize on one object leaves the
 * collections handed to another object whole, and CapabilityForest terminates on capabilities that
 * contain each other.
 */
package fr.inria.icocoa.servicemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.inria.icocoa.servicemodel.parsers.jenaparser.tools.CapabilityForest;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The service model that parsing, storing and matching share.
 */
public class ServiceModelTest {

	private static final String TYPE = "http://www.thalesgroup.com/setha-dyonisos-demo.owl#Add";

	@Test
	public void capabilitiesEqualAsProvidedAndRequiredHashAlike() {
		Capability provided = new Capability(TYPE, null, "Add", Capability.PROVIDED);
		Capability required = new Capability(TYPE, null, "Add", Capability.REQUIRED);
		// Same type, service and name with opposite roles must be equal and hash alike, so a
		// required capability is found in a set of provided ones.
		assertEquals(provided, required);
		assertTrue(new HashSet<Capability>(Arrays.asList(provided)).contains(required));
	}

	@Test
	public void serviceBuiltFromItsNameAndTypeTakesCapabilities() throws Exception {
		// Built from name, type, WSDL file and a flag; the capability added next has the same
		// type.
		Service service = new Service("http://www.thalesgroup.com/samples/S.owl#S", TYPE, "S.wsdl", false);
		service.addProvidedCapability_E(new Capability(TYPE, service, "Add"));
		assertEquals(1, service.getProvidedCapabilities().size());
	}

	@Test
	public void finalizedObjectsLeaveSharedCollectionsWhole() throws Throwable {
		Capability temporary = new Capability(TYPE, null, "Composite");
		temporary.addSubCapability(new Capability(TYPE, null, "Add"));
		Capability kept = new Capability(TYPE, null, "Composite");
		// kept takes the collection that temporary returns; after temporary is finalized it must
		// still hold the one sub-capability.
		kept.setSubCapabilities(temporary.getSubCapabilities());
		// finalize is called directly, as if collected, to check what it does to collections
		// another object holds.
		temporary.finalize();
		assertEquals(1, kept.getSubCapabilities().size());

		Service temporaryService = new Service("S");
		temporaryService.addProvidedCapability_E(new Capability(TYPE, temporaryService, "Add"));
		Service keptService = new Service("S");
		keptService.setProvided_Capabilities(temporaryService.getProvided_Capabilities());
		temporaryService.finalize();
		assertEquals(1, keptService.getProvidedCapabilities().size());
	}

	@Test
	public void forestStopsAtACapabilityThatContainsItself() {
		Capability outer = new Capability(TYPE, null, "Outer");
		Capability inner = new Capability(TYPE, null, "Inner");
		outer.setAtomic(false);
		inner.setAtomic(false);
		outer.addSubCapability(inner);
		// Each now contains the other, so a plain walk down sub-capabilities would never end;
		// adding outer must still finish with one forest entry.
		inner.addSubCapability(outer);
		CapabilityForest forest = new CapabilityForest();
		forest.addCapability(outer);
		assertEquals(1, forest.getForest().size());
	}
}
