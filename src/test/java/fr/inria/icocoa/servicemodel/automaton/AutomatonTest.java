/*
 * Checks the Automaton class on small automata that share the initial state S0: the epsilon
 * closure computed by fermeture, how the alphabet gains and keeps symbols, and that finalize
 * leaves a final-state list handed to another automaton whole. automatonOf sets the initial state
 * and alphabet, and each test adds its own transitions.
 */
package fr.inria.icocoa.servicemodel.automaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The rules that the automata of composite services rest on: closure, alphabet and sharing.
 */
public class AutomatonTest {

	private final State s0 = new InitialState("S0");
	private final State s1 = new State("S1");
	private final State s2 = new State("S2");
	private final State s3 = new State("S3");
	private final Symbol a = new Symbol("a");

	private Automaton automatonOf(Symbol... symbols) {
		Automaton automaton = new Automaton();
		automaton.setInitialState((InitialState) s0);
		// Tests that use epsilon transitions put EPSILON in the alphabet along with a.
		automaton.getSymbols().addAll(Arrays.asList(symbols));
		return automaton;
	}

	@Test
	public void closureFollowsEpsilonCyclesAndLeavesTheRawTable() {
		Automaton cycle = automatonOf(Automaton.EPSILON, a);
		cycle.addTransition(s0, Automaton.EPSILON, s1);
		cycle.addTransition(s1, Automaton.EPSILON, s0);
		cycle.addTransition(s1, a, s2);
		// S0 and S1 reach each other by epsilon, so closure must stop on the cycle and still find
		// S2 from S0 on a through S1.
		cycle.fermeture(s0);
		assertEquals(Arrays.asList(s2), cycle.getFollowingState(s0, a));

		Automaton shared = automatonOf(Automaton.EPSILON, a);
		shared.addTransition(s0, Automaton.EPSILON, s1);
		shared.addTransition(s0, a, s3);
		shared.addTransition(s1, a, s2);
		shared.fermeture(s0);
		// From S0 on a: S3 directly, then S2 through the epsilon step to S1, in that order.
		assertEquals(Arrays.asList(s3, s2), shared.getFollowingState(s0, a));
		// The raw table keeps only the direct S0 -a-> S3, so closure results stay out of it.
		assertEquals(Arrays.asList(s3), shared.getTransitionTable().get(s0).get(a));
	}

	@Test
	public void alphabetGainsNewNamesAndKeepsSymbolsStillInUse() {
		Automaton automaton = automatonOf(a);
		automaton.addSymbol("b");
		automaton.addSymbol("epsilon");
		assertTrue(automaton.containsASymbolNamed("b"));
		// The name epsilon must resolve to the shared EPSILON constant, not a new symbol.
		assertSame(Automaton.EPSILON, automaton.getSymbolNamed("epsilon"));

		automaton.addTransition(s0, a, s1);
		automaton.addTransition(s1, a, s2);
		automaton.removeTransition(s0, a, s1);
		// a is still used by S1 -a-> S2, so removing S0 -a-> S1 must keep it in the alphabet.
		assertTrue(automaton.containsASymbolNamed("a"));
		// A new Symbol named a must equal and hash like the stored one.
		assertTrue(new HashSet<Symbol>(automaton.getSymbols()).contains(new Symbol("a")));
	}

	@Test
	public void finalizedAutomatonLeavesSharedListsWhole() throws Throwable {
		Automaton temporary = automatonOf(a);
		temporary.addFinalState(s1);
		Automaton kept = automatonOf();
		kept.setFinalStatesList(temporary.getFinalStatesList());
		temporary.finalize();
		// kept must still list S1 after temporary is finalized.
		assertEquals(Arrays.asList(s1), kept.getFinalStatesList());
	}
}
