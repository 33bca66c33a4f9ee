/*
 * Models a flow whose child flows run one after another as a SEQUENCE control construct. It
 * renders that flow two ways: as an indented text tree, and as a BPEL sequence element that wraps
 * each child's fragment in list order.
 */
package fr.inria.icocoa.servicemodel.flow;

import fr.inria.icocoa.servicemodel.ControlConstruct;

import java.util.Map;

public class SequenceAction
  extends CompositeCapabilityFlow
{
  private static final long serialVersionUID = 1L;

  public SequenceAction()
  {
    super(ControlConstruct.SEQUENCE);
  }

  public String toString(String indent)
  {
    String result = indent + "- SEQUENCE\n";
    for (CapabilityFlow flow : getChildren()) {
      // Null children are skipped only in the text form; clone and generateBPELFragment call every
      // child directly.
      if (flow != null) {
        result += flow.toString(indent + "\t");
      }
    }
    return result;
  }

  public SequenceAction clone()
    throws CloneNotSupportedException
  {
    SequenceAction result = new SequenceAction();
    for (CapabilityFlow child : getChildren()) {
      CapabilityFlow clonedChild = child.clone();
      // A cloned future flow is given a reference to the new sequence that will hold it.
      if (clonedChild instanceof FuturCapabilityFlow) {
        ((FuturCapabilityFlow)clonedChild).addNewReferenceOnI(result);
      }
      result.addChild(clonedChild);
    }
    copyBindingsTo(result);
    return result;
  }

  public String generateBPELFragment(String indent, Map<String, String> inputs, Map<String, String> outputs, Map<String, String> vars)
  {
    String result = indent + "<sequence>\n";
    for (CapabilityFlow child : getChildren()) {
      // Children get the same indent as the sequence tag rather than a deeper one.
      result += child.generateBPELFragment(indent, inputs, outputs, vars);
    }
    result = result + indent + "</sequence>\n\n";

    return result;
  }
}
