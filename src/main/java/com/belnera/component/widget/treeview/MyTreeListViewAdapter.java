/*
 * Draws tree rows in a ListView and supplies the pinned section header for PinnedHeaderListView2,
 * treating nodes at level 0 as sections. Each row view is inflated once and keeps its subviews in
 * a ViewHolder stored as the view's tag, so recycled rows skip findViewById. The header state for
 * a position depends on whether the row below it starts a new section. When the top row is a
 * section, its name is written into the header view.
 */
package com.belnera.component.widget.treeview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.widget.listview.pinnerlistview.PinnedHeaderListView2;

import java.util.List;

public class MyTreeListViewAdapter extends TreeListViewAdapter implements PinnedHeaderListView2.PinnedHeaderAdapter{


    public MyTreeListViewAdapter(ListView mTree, Context context, List<TreeViewNode> datas, int defaultExpandLevel, boolean pId)
            throws IllegalArgumentException, IllegalAccessException
    {
        super(mTree, context, datas, defaultExpandLevel,pId);
    }


    @Override
    public View getConvertView(TreeViewNode node, int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            // Rows are inflated only when the ListView has no recycled view to reuse; a recycled
            // view already carries its ViewHolder in its tag.
            convertView = mInflater.inflate(R.layout.list_item_treeview, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_name);
            viewHolder.checkBox = (ImageView) convertView
                    .findViewById(R.id.id_treeNode_check);
            // Returning false leaves touch events unconsumed, so they go on to the view's normal
            // handling.
            viewHolder.checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            convertView.setTag(viewHolder);

        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A left icon of -1 hides the icon with INVISIBLE, which keeps its space so labels stay
        // aligned.
        if (node.getLeftIcon() == -1)
        {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else
        {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getLeftIcon());
        }
        if (node.isHideChecked()) {
            // GONE removes the check image from the layout entirely, unlike the icon above.
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            setCheckBoxBg(viewHolder.checkBox, node.isChecked());
        }

        viewHolder.label.setText(node.getName());

        return convertView;
    }

    private final class ViewHolder
    {
        ImageView icon;
        ImageView checkBox;
        TextView label;
    }

    // 0: header hidden, 1: header visible, 2: header pushed up by the next section
    @Override
    public int getPinnedHeaderState(int position) {
        // Example: if row 3 is a child at level 1 and row 4 has level 0, position 3 gives 2, so
        // the next section pushes the header up; any other case gives 1.
        if (position < 0) {
            return 0;
        }
        TreeViewNode curNode = getItem(position);
        // The final row has no next row.
        TreeViewNode nextNode = position + 1 < getCount() ? getItem(position+1) : null;
        boolean isSection = curNode.getLevel() == 0;
        boolean isNextSection = nextNode != null && nextNode.getLevel() == 0;
        if (!isSection && isNextSection) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TreeViewNode treeViewNode = getItem(position);
        // The header's text only changes when the row at this position is a section; for child
        // rows it keeps the last section name it was given.
        if(treeViewNode.getLevel() == 0){
            TextView lSectionHeader = (TextView)header.findViewById(R.id.id_treenode_name);
            lSectionHeader.setText(treeViewNode.getName());
        }
    }

    private void setCheckBoxBg(ImageView checkBox, boolean isSelected){
        // The checked state is shown through the view's selected state rather than by swapping
        // images.
        checkBox.setSelected(isSelected);
    }

}
