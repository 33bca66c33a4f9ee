/*
 * Holds one mutable name string.
 */
package fr.inria.icocoa.servicemodel.automaton.qos;

public class Operator {
	private String Name;
	public Operator(String name) {
		Name = name;
	}	
	public void setName(String name) {
		Name = name;
	}
	public String getName() {
		return Name;
	}
}
