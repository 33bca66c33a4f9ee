package fr.inria.icocoa.servicemodel.qos;

/**
 * Pairs a threshold property with the operator used to test candidate values against it.
 */
public class QoSRequirement {
    
    /**
     * A QoS requirement is defined as a QoS property specifying the type and
     * threshold value of the property, as well as an operator specifying the 
     * relationship between the property and a candidate's values (whether the 
     * property should be less than or greater than the candidate's values, 
     * for example).
     */
    private QoSProperty property;
    private Operator operator;
    
    public QoSRequirement(QoSProperty property, Operator operator) {
	this.property = property;
	this.operator = operator;
    }
    
    /**
     * Determine whether this requirement is respected by a proposed property.
     * 
     * @param proposedProperty the property to be tested against the requirement
     */
    public boolean isRespectedBy(QoSProperty proposedProperty) {
	// Checked only with -ea; otherwise values of different types are compared.
	assert this.property.getType().equals(proposedProperty.getType());
	boolean result;
	
	// The proposed value is the left operand: LESS_THAN with threshold 100 accepts 99 and rejects
	// 100.
	if(operator.equals(Operator.LESS_THAN))
	    result = (proposedProperty.getValue() < property.getValue());
	
	else if(operator.equals(Operator.LESS_THAN_OR_EQUAL_TO))
	    result = (proposedProperty.getValue() <= property.getValue());
	
	else if(operator.equals(Operator.EQUAL_TO))
	    result = (proposedProperty.getValue() == property.getValue());

	else if(operator.equals(Operator.GREATER_THAN_OR_EQUAL_TO))
	    result = (proposedProperty.getValue() >= property.getValue());
	
	else if(operator.equals(Operator.GREATER_THAN))
	    result = (proposedProperty.getValue() > property.getValue());
	
	else
	    throw new RuntimeException("Unrecognised operator: " + operator);
	
	return result;
    }
    
    public Operator getOperator() {
	return operator;
    }
    
    public QoSProperty getProperty() {
	return property;
    }
    
    public String toString() {
	return "(" + property + ", " + operator + ")";
    }
}
