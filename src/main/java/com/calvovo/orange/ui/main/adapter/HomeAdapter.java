/*
 * Backs a list view of video rows, each showing a name and a cover image, with an optional delete
 * button and review-status icon on the viewer's own videos. Rows live in an internal list that
 * starts empty and grows through addVideoBeans. getView reuses a recycled row through its
 * ViewHolder3 tag, then binds the item at that position. A delete click sends a request through
 * the shared HTTP manager, and only a successful reply removes the row from the list and redraws
 * the view.
 */
package com.calvovo.orange.ui.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.adapter.MyBaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends MyBaseAdapter {

    /**
     * Starts empty and changes only by appending or by a successful delete; getVideoBeans hands
     * out this same list, not a copy.
     */
    private List<VideoBean.RowsBean> videoBeans;
    private Activity context;
    /**
     * When false, the delete and status icons stay hidden on every row, whoever owns the video.
     */
    private boolean isShowDel;

    public HomeAdapter(Activity context,boolean isShowDel) {
        super(context);
        this.context = context;
        this.isShowDel=isShowDel;
        videoBeans = new ArrayList<>();
    }


    @Override
    public int getCount() {
        // The null check keeps the count at 0 if the list field is ever null.
        return videoBeans == null ? 0 : videoBeans.size();
    }

    @Override
    public VideoBean.RowsBean getItem(int position) {
        return videoBeans.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder3 vHolder=null;
        // A view without a tag has no holder to reuse, so a fresh row is inflated and tagged with
        // a new holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.list_item_home_3, null);
            vHolder = new ViewHolder3(convertView);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder3) convertView.getTag();
        }
       final VideoBean.RowsBean item = getItem(position);
        vHolder.tv_desc.setText(item.viName);
        ImageLoader.load(context,vHolder.imageView,item.viFirstPhotoUrl,ImageLoader.defConfig,null);
        // The owner check compares the row's user code with the signed-in user's id, so other
        // users' videos never show the delete button.
        if(isShowDel&&item.viUserCode.equals(AppUserInfoManager.getInstance().getUserId())){
            vHolder.iv_status.setVisibility(View.VISIBLE);
            vHolder.iv_delete.setVisibility(View.VISIBLE);
            vHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(null).deleteVideo(item.pkId, new HttpOnNextListener<String>() {
                        @Override
                        public void onNext(String result, String type) {
                            // List.remove(Object) drops the first entry equal to the bound item. A
                            // failed request leaves the list untouched, because onError does
                            // nothing.
                            videoBeans.remove(item);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String errorCode, Throwable error, String act) {

                        }
                    }));
                }
            });
            // Each of the three codes picks its own icon. Any other value leaves whatever image
            // this recycled view last showed.
            if ("00".equals(item.viCheckStatus)) {
                vHolder.iv_status.setImageResource(R.mipmap.shenhuzhong);
            } else if ("01".equals(item.viCheckStatus)) {
                vHolder.iv_status.setImageResource(R.mipmap.shenhetongguo);

            } else if ("02".equals(item.viCheckStatus)) {
                vHolder.iv_status.setImageResource(R.mipmap.shenhubutongguo);
            }

        }else{
            vHolder.iv_status.setVisibility(View.GONE);
            vHolder.iv_delete.setVisibility(View.GONE);
        }


        return convertView;
    }




    public static class ViewHolder3 {
        public View rootView;
        public ImageView imageView;
        public CustomTextView tv_desc;
        public ImageView iv_status;
        public ImageView iv_delete;

        public ViewHolder3(View rootView) {
            this.rootView = rootView;
            this.imageView = rootView.findViewById(R.id.imageView);
            this.iv_delete= rootView.findViewById(R.id.iv_delete);
            this.iv_status= rootView.findViewById(R.id.iv_status);
            this.tv_desc = rootView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Appends rather than replaces, so successive pages can be fed in. The view is refreshed once
     * per call.
     */
    public void addVideoBeans(List<VideoBean.RowsBean> videoBeans) {
        this.videoBeans.addAll(videoBeans);
        notifyDataSetChanged();
    }

    /**
     * Changes made to the returned list show up in the adapter only after the caller notifies it.
     */
    public List<VideoBean.RowsBean> getVideoBeans() {
        return videoBeans;
    }


}
