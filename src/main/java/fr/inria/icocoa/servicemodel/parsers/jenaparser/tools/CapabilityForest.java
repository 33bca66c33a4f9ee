package fr.inria.icocoa.servicemodel.parsers.jenaparser.tools;

import fr.inria.icocoa.servicemodel.Capability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zeus.util.Tree;
import zeus.util.TreeNode;

/**
 * Builds a forest of capability. <br>
 * 
 */
public class CapabilityForest {
    /**
     * The forest of capability
     */
    private List<Tree<Capability>> forest			= new ArrayList<Tree<Capability>>();
    /**
     * Temporary map used to support the parsing
     */
    private Map<String, TreeNode<Capability>> 	capabilitiesNode= new HashMap<String, TreeNode<Capability>>();
    /**
     * Local names of the capabilities being expanded, from the root down
     */
    private List<String> expanding = new ArrayList<String>();

    /**
     * Add a sub Capability (the child of the first parameter) to the forest.<br>
     * If the first parameter is null, the second parameter is added as a root instead of a child.<br>
     * If the Capability already exists on the forest, its entry in the node map will be overwritten.<br>
     * 
     * @param capabilityParent the parent of the second capability. Can be null.
     * @param capability the child capability
     */
    public TreeNode<Capability> addSubCapability(Capability capabilityParent, Capability capability){
	// Any IllegalArgumentException raised while building or linking nodes makes the method return
	// null instead of propagating.
	try{
	    if(capabilityParent != null){
		TreeNode<Capability> parentNode = capabilitiesNode.get(capabilityParent.getLocalName());
		if(parentNode != null){
		    //checks whether the parent capability is already contained in one of the trees
		    boolean isRootNode = false;
		    // The scan stops at the first tree whose values include the parent; isRootNode then
		    // means the parent already hangs in some tree of the forest.
		    int i = 0;
		    while(i < forest.size() && !isRootNode){
			isRootNode |= forest.get(i).containsValue(capabilityParent);
			i++;
		    }

		    TreeNode<Capability> child = null;
		    // The parent is in the node map but in no tree, so a new tree rooted at the parent
		    // node is added to the forest.
		    if(!isRootNode){
			child = parentNode.addChild(capability);
			capabilitiesNode.put(capability.getLocalName(), child);
			Tree<Capability> t = new Tree<Capability>(parentNode);
			this.forest.add(t);
		    }else{
			child = parentNode.addChild(capability);
			capabilitiesNode.put(capability.getLocalName(), child);
		    }
		    return child;
		}else{//the parent doesn't exist, creation of a new parent node
		    // The new parent node is recorded in the map only; no tree is added to the forest on
		    // this path.
		    TreeNode<Capability> parentNode2 = new TreeNode<Capability>(capabilityParent);
		    TreeNode<Capability> child = parentNode2.addChild(capability);
		    capabilitiesNode.put(capabilityParent.getLocalName(), parentNode2);
		    capabilitiesNode.put(capability.getLocalName(), child);
		    return child;
		}
	    }else{
		if(capability != null){
		    TreeNode<Capability> childNode = capabilitiesNode.get(capability.getLocalName());
		    // The existing node may stay inside another tree while also rooting this new one.
		    if(childNode != null){//the node already exists, it becomes the root of a new tree
			Tree<Capability> t = new Tree<Capability>(childNode);
			this.forest.add(t);
			return childNode;
		    }else{
			Tree<Capability> t = new Tree<Capability>(capability);
			forest.add(t);
			TreeNode<Capability> parentNode = t.getRoot();
			capabilitiesNode.put(capability.getLocalName(), parentNode);
			return parentNode;
		    }
		}else{//the parent is null and the child is null
		    return null;
		}
	    }
	}catch (IllegalArgumentException e) {
	    return null;
	}
    }

    /**
     * Add a capability to the forest, parents and sub capabilities are automatically added, a capability is overwritten if already existing
     * @param cap the capability to add
     */
    public void addCapability(Capability cap){
	// A null capability is ignored.
	if(cap != null){
	    this.addSubCapability(null, cap);
	    // Atomic capabilities have no sub capabilities to visit.
	    if(!cap.isAtomic()){
		visitChildCapability(cap);
	    }
	}
    }
    
    /**
     * Clear the forest of Capability and the map polluted while parsing
     */
    public void clear(){
	// Both are cleared together so the node map never refers to nodes of a dropped forest.
	this.forest.clear();
	this.capabilitiesNode.clear();
    }

    /**
     * Getter of the map of temporary capability
     */
    public Map<String, TreeNode<Capability>> getCapabilitiesNode(){
	// Returns the live map, so changes made by callers affect later parsing.
	return capabilitiesNode;
    }

    /**
     * Getter of the forest map
     */
    public List<Tree<Capability>> getForest(){
	return forest;
    }

    /**
     * Other way to display the tree
     */
    public String displayForest(){
	String res = "";
	for(Tree<Capability> tree:forest){
	    res += "++ " + diplayTreeNode("   ", tree.getRoot());
	}
	return res;
    }
    private String diplayTreeNode(String toolText, TreeNode<Capability> node){
	String res = "";
	// Leaves are printed with "- " and inner nodes with "+ "; each level adds one space of
	// indentation.
	if(node.isTerminal()){
	    res = toolText + "- " + node.getValue().getLocalName() + "\n";
	}else{
	    res = toolText + "+ " + node.getValue().getLocalName() + "\n";
	    for(TreeNode<Capability> child : node.getChildren()){
		res = res + toolText + " " + diplayTreeNode(toolText + " ", child);
	    }
	}
	return res;
    }
    @Override
    public String toString() {
	return displayForest();
    }

    /**
     * recursively visit the capability and the sub capability of a capability to add them to the tree
     * @param cap the parent capability
     */
    private void visitChildCapability(Capability cap){
	// Only nodes still without children are expanded, so a capability reached a second time is not
	// expanded again.
	if(!cap.isAtomic() && capabilitiesNode.get(cap.getLocalName()).isTerminal()){
	    expanding.add(cap.getLocalName());
	    List<Capability> subC = cap.getSubCapabilities();
	    for(Capability c : subC){
		// Both branches add the child; only non-atomic children are then visited recursively,
		// unless they are already being expanded higher up, which would never end.
		if(c.isAtomic()){
		    this.addSubCapability(cap, c);
		}else{
		    this.addSubCapability(cap, c);
		    if(!expanding.contains(c.getLocalName()))
			visitChildCapability(c);
		}
	    }	
	    expanding.remove(cap.getLocalName());
	}
    }
}
