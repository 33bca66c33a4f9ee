package fr.inria.icocoa.servicemodel.automaton;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.servicemodel.Service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * An Automaton class
 */
public class Automaton implements Serializable {
	private static final long serialVersionUID = 1L;

	private InitialState initialState;
	private List<State> finalStatesList;
	private List<State> statesList;
	private List<Symbol> symbolsList;
	/**
	 * Start state -> symbol -> end states. epsilonClosure has the same shape with epsilon moves
	 * folded into the real symbols. followingSymbols holds the closure's symbols for each state.
	 */
	private HashMap<State, HashMap<Symbol, List<State>>> transitions;
	private HashMap<State, HashMap<Symbol, List<State>>> epsilonClosure;
	private HashMap<State, List<Symbol>> followingSymbols;
	private HashMap<String, Transition> transitionsProperties;
	/**
	 * States already entered by fermeture. It is never cleared, so each state is expanded at most
	 * once per instance, and epsilon cycles cannot recurse forever.
	 */
	private List<State> pile = new ArrayList<State>();

	// Fermeture, la pile est necessaire pour eviter les boucle de transition
	// "epsilon" infinies dans Recursion
	private HashMap<String, Transition> transitionPropertiesClosure;
	/**
	 * Shared epsilon symbol. fermeture and updateFinalStatesAfterClosure compare map keys against
	 * this instance.
	 */
	public static final Symbol EPSILON = new Symbol("epsilon");

	// -------------------------------------------
	public Automaton() {
		statesList = new ArrayList<State>();
		finalStatesList = new ArrayList<State>();
		symbolsList = new ArrayList<Symbol>();
		transitions = new HashMap<State, HashMap<Symbol, List<State>>>();
		epsilonClosure = new HashMap<State, HashMap<Symbol, List<State>>>();
		followingSymbols = new HashMap<State, List<Symbol>>();
		transitionsProperties = new HashMap<String, Transition>();
		transitionPropertiesClosure = new HashMap<String, Transition>();
	}

	// -------------------------------------------
	public Automaton(Service service) {
		finalStatesList = new ArrayList<State>();
		statesList = new ArrayList<State>();
		symbolsList = new ArrayList<Symbol>();
		transitions = new HashMap<State, HashMap<Symbol, List<State>>>();
		followingSymbols = new HashMap<State, List<Symbol>>();
		epsilonClosure = new HashMap<State, HashMap<Symbol, List<State>>>();
		transitionsProperties = new HashMap<String, Transition>();

		DebugPrinter.print("automaton::<init>", DebugPrinter.DEBUG);
		// The fields below take the built automaton's collections by reference, not copies.
		Automaton autom = new ServiceModel2Automata().OpenAllBoxes(service);
		statesList = autom.statesList;
		symbolsList = autom.symbolsList;
		initialState = autom.initialState;
		finalStatesList = autom.finalStatesList;

		transitions = autom.transitions;
		// The order matters. Every closure must exist before getSuivant reads it. Pruning works on
		// the closure. fillTransionProperties must run before transitionClosure, which searches
		// its keys. The final-state update reads the finished closure.
		for (State s : statesList) {
			// Closure
			fermeture(s);
		}
		for (State s : statesList) {
			List<Symbol> v = getSuivant(s);
			followingSymbols.put(s, v);
		}
		// Only closure entries are dropped. statesList and transitions still hold unreachable
		// states.
		removeInaccessibleStates();

		fillTransionProperties();

		// Closure starts
		transitionPropertiesClosure = transitionClosure();

		// Formal finalStates list update
		updateFinalStatesAfterClosure();

	}

	// -------------------------------------------
	public Automaton(List<Service> servList) {
		finalStatesList = new ArrayList<State>();
		statesList = new ArrayList<State>();
		symbolsList = new ArrayList<Symbol>();
		transitions = new HashMap<State, HashMap<Symbol, List<State>>>();
		followingSymbols = new HashMap<State, List<Symbol>>();
		epsilonClosure = new HashMap<State, HashMap<Symbol, List<State>>>();
		transitionsProperties = new HashMap<String, Transition>();

		// The union adds epsilon moves from every final state back to the initial one, so several
		// service calls can be chained.
		Automaton autom = AutomataUnion.connectServices(servList);
		statesList = autom.statesList;
		symbolsList = autom.symbolsList;
		initialState = autom.initialState;
		finalStatesList = autom.finalStatesList;

		transitions = autom.transitions;
		for (State s : statesList) {
			// Closure
			fermeture(s);
		}
		for (State s : statesList) {
			List<Symbol> v = getSuivant(s);
			followingSymbols.put(s, v);
		}
		removeInaccessibleStates();

		// Closure starts
		fillTransionProperties();
		transitionPropertiesClosure = transitionClosure();

		// Formal finalStates list update
		updateFinalStatesAfterClosure();

	}

	// --------------------------------------------------------
	/**
	 * Translates the HashMap of transitions into a list of transition
	 * properties with keys : respectively state, symbol, state
	 */
	private void fillTransionProperties() {
		// Covers raw transitions, epsilon included. A triple that repeats overwrites the same key.
		for (State startState : transitions.keySet()) {
			for (Symbol sym : transitions.get(startState).keySet()) {
				List<State> endStatesList = (List<State>) DoubleHashMap.getValue(transitions,
						startState, sym);
				if (endStatesList != null) {
					for (State endState : endStatesList) {
						String transition_ = getTransition(startState.getName(), sym
								.getName(), endState.getName());
						Transition t = new Transition(startState, sym, endState);
						getTransitionsProperties().put(transition_, t);
					}
				}
			}
		}
	}

	// --------------------------------------------------------
	public InitialState getInitialState() {
		return initialState;
	}

	// --------------------------------------------------------
	public List<State> getStatesList() {
		return statesList;
	}

	// --------------------------------------------------------
	public List<Symbol> getSymbolsList() {
		return symbolsList;
	}

	public List<Symbol> getSymbols() {
		return getSymbolsList();
	}

	// --------------------------------------------------------
	public HashMap<State, HashMap<Symbol, List<State>>> getTransition() {
		return transitions;
	}

	public HashMap<String, Transition> getTransitionsProperties() {
		return transitionsProperties;
	}

	// --------------------------------------------------------
	public HashMap<State, HashMap<Symbol, List<State>>> getTransitionTable() {
		return getTransition();
	}

	// --------------------------------------------------------
	public List<State> getStates() {
		return getStatesList();
	}

	// --------------------------------------------------------
	public List<State> getFinalStatesList() {
		return finalStatesList;
	}

	// --------------------------------------------------------
	public List<State> getFinalStates() {
		return getFinalStatesList();
	}

	// --------------------------------------------------------
	/**
	 * Returns true if this automata contains a state with name "name".
	 *
	 * @param name
	 *            The name of the state to find in this automata.
	 * @return true if the automata contains the state, false otherwize.
	 */
	public boolean containsAStateNamed(String name) {
		for (State state : statesList) {
			if (state.getName().equals(name))
				return true;
		}
		return false;
	}

	// ----------------------------------------
	/**
	 * Tests if this automaton contains a symbol named name.
	 *
	 * @param name
	 *            The name of the symbol to find in this automata.
	 * @return true if the automata contains the symbol, false otherwize.
	 */
	public boolean containsASymbolNamed(String name) {
		for (Symbol symbol : symbolsList) {
			if (symbol.getName().equals(name))
				return true;
		}
		return false;
	}

	// ----------------------------------------
	private List<Symbol> getSuivant(State e) {
		// Null if the state has no closure entry, for example after pruning. Empty if it has no
		// outgoing moves.
		List<Symbol> res = null;
		HashMap<Symbol, List<State>> v = epsilonClosure.get(e);
		if (v != null)
			res = new ArrayList<Symbol>(v.keySet());
		return res;
	}

	// ----------------------------------------
	/**
	 * Returns the state named "name" in this automaton.
	 *
	 * @param name
	 *            The state's name.
	 * @return The State object having for name "name", or null if no such
	 *         state exists in this automaton.
	 */
	public State getStateNamed(String name) {
		for (State state : statesList) {
			if (state.getName().equals(name))
				return state;
		}
		return null;
	}

	// ----------------------------------------
	/**
	 * Returns the symbol named "name" in this automaton.
	 *
	 * @param name
	 *            The symbol's name.
	 * @return The Symbol object having for name "name", or null if no such
	 *         symbol exists in this automaton.
	 */
	public Symbol getSymbolNamed(String name) {
		for (Symbol symbol : symbolsList) {
			if (symbol.getName().equals(name))
				return symbol;
		}
		return null;
	}

	// -----------------------------------
	// ----------------------------------------
	// ----- RECURSIVE CLOSURE METHOD.
	public void fermeture(State state) {
		// Memoised by epsilonClosure and guarded by pile, so a state reached again through an
		// epsilon cycle is skipped.
		if (pile.contains(state))
			return;
		pile.add(state);
		if (epsilonClosure.get(state) == null) {
			HashMap<Symbol, List<State>> mapClosure = new HashMap<Symbol, List<State>>();
			// A state with no outgoing transitions gets an empty closure map.
			if (transitions.get(state) == null) {
				epsilonClosure.put(state, mapClosure);
				return;
			}

			if (transitions.get(state).keySet().contains(EPSILON)) {
				// Add epsilon values
				for (Symbol symbol : symbolsList) {
					if (!symbol.equals(EPSILON)) {
						List<State> stateList = (List<State>) DoubleHashMap.getValue(
								transitions, state, symbol);
						// A copy, so merging the epsilon targets' moves leaves the raw table as is.
						if (stateList != null)
							mapClosure.put(symbol, new ArrayList<State>(stateList));
					}
				}
				// follow the epsilon values to the next state
				List<State> epsilonsTransitions = (List<State>) DoubleHashMap.getValue(
						transitions, state, EPSILON);
				if (epsilonsTransitions != null)
					for (State nextState : epsilonsTransitions) {
						// Epsilon self-loops add nothing and are skipped.
						if (!nextState.equals(state)) {
							fermeture(nextState);
							HashMap<Symbol, List<State>> nextStateMapClosure = epsilonClosure
									.get(nextState);
							if (nextStateMapClosure == null)
								continue;
							for (Symbol nextSymbol0 : nextStateMapClosure.keySet()) {
								if (!nextSymbol0.equals(EPSILON)) {	
									List<State> nextStateList = nextStateMapClosure.get(nextSymbol0);
									
									List<State> origStateList = mapClosure.get(nextSymbol0);
									if (nextStateList != null) {
										// Make the list of all the following
										// states of this symbol
										if (origStateList == null)
											origStateList = new ArrayList<State>();
										// Lists are merged without duplicates. With S0 -eps-> S1,
										// S1 -a-> S2 and S0 -a-> S3, S0 ends with a -> [S3, S2].
										for (State actualState : nextStateList) {
											if (!origStateList
													.contains(actualState))
												origStateList.add(actualState);
										}
									}
									if (origStateList != null)
										mapClosure.put(nextSymbol0, origStateList);
								}
							}

						}

					}

			}
			// Put only the bruta transitions
			else
				mapClosure = transitions.get(state);
			// Put the closure in the whole closure Automaton
			epsilonClosure.put(state, mapClosure);
		}
	}

	// ---------------------------------
	/**
	 * Removes any state that can't be accessed from the initial state of the
	 * automaton's closure.
	 */
	private void removeInaccessibleStates() {

		// Breadth-first walk over the closure from the initial state. A state may be queued twice
		// before it is visited, and the visited check keeps cycles finite.
		HashMap<Symbol, List<State>> hD = null;
		List<State> accessibleStates = new ArrayList<State>();
		List<State> notVisitedStates = new ArrayList<State>();
		List<State> visitedStates = new ArrayList<State>();

		// Initialize notVisitedStates with the initial state.
		notVisitedStates.add(initialState);
		while (notVisitedStates.size() > 0) {
			State aState = notVisitedStates.remove(0);
			visitedStates.add(aState);
			accessibleStates.add(aState);
			// Visit each following states if any... Else go to the next not
			// visited state, until none is not visited.
			hD = epsilonClosure.get(aState);
			if (hD != null) {
				for (Symbol sym : hD.keySet()) {	
					List<State> statesList = (List<State>) DoubleHashMap.getValue(epsilonClosure, aState,
							sym);
					if (statesList != null && statesList.size() > 0)
						for (State endState : statesList) {
							if (!visitedStates.contains(endState))
								notVisitedStates.add(endState);
						}
				}
			}
		}

		for (State state : statesList) {
			if ((!accessibleStates.contains(state))){
				epsilonClosure.remove(state);
			}
		}

	}

	// ----------------------------------------
	private HashMap<String, Transition> transitionClosure() {
		HashMap<String, Transition> res = new HashMap<String, Transition>();
		// Each closure edge start+symbol+end maps to the first raw transition on that symbol into
		// that end state. An edge gained through epsilon is therefore tied to some raw move into the
		// same state on the same symbol. If several keys match, HashMap order decides which one is
		// used. If none matches, the value is null.
		for (State startState : epsilonClosure.keySet()) {
			for (Symbol sym : epsilonClosure.get(startState).keySet()) {
				List<State> endStatesList = (List<State>) DoubleHashMap.getValue(epsilonClosure,
						startState, sym);
				if (endStatesList != null && endStatesList.size() > 0)
					for (State endState : endStatesList) {
						String transition_ = getTransition(startState.getName(), sym
								.getName(), endState.getName());
						String transition2 = getTransitionEndsWith(sym, endState);
						res.put(transition_, getTransitionProperties().get(
								transition2));
					}
			}
		}
		return res;
	}

	// ----------------------------------------
	private String getTransitionEndsWith(Symbol symbol, State endState) {
		// Compares the symbol and end state of each raw transition, not a suffix of its key.
		for (String t : getTransitionProperties().keySet()) {
			Transition transition = getTransitionProperties().get(t);
			if (transition.getSymbol().equals(symbol) && transition.getEndState() == endState)
				return t;
		}
		return null;
	}

	// ------------------------------------------
	public static String getTransition(String s1, String s2, String s3) {
		// Key is a plain concatenation: "S0", "pay", "S1" gives "S0payS1".
		return (s1 + s2 + s3);
	}

	// ---------------------------------------- Getters
	// Returns the transitionsProperties of an automaton, if any.
	// A transitionsProperties is an HashMap linking Strings (transition names)
	// to their corresponding Java objects Transition.

	public HashMap<String, Transition> getTransitionProperties() {
		return transitionsProperties;
	}

	public HashMap<State, HashMap<Symbol, List<State>>> getEpsilonClosure() {
		return epsilonClosure;
	}

	public HashMap<State, List<Symbol>> getFollowingSymbols() {
		return followingSymbols;
	}

	// ---------------------------------------- Setters
	public void setInitialState(InitialState initialState) {
		this.initialState = initialState;
	}

	public void setTransitionPropertiesClosure(
			HashMap<String, Transition> trPropCl) {
		transitionPropertiesClosure = trPropCl;
	}

	public void setFinalStatesList(List<State> fList) {
		finalStatesList = fList;
	}

	public void setEpsilonClosure(
			HashMap<State, HashMap<Symbol, List<State>>> transClosure) {
		epsilonClosure = transClosure;
	}

	// ----------------------------------------
	/**
	 * Returns the list of Symbols that follow the given state in this
	 * automaton's "follows map". This map shall be filled first.
	 *
	 * @param state
	 *            State whose following symbols are wanted.
	 * @return List of following symbols, or null if none is recorded for
	 *         this state.
	 */
	public List<Symbol> getFollowingSymbols(State state) {
		return followingSymbols.get(state);
	}

	// ----------------------------------------
	/**
	 * Returns the list of the destination States which are linked by a
	 * transition symbol ss to "state" in the closure.
	 *
	 * @param state
	 *            State that has transitions departing from it.
	 * @param ss
	 *            Symbol on which transition states depart.
	 * @return List of transition States, or null if there is no transition.
	 */
	public List<State> getFollowingState(State state, Symbol ss) {
		// Reads the closure, not the raw table. Returns null if the state was pruned or has no
		// move on ss.
		return (List<State>) DoubleHashMap.getValue(epsilonClosure, state, ss);
	}

	// ----------------------------------------
	/**
	 * Adds a transition from state "state" to state "endState" on symbol
	 * transitionSymbol,
	 *
	 * @param state
	 *            Starting state.
	 * @param transitionSymbol
	 *            Symbol of the transition.
	 * @param endState
	 *            Ending state.
	 */
	public void addTransition(State state, Symbol transitionSymbol,
			State endState) {

		// DoubleHashMap takes the value first and then the two keys. No duplicate check is made,
		// and the states and symbol are not registered.
		DoubleHashMap.putValueAtList(transitions, endState, state,
				transitionSymbol);
	}

	// ----------------------------------------
	/**
	 * Adds the given state to the states list if it is not already in it.
	 *
	 * @param state
	 *            The State to add.
	 */
	public void addState(State state) {
		// Compared by name, so a different State object with a name already present is not added.
		if (!containsAStateNamed(state.getName()))
			statesList.add(state);
	}

	public void addSymbol(String sName) {

		// A new name gets a new symbol, except "epsilon", which gets the shared EPSILON.
		if (getSymbolNamed(sName) == null) {
			if (!sName.equals("epsilon")
					&& (containsASymbolNamed(sName) == false))
				symbolsList.add(new Symbol(sName));

			else if (sName.equals("epsilon"))
				symbolsList.add(EPSILON);
		}
	}

	// ----------------------------------------
	/**
	 * Adds the given state to the final states list if it is not already in it.
	 *
	 * @param state
	 *            The State to add as final.
	 */
	public void addFinalState(State state) {
		if (!finalStatesList.contains(state))
			finalStatesList.add(state);
	}

	// ----------------------------------------
	public void addTransitions(
			HashMap<State, HashMap<Symbol, List<State>>> tableTransitions) {
		// Merges a whole table. States and symbols are registered by name, and start states with
		// no moves still become states. Empty end lists are skipped, and end states are appended
		// without duplicate checks.
		for (State s : tableTransitions.keySet()) {
			if (!containsAStateNamed(s.getName()))
				statesList.add(s);
			for (Symbol sym : tableTransitions.get(s).keySet()) {
				List<State> endStates = (List<State>) DoubleHashMap.getValue(
						tableTransitions, s, sym);
				if (endStates != null && endStates.size() > 0) {
					if (!containsASymbolNamed(sym.getName())) {
						symbolsList.add(sym);
					}
					if (DoubleHashMap.getValue(getTransitionTable(), s, sym) == null)
						DoubleHashMap.putValue(getTransitionTable(),
								new ArrayList<State>(), s, sym);
					ListIterator<State> itr = endStates.listIterator();

					while (itr.hasNext()) {
						State endState = itr.next();
						if (!containsAStateNamed(endState.getName())) {
							statesList.add(endState);
						}
						DoubleHashMap.putValueAtList(getTransitionTable(), endState, s,
								sym);

					}

				}
			}
		}
	}

	// ----------------------------------------
	public void removeTransition(State state, Symbol transitionSymbol,
			State endState) {
		// -- Getting the list of transitions from this state on this
		// ---- symbol
		List<State> symbolTransitions = (List<State>) DoubleHashMap.getValue(
				transitions, state, transitionSymbol);
		// Throws NullPointerException if there is no list for this state and symbol.
		symbolTransitions.remove(endState);
		if (symbolTransitions.size() == 0) {
			DoubleHashMap.putValue(transitions, null, state, transitionSymbol);
			// -- Finally remove the symbol, once no other state moves on it
			boolean symbolStillUsed = false;
			for (HashMap<Symbol, List<State>> moves : transitions.values())
				if (moves.get(transitionSymbol) != null && !moves.get(transitionSymbol).isEmpty())
					symbolStillUsed = true;
			if (!symbolStillUsed)
				symbolsList.remove(transitionSymbol);
		}
	}

	// ----------------------------------------
	public void generateTransition(State state, Symbol transitionSymbol,
			State endState) {

		// Creates the list on the first transition, and afterwards appends to it.
		List<State> symbolTransitions = (List<State>) DoubleHashMap.getValue(
				transitions, state, transitionSymbol);

		if (symbolTransitions == null) {
			ArrayList<State> symbolEndStates = new ArrayList<State>();
			symbolEndStates.add(endState);
			DoubleHashMap.putValue(transitions, symbolEndStates, state,
					transitionSymbol);
		} else {

			DoubleHashMap.putValueAtList(transitions, endState, state, transitionSymbol);
		}

	}

	// ----------------------------------------
	public void addFinalStatesList(List<State> statesList) {
		for (Iterator<State> i = statesList.iterator(); i.hasNext();) {
			State state = i.next();
			if (!finalStatesList.contains(state))
				finalStatesList.add(state);
		}
	}

	// ----------------------------------------
	public void copyFinalStatesList(List<State> statesList, int suffixIndex) {
		// Copies are new plain States named name+suffix, e.g. "S1" with suffix 2 gives "S12", and
		// they are marked final.
		for (State state : statesList) {
			State stateCopy = copyOfState(state, suffixIndex);
			stateCopy.setFinal(true);
			if (!finalStatesList.contains(stateCopy))
				finalStatesList.add(stateCopy);
			if (!this.statesList.contains(stateCopy))
				this.statesList.add(stateCopy);
		}
	}

	// ----------------------------------------
	private State copyOfState(State state, int suffixIndex) {
		return new State(state.getName() + suffixIndex);
	}

	// ----------------------------------------
	public void copyTransitions(
			HashMap<State, HashMap<Symbol, List<State>>> tableTransitions,
			int suffixIndex) {
		State startStateCopy;
		State endStateCopy;
		Symbol symbolCopy;
		for (State s : tableTransitions.keySet()) {
			for (Symbol sym : tableTransitions.get(s).keySet()) {
				List<State> endStates = (List<State>) DoubleHashMap.getValue(
						tableTransitions, s, sym);
				if (endStates != null && endStates.size() > 0) {
					// An existing copy is looked up by name, so all edges touching the same
					// original share one copy. Symbols are shared, not copied.
					startStateCopy = getStateNamed(s.getName() + suffixIndex);
					if (startStateCopy == null) {
						startStateCopy = new State(s.getName() + suffixIndex);
						if (!containsAStateNamed(startStateCopy.getName()))
							statesList.add(startStateCopy);
					}
					symbolCopy = sym;
					if (!containsASymbolNamed(symbolCopy.getName())) {
						symbolsList.add(symbolCopy);
					}

					ListIterator<State> itr = endStates.listIterator();
					while (itr.hasNext()) {
						State endState = itr.next();
						endStateCopy = getStateNamed(endState.getName()
								+ suffixIndex);
						if (endStateCopy == null) {
							endStateCopy = new State(endState.getName()
									+ suffixIndex);
							if (!containsAStateNamed(endStateCopy.getName()))
								statesList.add(endStateCopy);
						}

						DoubleHashMap.putValueAtList(getTransitionTable(),
								endStateCopy, startStateCopy, symbolCopy);

					}

				}
			}
		}
	}

	// ----------------------------------------
	public void removeTransitionsList(List<Transition> transitionsList2Remove) {
		for (Transition t : transitionsList2Remove)
			removeTransition(t.getStartState(), t.getSymbol(), t.getEndState());

	}

	// ----------------------------------------
	public void addTransitionTablesList(
			List<HashMap<State, HashMap<Symbol, List<State>>>> tablesList) {
		for (HashMap<State, HashMap<Symbol, List<State>>> table : tablesList)
			addTransitions(table);

	}

	// ----------------------------------------
	public void generateTransitionsList(List<Transition> transitionsList) {
		// Registers end states only. Start states must already be in statesList.
		for (Transition t : transitionsList) {
			generateTransition(t.getStartState(), t.getSymbol(), t.getEndState());

			if (!containsAStateNamed(t.getEndState().getName()))
				statesList.add(t.getEndState());

		}
	}

	// ----------------------------------------
	public void addTransitionList(List<Transition> transitionsList) {
		// Does not register states or symbols.
		for (Transition t : transitionsList)
			addTransition(t.getStartState(), t.getSymbol(), t.getEndState());
	}

	// ----------------------------------------
	private void updateFinalStatesAfterClosure() {
		List<State> SuivantFinal = new ArrayList<State>();
		// Throws NullPointerException if the initial state has no closure entry. This collects the
		// states one closure step from the initial state.
		for (Symbol s : epsilonClosure.get(getInitialState()).keySet()) {
			for (State suivState : epsilonClosure.get(getInitialState()).get(s))
				if (!SuivantFinal.contains(suivState))
					SuivantFinal.add(suivState);
		}

		for (State e : epsilonClosure.keySet()) {
			HashMap<Symbol, List<State>> mapClosure = epsilonClosure.get(e);
			if (mapClosure == null || mapClosure.isEmpty()) {
				// A state without outgoing transitions becomes final
				if ((!e.isFinalState()) && (!e.isInitialState())) {
					e.setFinal(true);
					finalStatesList.add(e);
				}
			} else
				for (Symbol s : mapClosure.keySet()) {
					List<State> stateList = mapClosure.get(s);
					for (State st : stateList)
						if (SuivantFinal.contains(st))
							if ((!e.isFinalState())
									&& (!e.isInitialState())) {
								e.setFinal(true);
								finalStatesList.add(e);
							}
				}
		}
	}

	// ----------------------------------------
	protected void finalize() throws Throwable {
		this.destroy();
		super.finalize();
	}

	// ----------------------------------------
	private void destroy() {
		// Only dropped, not cleared: an automaton built from this one shares its collections.
		epsilonClosure = null;

		finalStatesList = null;

		followingSymbols = null;

		initialState = null;

		pile = null;

		statesList = null;

		symbolsList = null;

		transitionPropertiesClosure = null;

		transitions = null;

		transitionsProperties = null;
	}

	// ----------------------------------------
	public String toString() {

		String res2 = super.toString();

		// Throws NullPointerException if no initial state is set. Only the initial and final
		// states are listed.
		res2 += ("\n\tInit:" + initialState.getName() + "\n\tFinal:\n");

		for (State s : finalStatesList) {
			res2 += ("\t\t" + s.getName() + "\n");
		}
		return res2;
	}

}
