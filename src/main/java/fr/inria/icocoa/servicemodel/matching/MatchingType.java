/*
 * Short codes 0 to 3 for the four mutually exclusive results of a type match.
 */
package fr.inria.icocoa.servicemodel.matching;

/**
 * The various types of matching
 *
 */
public interface MatchingType {

	public final static short EXACT = 0;
	public final static short PLUGIN = 1;
	public final static short SUBSUMES = 2;
	public final static short FAIL = 3;

}
