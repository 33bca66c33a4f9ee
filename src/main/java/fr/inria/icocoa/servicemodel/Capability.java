package fr.inria.icocoa.servicemodel;

import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.CreationOfRecursionException;
import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.automaton.Automaton;
import fr.inria.icocoa.servicemodel.automaton.ServiceModel2Automata;
import fr.inria.icocoa.servicemodel.flow.CapabilityFlow;
import fr.inria.icocoa.servicemodel.matching.CapabilityMatch;
import fr.inria.icocoa.servicemodel.matching.Matcher;
import fr.inria.icocoa.servicemodel.semantictype.SemanticType;
import fr.inria.icocoa.servicemodel.semantictype.SemanticTypeFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * This class represents a capability
 * 
 */
public class Capability implements Serializable, Transferable<Capability> {
	/**
	 * Sentinel for fields that carry no real value yet. countNullOrUnknowField counts a field
	 * holding this string as unfilled, and formatInvokation refuses inputs whose grounding value
	 * is this string.
	 */
	public static final String UNKNOWN = "!!!Unknow!!!";

	private static final long serialVersionUID = 1L;

	/**
	 * Possible values for typeOfCapability
	 */
	public static final int SUBCAPABILITY = 0;
	public static final int PROVIDED = 1;
	public static final int REQUIRED = 2;
	

	/**
	 * Create a capability with UNKNOWN as type and id
	 */
	public Capability() {
		// The type string uses the same "ontology#name" form that getType returns.
		this(UNKNOWN+"#"+UNKNOWN, null, UNKNOWN, SUBCAPABILITY);
	}

	/**
	 * Create a capability with a given type and UNKNOWN as id
	 * 
	 * @param type
	 */
	public Capability(String type) {
		this(type, null, UNKNOWN, SUBCAPABILITY);
	}

	/**
	 * Create a capability with a given type and id
	 * 
	 * @param type
	 */
	public Capability(String type, String localName) {
		this(type, null, localName, SUBCAPABILITY);
	}

	public Capability(String type, Service S, String ID) {
		this(type, S, ID, SUBCAPABILITY);
	}

	/**
	 * Create a capability with a given type and id
	 * 
	 * @param type
	 *            : type
	 * @param S
	 *            : service that provides the capability or null
	 * @param ID
	 *            : identifier
	 * @param typeOfCapability:
	 *            set to PROVIDED, REQUIRED or SUBCAPABILITY (use static
	 *            variables of this class)
	 */
	public Capability(String type, Service S, String ID, int typeOfCapability) {
		service = S;
		// The type string is split at construction. A later change to the type goes through
		// setType, which alters this SemanticType object in place.
		semanticType = SemanticTypeFactory.getInstance().getObject(Tools.getSecondPart(type), Tools.getFirstPart(type));
		localName = ID;
		inputs = new HashMap<String, Input>();
		outputs = new HashMap<String, Output>();
		properties = new HashMap<String, Property>();
		subCapabilities = new ArrayList<Capability>();
		this.typeOfCapability = typeOfCapability;
		outputsBinding = new ArrayList<ParameterBinding>();
		inputsBinding = new ArrayList<ParameterBinding>();
		flow = null;
	}

	/**
	 * Add an input to the capability
	 */
	public void addInput(Input c) {
		// Inputs are keyed by local name, so adding a second input with the same local name
		// replaces the first.
		inputs.put(c.getLocalName(), c);
	}

	/**
	 * Add an output to the capability
	 */
	public void addOutput(Output c) {
		outputs.put(c.getLocalName(), c);
	}

	/**
	 * Add a property to the capability
	 */
	public void addProperty(Property p) {
		properties.put(p.getName(), p);
	}

	/**
	 * Add a subcapability to the capability <br>
	 * If param is equals to the capability to which it is added, an exception
	 * is throw
	 * 
	 * @param c
	 *            the capability to add
	 * @throws CreationOfRecursionException
	 */
	public void addSubCapability_E(Capability c) throws CreationOfRecursionException {
		// The check compares c only with this capability, field by field and ignoring
		// subcapabilities. A copy that equals this one is rejected even if it is a different
		// object. A capability already deeper in the tree is not checked.
		if (c.equalsWithoutSubCapabilities(this)) {
			throw new CreationOfRecursionException();
		}
		subCapabilities.add(c);
	}

	/**
	 * Add a subcapability to the capability <br>
	 * If param c is equals to the capability to which it is added, false is
	 * returned and subcapability is not added
	 * 
	 * @param c
	 *            the subcapability to add
	 */
	public boolean addSubCapability(Capability c) {
		// Boolean form of addSubCapability_E, for callers that do not want to handle the
		// exception.
		try {
			addSubCapability_E(c);
		} catch (CreationOfRecursionException e) {
			return false;
		}
		return true;
	}

	/**
	 * Affects only the inputs and outputs currently in the maps. IO added later keeps its own
	 * flag.
	 */
	public void setIOAsProvided(boolean isProvided) {
		for(Input i : getInputs().values())
			i.setProvided(isProvided);
		for(Output o : getOutputs().values())
			o.setProvided(isProvided);
	}
	/**
	 * Print the content of the capability
	 * 
	 * @return complete information
	 */
	public String toString() {
		return toString("");
	}

	/**
	 * Print the content of the capability
	 * 
	 * @return complete information
	 */
	public String toString(String tab) {
		String s = "Capability \n" + tab + "\t- type(type)=" + getSemanticType() + ",\n" + tab + "\t- localName=" + getLocalName() + ",\n" + tab + "\t- URI="
				+ getCapabilityURI() + ",\n" + tab + "\t- isAtomic=" + this.isAtomic() + ",\n" + tab + "\t- conversationURI=" + getConversationURI() + ",\n" + tab
				+ "\t- Service=" + (getService() == null ? "null" : getService().getLocalName()) + ",\n" + tab + "\t- inputs={";
		for (Iterator<Input> i_it = getInputs().values().iterator(); i_it.hasNext();) {
			s += i_it.next().toString();
			if (i_it.hasNext())
				s += ',';
		}
		s += "}," + "\n" + tab + "\t" + "- outputs={";
		for (Iterator<Output> o_it = getOutputs().values().iterator(); o_it.hasNext();) {
			s += o_it.next().toString();
			if (o_it.hasNext())
				s += ',';
		}
		s += "}," + "\n" + tab + "\t" + "- inputs binding={";
		for (Iterator<ParameterBinding> i_it = getInputsBinding().iterator(); i_it.hasNext();) {
			s += "\n" + tab + "\t- " + i_it.next().toString();
			if (i_it.hasNext())
				s += ',';
		}
		s += "}," + "\n" + tab + "\t" + "- outputs binding={";
		for (Iterator<ParameterBinding> o_it = getOutputsBinding().iterator(); o_it.hasNext();) {
			s += "\n" + tab + "\t- " + o_it.next().toString();
			if (o_it.hasNext())
				s += ',';
		}
		s += "}," + "\n" + tab + "\t" + "- ControlContruct=" + getCC() + ",\n" + tab + "\t- capabilities";
		if (getSubCapabilities().size() == 0) {
			s += "\n" + "\t\t" + tab + "No subcapabilities !";
		} else {
			for (int i = 0; i < getSubCapabilities().size(); i++) {
				// Each nesting level adds one tab to the indentation of the subcapability.
				s += "\n" + "\t\t" + tab + getSubCapabilities().get(i).toString(tab + "\t");
				if (i != getSubCapabilities().size() - 1) {
					s += ',';
				}
			}
		}
		if(getFlow() != null){
			s += "\n\t"+tab +"- Flow:"+"\n"+getFlow().toString(tab+"\t\t");
		}
		if (getGrounding() != null)
			s += getGrounding().printGrounding(tab);
		return s;
	}

	/**
	 * Test if an object is similar to the current capability
	 * 
	 * @return true if the both capabilities have same type, same URI same
	 *         conversation URI same input list same output list and same
	 *         subcapability list
	 */
	public boolean equals(Object obj) {
		// A capability that contains itself, directly or not, would otherwise compare its
		// subcapabilities with themselves forever.
		if (this == obj)
			return true;
		if (obj instanceof Capability) {
			Capability c = (Capability) obj;
			return this.equalsWithoutSubCapabilities(obj) && Tools.compareList(this.getSubCapabilities(), c.getSubCapabilities());
		}
		return false;
	}

	/**
	 * equals test without subcapabilities comparison
	 */
	public boolean equalsWithoutSubCapabilities(Object obj) {
		if (obj instanceof Capability) {
			Capability c = (Capability) obj;
			// Service, properties, flow, nbrCopies and typeOfCapability are not part of this
			// comparison.
			return Tools.compareString(getTypeName(), c.getTypeName()) && Tools.compareString(getLocalName(), c.getLocalName())
					&& Tools.compareString(getCapabilityURI(), c.getCapabilityURI())
					&& Tools.compareString(getConversationURI(), c.getConversationURI()) && Tools.compareString(getOntology(), c.getOntology())
					&& (getCC() == null ? c.getCC() == null : getCC().equals(c.getCC())) && this.isAtomic() == c.isAtomic()
					&& (getGrounding() == null ? c.getGrounding() == null : getGrounding().equals(c.getGrounding()))
					&& Tools.compareMap(getInputs(), c.getInputs()) && Tools.compareMap(getOutputs(), c.getOutputs())
					&& Tools.compareList(getInputsBinding(), c.getInputsBinding()) && Tools.compareList(getOutputsBinding(), c.getOutputsBinding());
		}
		return false;
	}

	public int hashCode() {
		long hc = 7;
		hc = (31 * hc + (null == getTypeName() ? 0 : getTypeName().hashCode()));
		hc = (31 * hc + (null == this.getCapabilityURI() ? 0 : getCapabilityURI().hashCode()));
		hc = (31 * hc + (null == this.getConversationURI() ? 0 : getConversationURI().hashCode()));
		hc = (31 * hc + (null == this.getLocalName() ? 0 : getLocalName().hashCode()));
		hc = (31 * hc + (null == this.getOntology() ? 0 : getOntology().hashCode()));
		hc = (31 * hc + (null == this.getCC() ? 0 : getCC().hashCode()));
		// Atomic contributes 0 and non-atomic contributes 1.
		hc = (31 * hc + (this.isAtomic() ? 0 : 1));
		hc = (31 * hc + (null == this.getGrounding() ? 0 : getGrounding().hashCode()));
		hc = (31 * hc + (null == getInputs() ? 0 : getInputs().hashCode()));
		hc = (31 * hc + (null == getOutputs() ? 0 : getOutputs().hashCode()));
		hc = (31 * hc + (null == getSubCapabilities() ? 0 : getSubCapabilities().hashCode()));
		hc = (31 * hc + (null == getSubCapabilities() ? 0 : getSubCapabilities().hashCode()));
		hc = (31 * hc + (null == getInputsBinding() ? 0 : getInputsBinding().hashCode()));
		hc = (31 * hc + (null == getOutputsBinding() ? 0 : getOutputsBinding().hashCode()));
		// The hash is accumulated in a long, which may wrap, and reduced modulo Integer.MAX_VALUE
		// before the cast so it fits in an int. A negative long stays negative after the modulo.
		hc %= Integer.MAX_VALUE;
		return (int) hc;
	}

	/**
	 * Retrieve the subcapability with a given type name
	 */
	public Capability getSubCapabilityFromTypeName(String capaName) {
		// Returns the first match in list order, or null when nothing matches.
		if (!getSubCapabilities().isEmpty()) for (Capability c : getSubCapabilities())
			if (c.getTypeName().equals(capaName)) return c;
		return null;
	}

	/**
	 * Retrieve the subcapability with a given local name
	 */
	public Capability getSubCapabilityFromLocalName(String localName) {
		if (!getSubCapabilities().isEmpty()) for (Capability c : getSubCapabilities())
			if (c.getLocalName().equals(localName)) return c;
		return null;
	}

	/**
	 * Attribute type without ontology
	 */
	public String getTypeName() {
		// Delegates to semanticType, so this throws NullPointerException after
		// setSemanticType(null). getOntology behaves the same way.
		return semanticType.getTypeName();
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getLocalName() {
		return localName;
	}

	public String getOntology() {
		return semanticType.getOntology();
	}

	/**
	 * The setters store the given collection itself. Later changes made through either reference
	 * are visible to both.
	 */
	public void setInputs(Map<String, Input> inputs) {
		this.inputs = inputs;
	}

	public Map<String, Input> getInputs() {
		return inputs;
	}

	public void setOutputs(Map<String, Output> outputs) {
		this.outputs = outputs;
	}

	public Map<String, Output> getOutputs() {
		return outputs;
	}

	public void setProperties(Map<String, Property> properties) {
		this.properties = properties;
	}

	public Map<String, Property> getProperties() {
		return properties;
	}

	public void setCC(ControlConstruct cc) {
		this.CC = cc;
	}

	public ControlConstruct getCC() {
		return CC;
	}

	public void setSubCapabilities(List<Capability> subCapabilities) {
		this.subCapabilities = subCapabilities;
	}

	public List<Capability> getSubCapabilities() {
		return subCapabilities;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}

	/**
	 * Return the semantic type of the capability
	 */
	public SemanticType getSemanticType() {
		return semanticType;
	}

	public void setSemanticType(SemanticType semanticType) {
		this.semanticType = semanticType;
	}

	public GroundingProperty getGrounding() {
		return grounding;
	}

	public void setGrounding(GroundingProperty grounding) {
		this.grounding = grounding;
	}

	public String getConversationURI() {
		return conversationURI;
	}

	public void setConversationURI(String conversationURI) {
		this.conversationURI = conversationURI;
	}

	public String getCapabilityURI() {
		return capabilityURI;
	}

	public void setCapabilityURI(String capabilityURI) {
		this.capabilityURI = capabilityURI;
	}

	public boolean isAtomic() {
		return atomic;
	}

	public void setAtomic(boolean atomic) {
		this.atomic = atomic;
	}

	public int getTypeOfCapability() {
		return typeOfCapability;
	}

	public void setTypeOfCapability(int typeOfCapability) {
		this.typeOfCapability = typeOfCapability;
	}

	/**
	 * Same "ontology#name" form as the constructor's type argument.
	 */
	public String getType() {
		return this.getOntology() + "#" + this.getTypeName();
	}

	public void setType(String type) {
		this.getSemanticType().setType(type);
	}

	public List<ParameterBinding> getInputsBinding() {
		return inputsBinding;
	}

	public void setInputsBinding(List<ParameterBinding> parameterBinding) {
		this.inputsBinding = parameterBinding;
	}

	public List<ParameterBinding> getOutputsBinding() {
		return outputsBinding;
	}

	public void setOutputsBinding(List<ParameterBinding> parameterBinding) {
		this.outputsBinding = parameterBinding;
	}

	public Automaton getAutomaton() {
		// The automaton is built once and cached. Later changes to inputs, outputs or
		// subcapabilities are not reflected unless setAutomaton(null) forces a rebuild.
		if (automaton == null) {
			automaton = (new ServiceModel2Automata()).generate_One_Level_Automaton(this);
		}
		return automaton;
	}

	public void setAutomaton(Automaton automaton) {
		this.automaton = automaton;
	}

	public CapabilityFlow getFlow() {
		return flow;
	}

	public void setFlow(CapabilityFlow flow) {
		this.flow = flow;
	}

	/**
	 * Return the number of copies of this capability
	 */
	public int getNbrCopies() {
		// Starts at -1, so the first incNbrCopies call yields 0.
		return nbrCopies;
	}

	public void setNbrCopies(int nbrCopies) {
		this.nbrCopies = nbrCopies;
	}

	/**
	 * Test if io is one of the inputs or outputs of this capability
	 */
	public boolean isUsing(IO io) {
		// An IO that is neither an Input nor an Output always gives false.
		if (io instanceof Input)
			for (Input i : getInputs().values())
				if (i.equals(io)) return true;
		if (io instanceof Output)
			for (Output i : getOutputs().values())
				if (i.equals(io)) return true;
		return false;
	}

	/**
	 * Return the first atomic capability found in subcapabilities that is
	 * using io
	 */
	public Capability getFirstCapaUsingIO(IO io) {
		// Depth-first search. Only atomic capabilities are tested, and the own IO of a composite
		// capability is never examined. The loop stops at the first non-null result.
		if (isAtomic()) {
			if (isUsing(io)) return this;
			else
				return null;
		} else {
			Capability res = null;
			for (Iterator<Capability> it = getSubCapabilities().iterator(); it.hasNext() && res == null;)
				res = it.next().getFirstCapaUsingIO(io);
			return res;
		}
	}

	/**
	 * Matches on type, not on equality. When several inputs share the type, the one returned
	 * depends on HashMap iteration order.
	 */
	public Input getFirstAtomicSubCapaUsingSuchIO(Input io) {
		if (isAtomic()) {
			for (Map.Entry<String, Input> entry : getInputs().entrySet()) {
				if (entry.getValue().getType().equals(io.getType())) return entry.getValue();
			}
			return null;
		} else {
			Input res = null;
			for (Iterator<Capability> it = getSubCapabilities().iterator(); it.hasNext() && res == null;)
				res = it.next().getFirstAtomicSubCapaUsingSuchIO(io);
			return res;
		}
	}

	/**
	 * Breadth-first walk in which each match overwrites res. The result is the last match found in
	 * level order, and within one capability the order follows HashMap iteration. Composite
	 * capabilities' own outputs are ignored.
	 */
	public Output getLastAtomicSubCapaUsingSuchIO(Output io) {
		Output res = null;
		Queue<Capability> remain = new LinkedList<Capability>();
		remain.add(this);
		while (remain.size() > 0) {
			Capability c = remain.poll();
			if (c.isAtomic()) {
				for (Map.Entry<String, Output> entry : c.getOutputs().entrySet()) {
					if (entry.getValue().getType().equals(io.getType())) res = entry.getValue();
				}
			} else remain.addAll(c.getSubCapabilities());
		}
		return res;
	}

	/**
	 * Return the invocation query string of this capability built from a
	 * map of concrete input values
	 * 
	 * @param params
	 Map of type <param.name, param.value>
	 * @return query string, or an error message if the grounding is missing
	 *         or the given param list cannot fill the inputs
	 */
	public String formatInvokation(Map<String, String> params) {
		// Failures come back as strings starting with "ERROR", never as exceptions, so callers
		// must check the prefix. Example: operation "getTemp" with one input grounded as "city"
		// gives "?method=getTemp&city=" followed by the encoded value.
		GroundingProperty g = getGrounding();
		if (g == null) return "ERROR - null (" + getLocalName() + ")";
		String method = "?method=" + g.getOperationName();
		// Parameters follow HashMap order, so their order in the string is not fixed. Entries in
		// params that match no input are ignored. With no inputs the result is just "?method="
		// plus the operation name.
		for (Input i : getInputs().values()) {
			if (params.containsKey(i.getLocalName())) {
				if (!i.getGroundingValue().equals(Capability.UNKNOWN)) method += "&" + i.getGroundingValue() + "="
						+ Tools.transformIntoEncodedURLString(params.get(i.getLocalName()));
				else return "ERROR - null (" + i.getLocalName() + ")";
			} else
				return "ERROR - uncomplete list of param (" + i.getLocalName() + ")";
		}
		return method;
	}

	public CapabilityMatch match(Capability c, Matcher matcher) throws SemanticTypeNotKnowException {
		return matcher.capabilityMatch(this, c);
	}

	/**
	 * Compute the number of fields not filled = UNKnow or EMPTY
	 * 
	 * @param c
	 * @return nbr of field not filled in c - nbr of field not filled im this
	 */
	public int containsMoreInformation(Capability c) {
		// A positive result means this capability is more complete than c. For example, 5 unfilled
		// fields in c and 2 in this gives 3.
		return c.countNullOrUnknowField() - countNullOrUnknowField();
	}

	/**
	 * For each information field if information not already set to a specific
	 * value, increment nbr
	 */
	public int countNullOrUnknowField() {
		// Counts 12 fields, so the result lies between 0 and 12. Collections count as unfilled
		// only when null; an empty map or list counts as filled.
		int nbr = 0;
		nbr += (getTypeName() == null || getTypeName().equals(UNKNOWN) ? 1 : 0);
		nbr += (getLocalName() == null || getLocalName().equals(UNKNOWN) ? 1 : 0);
		nbr += (getOntology() == null || getOntology().equals(UNKNOWN) ? 1 : 0);
		nbr += (getCapabilityURI() == null || getCapabilityURI().equals(UNKNOWN) ? 1 : 0);
		nbr += (getConversationURI() == null || getConversationURI().equals(UNKNOWN) ? 1 : 0);
		nbr += (getCC() == null ? 1 : 0);
		nbr += (getService() == null ? 1 : 0);
		nbr += (getInputs() == null ? 1 : 0);
		nbr += (getOutputs() == null ? 1 : 0);
		nbr += (getProperties() == null ? 1 : 0);
		nbr += (getSubCapabilities() == null ? 1 : 0);
		nbr += (getGrounding() == null ? 1 : 0);
		return nbr;
	}

	/**
	 * This method transfert all information from c into this capability
	 */
	public void transfertInformation(Capability c) {
		// Copies references, not contents, so both capabilities share the same maps, lists,
		// grounding and control construct. nbrCopies, flow, automaton and the SemanticType object
		// itself are not replaced; the type is updated in place through setType.
		setLocalName(c.getLocalName());
		setType(c.getType());
		setAtomic(c.isAtomic());
		setCapabilityURI(c.getCapabilityURI());
		setCC(c.getCC());
		setConversationURI(c.getConversationURI());
		setGrounding(c.getGrounding());
		setInputs(c.getInputs());
		setOutputs(c.getOutputs());
		setProperties(c.getProperties());
		setService(c.getService());
		setSubCapabilities(c.getSubCapabilities());
		setTypeOfCapability(c.getTypeOfCapability());
		setInputsBinding(c.getInputsBinding());
		setOutputsBinding(c.getOutputsBinding());
	}

	public void incNbrCopies() {
		setNbrCopies(getNbrCopies() + 1);
	}

	/**
	 * The collections are only dropped, not cleared, since a capability that received the same
	 * maps or lists through a setter or transfertInformation may still use them.
	 */
	protected void finalize() throws Throwable {
		automaton = null;
		capabilityURI = null;
		CC = null;
		flow = null;
		grounding = null;
		localName = null;
		semanticType = null;
		service = null;

		subCapabilities = null;

		inputs = null;

		inputsBinding = null;

		outputs = null;

		outputsBinding = null;

		properties = null;
	}

	/**
	 * Type that comes from an ontology (full semantic)
	 */
	private SemanticType semanticType = null;
	/**
	 * The local name of the capability.
	 */
	private String localName = UNKNOWN;

	/**
	 * The list of the inputs for this capability.
	 */
	private Map<String, Input> inputs;

	/**
	 * The list of the outputs for this capability.
	 */
	private Map<String, Output> outputs;

	/**
	 * The list of the properties for this capability.
	 */
	private Map<String, Property> properties;

	/**
	 * The control construct for this capability (see {@link ControlConstruct})
	 */
	private ControlConstruct CC = null;

	/**
	 * The list of sub-capabilities. For atomic capability, subCapabilities list
	 * is empty
	 */
	private List<Capability> subCapabilities;

	/**
	 * The service that requires or (exclusive) provides this capability.
	 */
	private Service service = null;

	/**
	 * The grounding property of formal type GroundingProperty of this
	 * Capability
	 */
	private GroundingProperty grounding = null;

	/**
	 * URI of the conversation the capability belongs to
	 */
	private String conversationURI = UNKNOWN;

	/**
	 * URI of the capability
	 */
	private String capabilityURI = UNKNOWN;

	/**
	 * A capability is atomic or not
	 */
	private boolean atomic = false;

	/**
	 * Number of copies for this capability
	 */
	private int nbrCopies = -1;

	/**
	 * Flow attached to the capability
	 */
	private CapabilityFlow flow = null;

	/**
	 * Automaton of the capability, generated on first access
	 */
	private Automaton automaton = null;

	/**
	 * This attribute contains the typeOfCapability of this capability.
	 */
	private int typeOfCapability = SUBCAPABILITY;

	/**
	 * Parameter bindings of the inputs and of the outputs of this capability.
	 */
	private List<ParameterBinding> inputsBinding = null;
	private List<ParameterBinding> outputsBinding = null;
}
