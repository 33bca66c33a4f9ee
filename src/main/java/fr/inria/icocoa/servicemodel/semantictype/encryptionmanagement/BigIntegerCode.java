package fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement;

import fr.inria.icocoa.servicemodel.semantictype.Code;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * A code given by the {@link PrimeNumberEncoder}: the product of the primes of a type and of all
 * its ancestors. A type is thus more generic than another when its code divides the other's.
 */
public class BigIntegerCode implements Code, Serializable {

	private static final long serialVersionUID = 1L;

	private BigInteger value;

	/**
	 * @param value the product of primes encoding a type
	 */
	public BigIntegerCode(BigInteger value) {
		this.value = value;
	}

	public BigInteger getValue() {
		return value;
	}

	/**
	 * True when both codes hold the same value.
	 */
	public boolean isExact(Code otherCode) {
		return equals(otherCode);
	}

	/**
	 * True when the other value is a multiple of this one: this type is the same or an ancestor.
	 */
	public boolean isSubsum(Code otherCode) {
		return ((BigIntegerCode) otherCode).getValue().mod(value).signum() == 0;
	}

	/**
	 * True when this value is a multiple of the other one: this type is the same or a descendant.
	 */
	public boolean isPlugin(Code otherCode) {
		return value.mod(((BigIntegerCode) otherCode).getValue()).signum() == 0;
	}

	public boolean equals(Object obj) {
		return (obj instanceof BigIntegerCode) && value.equals(((BigIntegerCode) obj).getValue());
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value.toString();
	}
}
