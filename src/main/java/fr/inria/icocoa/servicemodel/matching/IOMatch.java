/*
 * Records one pairing of a task input or output with a service input or output, along with the
 * matching grade found for it. The constructor classifies the pair as INPUT, OUTPUT or ERROR from
 * the runtime kinds of both sides. The name getters read from the stored IO objects: the ontology
 * and service local name come from the service side, and the local name and type come from the
 * task side. Equality, hashing and the printed form are built from those derived strings and
 * codes, not from the IO objects themselves. isInclusive reads the grade differently for each
 * direction.
 */
package fr.inria.icocoa.servicemodel.matching;

import fr.inria.icocoa.servicemodel.IO;
import fr.inria.icocoa.servicemodel.Input;
import fr.inria.icocoa.servicemodel.Output;

public class IOMatch 
{
	private short typeOfIO;
	private IO taskIO;
	private IO serviceIO;
	/**
	 * Starts as FAIL, but the constructor replaces it with the grade passed in.
	 */
	private short typeOfMatching = MatchingType.FAIL;

	public static final short INPUT = 0;
	public static final short OUTPUT = 1;
	/**
	 * Marks a pair whose two sides are not both Input or both Output, such as a task Input with a
	 * service Output; isInclusive returns false for it.
	 */
	private static final short ERROR = 2;

	public IOMatch(IO task, IO service, short typeOfMatching)
	{
		taskIO = task;
		serviceIO = service;
		this.typeOfMatching = typeOfMatching;

		// A mixed pair is stored with ERROR rather than rejected, so an object exists whatever
		// pair is given.
		if((task instanceof Input) && (service instanceof Input))
			typeOfIO = INPUT;
		else if((task instanceof Output)&&(service instanceof Output))
			typeOfIO = OUTPUT;
		else
			typeOfIO = ERROR;
	}

	// ============================ Getters ==========================
	public String getOntology()
	{
		return getServiceIO().getOntology();
	}

	public String getServiceLocalName()
	{
		return getServiceIO().getLocalName();
	}

	public String getTaskLocalName()
	{
		return getTaskIO().getLocalName();
	}

	public String getTypeName()
	{
		return getTaskIO().getType();
	}

	public short getTypeOfIO()
	{
		return typeOfIO;
	}
	
	private void setTypeOfIO(short val)
	{
		typeOfIO=val;
	}

	public String getType()
	{
		// Joins the service-side ontology with the task-side type name; ontology "onto" and type
		// "Price" give "onto#Price".
		return getOntology()+"#"+getTypeName();
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
		+ ((getOntology() == null) ? 0 : getOntology().hashCode());
		result = prime
		* result
		+ (getServiceLocalName() == null ? 0 : getServiceLocalName()
				.hashCode());
		result = prime
		* result
		+ (getTaskLocalName() == null ? 0 : getTaskLocalName().hashCode());
		result = prime * result
		+ ((getTypeName() == null) ? 0 : getTypeName().hashCode());
		result = prime * result + getTypeOfIO();
		result = prime * result + getTypeOfMatching();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final IOMatch other = (IOMatch) obj;
		// Two matches holding different IO objects are equal when ontology, both local names, type
		// name, direction and grade all agree.
		if (getOntology() == null) {
			if (other.getOntology() != null)
				return false;
		} else if (!getOntology().equals(other.getOntology()))
			return false;
		if (getServiceLocalName() == null) {
			if (other.getServiceLocalName() != null)
				return false;
		} else if (!getServiceLocalName().equals(other.getServiceLocalName()))
			return false;
		if (getTaskLocalName() == null) {
			if (other.getTaskLocalName() != null)
				return false;
		} else if (!getTaskLocalName().equals(other.getTaskLocalName()))
			return false;
		if (getTypeName() == null) {
			if (other.getTypeName() != null)
				return false;
		} else if (!getTypeName().equals(other.getTypeName()))
			return false;
		if (getTypeOfIO() != other.getTypeOfIO())
			return false;
		if (getTypeOfMatching() != other.getTypeOfMatching())
			return false;
		return true;
	}

	@Override
	public String toString() 
	{
		// Each entry starts on a new line indented four tabs, as in "{INPUT} onto#Price: (S->T)
		// price->cost [EXACT]".
		String res="\n\t\t\t\t";
		String t ="";
		
		switch(getTypeOfIO())
		{
		case INPUT : t="{INPUT}"; break;
		case OUTPUT : t="{OUTPUT}"; break;
		default : t="{ERROR}"; break;
		}
		res+=t+" "+ getType()+": (S->T) "+getServiceLocalName()+"->"+getTaskLocalName();

		switch(getTypeOfMatching())
		{
		case MatchingType.EXACT : res+=" [EXACT]"; break;
		case MatchingType.PLUGIN : res+=" [PLUGIN]"; break;
		case MatchingType.SUBSUMES : res+=" [SUBSUMES]"; break;
		case MatchingType.FAIL : res+=" [FAIL]"; break;
		// A grade outside the four known codes also prints as FAIL.
		default : res+=" [FAIL]"; 
		}
		return res;
	}

	public short getTypeOfMatching()
	{
		return typeOfMatching;
	}

	public IO getServiceIO()
	{
		return serviceIO;
	}

	public IO getTaskIO()
	{
		return taskIO;
	}
	
	public boolean isExact()
	{
		return getTypeOfMatching() == MatchingType.EXACT;
	}
	
	/**
	 * An input is inclusive for EXACT or SUBSUMES, and an output for EXACT or PLUGIN. A PLUGIN
	 * input, a SUBSUMES output, a FAIL grade or an ERROR pair gives false.
	 */
	public boolean isInclusive()
	{
		short type = getTypeOfMatching();
		
		if(typeOfIO == INPUT){
			if(type == MatchingType.EXACT || type == MatchingType.SUBSUMES){
				return true;
			}else{
				return false;
			}
		}else if (typeOfIO == OUTPUT){
			if(type == MatchingType.EXACT || type == MatchingType.PLUGIN){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	
	}
	
	
}
