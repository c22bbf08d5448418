/*
 * Hosts a two-page pager of viewing activities and the user's own activities, together with the
 * title bar, search entry and business contact button supplied by OrganzieOrangeViewHolder. The
 * "my activities" button toggles between pages, switching the title and hiding the bottom box on
 * the second page. The back key and the title bar back button return from the second page to the
 * first, and leave the screen only from the first. The cooperation button opens a contact dialog
 * whose call button asks for the phone permission before dialing.
 */
package com.calvovo.orange.ui.organizeorange.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belnera.component.apputils.PermissionsUtils;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.film.activity.SearchActivityForOfflineActivity;
import com.calvovo.orange.ui.organizeorange.adapter.OrganzieOrangeViewHolder;

import java.util.List;

public class OrganizeOrangeActivity extends BaseActivity implements View.OnClickListener {


    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, OrganizeOrangeActivity.class);
        activity.startActivity(intent);
    }

    private OrganzieOrangeViewHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_orange);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        // The holder must be built and its pager set up before listeners are attached, because
        // setOnclickListener reads its buttons.
        mHolder = new OrganzieOrangeViewHolder(this, mRootView);
        mHolder.initViewPage(getSupportFragmentManager());
        setOnclickListener();
    }

    private void setOnclickListener() {
        mHolder.myOrangeBtn.setOnClickListener(this);
        mHolder.coorBtn.setOnClickListener(this);
        // The title bar back button goes through onBackPressed, so it follows the same page rules
        // as the system back key.
        mHolder.titleHolder.titleBarBackBtn.setOnClickListener(view -> onBackPressed());
        // 搜索活动
        mHolder.titleHolder.setRightBtnIv(R.mipmap.icon_mall_search);
        // Opens the offline activity search screen.
        mHolder.titleHolder.iv_title_bar_right_btn.setOnClickListener(view -> SearchActivityForOfflineActivity.newInstance(this, 0));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_organize_orange_my:
                changePage();
                break;
            case R.id.activity_organize_orange_cooperate:
                // The dialog's call button checks CALL_PHONE first; ACTION_CALL dials right away
                // and needs that permission, so the call starts only after all requested
                // permissions are granted.
                DialogUtils.createAlertDialog(mContext, "商务合作", "12345678901",
                        new CustomWidthAlertDialog.OnCancelBtnClick("取消"),
                        new CustomWidthAlertDialog.OnBtnClickListener("呼叫") {
                            @Override
                            public void onClick(CustomWidthAlertDialog dialog, View view) {
                                PermissionsUtils.permissionsCheck(mContext, new PermissionsUtils.PermissionListener() {
                                    @Override
                                    public void onAllGranted(List<String> allPermissions) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:12345678901"));
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onRefuseNotEmpty(List<String> refusePermissions) {
                                        ToastUtils.showToast("请求读写储存卡权限被拒绝");
                                    }
                                }, Manifest.permission.CALL_PHONE);
                            }
                        }).show();
                break;
        }
    }

    /**
     * Toggles between page 0 and page 1. Leaving page 0 sets the "my activities" title and hides
     * the bottom box, and going back restores the other title and shows the box again. Nothing
     * happens if the holder or pager is missing.
     */
    private void changePage() {
        if (mHolder != null) {
            if (mHolder.viewPager != null) {
                if (mHolder.viewPager.getCurrentItem() == 0) {
                    mHolder.setTitle("我的活动");
                    mHolder.bottomViewBox.setVisibility(View.GONE);
                    mHolder.viewPager.setCurrentItem(1);
                } else {
                    mHolder.setTitle("观影活动");
                    mHolder.bottomViewBox.setVisibility(View.VISIBLE);
                    mHolder.viewPager.setCurrentItem(0);
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. On page 0 the screen finishes, on page 1 it returns
        // to page 0 just as changePage does, and with no holder or pager the key does nothing.
        if (mHolder != null) {
            if (mHolder.viewPager != null) {
                if (mHolder.viewPager.getCurrentItem() == 0) {//说明视频活动界面
                    finish();
                } else {//说明为我的活动
                    mHolder.setTitle("观影活动");
                    mHolder.bottomViewBox.setVisibility(View.VISIBLE);
                    mHolder.viewPager.setCurrentItem(0);
                }
            }

        }
    }


}
