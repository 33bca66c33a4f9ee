/*
 * Builds automata for composite capabilities from their sub-capabilities, and each
 * sub-capability's local name becomes a transition symbol tagged with the parent capability's
 * service name. States are named after the parent capability plus a running counter that starts at
 * 0. Symbols are looked up by name first, so repeated sub-capabilities share one Symbol object.
 * The choice builder fans out from the initial state, and the sequence builder chains states in
 * iteration order.
 */
package fr.inria.icocoa.servicemodel.automaton;

import fr.inria.icocoa.servicemodel.Capability;

import java.util.Iterator;

/**
 * Produces automata from the composite capabilities of services.
 */
public class AutomataFactory {

	public static Automaton generateAnyOrderAutomaton(Capability c) {
		return null;
	}

	// ----------------------------------------
	public static Automaton generateChoiceAutomaton(Capability c) {
		Integer stateNumber = 0;
		Automaton a = new Automaton();
		// Post-increment: the initial state takes suffix 0 and the counter moves on to 1.
		a.setInitialState(new InitialState(c.getLocalName() + (stateNumber++)
				.toString()));
		a.addState(a.getInitialState());
		for (Capability sc : c.getSubCapabilities()) {
			Symbol s;
			if (!a.containsASymbolNamed(sc.getLocalName())) {
				s = new Symbol(sc.getLocalName());
				s.setServiceName(c.getService().getLocalName());
				a.getSymbols().add(s);
			} else
				s = a.getSymbolNamed(sc.getLocalName());
			// Example: capability C with subs A and B gives C0 -A-> C1 and C0 -B-> C2, both final;
			// two subs with the same name give two edges on one symbol.
			State st = new FinalState(c.getLocalName() + (stateNumber++)
					.toString());
			a.addTransition(a.getInitialState(), s, st);
			a.addState(st);
			a.addFinalState(st);

			if (!a.getSymbols().contains(sc.getLocalName()))
				a.addSymbol(sc.getLocalName());
		}
		return a;
	}

	// ----------------------------------------
	public static Automaton generateIfThenElseAutomaton(Capability c) {
		return null;
	}

	// ----------------------------------------
	public static Automaton generateIterateAutomaton(Capability c) {
		return null;
	}

	// ----------------------------------------
	public static Automaton generateRepeatUntilAutomaton(Capability c) {
		return null;
	}

	// ----------------------------------------
	public static Automaton generateRepeatWhileAutomaton(Capability c) {
		return null;
	}

	// ----------------------------------------
	public static Automaton generateSequenceAutomaton(Capability c) {
		Integer stateNumber = 0;
		Automaton a = new Automaton();
		a.setInitialState(new InitialState(c.getLocalName() + (stateNumber++)
				.toString()));
		Iterator i = c.getSubCapabilities().iterator();
		State previous = a.getInitialState();
		a.addState(previous);

		while (i.hasNext()) {
			Capability sc = (Capability) i.next();
			Symbol s;
			if (!a.containsASymbolNamed(sc.getLocalName())) {
				s = new Symbol(sc.getLocalName());
				s.setServiceName(c.getService().getLocalName());
				a.getSymbols().add(s);
			} else
				s = a.getSymbolNamed(sc.getLocalName());

			// Intermediate states are plain; only the last one is marked final after the loop.
			State st = new State(c.getLocalName() + (stateNumber++).toString());
			a.addTransition(previous, s, st);
			a.addState(st);

			if (!a.getSymbols().contains(sc.getLocalName())) {
				a.addSymbol(sc.getLocalName());
			}
			previous = st;
		}
		// With no sub-capabilities, previous is still the initial state, so the initial state
		// itself becomes final. Example: subs A, B give C0 -A-> C1 -B-> C2 with C2 final.
		previous.setFinal(true);
		a.addFinalState(previous);
		return a;
	}

	// ----------------------------------------
	public static Automaton generateSplitAutomaton(Capability c) {
		return null;
	}

	// ----------------------------------------
	public static Automaton generateSplitJoinAutomaton(Capability c) {
		return null;
	}
}
