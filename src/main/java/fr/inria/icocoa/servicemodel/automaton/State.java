package fr.inria.icocoa.servicemodel.automaton;

import java.io.Serializable;

/**
 * A state of an {@link Automaton}. States are compared by identity, since automata use them as
 * keys of their transition tables; two states may share a name.
 */
public class State implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String name;

	protected boolean isInitial = false;

	protected boolean isFinal = false;

	/**
	 * A state without name, neither initial nor final.
	 */
	public State() {
	}

	/**
	 * A named state, neither initial nor final.
	 * @param name the name of the state
	 */
	public State(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	public boolean isFinalState() {
		return isFinal;
	}

	public boolean isInitialState() {
		return isInitial;
	}

	public String toString() {
		return name;
	}
}
