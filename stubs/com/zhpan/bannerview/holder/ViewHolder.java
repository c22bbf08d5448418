// Stand-in for BannerViewPager's ViewHolder: gives a page's layout and binds one item to it.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {

    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
