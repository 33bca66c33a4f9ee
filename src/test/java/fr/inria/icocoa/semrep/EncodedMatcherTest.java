/*
 * Runs task matching with the matcher and semantic-type classes named in system properties, then
 * checks prime-number codes directly: a type whose name is changed after it is built, a type built
 * from a known code, and codes copied from one node to another. The repository helpers come from
 * SemanticRepositoryTest. The properties are set once before any test of this class.
 */
package fr.inria.icocoa.semrep;

import static fr.inria.icocoa.semrep.SemanticRepositoryTest.nameOf;
import static fr.inria.icocoa.semrep.SemanticRepositoryTest.register;
import static fr.inria.icocoa.semrep.SemanticRepositoryTest.setOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.inria.icocoa.servicemodel.matching.GenericEncodedOntologyMatcher;
import fr.inria.icocoa.servicemodel.semantictype.PrimeNumberEncodedSemanticType;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.BigIntegerCode;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.toolobjects.Node;

import java.math.BigInteger;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Task matching with the matcher and the semantic types that the factory takes from the system
 * properties. The build runs each test class in a JVM of its own, so these properties are read
 * afresh here.
 */
public class EncodedMatcherTest {

	@BeforeClass
	public static void configureEncodedTypes() {
		// These must be set before SemanticRepositoryFactory.getInstance first reads them in this
		// JVM, hence the BeforeClass method.
		System.setProperty("matcher.classname", GenericEncodedOntologyMatcher.class.getName());
		System.setProperty("semantictype.classname", PrimeNumberEncodedSemanticType.class.getName());
		System.setProperty("primes.requirednumber", "200");
	}

	@Test
	public void primeEncodedTypesMatchTheTaskOnTheSameAndTheEquivalentType() throws Exception {
		SemanticRepository repository = SemanticRepositoryFactory.getInstance();
		// Clearing first drops whatever an earlier test registered, so the result sets depend only
		// on the samples added here.
		repository.clearRepository();
		for (String sample : new String[] { "ServiceA", "PiLowService", "VerySimpleService" }) {
			register(repository, sample);
		}
		// Both the computation task and the calculation task yield ServiceA and PiLowService but
		// not VerySimpleService, so the encoded matcher accepts the equivalent type as well as the
		// same one.
		assertEquals(setOf(nameOf("ServiceA"), nameOf("PiLowService")),
				setOf(repository.getServicesForTask(MatchingTest.TASKS + "PiComputationTask.owl")));
		assertEquals(setOf(nameOf("ServiceA"), nameOf("PiLowService")),
				setOf(repository.getServicesForTask(MatchingTest.TASKS + "PiCalculationTask.owl")));
	}

	@Test
	public void primeCodesFollowTheLatestTypeTheGivenCodeAndSynchronisedNodes() throws Exception {
		SemanticRepository repository = SemanticRepositoryFactory.getInstance();
		repository.clearRepository();
		register(repository, "ServiceB");
		String ontology = "http://www.thalesgroup.com/setha-dyonisos-demo.owl";
		PrimeNumberEncodedSemanticType multiplication = new PrimeNumberEncodedSemanticType("Multiplication", ontology);
		PrimeNumberEncodedSemanticType retyped = new PrimeNumberEncodedSemanticType("Addition", ontology);
		// setType replaces the type given to the constructor, so a type built as Addition and then
		// set to Multiplication equals one built as Multiplication.
		retyped.setType(ontology + "#Multiplication");
		assertTrue(retyped.isEquals(multiplication));
		// The first code of the Multiplication type is read back and used, with the full type URI,
		// to build a type that must equal the original.
		BigInteger code = ((BigIntegerCode) multiplication.getListOfCodes().get(0)).getValue();
		assertTrue(new PrimeNumberEncodedSemanticType(ontology + "#Multiplication", code).isEquals(multiplication));

		Node coded = new Node(ontology + "#Multiplication");
		coded.addCodes(new BigIntegerCode(code));
		Node uncoded = new Node(ontology + "#Product");
		// After synchronising, the node that had no codes holds the same codes as the coded one;
		// the check passes whether the codes are shared or copied, since BigIntegerCode compares
		// by value.
		coded.synchroniseCodes(uncoded);
		assertEquals(coded.getCodes(), uncoded.getCodes());
	}
}
