package fr.inria.icocoa.servicemodel.automaton;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A labelled edge between two states that also carries per-transition QoS values and the index of
 * its leaf in a QoSFormulaTree.
 */
public class Transition implements Serializable {

	private static final long serialVersionUID = 1L;

	private State StartState;

	private State EndState;

	private Symbol Symbol;

	/*
	 * QoS attributes of the symbol on this transition
	 */
	private HashMap QoSAttributes = new HashMap(2);

	/*
	 * Index of the leaf matching this transition in the QoS formula tree
	 * built from the automaton
	 */
	private int indexInTheFormulaTree;

	public Transition(State startState, Symbol symbol, State endState) {
		this.StartState = startState;
		this.Symbol = symbol;
		this.EndState = endState;
		// Replaces the two-slot map made by the field initializer.
		this.QoSAttributes = new HashMap();
	}

	public State getEndState() {
		return EndState;
	}

	public void setEndState(State endState) {
		EndState = endState;
	}

	public HashMap getQoSAttributes() {
		return QoSAttributes;
	}

	public void setQoSAttributes(HashMap qoSAttributes) {
		QoSAttributes = qoSAttributes;
	}

	public State getStartState() {
		return StartState;
	}

	public void setStartState(State startState) {
		StartState = startState;
	}

	public Symbol getSymbol() {
		return Symbol;
	}

	public void setSymbol(Symbol symbol) {
		Symbol = symbol;
	}

	/**
	 * Stays 0 until it is set; QoSFormulaTree sets it when it builds its tree.
	 */
	public int getIndexInTheFormulaTree() {
		return indexInTheFormulaTree;
	}

	public void setIndexInTheFormulaTree(int indexInTheFormulaTree) {
		this.indexInTheFormulaTree = indexInTheFormulaTree;
	}

	@Override
	protected void finalize() throws Throwable {
		this.destroy();
		super.finalize();
	}

	private void destroy() {
		// After this, getQoSAttributes returns null.
		EndState = null;
		// Only dropped: the map may be shared through setQoSAttributes.
		QoSAttributes = null;
		StartState = null;
		Symbol = null;
	}
}
