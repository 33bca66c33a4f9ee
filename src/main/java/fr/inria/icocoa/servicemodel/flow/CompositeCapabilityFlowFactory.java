package fr.inria.icocoa.servicemodel.flow;

/**
 * Creates the composite flow of a control construct named as in OWL-S.
 */
public class CompositeCapabilityFlowFactory {

	/**
	 * @param constructLocalName the local name of the control construct, such as "Sequence"
	 * @return a new flow for that construct, or null when no flow implements it
	 */
	public static CompositeCapabilityFlow getInstance(String constructLocalName) {
		if ("Sequence".equals(constructLocalName)) {
			return new SequenceAction();
		}
		return null;
	}
}
