/*
 * Stand-in for the TreeNode class of the zeus.util toolkit, which no package registry serves.
 * Written from the calls of CapabilityForest: only the members it uses.
 */
package zeus.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link Tree}: a value and the ordered list of child nodes.
 */
public class TreeNode<T> {

	private T value;

	private List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();

	/**
	 * @throws IllegalArgumentException if the value is null
	 */
	public TreeNode(T value) {
		if (value == null) {
			throw new IllegalArgumentException("A tree node needs a value");
		}
		this.value = value;
	}

	/**
	 * Appends a new child node holding the given value and returns it.
	 */
	public TreeNode<T> addChild(T childValue) {
		TreeNode<T> child = new TreeNode<T>(childValue);
		children.add(child);
		return child;
	}

	/**
	 * True for a node without children.
	 */
	public boolean isTerminal() {
		return children.isEmpty();
	}

	public T getValue() {
		return value;
	}

	public List<TreeNode<T>> getChildren() {
		return children;
	}

	boolean containsValue(T searched) {
		if (value.equals(searched)) {
			return true;
		}
		for (TreeNode<T> child : children) {
			if (child.containsValue(searched)) {
				return true;
			}
		}
		return false;
	}
}
