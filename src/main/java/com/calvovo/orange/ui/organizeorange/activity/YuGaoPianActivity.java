/*
 * Shows the pictures of one PicJsonListBean, passed in by the caller, as a two-column grid. The
 * bean comes in as a Serializable extra, is read in onCreate, and its image list is handed to
 * YuGaoPianAdapter in initData. When the extra is missing, the grid stays empty.
 */
package com.calvovo.orange.ui.organizeorange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.ui.organizeorange.adapter.YuGaoPianAdapter;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;

import java.util.List;

/**
 * <p>
 *  预告片  剧照  详情界面
 */

public class YuGaoPianActivity extends BaseActivity {


    private RecyclerView mRecyclerView;
    private YuGaoPianAdapter adapter;
    private PicJsonListBean picJsonListBean;
    /**
     * The bean travels as a Serializable extra, which matches the getSerializableExtra cast on the
     * receiving side.
     */
    public static void newInstance(Activity activity,PicJsonListBean picJsonListBean){
        Intent intent = new Intent(activity,YuGaoPianActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN,picJsonListBean);
        activity.startActivity(intent);
    }


    private void getIntentValue(){
        Intent intent = getIntent();
        if(intent != null){
            picJsonListBean = (PicJsonListBean) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bean is read before super.onCreate, so picJsonListBean is set before the base class
        // runs its own creation steps.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuagopian);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder mBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        mBarViewHolder.setTitleText("详情");
        mBarViewHolder.addTitleBarBackBtn(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_yugaopian_xrecylerview);
        GridLayoutManager manager = new GridLayoutManager(mContext,2);
        manager.setSpanCount(2);
        mRecyclerView.setLayoutManager(manager);
        // The adapter is created empty here; the images are supplied later in initData.
        adapter = new YuGaoPianAdapter(mContext);
        mRecyclerView.setAdapter(adapter);

    }



    @Override
    protected void initData() {
        // A null bean leaves the adapter empty, so the screen shows only the title bar.
        if(picJsonListBean != null){
            List<ImageInfoBean> imageInfoBeans = picJsonListBean.getImageList();
            // Creates the adapter only when initView has not already done so, so that
            // setImageInfoBeans always has an adapter to call.
            if(adapter == null){
                adapter = new YuGaoPianAdapter(mContext);
            }
            // Passes the image list through unchanged, which may be null, and refreshes the whole
            // grid afterwards.
            adapter.setImageInfoBeans(imageInfoBeans);
            adapter.notifyDataSetChanged();
        }
    }
}
