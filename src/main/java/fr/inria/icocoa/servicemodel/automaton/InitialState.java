/*
 * A State that is always marked initial; the two-argument constructor also lets the caller mark it
 * final.
 */
package fr.inria.icocoa.servicemodel.automaton;

public class InitialState extends State {
	

	private static final long serialVersionUID = 1L;
	
	public InitialState(String name, boolean IsFinal){
		this.isInitial = true;
		this.name = name;
		this.isFinal = IsFinal;
	}
	
	public InitialState(String name){
		this.isInitial = true;
		this.name = name;
	}
	
}
