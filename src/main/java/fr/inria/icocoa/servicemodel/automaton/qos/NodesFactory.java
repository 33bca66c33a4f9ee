/*
 * Builds the three kinds of formula tree node: CHOICE, SEQUENCE and leaf OPERANDE. Each node gets
 * a fresh map with one neutral attribute per requested type, latency 0 and availability 1. Only
 * the Integer keys of the passed map are read, and keys other than LATENCY and AVAILABILITY add
 * nothing.
 */
package fr.inria.icocoa.servicemodel.automaton.qos;

import java.util.HashMap;
import java.util.Iterator;

public class NodesFactory {
	/**
	 * The node's map is keyed by the shared LATENCY_OBJ and AVAILABILITY_OBJ Integers, which
	 * evaluation looks up with the same keys.
	 */
	public static TreeNode createChoiceNode(HashMap QoSAttributeList) {

		/* Create QoSAttributes Hash map  */
		HashMap qosAttributes = new HashMap();
		Integer qoSParamter;
		for(Iterator iterator=QoSAttributeList.keySet().iterator(); iterator.hasNext(); ) {
			qoSParamter=(Integer)iterator.next();
			switch (qoSParamter.intValue()) {
				case QoSAttribute.LATENCY: qosAttributes.put(QoSAttribute.LATENCY_OBJ, new LatencyAttribute(0));break;
				// As the last case it needs no break.
				case QoSAttribute.AVAILABILITY: qosAttributes.put(QoSAttribute.AVAILABILITY_OBJ, new AvailabilityAttribute(1));
			}
		}

		/* Create CHOICE node */
		TreeNode choiceNode = new TreeNode();
		// Inner nodes use their attributes only for the combining rule; sequenceLogic and
		// choiceLogic never read the stored value.
		choiceNode.setQoSAttributesMap(qosAttributes);
		choiceNode.setIsLeaf(false);
		choiceNode.setLabel("CHOICE");
		return choiceNode;
	}
	public static TreeNode createSequenceNode(HashMap QoSAttributeList) {
		TreeNode sequenceNode;
		/* Create QoSAttributes Hash map  */
		HashMap qosAttributes = new HashMap();
		Integer qoSParamter;
		for(Iterator iterator=QoSAttributeList.keySet().iterator(); iterator.hasNext(); ) {
			qoSParamter=(Integer)iterator.next();
			switch (qoSParamter.intValue()) {
				case QoSAttribute.LATENCY: qosAttributes.put(QoSAttribute.LATENCY_OBJ, new LatencyAttribute(0));break;
				case QoSAttribute.AVAILABILITY: qosAttributes.put(QoSAttribute.AVAILABILITY_OBJ, new AvailabilityAttribute(1));
			}
		}
		/* Create SEQUENCE node */
		sequenceNode = new TreeNode();
		sequenceNode.setQoSAttributesMap(qosAttributes);
		sequenceNode.setIsLeaf(false);
		sequenceNode.setLabel("SEQUENCE");
		return sequenceNode;
	}
	public static TreeNode createDefaultNode(HashMap QoSAttributeList) {
		
		/* Create QoSAttributes Hash map  */
		HashMap qosAttributes = new HashMap();
		Integer qoSParamter;
		for(Iterator iterator=QoSAttributeList.keySet().iterator(); iterator.hasNext(); ) {
			qoSParamter=(Integer)iterator.next();
			switch (qoSParamter.intValue()) {
				case QoSAttribute.LATENCY: qosAttributes.put(QoSAttribute.LATENCY_OBJ, new LatencyAttribute(0));break;
				case QoSAttribute.AVAILABILITY: qosAttributes.put(QoSAttribute.AVAILABILITY_OBJ, new AvailabilityAttribute(1));
			}
		}

		/* Create Leaf node */
		TreeNode defaultNode = new TreeNode();
		defaultNode.setQoSAttributesMap(qosAttributes);
		// Leaf values start at the neutral values, so an unset leaf adds 0 latency and multiplies
		// availability by 1 in a sequence.
		defaultNode.setIsLeaf(true);
		defaultNode.setLabel("OPERANDE");
		return defaultNode;
	}
}
