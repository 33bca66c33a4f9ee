/*
 * A QoS attribute's value and type code, plus how lists of child values combine in sequence and in
 * choice.
 */
package fr.inria.icocoa.servicemodel.automaton.qos;

import java.util.List;

public interface QoSAttributeInterface {
	public double sequenceLogic(List operandes);
	public double choiceLogic(List operandes);
	public double getValue();
	public void setValue(double value);
	public int getAttributeType();
}
