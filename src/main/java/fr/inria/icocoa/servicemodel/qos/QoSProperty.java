package fr.inria.icocoa.servicemodel.qos;

import java.util.List;

/**
 * Fields are set only in the constructor, so a property never changes after creation.
 */
public class QoSProperty {
    
    /**
     * A QoS property can be specified at one of three levels: service-level 
     * (global QoS property), functionality-level or sub-functionality-level.
     */
    private Level level;
    
    /**
     * A QoS property can be of one of two types: availability or latency.
     */
    private Type type;
    
    /**
     * The value of the property.
     */
    private double value;
    
    /**
     * Constructor.
     * 
     * @param level the level
     * @param type the type
     * @param value the value
     */
    public QoSProperty(Level level, Type type, double value) {
	this.level = level;
	this.type = type;
	this.value = value;
    }
    
    /**
     * Combine a list of QoS properties at the same level of the same type.
     * Latencies are summed, other types are multiplied.
     * 
     * @param properties the QoS properties
     * @param type the QoS type
     */
    public static QoSProperty combine(List<QoSProperty> properties, Type type) {
	double result;
	
	// Latencies 10 and 20 combine to 30; availabilities 0.9 and 0.5 combine to 0.45.
	if(type.equals(Type.LATENCY)) {
	    result = 0.0;
	    for(QoSProperty p : properties) {
		// Assertions run only with -ea; otherwise properties of another type are combined without
		// notice.
		assert p.type.equals(type);
		result += p.value;
	    }
	    
	} else {
	    result = 1.0;
	    for(QoSProperty p : properties) {
		assert p.type.equals(type);
		result *= p.value;
	    }
	}
		    
	// An empty list makes get(0) throw IndexOutOfBoundsException.
	return new QoSProperty(properties.get(0).getLevel(), type, result);
    }

    public Level getLevel() {
        return level;
    }

    public Type getType() {
        return type;
    }

    public double getValue() {
	
        return value;
    }
    
    public String toString() {
	return "(" + level + ", " + type + ", " + value + ")";
    }
}
