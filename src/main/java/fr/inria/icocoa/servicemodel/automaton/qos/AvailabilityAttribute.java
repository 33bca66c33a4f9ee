/*
 * Availability as a probability with best value 1. A sequence multiplies its children, and a
 * choice gives one minus the product of their complements. For example, 0.9 and 0.8 give 0.72 in
 * sequence and 0.98 in choice.
 */
package fr.inria.icocoa.servicemodel.automaton.qos;

import java.util.List;
import java.util.ListIterator;

public class AvailabilityAttribute extends QoSAttribute {
	public AvailabilityAttribute(double Avaibility) {
		super();
		setAttributeType(QoSAttribute.AVAILABILITY);
		setBestValue(1);
		setValue(Avaibility);
		setIncreases(false);
	}
	public double sequenceLogic(List children) {
		double result = 1d;
		double value;
		ListIterator iterator = children.listIterator(); 
		while (iterator.hasNext()) {
			value = ((Double)(iterator.next())).doubleValue();
			result *= value;
		}
		return result;
	}
	public double choiceLogic(List children) {
		double result = 1d;
		double value;
		ListIterator iterator = children.listIterator(); 
		while (iterator.hasNext()) {
			value = ((Double)(iterator.next())).doubleValue();
			result *= (1-value);
		}
		// An empty list gives 0 here and 1 in sequenceLogic.
		return (1-result);
	}
	public int getAttributeType() { 
		return AVAILABILITY; 
	}
}
