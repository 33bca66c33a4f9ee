/*
 * Base for matchers that compare types through one Jena ontology model shared by all lookups of an
 * instance. getGlobalOntology creates the model on first use and reads each ontology description
 * file once, keyed by the first part of a type name as Tools.getFirstPart returns it. The other
 * helpers call it before looking up classes, so a type's ontology is loaded on demand.
 * isSemanticlyEquivalent first tries a plain string comparison, then resolves both names to
 * ontology classes and tests sameness or declared equivalence. The four matching operations stay
 * abstract for subclasses.
 */
package fr.inria.icocoa.servicemodel.matching;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import fr.inria.icocoa.common.JenaStarter;
import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.IO;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.UserTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for matchers relying on an ontology to compare types
 */
public abstract class SemanticMatcher extends Matcher{

	/**
	 * Null until the first getGlobalOntology call; after that, every read adds to this same model.
	 */
	protected OntModel globalOntology = null;
	/**
	 * Keys whose description file has already been read into globalOntology, checked so that
	 * asking again for the same key reads nothing.
	 */
	protected List<String> alreadyRed = new ArrayList<String>();

	// Loads each ontology only once into the shared global model
	protected OntModel getGlobalOntology(String prefix) {
		String key = Tools.getFirstPart(prefix);

		if (globalOntology == null) {
			// The first key both creates the model and is read into it; later keys only add to it.
			globalOntology = JenaStarter.getInstanceOfOntModel(true);
			globalOntology.read(JenaStarter.getOntologyDescriptionFile(key));

			alreadyRed.add(key);

		} else {
			if (!alreadyRed.contains(key)) {
				globalOntology.read(JenaStarter.getOntologyDescriptionFile(key));
				alreadyRed.add(key);
			}
		}
		return globalOntology;
	}

	protected boolean isSemanticlyEquivalent(String global, String local) throws SemanticTypeNotKnowException {
		if (Tools.compareString(global, local)) return true;

		String global_prefixe = Tools.getFirstPart(global);
		String local_prefixe = Tools.getFirstPart(local);

		// Both calls are needed so that the ontologies for both prefixes are loaded. Each returns
		// the same shared model, so the second assignment only keeps it.
		OntModel on = getGlobalOntology(global_prefixe);
		on = getGlobalOntology(local_prefixe);
		if (on == null) throw new SemanticTypeNotKnowException ("The type " + global + " and " + local + " are not on the ontology used for matching (" + on.getProfile().getLabel() + ")" );

		// Classes are looked up by the full type names, and a name missing from the loaded
		// ontologies raises SemanticTypeNotKnowException naming it.
		OntClass subc = on.getOntClass(global);
		OntClass objc = on.getOntClass(local);
		if (subc == null) throw new SemanticTypeNotKnowException ("The type "+global+" has not been found in the global Ontology");
		if (objc == null) throw new SemanticTypeNotKnowException ("The type "+local+" has not been found in the global Ontology");

		return isSemanticlyEquivalent(subc, objc);
	}

	protected boolean isSemanticlyEquivalent(OntClass subc, OntClass objc) {
		// Equivalence is checked from both classes, since it may be declared on either one; a
		// subclass relation alone does not count.
		return (objc.isSameAs(subc)
				|| objc.hasEquivalentClass(subc)
				|| subc.hasEquivalentClass(objc));
	}

	protected List<String> listEquivalentConcept(String global) throws SemanticTypeNotKnowException {
		List<String> eq = new ArrayList<String>();

		// The full name is passed here; getGlobalOntology reduces it to its key itself.
		OntModel on = getGlobalOntology(global);
		if (on == null) throw new SemanticTypeNotKnowException ("The type " + global + " is not on the ontology used for matching (" + on.getProfile().getLabel() + ")" );

		OntClass onclass = on.getOntClass(global);
		if (onclass == null) throw new SemanticTypeNotKnowException ("The type "+global+" has not been found in the global Ontology");

		// Only local names are returned, so equivalent classes from different namespaces that
		// share a local name give identical strings.
		for ( OntClass oc : listEquivalentConcept(onclass))
			eq.add(oc.getLocalName());

		return eq;
	}

	protected List<OntClass> listEquivalentConcept(OntClass onclass) throws SemanticTypeNotKnowException {
		List<OntClass> eq = new ArrayList<OntClass>();

		// Iterates the classes declared equivalent to onclass in the model, casting each element
		// to OntClass.
		ExtendedIterator list = onclass.listEquivalentClasses();

		while (list.hasNext()) {
			OntClass o = (OntClass) list.next();
			eq.add(o);
		}

		return eq;
	}

	//-----  method to override -----

	@Override
	public abstract CapabilityMatch capabilityMatch(Capability capaProvide,
			Capability capaRequired) throws SemanticTypeNotKnowException;

	@Override
	public abstract int ioMatch(String out, String in)
	throws SemanticTypeNotKnowException;

	@Override
	public abstract ServiceMatch serviceMatch(Service s, UserTask t)
	throws SemanticTypeNotKnowException;

	@Override
	public abstract IOMatch ioMatch(IO out, IO in)
			throws SemanticTypeNotKnowException;

}
