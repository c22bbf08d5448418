/*
 * Feeds a RecyclerView with upload records, one row per UploadVideoInfo, from a list held by
 * reference rather than copied. Binding picks a row's look from its upload status and progress. It
 * tags the re-upload and delete buttons with their record, so the one adapter-wide onClick can get
 * it back. Re-upload posts the record on the default EventBus, and delete drops it from the list
 * and from the xUtils database.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.mivono.imgupload.bean.UploadVideoInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Shows one row per upload with its cover, progress and status. A click on re-upload posts the
 * item on the default EventBus; a click on delete removes the row and its record.
 */
public class UploadManagerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<UploadVideoInfo> mDatas;

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Swaps the list without notifying, so the caller has to call notifyDataSetChanged.
     */
    public void setmDatas(List<UploadVideoInfo> mDatas) {
        this.mDatas = mDatas;
    }

    public List<UploadVideoInfo> getmDatas() {
        return mDatas;
    }

    public UploadManagerAdapter(Context context, List<UploadVideoInfo> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_upload_progress, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder hold, final int position) {
        ViewHolder viewHolder = (ViewHolder) hold;
        setChildViewData(viewHolder, position);
    }

    /**
     * Three cases: success hides progress and both buttons, error shows both buttons with "上传失败",
     * and any other status shows the progress bar and the re-upload button.
     */
    private void setChildViewData(ViewHolder hold, int position) {
        UploadVideoInfo info = getData(position);
        if (hold == null || info == null) {
            return;
        }
        // 判断上传状态 上传成功不显示上传按钮
        if (TextUtils.equals(info.getUploadStatus(), UploadVideoInfo.UPLOAD_SUCCESS)) {
            hold.uploadProgress.setVisibility(View.GONE);
            hold.uploadStatus.setText("上传成功");

            hold.reUpload.setVisibility(View.GONE);
            hold.deleteBtn.setVisibility(View.GONE);
        } else if (TextUtils.equals(info.getUploadStatus(), UploadVideoInfo.UPLOAD_ERROR)) {
            hold.uploadProgress.setVisibility(View.GONE);
            hold.uploadStatus.setText("上传失败");

            hold.reUpload.setVisibility(View.VISIBLE);
            hold.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            hold.uploadProgress.setVisibility(View.VISIBLE);
            hold.reUpload.setVisibility(View.VISIBLE);
            hold.deleteBtn.setVisibility(View.GONE);
            hold.uploadProgress.setProgress(info.getProgress());
            if (info.getProgress() >= 100) {
                hold.uploadProgress.setVisibility(View.GONE);
                hold.uploadStatus.setText("上传成功");
            } else {
                hold.uploadProgress.setVisibility(View.VISIBLE);
                hold.uploadStatus.setText("");
            }

        }
        // Tags and listeners are set again on every bind because recycled holders still carry the
        // previous record.
        hold.reUpload.setTag(R.id.bean_id, info);
        hold.reUpload.setOnClickListener(this);
        hold.deleteBtn.setTag(R.id.bean_id, info);
        hold.deleteBtn.setOnClickListener(this);
        ImageLoader.loadImageNoCache(mContext, hold.uploadImage, info.getImagePath());
    }

    private UploadVideoInfo getData(int position) {
        // Returns null for a null or empty list and otherwise expects the position to be in range.
        return (mDatas == null || mDatas.isEmpty()) ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return (mDatas == null || mDatas.isEmpty()) ? 0 : mDatas.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private View uploadProBox;
        //封面
        private ImageView uploadImage;
        //进度条
        private ProgressBar uploadProgress;
        //上传状态
        private TextView uploadStatus;
        //重新上传
        private TextView reUpload;
        //删除按钮
        private TextView deleteBtn;

        public ViewHolder(View convertView) {
            super(convertView);
            uploadProBox = convertView.findViewById(R.id.activity_main_layout_upload_progress);
            uploadImage = convertView.findViewById(R.id.layout_upload_progress_img);
            uploadProgress = convertView.findViewById(R.id.layout_upload_progress_bar);
            uploadStatus = convertView.findViewById(R.id.layout_upload_progress_status);
            reUpload = convertView.findViewById(R.id.item_upload_progress_reupload);
            deleteBtn = convertView.findViewById(R.id.item_upload_progress_delete);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.bean_id);
        UploadVideoInfo info = tag instanceof UploadVideoInfo ? (UploadVideoInfo) tag : null;
        if (v.getId() == R.id.item_upload_progress_reupload) {
            EventBus.getDefault().post(info);
            // The button stays hidden until the row is bound again.
            v.setVisibility(View.GONE);
        } else if (v.getId() == R.id.item_upload_progress_delete) {
            // Removal works by equality on the shared list, so the list the caller passed in
            // shrinks too.
            mDatas.remove(info);
            notifyDataSetChanged();
            try {
                // A DbException is printed and swallowed, so the row is gone from the screen even
                // when the database delete fails.
                x.getDb(new DbManager.DaoConfig()).delete(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
