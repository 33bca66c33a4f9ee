/*
 * Matches services to user tasks by plain string equality of types, so the only grades it gives
 * are EXACT and FAIL. serviceMatch gathers capability matches in partialExactMatch, which calls
 * Capability.match with this matcher on service capabilities whose type name matches a task
 * capability. capabilityMatch requires equal capability types and an exact pairing of inputs and
 * outputs from ioExactMatch, which generateMatching turns into IOMatch entries. The inherited
 * stats array counts calls: index 0 for serviceMatch, 1 for capabilityMatch and 2 for string
 * ioMatch.
 */
package fr.inria.icocoa.servicemodel.matching;

import fr.inria.icocoa.common.Tools;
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

/**
 * Define a simple matching with just a string compare  
 */
public class SyntacticMatcher extends Matcher{

	@Override
	public CapabilityMatch capabilityMatch(Capability capaProvide,
			Capability capaRequired) throws SemanticTypeNotKnowException {
		// Counted before the type test, so rejected pairs are counted too.
		stats[1]++;
		if(capaRequired.getType().equals(capaProvide.getType())) {
			return generateMatching(capaProvide, capaRequired);
		} else {
			return null;
		}
	}

	/** {@inheritDoc} */
	
	@Override
	public int ioMatch(String out, String in) throws SemanticTypeNotKnowException {
		stats[2]++;
		return typeMatch(out, in);
	}

	@Override
	public short typeMatch(SemanticType sType, SemanticType tType) {
		return typeMatch(sType.getType(), tType.getType());
	}

	private short typeMatch(String sType, String tType) {
		// Tools.compareString decides equality; any other outcome yields FAIL, never PLUGIN or
		// SUBSUMES.
		if(Tools.compareString(sType, tType)) {
			return MatchingType.EXACT;
		}else {
			return MatchingType.FAIL;
		}
	}
	
	@Override
	public ServiceMatch serviceMatch(Service s, UserTask t) throws SemanticTypeNotKnowException {
		stats[0]++;
		// Step 1 : generate partial match
		ServiceMatch sm = partialExactMatch(s, t);
		// Nothing matched at all, so there is nothing to count.
		if(sm == null) return null;
		
		// Succeeds only when every required and non-required task capability is matched. One task
		// capability matched by several service capabilities counts once. With 2 required and 1
		// optional capability, all 3 must be matched.
		if(sm.countMatchedTaskCapabilities()>= (t.getRequired_Capabilities().size()+t.getCapabilitiesMap().size())){
			return sm;
		}else{
			return null;
		}
	}

	@Override
	public IOMatch ioMatch(IO out, IO in) throws SemanticTypeNotKnowException {
		// Both IOs must have the same runtime class, so an Input never matches an Output.
		if(out.getClass().equals(in.getClass())){
			if(ioMatch(out.getType(), in.getType())==MatchingType.EXACT) {
				// The arguments are swapped, so the parameter in is stored as the task side and
				// out as the service side.
				return new IOMatch(in, out, MatchingType.EXACT);
			}else {
				return null;
			}
		}else {
			return null;
		}
	}

	private CapabilityMatch generateMatching(Capability capaProvide, Capability capaRequired) throws SemanticTypeNotKnowException {
		CapabilityMatch c = null;
		// A null map means some input or output could not be paired, which fails the whole
		// capability.
		Map<IO,IO> matchedIO = ioExactMatch(capaProvide, capaRequired);

		if(matchedIO == null) {
			c=null;
		} else {
			c = new CapabilityMatch(capaRequired, capaProvide, MatchingType.EXACT);

			// Keys are always the service capability's IOs and values the task's, so each IOMatch
			// takes the task IO first and the service IO second.
			for(Map.Entry<IO,IO> e : matchedIO.entrySet()){
				IO out = e.getKey();
				IO in = e.getValue();
				c.addIOMatching(new IOMatch(in, out, MatchingType.EXACT));
			}
		}
		return c;
	}

	/**
	 * Each required input needs its own exact counterpart among the provided inputs, and each
	 * provided output needs one among the required outputs. A task with 2 inputs and 3 outputs can
	 * fit a service with 3 inputs and 1 output, but a task with 3 inputs never fits a service with
	 * 2.
	 */
	private Map<IO,IO> ioExactMatch(Capability p, Capability in) throws SemanticTypeNotKnowException {
		Map<IO, IO> res = new HashMap<IO, IO>();
		// Input matching
		// test that nb_input(required capability) <= nb_input(provided capability)
		if(in.getInputs().size() <=p.getInputs().size()) {
			for (Input i : in.getInputs().values()){
				boolean find = false;
				String type = i.getType();
				// Stops at the first exact match among the provided inputs not matched yet.
				for (Iterator<Input> capaInputs = p.getInputs().values().iterator() ; capaInputs.hasNext()&&(!find) ;){
					Input capaI = capaInputs.next();

					// The containsKey check stops one provided input from serving two required
					// inputs, so two required inputs of one type need two provided inputs of that
					// type.
					if(!res.containsKey(capaI) && capaI.match(type,this)==MatchingType.EXACT){
						res.put(capaI, i);
						find = true;
					}
				}
				if(!find) return null;
			}
			// test that nb_output(required capability) >= nb_output(provided capability)
			if(in.getOutputs().size() >= p.getOutputs().size()) {
				// Output Matching
				for (Output o : p.getOutputs().values()){
					boolean find = false;
					String type = o.getType();
					// Task outputs are not marked as used, so several provided outputs of one type
					// can all map to the same task output.
					for (Iterator<Output> capaOutputs = in.getOutputs().values().iterator() ; capaOutputs.hasNext()&&(!find) ;){
						Output taskO = capaOutputs.next();

						if(taskO.match(type,this) == MatchingType.EXACT){
							find = true;
							res.put(o, taskO);
						}
					}
					if(!find) return null;
				}
			} else
				res = null;
		} else
			res = null;

		return res;
	}

	private ServiceMatch partialExactMatch(Service s, UserTask t) throws SemanticTypeNotKnowException {
		// Graded EXACT from the start, since this matcher grades nothing else.
		ServiceMatch sm = new ServiceMatch(t,s,MatchingType.EXACT);
		for (Capability c : t.getRequiredCapabilities()){// -> required capab
			// Only service capabilities with the same type name as the task capability are tried.
			List<Capability> la = s.getCapabilityFromTypeName(c.getTypeName());
			for ( Capability ca : la ){
				CapabilityMatch cm = ca.match(c, this);
				if (cm != null)
					sm.addCapabilityMatch(cm);
			}

		}
		for (Capability c : t.getCapabilities()){// -> not required capab
			List<Capability> la = s.getCapabilityFromTypeName(c.getTypeName());
			for ( Capability ca : la ){
				CapabilityMatch cm = ca.match(c, this);
				if (cm != null)
					sm.addCapabilityMatch(cm);
			}
		}
		// An empty result becomes null, so serviceMatch rejects the service at once.
		if(sm.getCapabilityMatches().size()==0)
			return null;

		else
			return sm;
	}

	
}
