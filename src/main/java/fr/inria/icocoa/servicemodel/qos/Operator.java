package fr.inria.icocoa.servicemodel.qos;

/**
 * QoSRequirement.isRespectedBy applies these as proposed value compared with the threshold.
 */
public enum Operator {
    /**
     * Operator for less than.
     */
    LESS_THAN, 
    /**
     * Operator for less than or equal to.
     */
    LESS_THAN_OR_EQUAL_TO, 
    /**
     * Operator for equal to.
     */
    EQUAL_TO, 
    /**
     * Operator for greater than or equal to.
     */
    GREATER_THAN_OR_EQUAL_TO, 
    /**
     * Operator for greater than.
     */
    GREATER_THAN;
}
