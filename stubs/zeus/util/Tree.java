/*
 * Stand-in for the Tree class of the zeus.util toolkit, which no package registry serves.
 * Written from the calls of CapabilityForest: only the members it uses.
 */
package zeus.util;

/**
 * A tree given by its root node.
 */
public class Tree<T> {

	private TreeNode<T> root;

	/**
	 * A tree whose root is a new node holding the given value.
	 */
	public Tree(T value) {
		this(new TreeNode<T>(value));
	}

	/**
	 * A tree rooted at an existing node.
	 * 
	 * @throws IllegalArgumentException if the node is null
	 */
	public Tree(TreeNode<T> root) {
		if (root == null) {
			throw new IllegalArgumentException("A tree needs a root node");
		}
		this.root = root;
	}

	public TreeNode<T> getRoot() {
		return root;
	}

	/**
	 * True if a node of this tree holds a value equal to the given one.
	 */
	public boolean containsValue(T value) {
		return root.containsValue(value);
	}
}
