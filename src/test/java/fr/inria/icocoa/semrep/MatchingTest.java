/*
 * Registers four sample services afresh before each test, then checks which services each matcher
 * returns for the sample tasks, how matchers count repeated capabilities and inputs, how service
 * objects are looked up, and the flow and automaton built for a composite capability. setMatcher
 * changes the matcher on the shared composition-engine repository for every later query. follow
 * walks one named transition of an automaton.
 */
package fr.inria.icocoa.semrep;

import static fr.inria.icocoa.semrep.SemanticRepositoryTest.DEMO;
import static fr.inria.icocoa.semrep.SemanticRepositoryTest.nameOf;
import static fr.inria.icocoa.semrep.SemanticRepositoryTest.register;
import static fr.inria.icocoa.semrep.SemanticRepositoryTest.setOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.semrep.excp.SemanticRepositoryException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.Input;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.UserTask;
import fr.inria.icocoa.servicemodel.automaton.Automaton;
import fr.inria.icocoa.servicemodel.automaton.State;
import fr.inria.icocoa.servicemodel.automaton.Symbol;
import fr.inria.icocoa.servicemodel.matching.CapabilityMatch;
import fr.inria.icocoa.servicemodel.matching.ExactSemanticMatcher;
import fr.inria.icocoa.servicemodel.matching.Matcher;
import fr.inria.icocoa.servicemodel.matching.SyntacticMatcher;
import fr.inria.icocoa.servicemodel.parsers.ServiceParserFactory;
import fr.inria.icocoa.servicemodel.parsers.jenaparser.SDL2ServiceParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * Task matching under each matcher, and the calls of the composition engine, on the samples.
 */
public class MatchingTest {

	/**
	 * Task descriptions are read by path relative to the working directory; other test classes use
	 * this constant too.
	 */
	static final String TASKS = "src/test/resources/tasks/";

	private SemanticRepositoryForCompositionEngine repository;

	@Before
	public void registerSamples() throws Exception {
		// Clearing the repository makes every test start from the same four services, whatever an
		// earlier test registered.
		repository = SemanticRepositoryFactory.getInstanceCE();
		repository.clearRepository();
		for (String sample : new String[] { "ServiceA", "PiLowService", "ServiceD", "VerySimpleService" }) {
			register(repository, sample);
		}
	}

	/**
	 * Sets the matcher on the shared repository and returns the names of the services found for
	 * the task, as a set so order does not matter.
	 */
	private Set<String> servicesFor(String matcher, String task) throws Exception {
		repository.setMatcher(matcher);
		return setOf(repository.getServicesForTask(TASKS + task + ".owl"));
	}

	@Test
	public void syntacticMatcherFindsTheSameTypeOnly() throws Exception {
		Set<String> piServices = setOf(nameOf("ServiceA"), nameOf("PiLowService"));
		// The computation task asks for the type that ServiceA and PiLowService offer, while the
		// calculation task asks for an equivalent type that only a semantic matcher accepts.
		assertEquals(piServices, servicesFor("syntactic", "PiComputationTask"));
		assertEquals(0, servicesFor("syntactic", "PiCalculationTask").size());
	}

	@Test
	public void semanticMatchersAlsoFindAnEquivalentType() throws Exception {
		Set<String> piServices = setOf(nameOf("ServiceA"), nameOf("PiLowService"));
		assertEquals(piServices, servicesFor("exact", "PiCalculationTask"));
		// Both capitalisations of the weak matcher name are accepted and give the same two
		// services.
		assertEquals(piServices, servicesFor("Weak 2", "PiCalculationTask"));
		assertEquals(piServices, servicesFor("weak 2", "PiComputationTask"));
	}

	@Test
	public void taskWithoutRequiredCapabilityAndUnknownMatcherAreRefused() throws Exception {
		try {
			// A task that requires no capability is refused with an exception.
			repository.getServicesForTask(TASKS + "NothingRequiredTask.owl");
			fail("a task without required capability was matched");
		} catch (SemanticRepositoryException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no Required capabilities"));
		}
		try {
			repository.setMatcher("fuzzy");
			fail("an unknown matcher was accepted");
		} catch (SemanticRepositoryException e) {
			// An unknown matcher name is refused, and the message quotes it.
			assertEquals("Unrecognised matcher: fuzzy", e.getMessage());
		}
	}

	@Test
	public void capabilityOfAParsedTaskIsFoundInTheServices() throws Exception {
		UserTask task = new UserTask(new SDL2ServiceParser().parseProcess(TASKS + "PiComputationTask.owl", false));
		Capability required = task.getRequiredCapabilities().get(0);
		List<CapabilityMatch> matches = repository.getServicesContainingCapability(required);
		// The Pi capability of the task is found in two services, as many as the task matched by
		// type above.
		assertEquals(2, matches.size());
	}

	/**
	 * A capability of the demo ontology with inputs of type Number.
	 */
	private static Capability capability(String type, String id, String... inputs) {
		// The capability's URI is its id in the demo namespace, so capabilities with different ids
		// have different URIs.
		Capability capability = new Capability(DEMO + type, null, id);
		capability.setCapabilityURI(DEMO + id);
		for (String input : inputs) {
			capability.addInput(new Input(input, DEMO + "Number"));
		}
		return capability;
	}

	@Test
	public void eachTaskCapabilityAndEachProvidedInputCountOnce() throws Exception {
		// The service offers Pi twice but no Addition, while the task wants one of each; each
		// offered capability serves the task once, so Addition stays unmatched and the service
		// match is null.
		Service service = new Service("Twice");
		service.addProvidedCapability_E(capability("PiComputation", "First"));
		service.addProvidedCapability_E(capability("PiComputation", "Second"));
		Service required = new Service("Task");
		required.addRequiredCapability_E(capability("PiComputation", "Pi"));
		required.addRequiredCapability_E(capability("Addition", "Add"));
		UserTask task = new UserTask(required);
		// Both capabilities take two Number inputs under different names; matching by type yields
		// two input pairs, one for each input, not the four that pairing every input with every
		// other would give.
		Capability provider = capability("Addition", "Sum", "x", "y");
		Capability wanted = capability("Addition", "Plus", "a", "b");
		// Both the syntactic and the exact matcher must give the same two results.
		for (Matcher matcher : new Matcher[] { new SyntacticMatcher(), new ExactSemanticMatcher() }) {
			assertNull(matcher.serviceMatch(service, task));
			assertEquals(2, matcher.capabilityMatch(provider, wanted).getInputsMapping().size());
		}
	}

	@Test
	public void serviceObjectsAreFoundByNameFileAndBase() throws Exception {
		Service service = repository.getServiceObjectWithLocalName(nameOf("ServiceD"));
		assertEquals("ServiceD", service.getLocalName());
		// assertSame checks that the lookups by OWL file and by base URL return the very object
		// found by local name, not another parse of it.
		assertSame(service, repository.getServiceObjectFromOwlFileURI(service.getOwlDescriptionFile()));
		assertSame(service, repository.getServiceObjectFromBaseURL("http://www.thalesgroup.com/samples/ServiceD.owl"));
	}

	/**
	 * The state that the transition named symbolName leads to from the given state, or null.
	 */
	private static State follow(Automaton automaton, State from, String symbolName) {
		// The transition table maps a state to the target states of each symbol; a state without
		// an entry gives null, which an empty entry set replaces so the loop ends at once and null
		// is returned.
		Map<Symbol, List<State>> moves = automaton.getTransitionTable().get(from);
		for (Map.Entry<Symbol, List<State>> move : moves == null ? new HashMap<Symbol, List<State>>().entrySet() : moves.entrySet()) {
			if (move.getKey().getName().equals(symbolName)) {
				// Only the first target state is returned, so follow suits automata with one
				// target per symbol.
				return move.getValue().get(0);
			}
		}
		return null;
	}

	@Test
	public void flowAndAutomatonOfTheCompositeFollowItsSequence() throws Exception {
		Service service = repository.getServiceObjectWithLocalName(nameOf("ServiceD"));
		// The composite is parsed before its parts, so its flow first holds placeholders.
		assertEquals("- SEQUENCE\n\t- INVOKE Add\n\t- INVOKE Multiply\n",
				service.getProvidedCapabilities().get(0).getFlow().toString());
		// Three states for two invocations in sequence: the initial one, the one after Add, and
		// the final one after Multiply.
		Automaton automaton = service.getProvidedCapabilities().get(0).getAutomaton();
		assertEquals(3, automaton.getStates().size());
		State afterAdd = follow(automaton, automaton.getInitialState(), "Add");
		// No Multiply transition leaves the initial state, so the automaton keeps the order of the
		// sequence.
		assertNull(follow(automaton, automaton.getInitialState(), "Multiply"));
		assertTrue(follow(automaton, afterAdd, "Multiply").isFinalState());
		// The service's own automaton holds at least the composite's three states; the bound is
		// loose because the service's other capabilities may add states.
		assertTrue(service.getAutomaton().getStates().size() >= 3);
	}

	@Test
	public void configuredParserParsesADescription() throws Exception {
		// The property names the parser class that the factory creates; the file path becomes a
		// URI string before parsing.
		System.setProperty("serviceparser.classname", SDL2ServiceParser.class.getName());
		Service service = ServiceParserFactory.getInstance().getParser()
				.parseProcess(Tools.getURIStringFromFilePath(new java.io.File("amigo-s/ServiceB.owl").getAbsolutePath()), true);
		assertEquals("ServiceB", service.getLocalName());
		// ServiceB provides exactly one capability.
		assertEquals(1, service.getProvidedCapabilities().size());
	}
}
