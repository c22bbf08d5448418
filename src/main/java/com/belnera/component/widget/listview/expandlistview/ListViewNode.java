/*
 * Holds one tree node for the expandable list: id and parent id, expand and check flags, display
 * text, depth, icon, and lists of child and parent items. The adapter reads the depth, flags, text
 * and child list, and toggles the expand flag. Setters store values and list references directly;
 * new nodes start collapsed and unchecked, with empty lists.
 */
package com.belnera.component.widget.listview.expandlistview;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing a node also writes its child and parent lists, so their elements must be
 * serializable too.
 */
public class ListViewNode<T> implements Serializable {
    public String id;
    public String pId;
    /**
     * The adapter treats true as meaning the children are in its list, so it must stay true
     * exactly while they are shown.
     */
    public boolean isExpand = false;
    public boolean isChecked = false;
    public boolean isHideChecked = true;
    public String content;
    public int levelIndex;//表示数据的层次id
    public int icon;//指示器图标的id
    /**
     * This order becomes the display order when the adapter inserts the children under this node.
     */
    public ArrayList<T> childs = new ArrayList<>();
    public ArrayList<T> parends = new ArrayList<>();
    public void setId(String id) {
        this.id = id;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setHideChecked(boolean hideChecked) {
        isHideChecked = hideChecked;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Stores the list itself, so later edits by the caller show through this node.
     */
    public void setChilds(ArrayList<T> childs) {
        this.childs = childs;
    }

    public void setParends(ArrayList<T> parends) {
        this.parends = parends;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isHideChecked() {
        return isHideChecked;
    }

    public String getContent() {
        return content;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public int getIcon() {
        return icon;
    }

    public ArrayList<T> getParends() {
        return parends;
    }

    public ArrayList<T> getChilds() {
        return childs;
    }

}
