/*
 * Joins service automata into one: a fresh initial state gets epsilon moves to each automaton's
 * initial state, and their transition tables and final states are merged into it. Epsilon moves
 * then run from every final state back to the initial state, so runs of the services can follow
 * one another.
 */
package fr.inria.icocoa.servicemodel.automaton;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.servicemodel.Service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is dedicated to creating automata from the union of service automata.
 */
public class AutomataUnion extends Automaton {
	private static final long serialVersionUID = 1L;


	public static Automaton makeUnion(List servicesList) {
		// An empty list throws IndexOutOfBoundsException at get(0); a single automaton is returned
		// as is, not copied into a new one.
		if (servicesList.size() > 1)
		{
			Automaton union = new Automaton();
			union.setInitialState(new InitialState("Toto"));
			union.getStates().add(union.getInitialState());

			List transitionsList = new ArrayList();
			List tablesList = new ArrayList();

			for (Iterator i = servicesList.iterator(); i.hasNext();) {
				Automaton a = (Automaton) i.next();
				union.addFinalStatesList(a.getFinalStates());
				tablesList.add(a.getTransitionTable());
				transitionsList.add(new Transition(union.getInitialState(), Automaton.EPSILON, a.getInitialState()));
			}
			union.addTransitionTablesList(tablesList);
			union.addTransitionList(transitionsList);
			return union;
		}
		return (Automaton) servicesList.get(0);
		
	}

	public static Automaton connectServices(List servicesList) {
		List serviceAutomataList = new ArrayList();
		List epsilonTransitions = new ArrayList();

		for (Iterator i = servicesList.iterator(); i.hasNext();) {
			Service s = (Service) i.next();
			Automaton a = s.getAutomaton();
			DebugPrinter.print("service automaton " + s.getLocalName() + " =\n"
					+ a, DebugPrinter.INFO);
			serviceAutomataList.add(a);
		}

		// With one service, the loop-back edges below are added to that service's own automaton.
		Automaton anAutomaton = makeUnion(serviceAutomataList);
		// Loop back from every final state to the initial state
		for (Iterator i = anAutomaton.getFinalStates().iterator(); i.hasNext();)
			epsilonTransitions.add(new Transition((State) i.next(), EPSILON, anAutomaton
					.getInitialState()));
		anAutomaton.addTransitionList(epsilonTransitions);
		return anAutomaton;
	}
}
