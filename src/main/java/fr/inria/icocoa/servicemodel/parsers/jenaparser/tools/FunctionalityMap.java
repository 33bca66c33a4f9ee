/*
 * Holds a functionality id and a type string, plus an IO-to-IO matching table that stays null
 * until setMatchingTable is called. Equality and hashing look only at id and type, and toString
 * appends the table only once it has been set.
 */
package fr.inria.icocoa.servicemodel.parsers.jenaparser.tools;

import fr.inria.icocoa.servicemodel.IO;

import java.util.Map;

/**
 * Pairs a functionality id with its type and an optional IO matching table.
 *
 */
public class FunctionalityMap {
	private String id = "";
	private String type = "";
	private Map<IO,IO> matchingTable = null;

	public FunctionalityMap(String id, String type){
		this.id = id;
		this.type = type;
	}

	@Override
	public String toString() {
		if(matchingTable == null){
			return "("+this.getId()+","+this.getType()+")";
		}else{
			return "("+this.getId()+","+this.getType()+","+this.getMatchingTable()+")";
		}
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof FunctionalityMap){
			FunctionalityMap other = (FunctionalityMap) o;
			// The matching table is ignored here and in hashCode, so objects with equal id and
			// type are equal and hash alike whatever their tables. Id and type must be non-null,
			// or this and hashCode throw NullPointerException.
			return this.getId().equals(other.getId()) && this.getType().equals(other.getType());
		}
		return false;
	}
	@Override
	public int hashCode() {
		return (this.getId().hashCode() + this.getType().hashCode()) % Integer.MAX_VALUE;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public Map<IO,IO> getMatchingTable() {
		return matchingTable;
	}
	public void setMatchingTable(Map<IO,IO> matchingTable) {
		this.matchingTable = matchingTable;
	}
}
