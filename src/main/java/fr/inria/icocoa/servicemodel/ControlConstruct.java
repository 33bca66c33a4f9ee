package fr.inria.icocoa.servicemodel;

import java.io.Serializable;

/**
 * This class represents the different types of control construct for a service
 * 
 */
public class ControlConstruct implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The different possible values for a control construct
	 */
	public static final ControlConstruct SEQUENCE = new ControlConstruct(0);
	/**
	 * The constants are ordinary mutable instances compared by value. Use equals rather than ==,
	 * since new ControlConstruct(1) equals CHOICE. Calling setValue on a constant changes it for
	 * every holder.
	 */
	public static final ControlConstruct CHOICE = new ControlConstruct(1);
	public static final ControlConstruct IF_THEN_ELSE = new ControlConstruct(2);
	public static final ControlConstruct SPLIT = new ControlConstruct(3);
	public static final ControlConstruct SPLIT_JOIN = new ControlConstruct(4);
	public static final ControlConstruct ANY_ORDER = new ControlConstruct(5);
	public static final ControlConstruct ITERATE = new ControlConstruct(6);
	public static final ControlConstruct REPEAT_WHILE = new ControlConstruct(
			7);
	public static final ControlConstruct REPEAT_UNTIL = new ControlConstruct(
			8);

	/**
	 * These numbers must stay equal to the values given to the instance constants above, because
	 * toString switches on them.
	 */
	public static final int SEQUENCE_VALUE = 0;
	public static final int CHOICE_VALUE = 1;
	public static final int IF_THEN_ELSE_VALUE = 2;
	public static final int SPLIT_VALUE = 3;
	public static final int SPLIT_JOIN_VALUE = 4;
	public static final int ANY_ORDER_VALUE = 5;
	public static final int ITERATE_VALUE = 6;
	public static final int REPEAT_WHILE_VALUE = 7;
	public static final int REPEAT_UNTIL_VALUE = 8;

	/**
	 * The value of a ControlConstruct
	 */
	private int value = SEQUENCE_VALUE;


	/**
	 * Create a ControlConstruct with <b>v</b> as value
	 */
	public ControlConstruct(int v) {
		value = v;
	}
	
	/**
	 * Keeps the default value, SEQUENCE_VALUE.
	 */
	public ControlConstruct(){
	}

	/**
	 * Return the value of a ControlConstruct
	 */
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Print the type of the ControlConstruct
	 */
	public String toString() {
		switch (getValue()) {
		case SEQUENCE_VALUE:
			return "Sequence";
		case CHOICE_VALUE:
			return "Choice";
		case IF_THEN_ELSE_VALUE:
			return "If-Then-Else";
		case SPLIT_VALUE:
			return "Split";
		case SPLIT_JOIN_VALUE:
			return "Split-Joint";
		case ANY_ORDER_VALUE:
			return "Any-order";
		case ITERATE_VALUE:
			return "Iterate";
		case REPEAT_WHILE_VALUE:
			return "Repeat-While";
		case REPEAT_UNTIL_VALUE:
			return "Repeat-Until";
		}
		// Any value outside 0..8 yields this text instead of an exception.
		return "ERROR : ControlConstruct unknown";
	}

	/**
	 * Test if both control construct have same value
	 * 
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ControlConstruct)
			return ((ControlConstruct) obj).getValue() == getValue();
		return false;
	}

	/**
	 * Hashcode
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Depends only on value, which keeps it consistent with equals. For example, ITERATE (6)
		// hashes to 7 + 6 * 31 = 193.
		return 7 + getValue() * 31;
	}

	/**
	 * clone
	 */
	protected ControlConstruct clone() throws CloneNotSupportedException {
		// Builds a new instance instead of calling super.clone, so the class does not need to
		// implement Cloneable.
		return new ControlConstruct(getValue());
	}

	protected void finalize() throws Throwable {

		super.finalize();
	}

}
