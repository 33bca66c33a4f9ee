/*
 * Matches services to user tasks by exact semantic equivalence only. serviceMatch collects, for
 * each task capability, the service capabilities whose type names are equivalent to it and lets
 * each run its own match with this matcher. capabilityMatch accepts a pair only if the capability
 * types are equivalent and every required input and output pairs with an equivalent one. Results
 * are EXACT or absent, and the inherited stats array counts service, capability and IO-type checks
 * at indexes 0, 1 and 2.
 */
package fr.inria.icocoa.servicemodel.matching;

import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.IO;
import fr.inria.icocoa.servicemodel.Input;
import fr.inria.icocoa.servicemodel.Output;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.UserTask;
import fr.inria.icocoa.servicemodel.semantictype.SemanticType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExactSemanticMatcher extends SemanticMatcher
{
  public ExactSemanticMatcher()
  {
  }

  public CapabilityMatch capabilityMatch(Capability fromCap, Capability toCap)
    throws SemanticTypeNotKnowException
  {
    // Counted even when the types differ and null is returned.
    stats[1] += 1; 
    if(isSemanticlyEquivalent(toCap.getType(), fromCap.getType()))
    {
      return generateMatching(fromCap, toCap);
    }
    return null;
  }

  public int ioMatch(String fromCapType, String toCapType)
    throws SemanticTypeNotKnowException
  {
    stats[2] += 1;
    return typeMatch(fromCapType, toCapType);
  }

  /**
   * Delegates to the private string comparison without touching stats, unlike the string ioMatch.
   */
  public short typeMatch(SemanticType fromCapType, SemanticType toCapType)
    throws SemanticTypeNotKnowException
  {
    return typeMatch(fromCapType.getType(), toCapType.getType());
  }

  public ServiceMatch serviceMatch(Service service, UserTask task)
    throws SemanticTypeNotKnowException
  {
    stats[0] += 1; 
    // Null here means no capability of the service matched any task capability.
    ServiceMatch match = partialExactMatch(service, task);
    if (match == null)
      return null;
    // Each task capability counts once, however many service capabilities match it.
    if (match.countMatchedTaskCapabilities() < task
      .getRequired_Capabilities().size() + task.getCapabilitiesMap().size()) {
      return null;
    }
    return match;
  }

  public IOMatch ioMatch(IO fromIO, IO toIO) throws SemanticTypeNotKnowException
  {
    // Inputs pair only with inputs and outputs only with outputs. The type check goes through the
    // string ioMatch, so a call that passes the class check adds to stats[2]. The IOMatch takes
    // toIO first.
    if ((fromIO.getClass().equals(toIO.getClass())) && 
      (ioMatch(fromIO.getType(), toIO.getType()) == MatchingType.EXACT)) {
      return new IOMatch(toIO, fromIO, MatchingType.EXACT);
    }
    return null;
  }

  private CapabilityMatch generateMatching(Capability left, Capability right)
    throws SemanticTypeNotKnowException
  {
    Map matchingIO = ioExactMatch(left, right);
    if (matchingIO == null) {
      return null;
    }
    // The right capability becomes the constructor's task side and left becomes its service side.
    CapabilityMatch match = new CapabilityMatch(right, left, MatchingType.EXACT);

    // Each entry pairs a left IO key with its right partner. Both kinds are built with the right
    // IO first, and addIOMatching routes each by the IOMatch's own type code.
    for (Map.Entry e : (Set<Map.Entry>) matchingIO
      .entrySet()) {
      IO ioLeft = (IO)e.getKey();
      IO ioRight = (IO)e.getValue();
      if ((ioLeft instanceof Input)) {
        match.addIOMatching(new IOMatch(ioRight, ioLeft, MatchingType.EXACT));
      }
      if ((ioLeft instanceof Output)) {
        match.addIOMatching(new IOMatch(ioRight, ioLeft, MatchingType.EXACT));
      }
    }
    return match;
  }

  /**
   * Every right input needs an equivalent left input, and every left output an equivalent right
   * output. Right may not have more inputs or fewer outputs than left. Inputs are keyed by the
   * left input, so each left input matches one right input at most.
   */
  private Map<IO, IO> ioExactMatch(Capability left, Capability right)
    throws SemanticTypeNotKnowException
  {
    Map result = new HashMap();
    
    if (right.getInputs().size() <= left.getInputs().size())
    {
      for (Input to_in : right.getInputs().values()) 
      {
        String toType = to_in.getType();
        boolean trouv = false;
        Iterator it=left.getInputs().values().iterator(); 
        while ((!trouv) && (it.hasNext())) 
        {
          Input from_in = (Input)it.next();
          // Skipping left inputs already in the map keeps the pairing one-to-one. The pairing is
          // first-fit: each right input takes the first free equivalent left input, and earlier
          // choices are never revisited.
          if (!result.containsKey(from_in) && from_in.match(toType, this) == MatchingType.EXACT) {
            result.put(from_in, to_in);
            trouv = true;
            break;
          }
        }
        if (!trouv) {
          return null;
        }
      }

      // Example: a left with 2 outputs and a right with 3 passes this check, and each of the 2
      // must then find an equivalent among the 3.
      if (right.getOutputs().size() >= left.getOutputs().size())
      {
        for (Output from_out : left.getOutputs().values()) {
          String fromType = from_out.getType();

          boolean trouv = false;

          // Outputs are not checked against the map, so one right output may serve several left
          // outputs.
          for (Iterator it = right.getOutputs().values().iterator(); 
            (it.hasNext()) && (!trouv); ) {
            Output to_out = (Output)it.next();
            if (to_out.match(fromType, this) == MatchingType.EXACT) {
              result.put(from_out, to_out);
              trouv = true;
            }
          }
          if (!trouv) {
            return null;
          }
        }
        return result;
      }
      return null;
    }
    return null;
  }

  private ServiceMatch partialExactMatch(Service s, UserTask query)
    throws SemanticTypeNotKnowException
  {
    ServiceMatch match = new ServiceMatch(query, s, MatchingType.EXACT);
    for (Capability c : query.getRequiredCapabilities()) {
      // Service capabilities are looked up by every type name equivalent to the task capability's
      // type, not only by that type itself.
      List listSameTypeName = listEquivalentConcept(c.getType());

      for (Iterator it = listSameTypeName.iterator(); it.hasNext(); ) { String typeName = (String)it.next();

        List<Capability> cts = s.getCapabilityFromTypeName(typeName);

        for (Capability ct : cts) {
          CapabilityMatch cm = ct.match(c, this);
          if (cm != null) {
            match.addCapabilityMatch(cm);
          }
        }
      }
    }

    // The task's other capabilities go through the same lookup.
    for (Capability c : query.getCapabilities()) {
      List listSameTypeName = listEquivalentConcept(c.getType());

      for (Iterator it = listSameTypeName.iterator(); it.hasNext(); ) { String typeName = (String)it.next();

        List<Capability> cts = s.getCapabilityFromTypeName(typeName);

        for (Capability ct : cts) {
          CapabilityMatch cm = ct.match(c, this);
          if (cm != null) {
            match.addCapabilityMatch(cm);
          }
        }
      }
    }

    if (match.getCapabilityMatches().size() == 0) {
      return null;
    }
    return match;
  }

  /**
   * Two-valued: EXACT when the types are semantically equivalent, FAIL otherwise.
   */
  private short typeMatch(String from, String to)
    throws SemanticTypeNotKnowException
  {
    if (isSemanticlyEquivalent(from, to)) {
      return MatchingType.EXACT;
    }
    return MatchingType.FAIL;
  }
}
