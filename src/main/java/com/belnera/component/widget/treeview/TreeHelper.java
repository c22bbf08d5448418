/*
 * Builds and maintains the node tree behind the tree adapters. getSortedNodes links a flat node
 * list into parent and child relations, then flattens it depth-first from each root and expands
 * nodes down to a given depth. filterVisibleNode takes that flattened list and keeps the rows that
 * should show, updating their arrow icons. Check changes go down to every descendant and then up
 * through each ancestor, where a parent is checked only when all its children are.
 */
package com.belnera.component.widget.treeview;

import com.belnera.component.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形结构工具类
 */
public class TreeHelper {

	public static List<TreeViewNode> filterVisibleNode(List<TreeViewNode> nodes) {
		List<TreeViewNode> result = new ArrayList<>();
		for (TreeViewNode node : nodes) {
			// Keeps the depth-first order of the input, so children still follow their parent in
			// the result.
			if (node.isRoot() || node.isParentExpand()) {
				setNodeIcon(node);
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * 数据排序
	 * 
	 * @param defaultExpandeLevel
	 */
	public static List<TreeViewNode> getSortedNodes(List<TreeViewNode> nodes, int defaultExpandeLevel, boolean pId)
			throws IllegalAccessException, IllegalArgumentException {
		List<TreeViewNode> result = new ArrayList<>();
		// convertData2Nodes changes the given nodes in place by filling in their parent and
		// children links, and only then can the roots be found.
		List<TreeViewNode> rootNodes = getRootNodes(convertData2Nodes(nodes, pId));
		for (TreeViewNode node : rootNodes) {
			// Depth is counted from 1 at the roots, so a defaultExpandeLevel of 1 expands only
			// roots and 0 expands nothing.
			addNode(result, node, defaultExpandeLevel, 1);
		}
		return result;
	}

	private static void addNode(List<TreeViewNode> result, TreeViewNode node, int defaultExpandeLevel, int currentLevel) {
		result.add(node);
		// Nodes down to defaultExpandeLevel (roots are level 1) start expanded; deeper nodes keep
		// their own expanded state.
		if (defaultExpandeLevel >= currentLevel) {
			if (!node.isExpand())
				node.setExpand(true);
		}
		if (node.isLeaf())
			return;
		// Pre-order walk: each node is added before its children, in the order they appear in its
		// children list.
		for (int i = 0; i < node.getChildrenTreeViewNodes().size(); i++) {
			addNode(result, node.getChildrenTreeViewNodes().get(i), defaultExpandeLevel, currentLevel + 1);
		}
	}

	private static List<TreeViewNode> getRootNodes(List<TreeViewNode> nodes) {
		List<TreeViewNode> root = new ArrayList<>();
		for (TreeViewNode node : nodes) {
			if (node.isRoot())
				root.add(node);
		}
		return root;
	}

	/**
	 * 根据id和pId建立节点之间的父子关系
	 * 
	 * @param nodes
	 * @param pId
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	private static List<TreeViewNode> convertData2Nodes(List<TreeViewNode> nodes, boolean pId)
			throws IllegalAccessException, IllegalArgumentException {
		for (int i = 0; i < nodes.size(); i++) {
			TreeViewNode node = nodes.get(i);
			// Each unordered pair is compared once, in either direction, so a parent is linked
			// whether it comes before or after its child in the list; this costs about n²/2
			// comparisons.
			for (int j = i + 1; j < nodes.size(); j++) {
				TreeViewNode n = nodes.get(j);
				if (node.getId().equals(n.getpId())) {
					node.getChildrenTreeViewNodes().add(n);
					n.setParent(node);
				} else if (node.getpId().equals(n.getId())) {
					node.setParent(n);
					n.getChildrenTreeViewNodes().add(node);
				}
			}
		}

		for (TreeViewNode node : nodes) {
			setNodeIcon(node);
		}
		return nodes;

	}

	private static void setNodeIcon(TreeViewNode n) {
		// A checked leaf forces its ancestors open so that it is visible.
		if (n.isLeaf() && n.isChecked()) {
			setExpand(n);
		}
		if (n.getChildrenTreeViewNodes().size() > 0 && n.isExpand()) {
			n.setLeftIcon(R.mipmap.arrow_left_open);
			n.setRightIcon(R.mipmap.icon_arrow_fold);
		} else if (n.getChildrenTreeViewNodes().size() > 0 && !n.isExpand()) {
			n.setLeftIcon(R.mipmap.arrow_left_close);
			n.setRightIcon(R.mipmap.icon_arrow_unfold);
		} else
			n.setLeftIcon(0);
	}

	private static void setExpand(TreeViewNode n) {
		TreeViewNode parent = n.getParent();
		if (parent == null)
			return;
		// The upward walk stops at the first ancestor that is already expanded, and ancestors
		// above it are left unchanged.
		if (!parent.isExpand()) {
			parent.setExpand(true);
			parent.setChildChecked(true);
			setExpand(parent);
		}
	}

	/**
	 * 设置node及其全部子节点的选中状态，并更新父节点
	 * 
	 * @param node
	 * @param isChecked
	 */
	public static void setNodeChecked(TreeViewNode node, boolean isChecked) {
		node.setChecked(isChecked);
		setChildrenNodeChecked(node, isChecked);
		// The order matters: the descendants must be updated before the ancestors are recomputed,
		// since each parent's state comes from its children.
		setParentNodeChecked(node);
	}

	/**
	 * 递归： 设置node节点的全部子节点选中状态
	 * 
	 * @param node
	 * @param isChecked
	 */
	private static void setChildrenNodeChecked(TreeViewNode node, boolean isChecked) {
		node.setChecked(isChecked);
		if (!node.isLeaf()) {
			for (TreeViewNode n : node.getChildrenTreeViewNodes()) {
				setChildrenNodeChecked(n, isChecked);
			}
		}
	}

	/**
	 * 递归： 设置node节点的父节点选中状态
	 * 
	 * @param node
	 */
	private static void setParentNodeChecked(TreeViewNode node) {
		if (!node.isRoot()) {
			TreeViewNode parent = node.getParent();

			boolean isAllSelected = true;
			// Example: for a parent with children A and B, checking only A leaves the parent
			// unchecked, and checking B too makes it checked.
			for (TreeViewNode n : parent.getChildrenTreeViewNodes()) {
				if (!n.isChecked()) {
					// 只要有一个没选,就不是全部选中
					isAllSelected = false;
					break;
				}
			}
			if (isAllSelected) {
				// 全部
				parent.setChecked(true);
			} else {
				parent.setChecked(false);
			}
			// Recomputes every ancestor up to the root, even when a level's state did not change.
			setParentNodeChecked(parent);
		}
	}

}
