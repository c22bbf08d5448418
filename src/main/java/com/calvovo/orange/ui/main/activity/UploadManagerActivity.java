/*
 * Lists the video upload records stored in the local xUtils database in a RecyclerView. initView
 * builds the adapter once on the activity's own list. initData refills that same list and notifies
 * the adapter, so the list object must stay the same instance.
 */
package com.calvovo.orange.ui.main.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.adapter.UploadManagerAdapter;
import com.mivono.imgupload.bean.UploadVideoInfo;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传管理：视频上传记录（表 video_upload），失败的可以重新上传。
 * 重新上传由 UploadManagerAdapter 经 EventBus 交给 MainActivity 的上传框。
 */
public class UploadManagerActivity extends BaseActivity {

    private TitleBarViewHolder mTitleBar;
    private RecyclerView mRecyclerView;
    private UploadManagerAdapter mAdapter;
    /**
     * Shared with UploadManagerAdapter; only its contents change, never the reference.
     */
    private List<UploadVideoInfo> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_manager);
    }

    @Override
    protected void initView() {
        mTitleBar = new TitleBarViewHolder(mContext, mRootView);
        mTitleBar.setTitleText("上传管理");
        mTitleBar.addTitleBarBackBtn(mContext);

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_upload_manager_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new UploadManagerAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Clearing first lets initData run again without duplicating rows.
        mDatas.clear();
        try {
            DbManager db = x.getDb(new DbManager.DaoConfig());
            // 最近的记录在前
            List<UploadVideoInfo> list = db.selector(UploadVideoInfo.class).orderBy("ID", true).findAll();
            if (list != null) {
                mDatas.addAll(list);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }
}
