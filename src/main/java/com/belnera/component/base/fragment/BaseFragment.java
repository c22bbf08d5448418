/*
 * Fragment base that records the host activity in onAttach and lets subclasses supply their layout
 * through onCreateView or setContentView. In onViewCreated it stores the root view, calls
 * initView, sets isViewCreated and then calls initData, and findViewById searches only that stored
 * root. The empty-page helpers share the emptyView stub and the views found inside it:
 * getEmptyView inflates the stub and caches those views, and the setters later change them,
 * skipping any that were never found. onDestroy leaves EventBus when the fragment is registered.
 */
package com.belnera.component.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类。子类在 onCreateView（或 setContentView）中返回布局，视图创建后依次调用
 * initView() 和 initData()；空页面的用法与 BaseActivity 相同。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 宿主 Activity，onAttach 时赋值
     */
    protected AppCompatActivity mContext;
    /**
     * 与 mContext 相同，供使用这个名字的子类
     */
    protected Activity mActivity;
    protected View mRootView;
    /**
     * initView 已经执行过
     */
    protected boolean isViewCreated;

    @Override
    public void onAttach(Context context) {
        // Only an AppCompatActivity host is recorded; with any other host both fields stay null.
        if (context instanceof AppCompatActivity) {
            mContext = (AppCompatActivity) context;
            mActivity = mContext;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null unless a subclass overrides setContentView; with no view, the Fragment
        // framework does not call onViewCreated, so initView and initData never run.
        return setContentView(inflater, container, savedInstanceState);
    }

    /**
     * 子类不覆写 onCreateView 时，在这里返回布局
     */
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        // isViewCreated is set between the two calls, so code run from initView sees false and
        // code run from initData sees true.
        initView();
        isViewCreated = true;
        initData();
    }

    @Override
    public void onDestroyView() {
        // Cleared here so that when the view is rebuilt, for example on return from the back
        // stack, initView runs again before the flag turns true.
        isViewCreated = false;
        super.onDestroyView();
    }

    /**
     * Fragments register themselves with EventBus; like CustomBaseActivity, the base leaves it when
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    public <T extends View> T findViewById(int id) {
        // Returns null before onViewCreated. The cast is unchecked, so asking for the wrong view
        // type fails only where the result is assigned.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    /**
     * Cached by getEmptyView from the inflated empty layout; these stay null until then, which is
     * why the setters check them.
     */
    public ImageView nodataImg;
    public TextView contentTv;
    public TextView hintTv;
    public CheckedTextView nodataBtn;
    /**
     * Assigned by the subclass before getEmptyView or setEmptyView is used; the base class never
     * sets it.
     */
    public ViewStub emptyView;

    /**
     * 获取一个空的view
     *
     * @param content 内容
     * @param hint    说明
     * @param isNet   是否是网络提示
     * @return
     */
    public ViewStub getEmptyView(String content, String hint, boolean isNet) {
        // A ViewStub inflates only once, so a second call throws; the catch then only makes the
        // already inflated view visible again, and the views cached on the first call are kept.
        try {
            View realViewContainer = this.emptyView.inflate();
            nodataImg = realViewContainer.findViewById(R.id.layout_nodata_icon);
            nodataImg.setVisibility(View.VISIBLE);
            contentTv = realViewContainer.findViewById(R.id.layout_nodata_content);
            hintTv = realViewContainer.findViewById(R.id.layout_nodata_hint);
            nodataBtn = realViewContainer.findViewById(R.id.layout_nodata_btn);
        } catch (Exception e) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        contentTv.setText(content);
        hintTv.setText(hint);
        return this.emptyView;
    }

    /**
     * 设置空车根据是否是网络 做相应的修改
     *
     * @param isNet
     */
    public void setIsNetView(boolean isNet) {
        if (nodataBtn == null) {
            return; // the fragment made no empty view
        }
        // isNet true shows the retry button with the no-network icon; false hides the button and
        // shows the no-content icon.
        if (isNet) {
            nodataBtn.setVisibility(View.VISIBLE);
            nodataImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_no_net));//没网了
        } else {
            nodataBtn.setVisibility(View.GONE);
            nodataImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_no_order));//没内容
        }
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContentTv(String content) {
        if (contentTv != null) {
            contentTv.setText(content);
        }
    }

    public void setHintTv(String hint) {
        if (hintTv != null) {
            hintTv.setText(hint);
        }
    }

    /**
     * 显示空页面，并设置内容
     *
     * @param content
     * @param isNet
     */
    public void setEmptyView(String content, boolean isNet) {
        // Text and icon are updated first, then the stub is made visible. If the stub was never
        // inflated, making it visible inflates it, but the cached views stay null, so the two
        // calls above change nothing.
        setContentTv(content);
        setIsNetView(isNet);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dataView 内容View isEmptyData  是否是空数据
     * isNet 是否是是网络  isEmptyData为true 有效
     */
    public void setPageStatus(View dataView, boolean isEmptyData, String content, boolean isNet) {
        // With a null dataView nothing changes, not even the empty view.
        if (dataView == null)
            return;
        if (isEmptyData) {
            setEmptyView(content, isNet);
            dataView.setVisibility(View.GONE);
        } else {
            // The data view appears at once, while hiding the empty view is posted to the data
            // view's queue 200 ms later.
            if (emptyView != null) {
                // once inflated the stub has left the layout and runs nothing posted to it; it still hides the inflated view
                dataView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.GONE);
                    }
                }, 200);
            }
            dataView.setVisibility(View.VISIBLE);
        }
    }
}
