// Stand-in for XRecyclerView's FullyLinearLayoutManager: a LinearLayoutManager for lists inside a scroll view.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * RecyclerView's auto-measure already lays out every row when the list is wrap_content under an
 * unbounded parent, so the full height is measured without extra code.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
