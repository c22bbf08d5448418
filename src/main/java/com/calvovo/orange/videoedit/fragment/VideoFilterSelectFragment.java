/*
 * Offers a horizontal strip of video filters and reports the user's choices to a callback. The
 * callback comes from a VideoEditActivity host on attach, or from setmFilterCallback. initData
 * turns the fixed list of filter types into one row item each and marks the first one selected.
 * Tapping an item records its type and sends it with isConfirm false, for live preview. The
 * confirm button resends the last recorded type with isConfirm true. initView hands the adapter
 * the same list object that initData clears and refills, so in either call order the adapter reads
 * the filled list.
 */
package com.calvovo.orange.videoedit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.FilterBean;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;
import com.calvovo.orange.videoedit.activity.VideoEditActivity;
import com.calvovo.orange.videoedit.adapter.VideoFilterSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频滤镜
 */
public class VideoFilterSelectFragment extends BaseFragment implements View.OnClickListener, OnRecyclerViewItemClickListener {

    private TextView mConfirmBtn;
    private OnFilterSelectCallback mFilterCallback;

    /**
     * Display order of the filters. An item's position in the strip equals its index here, so
     * position 0 is NONE.
     */
    private MagicFilterType[] types = new MagicFilterType[]{MagicFilterType.NONE,
            MagicFilterType.WARM,
            MagicFilterType.ANTIQUE,
            MagicFilterType.INKWELL,
            MagicFilterType.BRANNAN,
            MagicFilterType.N1977,
            MagicFilterType.FREUD,
            MagicFilterType.HEFE,
            MagicFilterType.HUDSON,
            MagicFilterType.NASHVILLE,
            MagicFilterType.COOL,
            MagicFilterType.AMARO,
            MagicFilterType.BEATUTY,
            MagicFilterType.BLACKCAT,
            MagicFilterType.BROOKLYN,
            MagicFilterType.CALM,
            MagicFilterType.EARLYBIRD,
            MagicFilterType.EMERALD,
            MagicFilterType.EVERGREEN};
    private RecyclerView mRecyclerView;
    private List<FilterBean> mDatas = new ArrayList<>();
    private VideoFilterSelectAdapter mFilterAdapter;
    /**
     * Last tapped filter. It stays NONE if the user confirms without tapping, and initData does
     * not reset it.
     */
    private MagicFilterType filterType = MagicFilterType.NONE;

    public static VideoFilterSelectFragment newInstance() {
        VideoFilterSelectFragment cropImageFragment = new VideoFilterSelectFragment();
        Bundle bundle = new Bundle();
        cropImageFragment.setArguments(bundle);
        return cropImageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.layout_video_edit_filter, null);
        return inflate;
    }

    public void setmFilterCallback(OnFilterSelectCallback callback) {
        this.mFilterCallback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof VideoEditActivity) {
            // Relies on VideoEditActivity implementing OnFilterSelectCallback. Any other host gets
            // no callback unless setmFilterCallback is called.
            setmFilterCallback((OnFilterSelectCallback) activity);
        }
    }

    @Override
    public void initView() {
        mConfirmBtn = mRootView.findViewById(R.id.layout_video_edit_filter_confirm);
        mRecyclerView = mRootView.findViewById(R.id.layout_video_edit_filter_recyclerview);
        mConfirmBtn.setOnClickListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Built over mDatas itself, so later refills of that list show up after a notify.
        mFilterAdapter = new VideoFilterSelectAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mFilterAdapter);
        mFilterAdapter.setOnRecyclerViewItemClickListener(this);
    }

    @Override
    public void initData() {
        // Clearing first lets initData run again without doubling the 19 items.
        mDatas.clear();
        for (int i = 0; i < types.length; i++) {
            FilterBean filterBean = new FilterBean();
            filterBean.filterType = types[i];
            // Only index 0, the no-filter entry, starts selected.
            if (i == 0) {
                filterBean.isSelect = true;
            }
            mDatas.add(filterBean);
        }
        // Handles initData running before initView. In that case initRecyclerView later replaces
        // this adapter with a new one over the same list.
        if (mFilterAdapter == null) {
            mFilterAdapter = new VideoFilterSelectAdapter(mContext, mDatas);
        } else {
            mFilterAdapter.setDatas(mDatas);
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_video_edit_filter_confirm:
                if (mFilterCallback != null) {
                    // Sends the stored type with isConfirm true. With no callback set, the tap
                    // does nothing.
                    mFilterCallback.onFilterSelectCallback(true, filterType);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mFilterCallback != null && mDatas != null) {
            // Position indexes mDatas directly. For example, tapping position 1 records WARM and
            // previews it with isConfirm false.
            filterType = mDatas.get(position).filterType;
            mFilterCallback.onFilterSelectCallback(false, filterType);
        }
    }

    /**
     * Receives filter choices. Here filter is always a MagicFilterType, and isConfirm separates a
     * preview (false) from a confirm (true).
     */
    public interface OnFilterSelectCallback {
        void onFilterSelectCallback(boolean isConfirm, Object filter);
    }
}
