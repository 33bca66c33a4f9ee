package fr.inria.icocoa.servicemodel.matching;

import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.IO;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.UserTask;
import fr.inria.icocoa.servicemodel.semantictype.SemanticType;

/**
 * Defined the way to match semantic type
 */
public abstract class Matcher {

	/**
	 * Call counters. SyntacticMatcher increments index 0 in serviceMatch, 1 in capabilityMatch and
	 * 2 in ioMatch(String, String). They keep accumulating until reInitStat.
	 */
	protected int[] stats = {0,0,0};

	/**
	 * Return type of matching between tType and sType
	 * @param tType
	 * @param sType
	 * @return the type of matching (mutually exclusive type are:
	 * EXACT, PLUGIN, SUBSUMES and FAIL)
	 */
	public abstract short typeMatch(SemanticType tType, SemanticType sType) throws SemanticTypeNotKnowException;


	/**
	 * Generate if this is possible, a ServiceMatch fo the servic and task give
	 * @param s Service
	 * @param t UserTask
	 * @return the ServiceMatch generated or null if the service and task can't match
	 */
	public abstract ServiceMatch serviceMatch(Service s, UserTask t) throws SemanticTypeNotKnowException;

	/**
	 * Return the type of matching between the types out and in
	 * @param out first type
	 * @param in second type
	 * @return the type of matching (mutually exclusive type are:
	 * EXACT, PLUGIN, SUBSUMES and FAIL)
	 */
	public abstract int ioMatch(String out, String in) throws SemanticTypeNotKnowException;

	/**
	 * Generate a {@link CapabilityMatch} (if it's possible) of the capability provide by a service with the capability required by a task
	 * @param capaProvide Capability offered
	 * @param capaRequired Capability asked
	 * @throws SemanticTypeNotKnowException
	 */
	public abstract CapabilityMatch capabilityMatch(Capability capaProvide, Capability capaRequired) throws SemanticTypeNotKnowException;

	/**
	 * Generate the {@link IOMatch} that match the IO given.
	 * @param task
	 * @param service
	 * @return null if the IO don't match
	 * @throws SemanticTypeNotKnowException
	 */
	public abstract IOMatch ioMatch(IO task, IO service) throws SemanticTypeNotKnowException;
	
	/**
	 * Return true if the servicedCapability match exactly with the taskCapability
	 * @param servicedCapability
	 * @param taskCapability
	 * @throws SemanticTypeNotKnowException
	 */
	public boolean exactCapabilityMatch(Capability servicedCapability, Capability taskCapability) throws SemanticTypeNotKnowException{
		// A null result from capabilityMatch means no match, so the answer is false.
		CapabilityMatch match = capabilityMatch(servicedCapability, taskCapability);
		if(match != null){
			return match.isExact();
		}else{
			return false;
		}
	}
	
	/**
	 * Return true if the servicedCapability match inclusively with the taskCapability
	 * @param servicedCapability
	 * @param taskCapability
	 * @throws SemanticTypeNotKnowException
	 */
	public boolean inclusiveCapabilityMatch(Capability servicedCapability, Capability taskCapability) throws SemanticTypeNotKnowException{
		// As above, a null match is never inclusive.
		CapabilityMatch match = capabilityMatch(servicedCapability, taskCapability);
		if(match != null){
			return match.isInclusive();
		}else{
			return false;
		}
	}
	
	/**
	 * Return true if servicedCapability can be match with taskCapability whatever the type of matching
	 * @param servicedCapability
	 * @param taskCapability
	 * @throws SemanticTypeNotKnowException
	 */
	public boolean weakCapabilityMatch(Capability servicedCapability, Capability taskCapability) throws SemanticTypeNotKnowException{
		// Any non-null match counts, whatever its matching type.
		CapabilityMatch match = capabilityMatch(servicedCapability, taskCapability);
		return match!=null?true:false;
	}

	/**
	 * Returns the internal array itself. Callers that write to it change the counters.
	 */
	public int[] getStat() {
		return stats;
	}

	/**
	 * Zeroes the array in place, so arrays already handed out by getStat also see the reset.
	 */
	public void reInitStat() {
		for(int i=0 ; i<this.stats.length ; i++)
			stats[i]=0;
	}

}
