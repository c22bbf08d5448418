/*
 * Holds one tree row's data and links: parent is a direct reference, and childrenTreeViewNodes is
 * a live list that callers fill. Level, root, leaf and visibility are worked out from those links
 * on each call. setParent does not touch any children list, so callers keep both sides in step.
 */
package com.belnera.component.widget.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点：用 id / pId 建立父子关系，记录展开、选中状态和左右图标
 */
public class TreeViewNode {

    private String id;
    /**
     * 父节点的 id
     */
    private String pId;
    private String name;
    private boolean isExpand;
    private boolean isChecked;
    /**
     * 是否有子节点被选中（TreeHelper 为显示选中的叶子而展开祖先时设置）
     */
    private boolean isChildChecked;
    private boolean isHideChecked;
    private int leftIcon;
    private int rightIcon;
    private TreeViewNode parent;
    private List<TreeViewNode> childrenTreeViewNodes = new ArrayList<>();

    public TreeViewNode(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /**
     * 根节点为 0，往下每层加 1
     */
    public int getLevel() {
        // Walks up the parent chain on every call, so the cost grows with depth; a node two links
        // below a root returns 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        // Depends only on the children list, so a node stays a leaf until a child is added to the
        // list returned by getChildrenTreeViewNodes.
        return childrenTreeViewNodes.isEmpty();
    }

    /**
     * 所有祖先都展开时才为 true，这时节点可见
     */
    public boolean isParentExpand() {
        // Recurses up to the root, and a root itself returns false. Example: root A and its child
        // B are both expanded; grandchild C asks B (expanded, not root), B asks A (expanded,
        // root), and the result is true.
        return parent != null && parent.isExpand() && (parent.isRoot() || parent.isParentExpand());
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setChildChecked(boolean childChecked) {
        isChildChecked = childChecked;
    }

    public boolean isHideChecked() {
        return isHideChecked;
    }

    public void setHideChecked(boolean hideChecked) {
        isHideChecked = hideChecked;
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
    }

    public TreeViewNode getParent() {
        return parent;
    }

    public void setParent(TreeViewNode parent) {
        this.parent = parent;
    }

    public List<TreeViewNode> getChildrenTreeViewNodes() {
        return childrenTreeViewNodes;
    }
}
