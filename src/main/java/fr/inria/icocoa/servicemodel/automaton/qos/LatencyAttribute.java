/*
 * Latency with best value 0. A sequence adds its children's values and a choice takes the largest;
 * for example, 3 and 5 give 8 and 5. An empty list gives 0 for both, and a choice never goes below
 * 0.
 */
package fr.inria.icocoa.servicemodel.automaton.qos;

import java.util.List;
import java.util.ListIterator;

public class LatencyAttribute extends QoSAttribute {

	public LatencyAttribute(double valueLatency) {
		super();
		setAttributeType(QoSAttribute.LATENCY);
		setBestValue(0);
		setValue(valueLatency);
		setIncreases(true);
	}
	public double sequenceLogic(List children) {
		double result = 0d;
		double value;
		ListIterator iterator = children.listIterator(); 
		while (iterator.hasNext()) {
			value = ((Double)(iterator.next())).doubleValue();
			result += value;
		}
		return result;
	}
	public double choiceLogic(List children) {
		double result = 0d;
		double value;
		ListIterator iterator = children.listIterator(); 
		while (iterator.hasNext()) {
			value = ((Double)(iterator.next())).doubleValue();
			if (value>result)
				result = value;
		}
		return result;
	}
	public int getAttributeType() {
		return LATENCY;
	}

}
