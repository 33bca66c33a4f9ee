/*
 * Holds the result of matching one task capability against one service capability: a matching
 * level code plus the input and output pairings found. The level uses the codes toString spells
 * out (0 EXACT, 1 PLUGIN, 2 SUBSUMES, 3 or any other FAIL). isExact and isInclusive combine that
 * level with the per-IO verdicts of the stored IOMatch objects. Equality and hashing take the
 * ontology and type name from the task capability and local names from both capabilities, so a
 * null capability makes those getters throw NullPointerException.
 */
package fr.inria.icocoa.servicemodel.matching;

import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.servicemodel.Capability;

import java.util.ArrayList;
import java.util.List;

public class CapabilityMatch
{
  private Capability taskCapability = null;
  private Capability serviceCapability = null;
  /**
   * The getters return these live lists, so a caller that adds to them changes this match's
   * equality and hash code.
   */
  private List<IOMatch> inputsMapping = new ArrayList();

  private List<IOMatch> outputsMapping = new ArrayList();

  /**
   * 3 is the code toString labels FAIL; the constructor always replaces it.
   */
  private short typeOfMatching = 3;

  /**
   * from is stored as the task capability and to as the service capability; the matchers here pass
   * their right capability as from.
   */
  public CapabilityMatch(Capability from, Capability to, short typeOfMatching)
  {
    this.serviceCapability = to;
    this.taskCapability = from;
    this.typeOfMatching = typeOfMatching;
  }

  public boolean addIOMatching(IOMatch ioMatch)
  {
    // Routing depends only on the IO's own type code: 0 goes to inputs, 1 to outputs, and anything
    // else is dropped and reported as false.
    switch (ioMatch.getTypeOfIO()) { case 0:
      return this.inputsMapping.add(ioMatch);
    case 1:
      return this.outputsMapping.add(ioMatch);
    }return false;
  }

  public String getType()
  {
    // Example: ontology O and type name T give O#T. Both parts come from the task capability, so
    // matches against different service capabilities can share a type.
    return getOntology() + "#" + getTypeName();
  }

  public List<IOMatch> getInputsMapping() {
    return this.inputsMapping;
  }

  public String getOntology() {
    return getTaskCapability().getOntology();
  }

  public List<IOMatch> getOutputsMapping() {
    return this.outputsMapping;
  }

  public String getServiceCapabilityLocalName() {
    return getServiceCapability().getLocalName();
  }

  public String getTaskCapabilityLocalName() {
    return getTaskCapability().getLocalName();
  }

  public String getTypeName() {
    return getTaskCapability().getTypeName();
  }

  public short getTypeOfMatching() {
    return this.typeOfMatching;
  }

  public void setTypeOfMatching(short typeOfMatching) {
    this.typeOfMatching = typeOfMatching;
  }

  public int hashCode()
  {
    int result = 1;
    // Combines the same fields equals inspects, using 31 as the multiplier; null lists and names
    // contribute 0.
    result = 31 * result + (getInputsMapping() == null ? 0 : getInputsMapping().hashCode());

    result = 31 * result + (getOntology() == null ? 0 : getOntology().hashCode());

    result = 31 * result + (getOutputsMapping() == null ? 0 : getOutputsMapping().hashCode());

    result = 31 * result + (getServiceCapabilityLocalName() == null ? 0 : getServiceCapabilityLocalName().hashCode());

    result = 31 * result + (getTaskCapabilityLocalName() == null ? 0 : getTaskCapabilityLocalName().hashCode());

    result = 31 * result + (getTypeName() == null ? 0 : getTypeName().hashCode());

    result = 31 * result + getTypeOfMatching();

    return result;
  }

  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    CapabilityMatch other = (CapabilityMatch)obj;
    // IO lists are compared with Tools.compareList rather than List.equals; the scalar fields use
    // null-aware equals.
    if ((getInputsMapping() == null) ? 
      other.getInputsMapping() != null : !Tools.compareList(getInputsMapping(), other.getInputsMapping()))
    {
      return false;
    }
    if (getOntology() == null) {
      if (other.getOntology() != null) {
        return false;
      }
    }
    else if (!getOntology().equals(other.getOntology())) {
      return false;
    }
    if ((getOutputsMapping() == null) ? 
      other.getOutputsMapping() != null : !Tools.compareList(getOutputsMapping(), other.getOutputsMapping()))
    {
      return false;
    }
    if (getServiceCapabilityLocalName() == null) {
      if (other.getServiceCapabilityLocalName() != null) {
        return false;
      }
    }
    else if (!getServiceCapabilityLocalName().equals(other.getServiceCapabilityLocalName())) {
      return false;
    }
    if (getTaskCapabilityLocalName() == null) {
      if (other.getTaskCapabilityLocalName() != null) {
        return false;
      }
    }
    else if (!getTaskCapabilityLocalName().equals(other.getTaskCapabilityLocalName())) {
      return false;
    }
    if (getTypeName() == null) {
      if (other.getTypeName() != null) {
        return false;
      }
    }
    else if (!getTypeName().equals(other.getTypeName())) {
      return false;
    }
    if (getTypeOfMatching() != other.getTypeOfMatching()) {
      return false;
    }
    return true;
  }

  public String toString()
  {
    String res = "\t\tFunctionalityMatching : ";
    switch (getTypeOfMatching())
    {
    case 0:
      res = res + " [EXACT]";
      break;
    case 1:
      res = res + " [PLUGIN]";
      break;
    case 2:
      res = res + " [SUBSUMES]";
      break;
    case 3:
      res = res + " [FAIL]";
      break;
    // Codes outside 0 to 3 also print as FAIL.
    default:
      res = res + " [FAIL]";
    }

    res = res + " \n\t\t\tType = " + getType() + "\n\t\t\tService LocalName = " + getServiceCapabilityLocalName() + "\n\t\t\tTask LocalName = " + getTaskCapabilityLocalName() + "\n\t\t\tInputs = ";

    for (int i = 0; i < getInputsMapping().size(); i++) {
      res = res + getInputsMapping().get(i).toString();
    }
    res = res + "\n\t\t\tOutputs = ";

    for (int i = 0; i < getOutputsMapping().size(); i++) {
      res = res + getOutputsMapping().get(i).toString();
    }
    res = res + "\n";
    return res;
  }

  public boolean lightEquals(CapabilityMatch other)
  {
    // Makes the same checks as equals except for the input and output lists, so matches with the
    // same capabilities and level agree here even with different IO pairings. other must not be
    // null.
    if (getOntology() == null) {
      if (other.getOntology() != null) {
        return false;
      }
    }
    else if (!getOntology().equals(other.getOntology())) {
      return false;
    }
    if (getServiceCapabilityLocalName() == null) {
      if (other.getServiceCapabilityLocalName() != null) {
        return false;
      }
    }
    else if (!getServiceCapabilityLocalName().equals(other.getServiceCapabilityLocalName())) {
      return false;
    }
    if (getTaskCapabilityLocalName() == null) {
      if (other.getTaskCapabilityLocalName() != null) {
        return false;
      }
    }
    else if (!getTaskCapabilityLocalName().equals(other.getTaskCapabilityLocalName())) {
      return false;
    }
    if (getTypeName() == null) {
      if (other.getTypeName() != null) {
        return false;
      }
    }
    else if (!getTypeName().equals(other.getTypeName())) {
      return false;
    }
    if (getTypeOfMatching() != other.getTypeOfMatching()) {
      return false;
    }
    return true;
  }

  public Capability getServiceCapability() {
    return this.serviceCapability;
  }

  public Capability getTaskCapability() {
    return this.taskCapability;
  }

  public boolean isExact()
  {
    // Holds only when the level equals MatchingType.EXACT and every input and output pairing
    // reports exact; empty lists pass.
    if (getTypeOfMatching() == MatchingType.EXACT) {
      for (IOMatch ioMatch : getInputsMapping()) {
        if (!ioMatch.isExact()) {
          return false;
        }
      }
      for (IOMatch ioMatch : getOutputsMapping()) {
        if (!ioMatch.isExact()) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  public boolean isInclusive()
  {
    // Codes 0 and 2 go on to the IO checks; 1 and every other code return false at once.
    switch (getTypeOfMatching())
    {
    case 2:
    case 0:
      break;
    case 1:
    default:
      return false;
    }
    // Every pairing must also be inclusive; with no pairings the result is true.
    for (IOMatch ioMatch : getInputsMapping()) {
      if (!ioMatch.isInclusive()) {
        return false;
      }
    }
    for (IOMatch ioMatch : getOutputsMapping()) {
      if (!ioMatch.isInclusive()) {
        return false;
      }
    }
    return true;
  }
}
