/*
 * Shows the profile-details page for one user: birthday, registration date, remark, personal
 * labels and a horizontal photo strip. initView sets up the holder and the photo list. initData
 * requests the user's info, and a successful response then starts a second request for photos
 * using the user's pkId. The photo response refills two lists of image URLs in the same order: one
 * feeds the adapter and the other is handed to the preview and image-select screens. When the page
 * shows the logged-in user's own profile, the empty album view opens image selection.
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
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.domain.ImageModel;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.calvovo.orange.ui.main.activity.ImageSelectActivity;
import com.calvovo.orange.ui.main.adapter.UserInfoViewHolder;
import com.calvovo.orange.ui.main.adapter.UserPhotoAdapter;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherUserInfoFragment extends BaseFragment implements OnRecyclerViewItemClickListener, View.OnClickListener {
    /**
     * Created in initView; both network callbacks write into it.
     */
    private UserInfoViewHolder mHolder;
    /**
     * Image URLs passed to preview and image selection; kept in the same order as mImagDatas, so
     * an adapter position indexes both lists.
     */
    private List<String> mAllImags = new ArrayList<>();
    private UserPhotoAdapter mImgAdapter;
    /**
     * The list handed to the adapter in setPhotoView and again through setmDatas.
     */
    private List<String> mImagDatas = new ArrayList<>();

    /**
     * Created in initData before the request starts, so it exists when the response arrives.
     */
    private ArrayList<String> lables;
    /**
     * Static, so one flag is shared by all instances; it is set to true in initView and never
     * cleared here.
     */
    public static boolean isCreated;

    /**
     * 二级页面，其他用户的id
     */
    private String userCode;

    /**
     * Stores the code under the key that getArguementValue reads back.
     */
    public static OtherUserInfoFragment newInstance(String userCode){
        OtherUserInfoFragment fragment = new OtherUserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_USER_CODE, userCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getArguementValue(){
        Bundle bundle = getArguments();
        if (null != bundle){
            userCode = bundle.getString(Constants.EXTRA_USER_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getArguementValue();
        return inflater.inflate(R.layout.fragment_userinfo, container,false);
    }

    @Override
    public void initView() {
        mHolder = new UserInfoViewHolder(mContext, mRootView);
        // The label button is disabled and its drawables are removed; a disabled view does not
        // deliver clicks, so the listener set later in setLableViewData does not fire.
        mHolder.lableBtn.setEnabled(false);
        mHolder.lableBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        setPhotoView();
        // 自己的资料页：点空相册去上传照片墙
        if (TextUtils.equals(userCode, AppUserInfoManager.getInstance().getUserId())) {
            // Hands over a new ArrayList copy, so later refills of mAllImags do not change what
            // the activity received.
            mHolder.albumEmpty.setOnClickListener(v -> ImageSelectActivity.newInstance(mContext, new ArrayList<>(mAllImags)));
        }
        isCreated = true;
    }

    @Override
    public void initData() {
        lables = new ArrayList<>();
        // The only network step started here; the photo request is chained from the info response.
        getData();
    }

    private void getData(){
        getOtherUserInfo();
    }

    private void getOtherUserInfo(){
        // onError is empty, so on failure the fields keep their layout text and the photos are
        // never requested.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getOtherUser(userCode, new HttpOnNextListener<OtherUserInfo>() {
            @Override
            public void onNext(OtherUserInfo otherUserInfo, String o) {
                setViewData(otherUserInfo);
            }
            @Override
            public void onError(String code, Throwable throwable, String message) {

            }
        }));
    }

    /**
     * A null response changes nothing; otherwise photos are requested by pkId, not by userCode.
     */
    private void setViewData(OtherUserInfo otherUserInfo){
        if (null != otherUserInfo){
            getPhotos(otherUserInfo.pkId);
            // Both dates drop their time part by converting from "yyyy-MM-dd HH:mm:ss" to
            // "yyyy-MM-dd".
            mHolder.birthdayTv.setText(DateUtils.formatByStr2Str(otherUserInfo.userBirthday, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            mHolder.registDateTv.setText(DateUtils.formatByStr2Str(otherUserInfo.userRegisterDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            mHolder.summaryTv.setText(otherUserInfo.userRemark);
            String[] ss = StringUtils.stringToStringArray(otherUserInfo.userPersonLabel);
            // A null or empty parse keeps the previous labels, and the flow layout is still
            // refreshed with them.
            if (null != ss && ss.length > 0){
                lables.clear();
                lables.addAll(Arrays.asList(ss));
            }
            setLableViewData();
        }
    }

    private void setLableViewData(){
        // Redraws the flow layout from the current labels each time info arrives.
        mHolder.flowLayout.setViews(lables, null);
        mHolder.lableBtn.setOnClickListener(this);
    }

    /**
     * Sets up a horizontal list with nested scrolling turned off and a fixed size; the adapter
     * starts out with the still-empty mImagDatas.
     */
    private void setPhotoView(){
        mImgAdapter = new UserPhotoAdapter(mContext, mImagDatas);
        LinearLayoutManager LinearLayoutManager = new LinearLayoutManager(mContext);
        LinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHolder.recyclerView.setLayoutManager(LinearLayoutManager);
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

    private void getPhotos(String id){
        // A null model or a failed request leaves the photo strip as it was.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getUserPhotos(id, new HttpOnNextListener<ImageModel>() {
            @Override
            public void onNext(ImageModel imageModel, String o) {
                if (null != imageModel){
                    List<ImageInfoBean> imagdatas = imageModel.data;
                    updatePhotoView(imagdatas);
                }
            }
            @Override
            public void onError(String code, Throwable throwable, String message) {

            }
        }));
    }

    /**
     * A non-empty response rebuilds both lists from entries that have a non-empty upUrl; for
     * example, three entries with one blank URL give two images. If every URL is blank, the list
     * is shown empty and the empty-album view stays hidden.
     */
    private void updatePhotoView(List<ImageInfoBean> imagdatas){
        if (null != imagdatas && !imagdatas.isEmpty()){
            mHolder.albumEmpty.setVisibility(View.GONE);
            mImagDatas.clear();
            mAllImags.clear();
            mHolder.recyclerView.setVisibility(View.VISIBLE);
            for (int i =0; i<imagdatas.size(); i++){
                if (!TextUtils.isEmpty(imagdatas.get(i).upUrl)){
                    mAllImags.add(imagdatas.get(i).upUrl);
                    mImagDatas.add(imagdatas.get(i).upUrl);
                }
            }
            // mImgAdapter is normally created in setPhotoView, so this creation runs only if that
            // step has not.
            if (null == mImgAdapter){
                mImgAdapter = new UserPhotoAdapter(mContext, mImagDatas);
            }else {
                mImgAdapter.setmDatas(mImagDatas);
            }
            // The refresh is posted 500 ms later on the list's handler instead of running
            // immediately.
            mHolder.recyclerView.postDelayed(() -> mImgAdapter.notifyDataSetChanged(), 500);
        }else {
            // A null or empty response clears both lists and shows the empty-album view in place
            // of the list.
            updateAdapter();
            mHolder.recyclerView.setVisibility(View.GONE);
            mHolder.albumEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void updateAdapter(){
        if (null != mImagDatas){
            mImagDatas.clear();
        }
        if (null != mAllImags){
            mAllImags.clear();
        }
        if (null != mImgAdapter){
            mImgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the preview at the tapped position in mAllImags; the raw cast works because the
        // field always holds an ArrayList.
        ImagePreviewActivity.intentActivity(mContext, (ArrayList)mAllImags, position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.user_info_lable_btn:

                break;
        }
    }
}
