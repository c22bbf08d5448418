/*
 * Shows a tree of ListViewNode items as one flat ListView whose rows expand and collapse. The
 * adapter keeps a single list of visible nodes. Clicking a row inserts that node's children right
 * after it or removes them, flips its expand flag and refreshes. Subclasses build row views
 * through initView, and getView indents and fills them for each node.
 */
package com.belnera.component.widget.listview.expandlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandListViewAdapter<T extends ListViewNode> extends BaseAdapter {

    private Context context;
    private ListView listView;
    private List<T> datas = new ArrayList<>();

    /**
     * @param context
     * @param listView
     * @param datas     要显示的数据
     */
    public ExpandListViewAdapter(Context context, ListView listView, List<T> datas) {
        this.context = context;
        // The caller's list replaces the default and is edited in place on every click, so it must
        // support insertion and removal, and the caller sees every change.
        this.datas = datas;
        this.listView = listView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击item 的回调
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //处理展开和收起
                ListViewNode n = getItem(position);
                if (n != null) {
                    ArrayList<T> childs = (ArrayList<T>) n.getChilds();
                    // The flag is read before it is flipped below, so it still tells whether the
                    // children are currently in the list.
                    if (n.isExpand()) {
                        // Expanded descendants are collapsed and removed along with the direct
                        // children.
                        collapseChilds(childs); //将这个数据项下的所有子数据去除
                    } else {
                        // Example: clicking row 3 whose node has two children puts them at rows 4
                        // and 5 and shifts later rows down by two; only direct children are added.
                        datas.addAll(position + 1, childs);//将这个数据项下的所有子数据添加
                    }
                    n.setExpand(!n.isExpand());
                    // Without this the ListView keeps drawing the old row count.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ListViewNode getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler hodler;
        // initView must set rootView, since it becomes the row view and carries the holder as its
        // tag for later calls that pass a recycled view.
        if (view == null) {
            hodler = new ViewHodler();
            initView(hodler);
            view = hodler.rootView;
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        // The indent grows 30 px per level, so levelIndex 2 gives 60 px of left padding.
        ListViewNode node = getItem(i);
//        设置不同的item 的left样式
        hodler.rootView.setPadding(node.getLevelIndex() * 30, 0, 0, 0);
//        设置选中状态
        if (hodler.iv_checkBox != null) {
            hodler.iv_checkBox.setSelected(node.isChecked());
        }
        if (hodler.tv_content != null && !TextUtils.isEmpty(node.getContent())) {
            hodler.tv_content.setText(node.getContent());
        }

        if (hodler.iv_indicator != null) {
            // The indicator is hidden, taking no space, while the node is collapsed.
            hodler.iv_indicator.setVisibility(node.isExpand() ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    /**
     * Recurses depth-first, so nested rows leave the list and reset their flags before this level
     * is removed; removeAll drops every entry equal to a child.
     */
    private void collapseChilds(ArrayList<T> childs) {
        for (T child : childs) {
            if (child.isExpand()) {
                collapseChilds((ArrayList<T>) child.getChilds());
                child.setExpand(false);
            }
        }
        datas.removeAll(childs);
    }

    /**
     * Called once per new row view; any of the three child views may stay null, since getView
     * checks each one.
     */
    public abstract void initView(ViewHodler holder);

    public class ViewHodler {
        public View rootView;
        public TextView tv_content;
        public ImageView iv_checkBox;
        public ImageView iv_indicator;

    }

}
