/*
 * Base adapter that shows a tree as a flat ListView. It keeps the full sorted node list and the
 * visible subset, and ListView positions index the visible subset. A row click toggles a branch's
 * expansion and rebuilds the visible subset, or toggles a leaf's check, and then tells the
 * optional click listener. Subclasses build each row in getConvertView, and getView then indents
 * the row by its level.
 */
package com.belnera.component.widget.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnera.component.R;
import com.belnera.component.apputils.DensityUtil;

import java.util.List;

public abstract class TreeListViewAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Visible rows only, rebuilt from mAllTreeViewNodes each time a node is expanded or collapsed;
	 * positions refer to this list.
	 */
	protected List<TreeViewNode> mTreeViewNodes;
	/**
	 * Every node in depth-first order, including collapsed ones; node state such as expansion is
	 * read from it.
	 */
	protected List<TreeViewNode> mAllTreeViewNodes;
	private OnTreeNodeClickListener onTreeNodeClickListener;
	
	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public OnTreeNodeClickListener getOnTreeNodeClickListener() { return onTreeNodeClickListener;}

	public TreeListViewAdapter(ListView mTree, Context context, List<TreeViewNode> datas,  int defaultExpandeLevel, boolean pId) throws IllegalArgumentException, IllegalAccessException {
		this.mContext = context;
		this.mAllTreeViewNodes = TreeHelper.getSortedNodes(datas, defaultExpandeLevel,pId);
		mTreeViewNodes = TreeHelper.filterVisibleNode(mAllTreeViewNodes);
		mInflater = LayoutInflater.from(context);
		// Registers as the ListView's item click handler, which replaces any listener set on that
		// ListView before.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick(view,position);
            }
        });
	}

	public void itemClick(View view, int position){
		expandOrCollapse(position);
		if(onTreeNodeClickListener != null){
			// Runs after the toggle has rebuilt the list, but descendants always follow their
			// node, so this position still holds the clicked node.
			onTreeNodeClickListener.onClick(view,mTreeViewNodes.get(position),position);
		}
	}

	/**
	 * 相应ListView的点击事件
	 * 展开或关闭某节点
	 * 
	 * @param position
	 */
	public void expandOrCollapse(int position) {
		TreeViewNode n = mTreeViewNodes.get(position);
		if (n != null) {// 排除传入参数错误异常
			if (!n.isLeaf()) {
				n.setExpand(!n.isExpand());
				mTreeViewNodes = TreeHelper.filterVisibleNode(mAllTreeViewNodes);
			} else {
				// 切换复选框状态
				n.setChecked(!n.isChecked());
			}
			notifyDataSetChanged();// 刷新视图
		}
	}

	@Override
	public int getCount() {
		return mTreeViewNodes.size();
	}

	@Override
	public TreeViewNode getItem(int position) {
		return mTreeViewNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TreeViewNode node = mTreeViewNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		int marRight = 3;
		int marTop = 3;
		int marBottom = 3;
		// Level 0 rows get no left padding, and deeper rows get (level × 10 + 30) dp: level 2
		// gives 50 dp, converted to pixels.
		convertView.setPadding(node.getLevel() == 0 ? 0 : DensityUtil.dp2px(node.getLevel()*10 + 30), marTop, marRight,
				marBottom);
		if (!node.isHideChecked()) {
			((ImageView) convertView.findViewById(R.id.id_treeNode_check)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		return convertView;
	}

	public abstract View getConvertView(final TreeViewNode node, final int position, final View convertView,
			final ViewGroup parent);

	public List<TreeViewNode> getmAllTreeViewNodes() {
		return mAllTreeViewNodes;
	}

	/**
	 * Returns the live list, which is replaced each time a node is expanded or collapsed, so
	 * callers should fetch it again after a click.
	 */
	public List<TreeViewNode> getmTreeViewNodes() {
		return mTreeViewNodes;
	}

	public interface OnTreeNodeClickListener {

		void onClick(View view, TreeViewNode node, int position);

		void onCheckChange(TreeViewNode node, int position, List<TreeViewNode> checkedNodeList);
	}

	public void updateView(boolean isFold){
	    for (TreeViewNode node : mAllTreeViewNodes){
            // Applies to all nodes, including collapsed ones, so rows shown later match too.
            node.setHideChecked(isFold);
        }
        notifyDataSetChanged();
    }

}
