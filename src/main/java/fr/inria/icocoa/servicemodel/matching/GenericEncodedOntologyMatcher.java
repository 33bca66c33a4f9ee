/*
 * Matches services to user tasks through encoded ontology types, grading each pairing EXACT,
 * PLUGIN or SUBSUMES instead of requiring equivalence. Capability and IO types are cast to
 * EncodedSemanticType and compared directly. String and SemanticType lookups instead fetch Code
 * objects from the shared EncodedOntologiesManager. serviceMatch gathers candidates by equivalent
 * type names, and capabilityMatch grades each pair before pairing its inputs and outputs. The
 * inherited stats array counts service, capability and IO checks at indexes 0, 1 and 2.
 */
package fr.inria.icocoa.servicemodel.matching;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.IO;
import fr.inria.icocoa.servicemodel.Input;
import fr.inria.icocoa.servicemodel.Output;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.UserTask;
import fr.inria.icocoa.servicemodel.semantictype.Code;
import fr.inria.icocoa.servicemodel.semantictype.EncodedSemanticType;
import fr.inria.icocoa.servicemodel.semantictype.SemanticType;
import fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement.EncodedOntologiesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GenericEncodedOntologyMatcher extends Matcher
{
  public CapabilityMatch capabilityMatch(Capability fromCap, Capability toCap)
    throws SemanticTypeNotKnowException
  {
    stats[1] += 1;
    // Both capabilities must carry EncodedSemanticType values or the casts throw
    // ClassCastException; a null type on either side yields no match.
    EncodedSemanticType fromCapType = (EncodedSemanticType)fromCap.getSemanticType();
    EncodedSemanticType toCapType = (EncodedSemanticType)toCap.getSemanticType();
    
    if((fromCapType!=null) && (toCapType!=null))
    {
	    if (fromCapType.isEquals(toCapType))
	      return generateMatching(fromCap, toCap, MatchingType.EXACT);
	    // isSubsum is tried before isPlugin here, so a pair satisfying both is graded PLUGIN.
	    // isSubsum maps to PLUGIN and isPlugin maps to SUBSUMES.
	    if (fromCapType.isSubsum(toCapType))
	      return generateMatching(fromCap, toCap, MatchingType.PLUGIN);
	    if (fromCapType.isPlugin(toCapType)) {
	      return generateMatching(fromCap, toCap, MatchingType.SUBSUMES);
	    }
    }
    return null;
  }

  public int ioMatch(String fromCapType, String toCapType)
    throws SemanticTypeNotKnowException
  {
    stats[2] += 1;

    EncodedOntologiesManager eo = EncodedOntologiesManager.getInstance();
    // Each type string is split with the Tools helpers, and the second part is passed first.
    List encrypteds_from = eo.getEncryptedObject(Tools.getSecondPart(fromCapType), Tools.getFirstPart(fromCapType));

    List encrypteds_to = eo.getEncryptedObject(Tools.getSecondPart(toCapType), Tools.getFirstPart(toCapType));

    if ((encrypteds_from != null) && (encrypteds_to != null)) 
    {
      if ((!encrypteds_from.isEmpty()) && (!encrypteds_to.isEmpty())) 
      {
        // Only the first code of each list is compared; any further codes are ignored.
        Code code_from = (Code)encrypteds_from.get(0);
        Code code_to = (Code)encrypteds_to.get(0);

        // Here isPlugin is tried before isSubsum, so a pair satisfying both gets SUBSUMES.
        if (code_from.isExact(code_to))
          return MatchingType.EXACT;
        if (code_from.isPlugin(code_to))
          return MatchingType.SUBSUMES;
        if (code_from.isSubsum(code_to)) {
          return MatchingType.PLUGIN;
        }
      }
    }
    // A null or empty code list on either side gives FAIL.
    return MatchingType.FAIL;
  }

  /**
   * Grades like the string version but looks codes up by SemanticType, and does not count in
   * stats.
   */
  public short typeMatch(SemanticType fromCapType, SemanticType toCapType)
    throws SemanticTypeNotKnowException
  {
    EncodedOntologiesManager eo = EncodedOntologiesManager.getInstance();

    List encrypteds_from = eo.getEncryptedObject(fromCapType);
    List encrypteds_to = eo.getEncryptedObject(toCapType);

    if ((encrypteds_from != null) && (encrypteds_to != null)) 
    {
      if ((!encrypteds_from.isEmpty()) && (!encrypteds_to.isEmpty())) 
      {
        Code code_from = (Code)encrypteds_from.get(0);
        Code code_to = (Code)encrypteds_to.get(0);

        if (code_from.isExact(code_to))
          return MatchingType.EXACT;
        if (code_from.isPlugin(code_to))
          return MatchingType.SUBSUMES;
        if (code_from.isSubsum(code_to)) {
          return MatchingType.PLUGIN;
        }
      }
    }

    return MatchingType.FAIL;
  }

  public IOMatch ioMatch(IO fromIO, IO toIO) throws SemanticTypeNotKnowException
  {
    // Counted for every attempted pair, so the capability-level pairing loops add one per
    // candidate tried.
    stats[2] += 1;
    EncodedSemanticType fromIOType = (EncodedSemanticType)fromIO.getSemanticType();
    EncodedSemanticType toIOType = (EncodedSemanticType)toIO.getSemanticType();
    
    // Inputs pair only with inputs and outputs only with outputs. isPlugin is tried before
    // isSubsum, as in the string version, and the IOMatch takes toIO first.
    if ((fromIO.getClass().equals(toIO.getClass())) &&
      (fromIOType != null) && (toIOType != null)) 
    {
	    if (fromIOType.isEquals(toIOType))
	      return new IOMatch(toIO, fromIO, MatchingType.EXACT);
	    if (fromIOType.isPlugin(toIOType))
	      return new IOMatch(toIO, fromIO, MatchingType.SUBSUMES);
	    if (fromIOType.isSubsum(toIOType)) {
	      return new IOMatch(toIO, fromIO, MatchingType.PLUGIN);
	    }
    }
    return null;
  }

  public ServiceMatch serviceMatch(Service s, UserTask query)
    throws SemanticTypeNotKnowException
  {
    stats[0] += 1; 
    ServiceMatch match = partialExactMatch(s, query);
    if (match == null)
      return null;
    // Each task capability counts once, as in the exact matcher.
    if (match.countMatchedTaskCapabilities() < query
      .getRequired_Capabilities().size() + query.getCapabilitiesMap().size()) {
      return null;
    }
    return match;
  }

  private CapabilityMatch generateMatching(Capability left, Capability right, short typeOfMatching)
    throws SemanticTypeNotKnowException
  {
    // A null list means some input or output could not be paired; the capability grade is kept
    // only when every pair exists.
    List<IOMatch> matchingIO = ioMatch(left, right);
    if (matchingIO == null) {
      return null;
    }
    // Right becomes the task side and left the service side; each IOMatch is routed by its own IO
    // type code.
    CapabilityMatch match = new CapabilityMatch(right, left, typeOfMatching);

    for (IOMatch ioDesc : matchingIO) {
      match.addIOMatching(ioDesc);
    }
    return match;
  }

  private List<IOMatch> ioMatch(Capability left, Capability right) throws SemanticTypeNotKnowException
  {
    List result = new ArrayList();

    if (right.getInputs().size() <= left.getInputs().size())
    {
      for (Input to_in : right.getInputs().values()) 
      {
        boolean trouv = false;
        Iterator it=left.getInputs().values().iterator(); 
        while ((!trouv) && (it.hasNext())) 
        {
          Input from_in = (Input)it.next();
          // Any grade is accepted, and the first left input giving a non-null match wins. Left
          // inputs are not marked as used, so one left input may serve several right inputs.
          IOMatch matchDesc = ioMatch(from_in, to_in);

          if (matchDesc != null) {
            result.add(matchDesc);
            trouv = true;
            break;
          }

        }

        if (!trouv) {
          // A missing input is logged as a warning before the whole pairing fails.
          DebugPrinter.print("The input " + to_in.getLocalName() + " (" + to_in.getSemanticType() + ") has not been found !", DebugPrinter.WARN);

          return null;
        }
      }

      // Right may not have fewer outputs than left; with 3 on the left and 2 on the right this
      // returns null before any output is compared.
      if (right.getOutputs().size() >= left.getOutputs().size())
      {
    	  for (Output from_out : left.getOutputs().values()) {
        boolean trouv;
        trouv = false;

        Iterator i = right.getOutputs().values().iterator();
        while ((i.hasNext()) && (!trouv)) 
        {
          Output to_out = (Output)i.next();
          // As with inputs, left is passed as fromIO, so the IOMatch lists the right output first.
          IOMatch matchDesc = ioMatch(from_out, to_out);

          if (matchDesc != null) {
            result.add(matchDesc);
            trouv = true;
            break;
          }

        }
        
          if (!trouv) {
            DebugPrinter.print("The output " + from_out.getLocalName() + " (" + from_out.getSemanticType() + ") has not been found !", DebugPrinter.WARN);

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
    // The ServiceMatch is created as EXACT whatever grades its capability matches carry.
    ServiceMatch match = new ServiceMatch(query, s, MatchingType.EXACT);
    for (Capability c : query.getRequiredCapabilities()) {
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
    
    for (Capability c : query.getCapabilities())
    {
      List<String> listSameTypeName=listEquivalentConcept(c.getType());
       
      for(String typeName:listSameTypeName) 
      {
          List<Capability> cts=s.getCapabilityFromTypeName(typeName);
          // Candidates for each equivalent type name are logged at INFO level, but only for the
          // task's other capabilities.
          DebugPrinter.print(cts, "same Type - other // equivalent = "+typeName,DebugPrinter.INFO);
          for(Capability ct: cts) 
          {
             CapabilityMatch cm=ct.match(c, this);
             if(cm!=null)
            	 match.addCapabilityMatch(cm);            
          }
      }    
    }
    
    // Null tells serviceMatch that nothing in the service matched.
    if (match.getCapabilityMatches().size() == 0) {
      return null;
    }
    return match;
  }

  /**
   * Equivalent names come from the encoded ontology manager singleton, which may throw
   * SemanticTypeNotKnowException.
   */
  private List<String> listEquivalentConcept(String c) throws SemanticTypeNotKnowException
  {
    EncodedOntologiesManager eo = EncodedOntologiesManager.getInstance();
    return eo.listEquivalentConcept(c); }
}
