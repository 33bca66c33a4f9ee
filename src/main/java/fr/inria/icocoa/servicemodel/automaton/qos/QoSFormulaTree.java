/*
 * Unfolds an automaton from its initial state into a tree of SEQUENCE and CHOICE nodes ending in
 * leaves. The leaves are numbered as they are built, and each Transition is stamped with its
 * leaf's number so its QoS values can be placed on that leaf. getLeaf finds a leaf again by
 * counting through the shared actualIndex field, so that field must be reset to 0 before every
 * search. evaluate and evaluateAll fold leaf values upward, using each inner node's sequence or
 * choice logic.
 */
package fr.inria.icocoa.servicemodel.automaton.qos;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.servicemodel.automaton.Automaton;
import fr.inria.icocoa.servicemodel.automaton.State;
import fr.inria.icocoa.servicemodel.automaton.Symbol;
import fr.inria.icocoa.servicemodel.automaton.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QoSFormulaTree {
	private Automaton automaton;
	/**
	 * Only its keys are read. They pick which attribute types each node holds and which types
	 * evaluateAll computes.
	 */
	private HashMap QoSParameterMap;
	/* Tree */
	private TreeNode rootNode;
	/**
	 * Labels gathered by inordre; the list is never cleared, so repeated calls append.
	 */
	public List list = new ArrayList();
	/**
	 * Counts the leaves made by construct, gives each transition its leaf number, and ends up as
	 * NumberOfLeafs.
	 */
	int leafIndex=0;
	/**
	 * Running leaf counter for getLeaf.
	 */
	int actualIndex=0;
	int QoSAttributeActualIndex=0;
	private int NumberOfLeafs;
	
	
	public QoSFormulaTree(Automaton automaton,HashMap QoSParameterMap) {
		this.automaton = automaton;
		this.QoSParameterMap = QoSParameterMap;
		rootNode = new TreeNode();
		rootNode.setIsRoot(true);
		rootNode.setLabel("Root");
		// construct adds exactly one child to the root. evaluate and evaluateAll rely on this by
		// reading only child 0.
		construct(automaton.getInitialState(),rootNode);
		setNumberOfLeafs(leafIndex);
	}

	
	/**
	 * Hangs the paths leaving currentState under rootNode. A state reached by several paths is
	 * unfolded once per path. Paths must end, since no state is marked visited.
	 */
	private void construct(State currentState, TreeNode rootNode) {
		TreeNode CHOICEnode = null;
		TreeNode SequenceNode = null;
		TreeNode leaf = null;
		
		List list_symbols = automaton.getFollowingSymbols(currentState);
		// A state without successors ends the path with a leaf that takes a number but no
		// transition.
		if (list_symbols==null)	{
			/* Etat sans successeur : creation d'une feuille */
			leaf = NodesFactory.createDefaultNode(QoSParameterMap);
			rootNode.add(leaf);
			leafIndex++;
		}

		else {
			if (list_symbols.size()==1)	 {		
				// With one successor, a SEQUENCE holds the transition's leaf followed by the next
				// state's subtree. For example, s0 -a-> s1 -b-> s2 gives Root, SEQ[leaf0 a,
				// SEQ[leaf1 b, leaf2]], so three leaves.
				Symbol symbol = (Symbol)list_symbols.get(0);
				/* Created Node "SEQUENCE" */
				SequenceNode = NodesFactory.createSequenceNode(QoSParameterMap);
				/* Created Leaf Node */	
				leaf = NodesFactory.createDefaultNode(QoSParameterMap);
				SequenceNode.add(leaf);	
				rootNode.add(SequenceNode);
				/* T = (Start_State Symbol Next_State) */
				State nextState = (State)automaton.getFollowingState(currentState,symbol).get(0);
				// Only the first target for the symbol is followed. The Transition is found by the
				// key built from the three names and stamped with the leaf's number. That number
				// is taken before recursing, so it precedes every number in its subtree.
				String transition = Automaton.getTransition(currentState.getName(),symbol.getName(),nextState.getName());
				((Transition)automaton.getTransitionProperties().get(transition)).setIndexInTheFormulaTree(leafIndex);

				leafIndex++;
				construct(nextState,SequenceNode);
			}
			else {
			/*** Mutiple suivants == Creation d'une Choice Node (contient Leaf) **/
				/* Created Node "CHOICE" */
				CHOICEnode = NodesFactory.createChoiceNode(QoSParameterMap);
				// With several successors, a CHOICE gets one SEQUENCE per symbol in list order,
				// each built as in the single-successor case.
				rootNode.add(CHOICEnode);
				for (Iterator iterator = list_symbols.iterator(); iterator.hasNext(); )  {					
					Symbol symbol = (Symbol)iterator.next();
					/* Created Node "SEQUENCE" */
					SequenceNode = NodesFactory.createSequenceNode(QoSParameterMap);
					/* Created Leaf Node */	
					leaf = NodesFactory.createDefaultNode(QoSParameterMap);
					SequenceNode.add(leaf);	
					CHOICEnode.add(SequenceNode);
					/* T = (Start_State Symbol Next_State) */
					State nextState = (State)automaton.getFollowingState(currentState,symbol).get(0);
					String transition = Automaton.getTransition(currentState.getName(),symbol.getName(),nextState.getName());
					((Transition)automaton.getTransitionProperties().get(transition)).setIndexInTheFormulaTree(leafIndex);
					
					leafIndex++;
					construct(nextState,SequenceNode);
					
					}
				
			}
			  
		}
		
	}
	
	/**
	 * Computes every requested type at once and returns a map from type key to Double. Every leaf
	 * must hold each type in QoSParameterMap, because a missing one gives a null operand that the
	 * logic cannot unbox.
	 */
	public HashMap evaluateAll(TreeNode rootNode) {
		if (rootNode.getLabel().equals("Root"))
			return evaluateAll((TreeNode)rootNode.getChildren().get(0));
		else if (rootNode.isLeaf()) {
			HashMap leafQoSAttributes = rootNode.getQoSAttributesMap();
			HashMap evaluationHash = new HashMap();
			Object qos_attribute;
			for (Iterator iterator = leafQoSAttributes.keySet().iterator();iterator.hasNext();) {
				qos_attribute = iterator.next(); 
				QoSAttributeInterface qoSAttribute = (QoSAttributeInterface)leafQoSAttributes.get(qos_attribute);
				// Leaf values are keyed by attribute class, so the keys of the leaf's own map do
				// not matter here.
				if (qoSAttribute instanceof LatencyAttribute)
					evaluationHash.put(QoSAttribute.LATENCY_OBJ,new Double(qoSAttribute.getValue()));
				else if (qoSAttribute instanceof AvailabilityAttribute)
						 evaluationHash.put(QoSAttribute.AVAILABILITY_OBJ,new Double(qoSAttribute.getValue()));
						 
				}
			return evaluationHash;
		}			
		else if (rootNode.getLabel().equals("SEQUENCE")) {
			List children = new ArrayList();
			for (Iterator iterator = (rootNode.getChildren()).iterator();iterator.hasNext();) {
				children.add(evaluateAll((TreeNode)iterator.next()));
			}
			HashMap evaluationHash = new HashMap();
			List operandes;
			for (Iterator iterator = QoSParameterMap.keySet().iterator();iterator.hasNext();) {
				Integer qos_attribute = (Integer)iterator.next(); 
				operandes = new ArrayList();
				for (Iterator iterator_children = children.iterator();iterator_children.hasNext();) {
					HashMap operande = (HashMap)iterator_children.next();
					operandes.add(operande.get(qos_attribute));
				}
				// For example, latency leaves 2 and 3 under one SEQUENCE give 5.
				evaluationHash.put(qos_attribute,new Double(((QoSAttributeInterface)rootNode.getQoSAttributesMap().get(qos_attribute)).sequenceLogic(operandes)));				 
			}
			return evaluationHash;
		}
		//CHOICE
		else {
			List children = new ArrayList();
			for (Iterator iterator = (rootNode.getChildren()).iterator();iterator.hasNext();) {
				children.add(evaluateAll((TreeNode)iterator.next()));
			}
			HashMap evaluationHash = new HashMap();
			List operandes;
			for (Iterator iterator = QoSParameterMap.keySet().iterator();iterator.hasNext();) {
				Integer qos_attribute = (Integer)iterator.next(); 
				operandes = new ArrayList();
				for (Iterator iterator_children = children.iterator();iterator_children.hasNext();) {
					HashMap operande = (HashMap)iterator_children.next();
					operandes.add(operande.get(qos_attribute));
				}
				// For example, availability 0.9 and 0.8 under one CHOICE give 0.98.
				evaluationHash.put(qos_attribute,new Double(((QoSAttributeInterface)rootNode.getQoSAttributesMap().get(qos_attribute)).choiceLogic(operandes)));
			}
			return evaluationHash;
		}
		
	}
	
	/**
	 * Does the same fold for one type, which every leaf must hold. In the tree above, latency
	 * leaves 2, 3 and 0 give 3 for the inner SEQUENCE and 5 overall.
	 */
	public double evaluate(TreeNode rootNode,Integer QoSParameter) {
		if (rootNode.getLabel().equals("Root"))
			return evaluate((TreeNode)rootNode.getChildren().get(0),QoSParameter);
		else if (rootNode.isLeaf()) {
			return ((QoSAttributeInterface)rootNode.getQoSAttributesMap().get(QoSParameter)).getValue();
		}
		else if (rootNode.getLabel().equals("SEQUENCE")) {
			List children = new ArrayList();
			for (Iterator iterator = (rootNode.getChildren()).iterator();iterator.hasNext();) 
				children.add(new Double(evaluate((TreeNode)iterator.next(),QoSParameter)));
			return ((QoSAttributeInterface)rootNode.getQoSAttributesMap().get(QoSParameter)).sequenceLogic(children);
		}
		else {
			List children = new ArrayList();
			for (Iterator iterator = (rootNode.getChildren()).iterator();iterator.hasNext();) 
				children.add(new Double(evaluate((TreeNode)iterator.next(),QoSParameter)));
			return ((QoSAttributeInterface)rootNode.getQoSAttributesMap().get(QoSParameter)).choiceLogic(children);
		}
	}
	

	/**
	 * Appends labels in pre-order, so each node comes before its children. It also prints the
	 * child count of every node whose children list is not null.
	 */
	public void inordre(TreeNode rootNode){
		list.add(rootNode.getLabel());
		/* Get children */
		List children = rootNode.getChildren();
		/* Iterate Over tree */
		if (children!=null)
		    {
			System.out.println(rootNode.getLabel()+" has "+children.size()+" children");
		      for (Iterator it = children.iterator();it.hasNext();)
		      inordre((TreeNode)it.next());
		    }

		
	}

	/**
	 * An index past the last leaf finds nothing, and the call then changes nothing.
	 */
	public void setQoSAttribute(int nodeIndex, Integer QoSParameter,double value) {
		actualIndex=0;
		TreeNode nodeLeaf = getLeaf(rootNode,nodeIndex);
		if (nodeLeaf!=null)
			nodeLeaf.setQoSAttribute(QoSParameter,value);
	}
	/**
	 * Replaces the leaf's whole attribute map with the one given; an unknown index is only logged.
	 */
	public void setQoSAttributes(int indexInTheFormulaTree, HashMap QoSAttributes) {
		actualIndex=0;
		
		TreeNode leafNode = getLeaf(rootNode,indexInTheFormulaTree);
		if (leafNode==null)
			DebugPrinter.print("index = "+indexInTheFormulaTree,DebugPrinter.INFO);
		
		else
			leafNode.setQoSAttributesMap(QoSAttributes);
	}

	/**
	 * Walks depth first and treats nodes whose children list is null as leaves. Each leaf passed
	 * raises actualIndex until it equals nodeIndex; for example, finding 2 in the tree above skips
	 * leaf0 and leaf1. Returns null when there are fewer leaves.
	 */
	public TreeNode getLeaf(TreeNode rootNode,int nodeIndex) {
		
		List children = rootNode.getChildren();
		if (children==null) {
			if (actualIndex==nodeIndex)
				return rootNode;
			else
				actualIndex++;
		}
		else {
		    for (Iterator it = children.iterator();it.hasNext();) {
		    	TreeNode returnedNode = getLeaf((TreeNode)it.next(),nodeIndex);
		    	if (returnedNode!=null) return returnedNode;
		    }
		}
		return null;
	}
	
	/**
	 * Gives every numbered leaf fresh neutral attributes, latency 0 and availability 1, and drops
	 * the values set earlier.
	 */
	public void reinit() {
		
		TreeNode defaultNode = new TreeNode();
		
		for (int i = 0;i<getNumberOfLeafs();i++) {
			// Each leaf gets attributes of its own.
			defaultNode = NodesFactory.createDefaultNode(QoSParameterMap);
			// The counter is reset for each leaf because each getLeaf search counts from zero.
			actualIndex=0;
			TreeNode nodeLeaf = getLeaf(rootNode,i);
			nodeLeaf.setQoSAttributesMap(defaultNode.getQoSAttributesMap());
		}
	}
	
	

	/**
	 * Changing the automaton does not rebuild the tree or the leaf numbers.
	 */
	public void setAutomaton(Automaton automaton) {
		this.automaton = automaton;
	}

	public void setRootNode(TreeNode rootNode) {
		this.rootNode = rootNode;
	}

	public void setNumberOfLeafs(int numberOfLeafs) {
		NumberOfLeafs = numberOfLeafs;
	}
	/**
	 * evaluateAll folds over these keys, so each key needs a matching attribute in every node.
	 */
	public void setQoSParametersList(HashMap QoSParameterList) {
		this.QoSParameterMap = QoSParameterList;
	}
	public Automaton getAutomaton() {
		return automaton;
	}
	public TreeNode getRootNode() {
		return rootNode;
	}
	public int getNumberOfLeafs() {
		return NumberOfLeafs;
	}
	public HashMap getQoSParameterList() {
		return QoSParameterMap;
	}
}
