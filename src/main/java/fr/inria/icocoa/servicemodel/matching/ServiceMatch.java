/*
 * Result of matching one service against one user task: the task, the service, a grade and the
 * capability matches collected for them. A matcher creates it with the grade, then appends
 * CapabilityMatch objects one at a time through addCapabilityMatch. getCapabilityMatches hands out
 * the internal list directly, so changes made through it alter this match. Equality compares the
 * capability lists through Tools.compareList, and the task and service through
 * equalsWithoutCapabilities.
 */
package fr.inria.icocoa.servicemodel.matching;

import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.UserTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceMatch {
	private UserTask task;
	private Service service;
	private List<CapabilityMatch> capabilityMatches = new ArrayList<CapabilityMatch>();
	/**
	 * Overwritten by the constructor; FAIL is only the initial field value.
	 */
	private short typeOfMatching = MatchingType.FAIL;


	public ServiceMatch(UserTask t, Service s, short type){
		task = t; service = s; typeOfMatching = type;
	}

	public boolean addCapabilityMatch(CapabilityMatch c) {
		return capabilityMatches.add(c);
	}

	public List<CapabilityMatch> getCapabilityMatches() {
		return  capabilityMatches;
	}

	/**
	 * Counts the task capabilities that the capability matches cover, each one once however many
	 * service capabilities match it.
	 */
	public int countMatchedTaskCapabilities() {
		Set<Capability> matched = new HashSet<Capability>();
		for (CapabilityMatch c : capabilityMatches)
			matched.add(c.getTaskCapability());
		// Three matches, two of them for the same task capability, give 2.
		return matched.size();
	}

	public Service getService() {
		return service;
	}
	
	public UserTask getTask(){
		return task;
	}

	public short getTypeOfMatching() {
		return typeOfMatching;
	}

	@Override
	public String toString() {
		// After the task and service, each capability match is printed on its own line under
		// "Matching ="; the grade itself is not printed.
		String res = "ServiceMatch:\n\tTask = " + task + "\n\tService = " + service + "\n\tMatching = ";
		for (int i = 0; i < getCapabilityMatches().size(); i++)
			res += "\n" + getCapabilityMatches().get(i).toString();
		return res;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((capabilityMatches == null) ? 0 : capabilityMatches.hashCode());
		result = prime * result + ((service == null) ? 0 : service.hashCode());
		result = prime * result + ((task == null) ? 0 : task.hashCode());
		result = prime * result + typeOfMatching;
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
		final ServiceMatch other = (ServiceMatch) obj;
		// The capability lists use Tools.compareList, and the service and task use
		// equalsWithoutCapabilities, rather than plain equals.
		if (capabilityMatches == null) {
			if (other.capabilityMatches != null)
				return false;
		} else if (!Tools.compareList(capabilityMatches, other.capabilityMatches))
			return false;
		if (service == null) {
			if (other.service != null)
				return false;
		} else if (!service.equalsWithoutCapabilities(other.service))
			return false;
		if (task == null) {
			if (other.task != null)
				return false;
		} else if (!task.equalsWithoutCapabilities(other.task))
			return false;
		if (typeOfMatching != other.typeOfMatching)
			return false;
		return true;
	}

}
