/*
 * ListView and GridView adapter base that keeps the context and fills in getItem and getItemId:
 * getItem always returns null and each row's id is its position.
 */
package com.belnera.component.base.adapter;

import android.content.Context;

/**
 * ListView / GridView 的适配器基类，子类实现 getCount 和 getView
 */
public abstract class MyBaseAdapter extends android.widget.BaseAdapter {

    protected Context context;

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
