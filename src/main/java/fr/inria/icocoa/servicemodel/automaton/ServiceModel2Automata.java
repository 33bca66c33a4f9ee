/*
 * Unfolds a service into one flat automaton. Each capability's automaton is copied, and every
 * transition labelled with a subcapability is replaced by epsilon links into and out of a
 * recursively unfolded copy of that subcapability's automaton. OpenAllBoxes picks the
 * capabilities, substitute does the recursion, and AutomataUnion joins the results. A composite
 * capability is unfolded once and kept in automataStack, keyed by the capability. Each call to
 * substitute raises the capability's copy counter and hands back a copy whose names carry that
 * number.
 */
package fr.inria.icocoa.servicemodel.automaton;

import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.ControlConstruct;
import fr.inria.icocoa.servicemodel.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class ServiceModel2Automata {
	/* utilis? pour maintenir une Pile avec les automates deja substitues */
	private HashMap automataStack = new HashMap();
	
	public ServiceModel2Automata() {
		super();
	}

	/**
	 * User-task services are unfolded from their required capabilities, and others from their
	 * provided ones. Each substitute call raises that capability's copy counter, so a second call
	 * gives copies with new numbers.
	 */
	public Automaton OpenAllBoxes (Service service) {
		/*list qui va contenir les automates de chaque capability un a un  */
		Iterator iterator = null;
		List automata = null;
		
		if (!service.isUserTask()) {
			iterator = service.getProvidedCapabilities().iterator();
			automata = new ArrayList();
			while (iterator.hasNext())
				automata.add(substitute((Capability) (iterator.next())));
			return AutomataUnion.makeUnion(automata);
		}
		else {
			iterator = service.getRequiredCapabilities().iterator();
			automata = new ArrayList();
			while (iterator.hasNext())
				automata.add(substitute((Capability) (iterator.next())));
			return AutomataUnion.makeUnion(automata);
		}	
	}
	
	
	/**
	 * Builds the automaton of one level of the given capability: a single
	 * transition for an atomic capability, otherwise the automaton of its
	 * composition construct.
	 */
	
	public Automaton generate_One_Level_Automaton(Capability capability){
		Automaton automaton = null;
		// An atomic capability gets two states and one transition; for example, type Pay gives
		// Pay0 -Pay-> Pay1. The symbol also carries the owning service's name.
		if (capability.getSubCapabilities().isEmpty()) {
			automaton = new Automaton();
			automaton.setInitialState(new InitialState(capability.getTypeName()+"0"));
			automaton.addFinalState(new FinalState(capability.getTypeName()+"1"));
			automaton.addState(automaton.getInitialState());
			automaton.addState(automaton.getFinalStates().get(0));
			Symbol symbol = new Symbol(capability.getTypeName());
			symbol.setServiceName(capability.getService().getServiceName());
			automaton.getSymbols().add(symbol);
			automaton.addTransition(automaton.getInitialState(),symbol,automaton.getFinalStates().get(0));
		}
		/* Etude du cas CompositionNode */
		else {
			// A composite capability gets the automaton that AutomataFactory builds for its
			// control construct. An unlisted construct falls to the empty default, and the method
			// then returns null.
			switch (capability.getCC().getValue()) {
			case ControlConstruct.SEQUENCE_VALUE: 
				automaton = AutomataFactory.generateSequenceAutomaton(capability);/*	generer l'automate sequence partiel */
			
			break;
			case ControlConstruct.CHOICE_VALUE: 
				automaton = AutomataFactory.generateChoiceAutomaton(capability);

			break;
			case ControlConstruct.IF_THEN_ELSE_VALUE: 
				automaton = AutomataFactory.generateIfThenElseAutomaton(capability);				
					
			break;
			case ControlConstruct.SPLIT_VALUE: 
				automaton = AutomataFactory.generateSplitAutomaton(capability);				
					
			break;
			case ControlConstruct.SPLIT_JOIN_VALUE: 
				automaton = AutomataFactory.generateSplitJoinAutomaton(capability);
					
			break;
			case ControlConstruct.ANY_ORDER_VALUE: 
				automaton = AutomataFactory.generateAnyOrderAutomaton(capability);			
					
			break;
			case ControlConstruct.ITERATE_VALUE: 
				automaton = AutomataFactory.generateIterateAutomaton(capability);							
					
			break;
			case ControlConstruct.REPEAT_WHILE_VALUE: 
				automaton = AutomataFactory.generateRepeatWhileAutomaton(capability);
					
			break;
			case ControlConstruct.REPEAT_UNTIL_VALUE: 
				automaton = AutomataFactory.generateRepeatUntilAutomaton(capability);
			
			break;
			default: ;
			}
	
		}
		
		return automaton;
	}
	
	
	
	/**
	 * Returns a renamed copy of the capability's unfolded automaton. For a composite, the unfolded
	 * original stays in automataStack and is not handed out itself.
	 */
	public Automaton substitute(Capability capability) {
		/* algorithme de substitution */
		Automaton constructedAutomaton = null;
		
		// These lists gather the changes during the walk, and the changes are applied only after
		// it. Altering the maps while their key sets are being iterated would break those
		// iterators.
		List incDecTransitionProperties = new ArrayList();
		List transitionTables = new ArrayList();
		List transitionList = new ArrayList();
		boolean epsilon_symbol_needed = false;
		// The capability is the key, so its equals and hashCode decide which capabilities share
		// one unfolded automaton.
		Automaton automaton = (Automaton)automataStack.get(capability);
		if (automaton==null) {
			// The counter is raised before copying, and its new value is appended to the copy's
			// state names.
			capability.incNbrCopies();
			constructedAutomaton = this.copyOf(capability.getAutomaton(),capability.getNbrCopies());
			// Atomic capabilities have nothing to substitute and are not cached, so each call
			// copies the capability's own automaton again.
			if (capability.getSubCapabilities().isEmpty())
				return constructedAutomaton;
		  /* On a constated qu'il y a des capabilities incluses */  
				Set states = constructedAutomaton.getTransitionTable().keySet();  
				Iterator iterator_current_state = states.iterator();
		   
				/*iterer sur les current states de la Hash */
				while (iterator_current_state.hasNext()) {
					State current_State = (State)iterator_current_state.next();
					HashMap h = (HashMap)constructedAutomaton.getTransitionTable().get(current_State);
					Set symbols = h.keySet();
					Iterator iterator_symbol = symbols.iterator();
					/* iterer sur les symboles d'etats donnes */
					while (iterator_symbol.hasNext()) {
						Symbol symbol_ = (Symbol)iterator_symbol.next();
						// Epsilon links name no subcapability and are kept as they are.
						if (symbol_ != Automaton.EPSILON) {	
							List listNextStates = (List)DoubleHashMap.getValue(constructedAutomaton.getTransitionTable(),current_State,symbol_);
							if (listNextStates!=null) {
				
								ListIterator iterator_listNextStates = listNextStates.listIterator();
								 /*iterer sur les next states d'un current state donne */
								while (iterator_listNextStates.hasNext()) {
									State nextState =  (State) iterator_listNextStates.next();
									// The symbol's name must be the local name of a subcapability
									// of this capability. That subcapability is unfolded first, so
									// nesting is resolved depth first.
									Capability sub_capability = capability.getSubCapabilityFromLocalName(symbol_.getName());
									// Each labelled transition gets its own copy from a separate
									// substitute call, so two transitions with the same symbol get
									// differently numbered copies.
									Automaton automate_Of_sub_capability = substitute(sub_capability);
									transitionTables.add(automate_Of_sub_capability.getTransitionTable());
									// The labelled transition is queued for removal. For example,
									// s0 -B-> s1 becomes s0 -epsilon-> B's start, plus one epsilon
									// link from each of B's final states to s1.
									Transition t = new Transition(current_State, symbol_, nextState);
									incDecTransitionProperties.add(t);
									// The epsilon symbol is added after the walk, and only if the
									// automaton has no symbol named epsilon yet.
									if (constructedAutomaton.getSymbolNamed("epsilon")==null)
										epsilon_symbol_needed = true;
									transitionList.add(new Transition(current_State, Automaton.EPSILON,automate_Of_sub_capability.getInitialState()));
									// The copied start and final states lose their flags because
									// they become inner states of the merged automaton.
									automate_Of_sub_capability.getInitialState().isInitial=false;
									ListIterator iterator_finalStates = automate_Of_sub_capability.getFinalStates().listIterator();
									while (iterator_finalStates.hasNext()) {
										State finalState = (State)iterator_finalStates.next();
										finalState.isFinal = false;
										transitionList.add(new Transition(finalState, Automaton.EPSILON, nextState));
									}
								}
							}
						}
					}
				}
				if (epsilon_symbol_needed) {
					constructedAutomaton.getSymbols().add(Automaton.EPSILON);
				}
				constructedAutomaton.removeTransitionsList(incDecTransitionProperties);
				constructedAutomaton.addTransitionTablesList(transitionTables);
				constructedAutomaton.generateTransitionsList(transitionList);
				/* Ajouter cet automate dans la PIle **/
				automataStack.put(capability,constructedAutomaton);
				// The caller changes what it gets, so it gets a copy, as on a cache hit.
				capability.incNbrCopies();
				constructedAutomaton = copyOf(constructedAutomaton,capability.getNbrCopies());
		}
		else {
			// On a cache hit only a renamed copy is returned.
			capability.incNbrCopies();
			constructedAutomaton = copyOf(automaton,capability.getNbrCopies());
		}
		return constructedAutomaton;
	}

	/**
	 * Builds a new automaton whose initial state takes the source's name with NbrOccurence
	 * appended; for example, Pay0 with 2 gives Pay02. Final states and transitions are copied by
	 * Automaton helpers, which get the same number.
	 */
	private Automaton copyOf(Automaton constructedAutomaton,int NbrOccurence) {
		Automaton automaton = new Automaton();
		automaton.setInitialState(new InitialState(constructedAutomaton.getInitialState().getName()+NbrOccurence));
		/* Hash ou pas, il faut mettre ici "addState" dans Automaton */
		automaton.getStates().add(automaton.getInitialState());
		automaton.copyFinalStatesList(constructedAutomaton.getFinalStates(),NbrOccurence);
		automaton.copyTransitions(constructedAutomaton.getTransitionTable(),NbrOccurence);
		
		return automaton;
	}

}
