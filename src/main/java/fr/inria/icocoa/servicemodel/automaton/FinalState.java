/*
 * A State that is always marked final; the two-argument constructor also lets the caller mark it
 * initial.
 */
package fr.inria.icocoa.servicemodel.automaton;

public class FinalState extends State {
	private static final long serialVersionUID = 1L;

	public FinalState(String name, boolean IsInitial){
		this.isInitial = IsInitial;
		this.name = name;
		this.isFinal = true;
	}
	public FinalState(String name){
		this.name = name;
		this.isFinal = true;		
	}	
	
}
