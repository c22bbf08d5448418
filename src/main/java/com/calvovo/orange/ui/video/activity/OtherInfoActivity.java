/*
 * Shows another user's profile: name, code, sign, age, sex, follower count with a follow toggle, a
 * horizontal photo strip, their latest video and share actions. onCreate reads the intent extras
 * before setting the layout. initView wires the title bar, views and photo adapter, and initData
 * sends two requests keyed by mUserCode, one for the profile and one for the video list. The
 * profile response replaces mUserInfoBean, fills the header, seeds isAdd and fansNum, and starts
 * the photo request. Follow and share read mUserInfoBean and do nothing while it is null.
 */
package com.calvovo.orange.ui.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.view.RoundImageView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.ButtonItem;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.domain.ImageModel;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.calvovo.orange.ui.main.adapter.UserPhotoAdapter;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;
import com.calvovo.orange.ui.view.ShareView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener both for photo strip item taps and for the share text button.
 */
public class OtherInfoActivity extends BaseActivity implements OnRecyclerViewItemClickListener, View.OnClickListener {

  private TitleBarViewHolder titleBarViewHolder;

  private LinearLayout ll_no_login;
  private RelativeLayout rl_logined;
  private ImageView iv_header,iv_sex,shareImgBtn,followBtn;
  private CustomTextView tv_user_name,tv_fensi,tv_qianming,tv_age;
  private TextView videoNum;
  private VideoDetailBean mBean;
  private RoundImageView videoThumbImg;
  private TextView videoName,videoSupport;
  /**
   * Starts as the optional profile extra and is replaced by the server profile when one arrives.
   */
  private OtherUserInfo mUserInfoBean;
  /**
   * Key for the profile and video requests; it stays null if the launching intent carried no user
   * code.
   */
  private String mUserCode;
  private TextView userCode;


  /**
   * Takes the user code from the video bean's viUserCode; with a null bean no code extra is set,
   * so the requests run with a null user code.
   */
  public static void newInstance(Activity mActivity, VideoDetailBean videoDetailBean ,OtherUserInfo info) {
    Intent intent = new Intent(mActivity, OtherInfoActivity.class);
    intent.putExtra(Constants.EXTRA_VIDEO_BEAN, videoDetailBean);
    if (videoDetailBean != null) {
      intent.putExtra(Constants.EXTRA_USER_CODE, videoDetailBean.viUserCode);
    }
    intent.putExtra(Constants.EXTRA_OTHER_USER_BEAN, info);
    mActivity.startActivity(intent);
  }

  /**
   * With only a code, mBean and mUserInfoBean stay null until the profile response arrives.
   */
  public static void newInstance(Activity mActivity, String userCode) {
    Intent intent = new Intent(mActivity, OtherInfoActivity.class);
    intent.putExtra(Constants.EXTRA_USER_CODE, userCode);
    mActivity.startActivity(intent);
  }

  @Override
  protected void initView() {
    // Order matters: initTitleBar creates followBtn, which setTopViewData later changes, and
    // setUpView finds recyclerView before setPhotoView attaches the adapter to it.
    initTitleBar();
    setUpView();
    setPhotoView();
  }

  private CustomTextView userCodeTv;//丑橘号

  private View videoRootView;

  private RecyclerView recyclerView;//照片墙
  private CustomTextView personContent;//个人简介
  private UserPhotoAdapter mImgAdapter;
  /**
   * mImagDatas feeds the adapter, and mAllImags is filled in the same loop with the same URLs, so
   * an adapter position also indexes mAllImags.
   */
  private List<String> mImagDatas = new ArrayList<>();
  private List<String> mAllImags = new ArrayList<>();
  private View recyRootview;//布局
  private ButtonItem personPhotoHint;
  private CustomTextView shareBtn;



  /**
   * The adapter is built over mImagDatas, and item taps arrive in onItemClick.
   */
  private void setPhotoView() {
    mImgAdapter = new UserPhotoAdapter(mContext, mImagDatas);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setAdapter(mImgAdapter);
    mImgAdapter.setmOnItemClickListener(this);
  }

  /**
   * Called with the profile's pkId rather than the user code; a null body or an error leaves the
   * strip as it was.
   */
  private void getPhotos(String userCode) {
    BaseApplication.getHttpManager().executNetworkRequests(
        new OrangeUserApiImpl(mContext).getUserPhotos(userCode, new HttpOnNextListener<ImageModel>() {
          @Override
          public void onNext(ImageModel imagesBean, String resulte) {
            if (imagesBean != null)
            {
              List<ImageInfoBean> list = imagesBean.data;
              updatePhotoView(list);
            }
          }

          @Override
          public void onError(String code, Throwable e,String msg) {

          }
        })
    );
  }

  /**
   * A null or empty list returns before anything is cleared, so earlier photos and the section's
   * visibility stay as they were.
   */
  private void updatePhotoView(List<ImageInfoBean> list) {
    if (list == null || list.isEmpty()) {
      return;
    }

    if (mImagDatas != null) {
      mImagDatas.clear();
    }

    if (mAllImags != null) {
      mAllImags.clear();
    }

    recyRootview.setVisibility(View.VISIBLE);
    personPhotoHint.setVisibility(View.VISIBLE);

    for (int i = 0; i < list.size(); i++) {
      // Entries with an empty upUrl are skipped in both lists.
      if (!TextUtils.isEmpty(list.get(i).upUrl)) {
        mAllImags.add(list.get(i).upUrl);
        mImagDatas.add(list.get(i).upUrl);

        // Only index 0 sets the share image; for URLs ["", "a"] the lists become ["a"] and
        // shareImgUrl stays unchanged, so sharing falls back to the header image.
        if (i == 0) {
          shareImgUrl = list.get(i).upUrl;
        }

      }
    }


    // Builds an adapter if there is none, otherwise hands the refreshed list to the existing one,
    // then redraws.
    if (mImgAdapter == null) {
      mImgAdapter = new UserPhotoAdapter(mContext, mImagDatas);
    } else {
      mImgAdapter.setmDatas(mImagDatas);
    }
    mImgAdapter.notifyDataSetChanged();

  }

  /**
   * Must run after setContentView, since every lookup reads the inflated layout.
   */
  private void setUpView(){
    ll_no_login = (LinearLayout) findViewById(R.id.ll_no_login);
    iv_header = (ImageView) findViewById(R.id.iv_header);
    tv_user_name = (CustomTextView) findViewById(R.id.tv_user_name);
    tv_fensi = (CustomTextView) findViewById(R.id.tv_fensi);
    tv_qianming = (CustomTextView) findViewById(R.id.tv_qianming);
    iv_sex = (ImageView) findViewById(R.id.iv_sex);
    tv_age = (CustomTextView) findViewById(R.id.tv_age);
    rl_logined = (RelativeLayout) findViewById(R.id.rl_logined);
    videoNum = (TextView) findViewById(R.id.activity_other_info_video_num);
    videoThumbImg = (RoundImageView) findViewById(R.id.activity_other_info_video_thumb);
    videoName = (TextView) findViewById(R.id.activity_other_info_video_name);
    videoSupport = (TextView) findViewById(R.id.activity_other_info_video_support_num);
    userCode = (TextView) findViewById(R.id.activity_other_info_ucode);
    userCodeTv = (CustomTextView) findViewById(R.id.button_user_id);
    videoRootView = (View) findViewById(R.id.activity_other_info_video_rootview);
    recyclerView = (RecyclerView) findViewById(R.id.layout_photo_grid_view);
    personContent = (CustomTextView) findViewById(R.id.activity_user_info_personal_content);
    recyRootview = (View) findViewById(R.id.layout_photo_grid_view_rootview);
    personPhotoHint = (ButtonItem) findViewById(R.id.button_my_photo_wall);

    shareBtn = (CustomTextView) findViewById(R.id.tv_share);
    // The share text button goes through onClick, which matches it by id.
    shareBtn.setOnClickListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getIntentValue();
    // The extras are read into fields before the layout is set.
    setContentView(R.layout.activity_other_info);
  }

  private void getIntentValue() {
    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra leaves its field null.
      mBean = (VideoDetailBean) intent.getSerializableExtra(Constants.EXTRA_VIDEO_BEAN);
      mUserInfoBean = (OtherUserInfo) intent.getSerializableExtra(Constants.EXTRA_OTHER_USER_BEAN);
      mUserCode = intent.getStringExtra(Constants.EXTRA_USER_CODE);
    }
  }

  /**
   * Both title bar buttons are always added; setTopViewData later hides the follow button on the
   * user's own profile.
   */
  private void initTitleBar() {
    titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
    titleBarViewHolder.addTitleBarBackBtn(mContext);
    titleBarViewHolder.setTitleText("个人信息");

    shareImgBtn = CustomButtons.getTitleBarIvBtn(mContext, R.mipmap.icon_share);
    titleBarViewHolder.addBtnToTitleBar(shareImgBtn, false);
    shareImgBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sharePersonalFile();
      }
    });

    followBtn = CustomButtons.getTitleBarIvBtn(mContext, R.mipmap.icon_follow);
    titleBarViewHolder.addBtnToTitleBar(followBtn, false);
    followBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (followBtn == null)
        {
          return;
        }
        // Taps are ignored until a profile is present, either from the intent or from the server.
        if (mUserInfoBean != null)
        {
          addorDeleteFans(mUserInfoBean.userCode);
        }
      }
    });
  }

  /**
   * isAdd is flipped before the request and is restored on a network error, but not when the
   * server reports failure. It holds the desired state: true means follow.
   */
  private void addorDeleteFans(String userCode) {
    // Example: with isAdd false (not following), it becomes true and the request asks to follow.
    if (!isAdd) {
      isAdd = true;
    } else {
      isAdd = false;
    }

    BaseApplication.getHttpManager().executNetworkRequests(
        new OrangeVideoImpl(this).addOrDeleteFans(isAdd,userCode,new HttpOnNextListener<BaseApi.ResponseResult>() {
          @Override
          public void onNext(BaseApi.ResponseResult responseResult, String resulte) {
            // On success the icon and the local fansNum change to match isAdd; the count is not
            // reloaded from the server.
            if (responseResult != null) {
              boolean success = responseResult.success;
              if (success)
              {
                if (isAdd)
                {
                  ToastUtils.showToast("关注成功");
                  followBtn.setImageResource(R.mipmap.icon_followed);
                  fansNum += 1;
                }
                else
                {
                  ToastUtils.showToast("取消关注成功");
                  followBtn.setImageResource(R.mipmap.icon_follow);
                  // Keeps the local count from going below zero.
                  if (fansNum > 0)
                  {
                    fansNum -= 1;
                  }
                }
                setFansNum();
              }
              else
              {
                BaseApi.ResponseResult.ErrorInfoBean errorInfo = responseResult.errorInfo;
                if (errorInfo != null)
                {
                  ToastUtils.showToast(errorInfo.errorMessage);
                }
              }
            }
          }

          @Override
          public void onError(String code, Throwable e,String msg) {
            // Flips isAdd back so the next tap asks for the same change again.
            isAdd = !isAdd;
          }
        })
    );
  }

  @Override
  protected void initData() {
    loadData();
  }

  /**
   * The two requests are independent, so their responses may arrive in either order.
   */
  private void loadData() {
    getUserData();
    getDatas();
  }

  /**
   * 判读是否关注
   */
  private boolean isAdd = true;


  /**
   * setTopViewData runs only from here, so a profile passed in the intent never fills the header;
   * a null body or an error keeps the intent's profile.
   */
  private void getUserData() {
    BaseApplication.getHttpManager().executNetworkRequests(
        new OrangeUserApiImpl(mContext).getOtherUser(mUserCode, new HttpOnNextListener<OtherUserInfo>() {
          @Override
          public void onNext(OtherUserInfo otherUserInfo, String resulte) {
            if (otherUserInfo == null)
            {
              return;
            }

            mUserInfoBean = otherUserInfo;

            setTopViewData();
          }

          @Override
          public void onError(String code, Throwable e,String msg) {
          }
        })
    );
  }

  /**
   * Only the first row and the total from the response are used; an error leaves the section as
   * laid out.
   */
  private void getDatas(){
    BaseApplication.getHttpManager().executNetworkRequests(
        new OrangeVideoImpl(mContext).getVideolist(mUserCode,1, 1, null, null, new HttpOnNextListener<VideoBean>() {
          @Override
          public void onNext(VideoBean resultBeen, String resulte) {
            // The count shows the server's total, not the number of rows returned.
            if (resultBeen != null && resultBeen.rows != null && resultBeen.rows.size() > 0) {
              videoNum.setText("" + resultBeen.total);

              VideoBean.RowsBean rowsBean = resultBeen.rows.get(0);
              ImageLoader.load(mContext, videoThumbImg, rowsBean.viFirstPhotoUrl, null,null);
              videoName.setText(rowsBean.viName);
              videoSupport.setText(rowsBean.viPraiseCount + "人点赞");
            }else {
              // A null body or an empty row list shows the empty placeholder text instead of a
              // count.
              videoNum.setText("空空如也");
            }

          }

          @Override
          public void onError(String code, Throwable e,String msg) {

          }
        })
    );
  }

  /**
   * Seeded from userFansCount and changed locally by each successful follow or unfollow.
   */
  private int fansNum = 0;

  private void setFansNum() {
    tv_fensi.setText("粉丝数：" + fansNum);
  }

  private void setTopViewData() {

    if (mUserInfoBean == null) {
      return;
    }

    // Syncs isAdd with isAttend so the next tap flips the right way: isAttend true makes isAdd
    // true, and a tap then sends an unfollow.
    isAdd = mUserInfoBean.isAttend;

    followBtn.setImageResource(mUserInfoBean.isAttend ? R.mipmap.icon_followed : R.mipmap.icon_follow);

    fansNum = mUserInfoBean.userFansCount;
    setFansNum();

    tv_qianming.setText(mUserInfoBean.userSign);
    // Any value other than that exact string, null included, shows the other icon.
    iv_sex.setImageResource("女".equals(mUserInfoBean.userSex) ? R.mipmap.nv : R.mipmap.nan);
    tv_age.setText(DateUtils.getAge(mUserInfoBean.userBirthday) + "岁");
    // The handler reads mUserInfoBean when tapped, so it uses the latest profile.
    videoRootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        OtherVideoListActivity.activityLauncher(mContext, mUserInfoBean.userName, Utils.getHeadPaht(mUserInfoBean.userCode), mUserInfoBean.userSign , mUserInfoBean.userCode, OtherVideoListActivity.class);
      }
    });

    // An empty remark keeps the layout's default text.
    if (!TextUtils.isEmpty(mUserInfoBean.userRemark)) {
      personContent.setText(mUserInfoBean.userRemark);
    }
    //设置其他用户的名字
    tv_user_name.setText(mUserInfoBean.userName);
    //设置丑橘号
    userCodeTv.setText("丑橘号：" + mUserInfoBean.userCode);

    // Photos are requested by pkId, while the header image and follow use userCode.
    getPhotos(mUserInfoBean.pkId);

    ImageLoader.load(this, iv_header, Utils.getHeadPaht(mUserInfoBean.userCode), ImageLoader.defConfig, null);

    //设置自己的不能进行关注和取消，并且自己也不能点击自己的个人信息
    boolean login = TextUtils.equals(mUserInfoBean.userCode, AppUserInfoManager.getInstance().getUserId());
    // On the signed-in user's own profile, follow and the video entry are hidden.
    if (login) {
      followBtn.setVisibility(View.GONE);
      videoRootView.setVisibility(View.GONE);
    } else {
      followBtn.setVisibility(View.VISIBLE);
      videoRootView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    // The cast holds because mAllImags is always created as an ArrayList.
    ImagePreviewActivity.intentActivity(mContext, (ArrayList<String>) mAllImags, position);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_share) {
      sharePersonalFile();
    }
  }

  /**
   * Holds the first photo's URL, or the header URL once the fallback has been used.
   */
  private String shareImgUrl;

  private void sharePersonalFile() {
    if (mUserInfoBean == null) {
      return;
    }

    // Once the header URL fallback is assigned it is kept, until a later photo load with a
    // non-empty first entry replaces it.
    shareImgUrl = TextUtils.isEmpty(shareImgUrl) ? Utils.getHeadPaht(mUserInfoBean.userCode) : shareImgUrl;

    CustomPopwindow customPopwindow = new CustomPopwindow(mContext);
    ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.PERSONAL_FILE, false,
        false);

    shareView.setPersonalInfo(mUserInfoBean.userName + "的个人简介", shareImgUrl,
        mUserInfoBean.userCode, mUserInfoBean.userRemark);

    customPopwindow.addContentView(shareView.getRootView());
    customPopwindow.showAtBottom(mRootView);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes activity results to UMShareAPI so that share flows returning through an activity
    // result can finish.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the share API's hold on this activity when the activity is destroyed.
    UMShareAPI.get(this).release();
  }
}
