/*
 * Hosts OtherUserFragment for one user code and adds a back button, a more menu and a follow
 * toggle around it. The fragment is added in initView and reports the loaded user through
 * onCallBack, which stores it in otherUserInfo. Until that happens follow does nothing and the
 * follow bar stays hidden. The back button is wired in onStart, because the fragment's holder only
 * exists once its views are built. A follow or unfollow changes the stored state only after the
 * server reports success, and then "refresh_user_info" is posted on the EventBus.
 */
package com.calvovo.orange.friendcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.adapter.MyFragmentViewHolder;
import com.calvovo.orange.ui.main.fragment.OtherUserFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 他人资料页：资料与 Tab 由 OtherUserFragment 显示；本页负责返回、更多（分享、举报、拉黑）和关注
 */
public class OtherUserFileActivity extends BaseActivity implements OtherUserFragment.OnUserInfoCallBack {

    /**
     * Passed to the fragment, and null if the intent carried no user code.
     */
    private String userCode;
    private OtherUserFragment userFragment;
    /**
     * Null until onCallBack runs; follow reads the current follow state from it.
     */
    private OtherUserInfo otherUserInfo;
    private View followBox;
    private TextView followBtn;

    /**
     * Opens the profile of the given user code.
     */
    public static void newInstance(Context context, String userCode) {
        Intent intent = new Intent(context, OtherUserFileActivity.class);
        intent.putExtra(Constants.EXTRA_USER_CODE, userCode);
        context.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            userCode = intent.getStringExtra(Constants.EXTRA_USER_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user code is read before setContentView, which runs initView and initData.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_file);
    }

    @Override
    protected void initView() {
        followBox = findViewById(R.id.activity_other_user_file_follow_box);
        followBtn = (TextView) findViewById(R.id.activity_other_user_file_follow_btn);
        // Shown once the user has loaded, and never on one's own page.
        followBox.setVisibility(View.GONE);
        followBtn.setOnClickListener(v -> follow());

        userFragment = OtherUserFragment.newInstance(userCode);
        // The callback is registered before the commit, so the loaded user reaches onCallBack.
        userFragment.setBaseCallBack(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_other_user_file_content, userFragment)
                .commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's views, and so its holder, exist from here on.
        MyFragmentViewHolder holder = userFragment == null ? null : userFragment.mHolder;
        // Both the holder and its back button are checked, because the fragment may not have built
        // its views yet.
        if (holder != null && holder.backBtn != null) {
            holder.backBtn.setOnClickListener(v -> onBackPressed());
        }
    }

    @Override
    public void onCallBack(OtherUserInfo userInfo) {
        otherUserInfo = userInfo;
        // The holder is read at callback time and its views may not exist yet, hence the null
        // checks below.
        MyFragmentViewHolder holder = userFragment.mHolder;
        if (holder != null) {
            if (holder.titleTv != null) {
                holder.titleTv.setText(userInfo.userName);
            }
            // The more menu (share, report, block / unblock) needs the loaded user.
            holder.setOtherUserInfo(userInfo);
            holder.moreBtnClickener();
        }
        // When the profile is the signed-in user's own, follow stays hidden.
        if (TextUtils.equals(userInfo.userCode, AppUserInfoManager.getInstance().getUserId())) {
            followBox.setVisibility(View.GONE);
        } else {
            followBox.setVisibility(View.VISIBLE);
            setFollowView(userInfo.isAttend);
        }
    }

    private void setFollowView(boolean isAttend) {
        followBtn.setSelected(isAttend);
        followBtn.setText(isAttend ? "已关注" : "+关注");
    }

    private void follow() {
        if (otherUserInfo == null) {
            return;
        }
        if (!MyApplication.getInstance().isLogined()) {
            LoginActivity.activityLauncher(mContext);
            return;
        }
        // Toggles against the stored state: a user already followed is unfollowed by this request.
        final boolean isAdd = !otherUserInfo.isAttend;
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).addOrDeleteFans(isAdd,
                otherUserInfo.userCode, new HttpOnNextListener<BaseApi.ResponseResult>() {
                    @Override
                    public void onNext(BaseApi.ResponseResult responseResult, String msg) {
                        if (responseResult == null) {
                            return;
                        }
                        // The stored state and the button change only on success. A failure that
                        // carries error info shows its message, and a null result is ignored.
                        if (responseResult.success) {
                            otherUserInfo.isAttend = isAdd;
                            setFollowView(isAdd);
                            ToastUtils.showToast(isAdd ? "关注成功" : "取消关注成功");
                            EventBus.getDefault().post("refresh_user_info");
                        } else if (responseResult.errorInfo != null) {
                            ToastUtils.showToast(responseResult.errorInfo.errorMessage);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                    }
                }));
    }
}
