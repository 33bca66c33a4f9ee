package fr.inria.icocoa.servicemodel.matching;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.IO;
import fr.inria.icocoa.servicemodel.Input;
import fr.inria.icocoa.servicemodel.Output;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.UserTask;
import fr.inria.icocoa.servicemodel.semantictype.SemanticType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a very basic semantic matcher. It's algorithm try to find
 * whether two semantic entities (like concepts) are either equivalent or
 * subsumed or plugged. It only try to explore the subclasses list within a
 * defined search radius.
 * 
 * @see Capability
 * @see CapabilityMatch
 * @see Service
 * @see IO
 * @see IOMatch
 * @see OntClass
 * @see OntModel
 * 
 */
public class WeakSemanticMatcher extends SemanticMatcher {

	private int searchRadius = 0;

	/**
	 * Allocate a new <code>WeakSemanticMatcher</code> and define the search
	 * radius to &lsqb;<code>3</code>&rsqb;.
	 */
	public WeakSemanticMatcher() {
		this(3);
	}

	/**
	 * Allocate a new <code>WeakSemanticMatcher</code> and define the search
	 * radius to &lsqb;<code>radius</code>&rsqb;.
	 * 
	 * @param radius
	 */
	public WeakSemanticMatcher(int radius) {
		searchRadius = radius;
	}

	@Override
	public CapabilityMatch capabilityMatch(Capability capability, Capability other) throws SemanticTypeNotKnowException {
		stats[1]++;
		String capa_type = capability.getType();
		String other_type = other.getType();

		// Order matters here. Equivalence is tested first, then subsumption, then plugin, and the
		// first hit fixes the degree. The codes are the same as in typeMatch.
		if (this.isSemanticlyEquivalent(capa_type, other_type)) {
			return generateMatching(capability, other, MatchingType.EXACT);
		} else {
			if (this.isSubsum(capa_type, other_type)) {
				return generateMatching(capability, other, MatchingType.SUBSUMES);
			} else {
				if (this.isPlugin(capa_type, other_type)) {
					return generateMatching(capability, other, MatchingType.PLUGIN);
				}
			}
		}
		return null;
	}

	@Override
	public short typeMatch(SemanticType type, SemanticType other) throws SemanticTypeNotKnowException {
		return typeMatch(type.getType(), other.getType());
	}

	// 0: equivalent, 2: subsumed, 1: plugin, 3: no match
	private short typeMatch(String type, String other) throws SemanticTypeNotKnowException {
		if (this.isSemanticlyEquivalent(type, other)) {
			return MatchingType.EXACT;
		} else {
			if (this.isSubsum(type, other)) {
				return MatchingType.SUBSUMES;
			} else {
				if (this.isPlugin(type, other)) {
					return MatchingType.PLUGIN;
				}
			}
		}
		return MatchingType.FAIL;
	}
	
	/**
	 * This operation returns the matching degree between the type of an
	 * <code>input</code> and the type of an <code>output</code>.
	 * 
	 * @param input
	 * @param output
	 * @return the matching degree
	 * @throws SemanticTypeNotKnowException 
	 */
	@Override
	public int ioMatch(String input, String output) throws SemanticTypeNotKnowException {
		stats[2]++;
		return typeMatch(input, output);
	}

	/**
	 * This operation try to make a partial matching between a
	 * <code>Service</code> and a <code>UserTask</code>. It returns
	 * <code>null</code> if there is no match and an instance of
	 * <code>ServiceMatch</code> otherwise. <blockquote>
	 * <p>
	 * This method tries to make a partial matching between the Capabilities
	 * provided by the <code>Service</code> and the <code>Capability</code>
	 * required by the <code>UserTask</code>. The match is only kept if there
	 * are at least as many capability matches as capabilities in the task.
	 * </p>
	 * </blockquote>
	 */
	@Override
	public ServiceMatch serviceMatch(Service service, UserTask task) throws SemanticTypeNotKnowException {
		// Slot 0 counts serviceMatch calls, slot 1 capabilityMatch calls and slot 2 calls to the
		// String ioMatch.
		stats[0]++;
		ServiceMatch service_match = partialExactMatch(service, task);
		if (service_match != null) {
			// This counts task capabilities: one task capability matching two service
			// capabilities counts once.
			if (service_match.countMatchedTaskCapabilities() >= (task.getRequired_Capabilities().size() + task
					.getCapabilitiesMap().size())) {
				return service_match;
			}
		} else {
			return null;
		}
		return null;
	}

	@Override
	public IOMatch ioMatch(IO io1, IO io2) throws SemanticTypeNotKnowException {
		// An Input never matches an Output. The IOMatch stores io2 before io1.
		if ((io1.getClass().equals(io2.getClass()))) {
			switch (ioMatch(io1.getType(), io2.getType())) {
			case 0:
				return new IOMatch(io2, io1, MatchingType.EXACT);
			case 1:
				return new IOMatch(io2, io1, MatchingType.PLUGIN);
			case 2:
				return new IOMatch(io2, io1, MatchingType.SUBSUMES);
			case 3:
				return null;
			default:
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * Arguments are swapped: this is true when capa_type lies within the radius below other_type.
	 */
	private boolean isPlugin(String capa_type, String other_type) throws SemanticTypeNotKnowException {
		return isSubsum(other_type, capa_type);
	}

	/**
	 * Breadth-first walk down the direct subclasses of capa_type, up to getSearchRadius() levels.
	 * It returns true when other_type is equivalent to a class found at level 1 or deeper. Level 0
	 * is skipped, so a type never subsumes itself here. With radius 3 a sub-sub-subclass is found
	 * but a class four levels down is not; a radius of 0 or less always gives false.
	 */
	private boolean isSubsum(String capa_type, String other_type) throws SemanticTypeNotKnowException {
		String ontology_name = Tools.getFirstPart(capa_type);

		// Types from different ontologies never subsume each other. This returns false before any
		// lookup, so no unknown-type exception is thrown for them.
		if (!ontology_name.equals(Tools.getFirstPart(other_type)))
			return false;

		OntModel global_ontology = getGlobalOntology(ontology_name);

		if(global_ontology == null)
			throw new SemanticTypeNotKnowException("The type "+capa_type +" and "+other_type+" are not on the ontology used for matching ("+ontology_name+")");
		
		OntClass concept_capa = global_ontology.getOntClass(capa_type);
		OntClass concept_other = global_ontology.getOntClass(other_type);
		OntClass iter_concept = null;

		if (concept_capa == null)
			throw new SemanticTypeNotKnowException("The type " + capa_type
					+ " has not been found in the global Ontology");

		if (concept_other == null)
			throw new SemanticTypeNotKnowException("The type " + other_type
					+ " has not been found in the global Ontology");

		// To begin we add the first element (which is at level 0) to the queue
		List<QueueElement> queue = new ArrayList<QueueElement>();

		queue.add(new QueueElement(concept_capa, 0));

		QueueElement current = null;

		while (!queue.isEmpty()) {
			// Taking from the head keeps the walk breadth-first, so shallower levels are checked
			// first. There is no visited set: a class reached through two parents is queued and
			// checked twice.
			current = queue.remove(0);
			if (current.getLevel() > 0) {
				for (Iterator<OntClass> j = listEquivalentConcept(current.getElement()).iterator(); j.hasNext();) {
					iter_concept = j.next();
					if (isSemanticlyEquivalent(iter_concept, concept_other)) {
						return true;
					}
				}
			}
			// Children are queued only below the radius, which bounds the walk even in deep
			// hierarchies.
			if (current.getLevel() < getSearchRadius()) {
				ExtendedIterator<OntClass> iter_subclasses = current.getElement().listSubClasses(true);

				while (iter_subclasses.hasNext()) {
					queue.add(new QueueElement(iter_subclasses.next(), current.getLevel() + 1));
				}
			}
		}
		return false;
	}

	private CapabilityMatch generateMatching(Capability user, Capability service, short type) throws SemanticTypeNotKnowException {
		List<IOMatch> match_IO = ioMatch(user, service);

		if (match_IO == null) {
			return null;
		}

		CapabilityMatch capa_matching = new CapabilityMatch(service, user, type);
		for (IOMatch current : match_IO) {
			capa_matching.addIOMatching(current);
		}
		return capa_matching;
	}

	/**
	 * Every input of other must match some input of capability, and every output of capability
	 * must match some output of other. The first matching candidate is taken and candidates are
	 * not used up, so one input can serve several. Returns null on the first unmatched IO or when
	 * the counts rule a match out. Two capabilities with no IO at all give an empty list, which
	 * still yields a match.
	 */
	private List<IOMatch> ioMatch(Capability capability, Capability other) throws SemanticTypeNotKnowException {
		List<IOMatch> match_IO = new ArrayList<IOMatch>();
		IOMatch parameter_matching = null;
		boolean match = false;

		if (other.getInputs().size() <= capability.getInputs().size()) {
			for (Input other_in : other.getInputs().values()) {
				match = false;
				for (Iterator<Input> i = capability.getInputs().values().iterator(); !match && i.hasNext();) {
					parameter_matching = ioMatch(i.next(), other_in);
					if (parameter_matching != null) {
						match_IO.add(parameter_matching);
						match = true;
						break;
					}
				}
				if (!match) {
					return null;
				}
			}

			if (other.getOutputs().size() >= capability.getOutputs().size()) {
				for (Output semantics_out : capability.getOutputs().values()) {
					match = false;
					for (Iterator<Output> i = other.getOutputs().values().iterator(); i.hasNext() && !match;) {
						parameter_matching = ioMatch(semantics_out, i.next());
						if ((parameter_matching != null)) {
							match_IO.add(parameter_matching);
							match = true;
							break;
						}
					}

					if (!match) {
						return null;
					}
				}
			} else {
				return null;
			}
		} else {
			return null;
		}

		return match_IO;
	}

	private ServiceMatch partialExactMatch(Service service, UserTask task) throws SemanticTypeNotKnowException {
		// To simplify the global matching, we begin by creating a service
		// matching instance
		ServiceMatch service_match = new ServiceMatch(task, service, MatchingType.EXACT);

		CapabilityMatch current_match = null;

		List<Capability> candidates = null;

		// First, for each required capability, we look for the service
		// capabilities whose type is equivalent to the required one
		for (Capability capa : task.getRequiredCapabilities()) {
			// The String overload is used here; each equivalent is cast to String and looked up by
			// type name in the service.
			for (Iterator types = listEquivalentConcept(capa.getType()).iterator(); types.hasNext();) {
				candidates = service.getCapabilityFromTypeName((String) types.next());
				for (Capability capability : candidates) {
					if ((current_match = capability.match(capa, this)) != null) {
						service_match.addCapabilityMatch(current_match);
					}
				}
			}

		}

		// Then, we do the same for each other capability of the task
		for (Capability capa : task.getCapabilities()) {
			for (Iterator types = listEquivalentConcept(capa.getType()).iterator(); types.hasNext();) {
				candidates = service.getCapabilityFromTypeName((String) types.next());
				for (Capability capability : candidates) {
					if ((current_match = capability.match(capa, this)) != null) {
						service_match.addCapabilityMatch(current_match);
					}
				}
			}
		}

		// Finally, if there was no match, we return null
		if (service_match.getCapabilityMatches().size() == 0)
			return null;

		return service_match;
	}

	/**
	 * This method allow the programmer to get the current search radius. It
	 * returns the value contained in {@link #searchRadius}
	 * 
	 * @return this.searchRadius
	 */
	public int getSearchRadius() {
		return searchRadius;
	}

	/***
	 * This method allow to set the search radius.
	 * 
	 * @param searchRadius
	 */
	public void setSearchRadius(int searchRadius) {
		this.searchRadius = searchRadius;
	}

	private class QueueElement {
		private OntClass element = null;
		private int level = 0;

		public QueueElement(OntClass element, int level) {
			this.element = element;
			this.level = level;
		}

		public OntClass getElement() {
			return element;
		}

		public void setElement(OntClass element) {
			this.element = element;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		@Override
		public String toString() {
			return getLevel() + " <---> " + getElement().getLocalName();
		}
	}
}
