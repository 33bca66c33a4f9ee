package fr.inria.icocoa.servicemodel.qos;

/**
 * QoSProperty.combine keeps the level of the first property in the list.
 */
public enum Level {
    /**
     * Level for service-level (global) QoS property.
     */
    SERVICE, 
    /**
     * Level for functionality-level QoS property.
     */
    FUNCTIONALITY, 
    /**
     * Level for sub-functionality-level QoS property.
     */
    SUB_FUNCTIONALITY;
}
