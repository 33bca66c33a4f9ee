/*
 * Base for QoS attributes; it holds a type code, a best value, a raw value and an increase flag,
 * and subclasses supply the combining logic.
 */
package fr.inria.icocoa.servicemodel.automaton.qos;

public abstract class QoSAttribute implements QoSAttributeInterface {
	private int AttributeType;
	/* !!! On peut nommer "BestValue" "EvaluationValue" !!!*/
	private int BestValue;	
	private double Value;
	private boolean Increases;
	public static final int LATENCY = 0;
	public static final int AVAILABILITY = 1;
	/**
	 * Boxed forms of the type codes, used as keys in QoS attribute maps.
	 */
	public static final Integer LATENCY_OBJ = LATENCY;
	public static final Integer AVAILABILITY_OBJ = AVAILABILITY;

	public void setAttributeType(int type) {
	AttributeType = type;
	}
	public int getAttributeType() {
	return AttributeType;
	}
	public void setBestValue(int value) {
	BestValue = value;
	}
	public int getBestValue() {
	return BestValue;
	}
	public void setValue(double value) {
	Value = value;
	}
	/**
	 * A stored value of -1 means unset and returns the int best value instead; for example, an
	 * unset availability reports 1.
	 */
	public double getValue() {
	if (Value==-1)
		return getBestValue();
	else
		return Value;	
	}
	public void setIncreases(boolean increase) {
	Increases = increase;
	}
	public boolean isIncreases() {
	return Increases;
	}
}
