/*
 * Loads and shows profile details, labels and a photo strip in a tab of the profile page. initData
 * resets the label list and, if logged in, requests user info. A successful reply is posted on
 * EventBus for the parent page and written into the views, and a second request then fetches
 * photos by pkId. Events on the bus can reload everything ("refresh_user_info") or replace the
 * labels (LabelModel). Clicks open a full image preview or LabelActivity.
 */
package com.calvovo.orange.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnera.component.BaseApplication;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.domain.ImageModel;
import com.calvovo.orange.domain.LabelModel;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.calvovo.orange.ui.main.activity.LabelActivity;
import com.calvovo.orange.ui.main.adapter.UserInfoViewHolder;
import com.calvovo.orange.ui.main.adapter.UserPhotoAdapter;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的资料
 */
public class UserInfoFragment extends BaseFragment implements OnRecyclerViewItemClickListener,View.OnClickListener {

    private UserInfoViewHolder mHolder;
    private int pageType;
    private String userCode;
    /**
     * Created by initData. refreshUserInfo and setViewData use it without a null check, so
     * initData must run before any label event or server reply.
     */
    private ArrayList<String> lables;
    private LabelModel labelModel;
    private UserInfo mUserInfo;
    /**
     * Passed to the preview screen. It is filled in step with mImagDatas, so the two lists hold
     * the same URLs in the same order.
     */
    private List<String> mAllImags = new ArrayList<>();
    private List<String> mImagDatas = new ArrayList<>();
    private UserPhotoAdapter mImgAdapter;
    /**
     * Static, so it is shared by all instances and set once any instance has run initView.
     */
    public static boolean isCreated = false;

    public static UserInfoFragment newInstance(int type,String code) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, type);
        bundle.putString(Constants.EXTRA_USER_CODE, code);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getArguementValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType =bundle.getInt(Constants.EXTRA_PAGE_TYPE);
            userCode = bundle.getString(Constants.EXTRA_USER_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getArguementValue();
        return inflater.inflate(R.layout.fragment_userinfo, container, false);
    }

    @Override
    public void initView() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mHolder =new UserInfoViewHolder(mContext,mRootView);
        // The label button is shown and enabled here, but its click listener is attached only in
        // setLableViewData, so clicks do nothing until labels are first shown.
        mHolder.lableBtn.setVisibility(View.VISIBLE);
        mHolder.lableBtn.setEnabled(true);
        mHolder.lableBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                mContext.getResources().getDrawable(R.mipmap.icon_settings_arrow), null);
        setPhotoView();

        isCreated = true;
    }

    /**
     * Every object posted to the default bus reaches this method, including the UserInfo this
     * fragment posts itself. That object matches neither branch and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object object) {
        if (object instanceof String){
            String objStr = (String) object;
            switch (objStr) {
                case "refresh_user_info":
                    initData();
                    break;
            }
        } else if (object instanceof LabelModel){
            labelModel= (LabelModel) object;
            // The list is cleared first so the event's labels replace the old ones instead of
            // being appended.
            lables.clear();
            if (null != labelModel){
                lables.addAll(labelModel.getLabels());
            }
            setLableViewData();
        }
    }


    @Override
    public void initData() {
        lables = new ArrayList<>();
        getData();
    }

    private void getData() {
        getMyData();
    }


    private void getMyData() {
        // When not logged in, no request is made and the views keep whatever they showed.
        if (!MyApplication.getInstance().isLogined()){
            return;
        }
        OrangeUserApiImpl userApi=new OrangeUserApiImpl(mContext);
        HttpOnNextListener onNextListener =new HttpOnNextListener<UserInfo>() {
            @Override
            public void onNext(UserInfo userInfo, String msg) {
                // The profile is posted before this tab is filled, so the parent header and this
                // tab update from the same object. Errors are ignored.
                EventBus.getDefault().post(userInfo);
                setViewData(userInfo);
            }

            @Override
            public void onError(String e, Throwable errorcode, String errorMsg) {

            }
        };
        BaseApplication.getHttpManager().executNetworkRequests(userApi.getUserInfo(mContext, onNextListener));
    }

    private void setLableViewData() {
        mHolder.flowLayout.setViews(lables,null);
        mHolder.lableBtn.setOnClickListener(this);
    }

    private void setViewData(UserInfo userInfo ) {
        if (null==userInfo){
            return;
        }
            mUserInfo =userInfo;
            // Photos are requested by pkId, not by user code. Their reply arrives separately
            // through updatePhotoView.
            getPhotos(userInfo.getPkId());
            mHolder.jobTv.setText(mUserInfo.getUserJob());
            // The date is parsed as "yyyy-MM-dd HH:mm:ss" and shown as the date only. For example,
            // "1995-03-02 08:00:00" becomes "1995-03-02".
            mHolder.birthdayTv.setText(DateUtils.formatByStr2Str(userInfo.getUserBirthday(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            mHolder.registDateTv.setText(DateUtils.formatByStr2Str(userInfo.getUserRegisterDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            mHolder.summaryTv.setText(userInfo.getUserRemark());
            // Labels are replaced only when parsing yields at least one entry. Otherwise labels
            // from an earlier LabelModel event stay.
            String[] labels= StringUtils.stringToStringArray(userInfo.getUserPersonLabel());
            if (labels != null && labels.length>0){
                lables.clear();
                lables.addAll(Arrays.asList(labels));
            }
            setLableViewData();

    }


    private void setPhotoView() {
        mImgAdapter = new UserPhotoAdapter(mContext, mImagDatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // The strip scrolls horizontally. Nested scrolling is off so it doesn't take part in an
        // enclosing scroll, and fixed size skips relayout when items change.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHolder.recyclerView.setLayoutManager(layoutManager);
        mHolder.recyclerView.setNestedScrollingEnabled(false);
        mHolder.recyclerView.setHasFixedSize(true);
        mHolder.recyclerView.setAdapter(mImgAdapter);
        mImgAdapter.setmOnItemClickListener(this);
        mHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void getPhotos(String kUserCode) {
        OrangeUserApiImpl userApi=new OrangeUserApiImpl(mContext);
        HttpOnNextListener onNextListener =new HttpOnNextListener<ImageModel>() {
            @Override
            public void onNext(ImageModel bean, String msg) {
                // A null reply changes nothing. A reply with null or empty data shows the
                // empty-album view.
                if (bean != null){
                    List<ImageInfoBean> images =bean.data;
                    updatePhotoView(images);
                }
            }

            @Override
            public void onError(String e, Throwable errorcode, String errorMsg) {

            }
        };
        BaseApplication.getHttpManager().executNetworkRequests(userApi.getUserPhotos(kUserCode,onNextListener));
    }


    /**
     * 更新相册数据
     *
     * @param images
     */
    private void updatePhotoView(List<ImageInfoBean> images) {
        // With no images, both lists are cleared and the adapter notified before the empty
        // placeholder replaces the list.
        if (null == images || images.isEmpty()){
            updateAdapter();

            mHolder.recyclerView.setVisibility(View.GONE);
            mHolder.albumEmpty.setVisibility(View.VISIBLE);

            return;
        }

            mHolder.albumEmpty.setVisibility(View.GONE);
            mImagDatas.clear();
            mAllImags.clear();

            mHolder.recyclerView.setVisibility(View.VISIBLE);
            // Entries with an empty upUrl are skipped in both lists, keeping positions aligned.
            // For example, URLs [a, "", b] give [a, b] in each.
            for (int i = 0; i < images.size(); i++) {
                if (null != images && !TextUtils.isEmpty(images.get(i).upUrl)) {
                    mAllImags.add(images.get(i).upUrl);
                    mImagDatas.add(images.get(i).upUrl);
                }
            }

            // setPhotoView normally creates the adapter already, so the else branch points it at
            // the same list again.
            if (null == mImgAdapter) {
                mImgAdapter = new UserPhotoAdapter(mContext, mImagDatas);
            } else {
                mImgAdapter.setmDatas(mImagDatas);
            }
            // The adapter is notified as soon as the lists are filled.
            mImgAdapter.notifyDataSetChanged();
    }


    private void updateAdapter() {
        if (null != mImagDatas) {
            mImagDatas.clear();
        }

        if (null != mAllImags) {
            mAllImags.clear();
        }

        if (null != mImgAdapter) {
            mImgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes mAllImags, which matches the adapter's list entry for entry.
        ImagePreviewActivity.intentActivity(mContext, (ArrayList) mAllImags, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_userinfo_label_btn:
                // Labels from a LabelModel event take priority. If there are none, the labels
                // shown in the flow layout are used. mUserInfo is still null if no profile has
                // loaded.
                if (null!=labelModel){
                    lables =labelModel.getLabels();
                }
                if (null==lables || lables.isEmpty()){
                    lables = (ArrayList<String>) mHolder.flowLayout.getLabels();
                }
                LabelActivity.newInstance(mContext,mUserInfo,lables);
                break;
        }
    }
}
