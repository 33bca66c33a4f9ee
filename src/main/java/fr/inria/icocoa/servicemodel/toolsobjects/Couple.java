/*
 * Pairs two values of independent types so one method can return both; the constructor stores them
 * unchecked.
 */
package fr.inria.icocoa.servicemodel.toolsobjects;

/**
 * Two values handed back together.
 */
public class Couple<A, B> {

	private A first;

	private B second;

	public Couple(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}
}
