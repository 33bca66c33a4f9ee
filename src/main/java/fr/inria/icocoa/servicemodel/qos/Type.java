package fr.inria.icocoa.servicemodel.qos;

/**
 * QoSProperty.combine sums LATENCY values and multiplies every other type.
 */
public enum Type {
    /**
     * The type for the latency QoS property.
     */
    LATENCY, 
    /**
     * The type for the availability QoS property.
     */
    AVAILABILITY;
}
