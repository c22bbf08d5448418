/*
 * Declares the adapter contract for pinned section headers on top of a ListView. Nothing in this
 * class calls it.
 */
package com.belnera.component.widget.listview.pinnerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 分组头吸顶的 ListView，分组头的状态和内容由实现 PinnedHeaderAdapter 的 Adapter 给出
 */
public class PinnedHeaderListView2 extends ListView {

    public PinnedHeaderListView2(Context context) {
        super(context);
    }

    public PinnedHeaderListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PinnedHeaderAdapter {

        /**
         * 0 不显示分组头，1 显示在顶部，2 被下一个分组推上去
         */
        int getPinnedHeaderState(int position);

        /**
         * 把 position 所在分组的内容填到分组头上，alpha 为分组头的透明度（0-255）
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }
}
