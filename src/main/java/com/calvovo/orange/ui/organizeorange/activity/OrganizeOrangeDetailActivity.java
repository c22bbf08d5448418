/*
 * Shows the details of one group activity together with a film, as a two-page pager whose first
 * page is a details fragment and whose second is a comments fragment. The activity and film ids
 * arrive in the launching Intent. initData asks OrangeCircleModel for both records, and each reply
 * comes back through onSuccess, where its runtime type decides which view setter runs. The
 * fragment reference kept in contentFragment gets the same beans, and the isFinish flag ties the
 * comments button and the back key together so that back first returns to the details page.
 */
package com.calvovo.orange.ui.organizeorange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.amaplocation.activity.ShowLocationActivity;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.adapter.OrganizeOrangeDetailHolder;
import com.calvovo.orange.ui.organizeorange.fragment.OrganizeOrangeCommentFragment;
import com.calvovo.orange.ui.organizeorange.fragment.OrganizeOrangeDetailContentFragment;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;

import java.util.ArrayList;
import java.util.List;

public class OrganizeOrangeDetailActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, BaseCallBack {

    /**
     * View holder built in initView; every view the activity touches is reached through it.
     */
    private OrganizeOrangeDetailHolder mHolder;
    /**
     * Model that sends the requests; it reports back to this activity, which is passed as the
     * BaseCallBack.
     */
    private OrangeCircleModel circleModel;
    private String mActivityId;
    private String mFilmId;
    private OrganizeOrangeDetailContentFragment contentFragment;
    private FilmAboutJsonBean dictorJson;
    /**
     * True while the details page is shown, false after the comments button switched pages;
     * onBackPressed reads it to decide between closing and going back to page 0.
     */
    private boolean isFinish = true;
    /**
     * Location of the activity, filled by setViewData and handed to the map screen; until the
     * activity bean arrives these hold 0 and address holds null.
     */
    private double lat;
    private double lon;
    private String address;

    /**
     * Starts this screen with the activity id and film id as extras, which getIntentValue reads
     * back under the same Constants keys.
     */
    public static void newInstance(Activity activity, String activityId, String filmId) {
        Intent intent = new Intent(activity, OrganizeOrangeDetailActivity.class);
        intent.putExtra(Constants.EXTRA_ID, activityId);
        intent.putExtra(Constants.EXTRA_FILM_ID, filmId);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            mActivityId = intent.getStringExtra(Constants.EXTRA_ID);
            mFilmId = intent.getStringExtra(Constants.EXTRA_FILM_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ids are read before super.onCreate so they are already set whatever the base class
        // runs during its own onCreate.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_orange_detail);
    }

    @Override
    protected void initView() {
        // The model is created here, so initData must run after initView or circleModel is still
        // null.
        circleModel = new OrangeCircleModel(this, this);
        mHolder = new OrganizeOrangeDetailHolder(mContext, mRootView);
        mHolder.registerForBtn.setOnClickListener(this);
        mHolder.exchangeCommentBtn.setOnClickListener(this);
        mHolder.titleBarViewHolder.iv_title_bar_right_btn.setOnClickListener(this);
        mHolder.commentBtn.setOnClickListener(this);
        mHolder.myPosterBtn.setOnClickListener(this);
        mHolder.mapNavitBtn.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        List<Fragment> list = new ArrayList<>();
        // Page 0 is the details fragment and page 1 the comments fragment; the reference is kept
        // so onSuccess can push the loaded beans into it.
        contentFragment = OrganizeOrangeDetailContentFragment.newInstance(mActivityId, mFilmId);
        list.add(contentFragment);
        list.add(OrganizeOrangeCommentFragment.newInstance(mActivityId));
        ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), list, new String[]{"详情", "评论"});
        mHolder.viewPager.setAdapter(adapter);
        mHolder.viewPager.setCurrentItem(0);
        // Swiping is turned off, so the page only changes through the comments button and
        // onBackPressed.
        mHolder.viewPager.setCanScroll(false);
        mHolder.viewPager.addOnPageChangeListener(this);
    }

    /**
     * The two requests are independent and their replies can arrive in either order, which is why
     * both branches of onSuccess check contentFragment on their own.
     */
    @Override
    protected void initData() {
        //获取社群活动详情
        circleModel.getOrganizeActivityDetail(mActivityId);
        //获取电影详情
        circleModel.getFilmInfo(mFilmId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_organize_orange_detail_comment_edit:
                CommentOrganizeOrangeActivity.newInstance(mContext, mActivityId);
                break;
            case R.id.activity_organize_orange_detail_exchange_comment_btn:
                // Moves to the comments page, swaps the sign-up bar for the comment entry button
                // and clears isFinish, so the next back press undoes exactly these three changes.
                mHolder.viewPager.setCurrentItem(1);
                mHolder.registerForRootView.setVisibility(View.GONE);
                mHolder.commentBtn.setVisibility(View.VISIBLE);
                isFinish = false;
                break;
            case R.id.activity_organize_orange_detail_join_btn:
                // The action depends on the button's current text, which setJoinStatusView sets;
                // any other text, such as a disabled state, does nothing here.
                TextView textView = (TextView) v;
                if (TextUtils.equals(textView.getText().toString(), "立即报名")) {
                    RegisterForActivity.newInstance(mContext, mActivityId, mFilmId);
                } else if (TextUtils.equals(textView.getText().toString(), "取消报名")) {
                    //取消报名
                    circleModel.registerForCancleActivity(mActivityId);
                }
                break;
            case R.id.iv_title_bar_right_btn: //关闭
                onBackPressed();
                break;
            case R.id.activity_organize_orange_detail_my_poster_btn://海报
                MyPosterActivity.newInstance(mContext, mActivityId, mFilmId);
                break;
            case R.id.activity_organize_orange_detail_show_address_nav: //地图位置定位
                // The stored address is passed twice, once for each of the map screen's two text
                // arguments.
                ShowLocationActivity.newInstance(mContext, lat, lon, this.address, this.address);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen only when the details page is showing; otherwise it restores page 0,
        // the sign-up bar and isFinish.
        if (isFinish) {
            finish();
        } else {
            mHolder.viewPager.setCurrentItem(0);
            isFinish = true;
            mHolder.registerForRootView.setVisibility(View.VISIBLE);
            mHolder.commentBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge of the scroll, so with two pages anything other
        // than 0 means the comments page and the title follows it.
        if (position == 0) {
            mHolder.titleBarViewHolder.setTitleText("详情");
        } else {
            mHolder.titleBarViewHolder.setTitleText("评论");
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSuccess(Object msg) {
        // Dispatches on the reply's type. An ActivityBean fills the activity views, a FilmBean
        // fills the film views, a String is only logged, and an Integer is a status code.
        if (msg instanceof ActivityBean) {
            //显示社群活动详情
            ActivityBean activityBean = (ActivityBean) msg;
            if (contentFragment != null) {
                contentFragment.setActivityBean(activityBean);
            }
            setViewData(activityBean);
        } else if (msg instanceof String) {
            Log.e("orange---film---", (String) msg);
        } else if (msg instanceof FilmBean) {
            //显示电影详情
            FilmBean filmBean = (FilmBean) msg;
            setFimeViewDate(filmBean);
            if (contentFragment != null) {
                contentFragment.setFilmBean(filmBean);
            }
        } else if (msg instanceof Integer) {
            Integer integer = (Integer) msg;
            // Only the code 1074 is handled; it puts the sign-up label back on the join button,
            // and other codes are ignored.
            if (integer == 1074) {
                mHolder.registerForBtn.setText("立即报名");
            }
        }
    }

    @Override
    public void onError(String msg) {

    }

    private void setFimeViewDate(FilmBean filmBean) {
        if (filmBean == null) {
            return;
        }
        // Film length and country, for example 120 and a country name, give "120分钟/" followed by
        // that country.
        mHolder.countryAndDur.setText(filmBean.getFilmTime() + "分钟/" + filmBean.getFilmCountry());
        //演员名字
        StringBuffer sb = new StringBuffer();
        FilmAboutJsonBean filmActorList = filmBean.getFilmActorBean();
        if (filmActorList != null) {
            List<FilmAboutJsonBean.FilmJson> actorJson = filmActorList.getFilmJsons();
            if (actorJson != null) {
                for (FilmAboutJsonBean.FilmJson filmJson : actorJson) {
                    sb.append(filmJson.name);
                    sb.append("/");
                }
            }
        }
        dictorJson = filmBean.getFilmDictorBean();
        //导演名字
        if (dictorJson != null) {
            List<FilmAboutJsonBean.FilmJson> dictorList = dictorJson.getFilmJsons();
            if (dictorList != null) {
                for (int i = 0; i < dictorList.size(); i++) {
                    FilmAboutJsonBean.FilmJson filmJson = dictorList.get(i);
                    sb.append(filmJson.name);
                    // Only the last director gets no slash after it, so no slash follows the final
                    // director.
                    if (i == dictorList.size() - 1) {
                        sb.append("");
                    } else {
                        sb.append("/");
                    }
                }
            }
        }
        mHolder.videoSummary.setText(sb.toString());

        setFlagView(filmBean.getFilmType());

        //获取电影图片
        PicJsonListBean picBean = filmBean.getPicJsonListBean();
        List<ImageInfoBean> list = picBean != null ? picBean.getImageList() : null;
        if (list != null && !list.isEmpty()) {
            ImageInfoBean imageInfoBean = list.get(0);
            ImageLoader.load(mContext, mHolder.oOVideoImageIv,
                    imageInfoBean != null ? imageInfoBean.upUrl : "",
                    ImageLoader.defVideoConfig, null);
        }
    }

    /**
     * Fills the activity views and stores the location that the map button needs.
     */
    private void setViewData(ActivityBean activityBean) {
        if (activityBean == null) {
            return;
        }
        //设置位置和名字
        lat = activityBean.getAcLat();
        lon = activityBean.getAcLong();
        address = activityBean.getAcAddress();
        mHolder.oONameTv.setText(activityBean.getAcName());
        mHolder.oOVieoTitleTv.setText(activityBean.getAcName());
        //达到几人即成功
        mHolder.saleStatusHint.setText("超过" + activityBean.getAcMinPerson() + "席即成功");
        //活动时间
        mHolder.showTime.setText(DateUtils.getMDWHM(activityBean.getAcStartTime()) + "-" + DateUtils.getHM(activityBean.getAcEndTime()));
        //活动地点
        mHolder.showAddress.setText(activityBean.getAcAddress());


        //剩余几天结束报名
        long diff = DateUtils.dateDiffOfToday(activityBean.getAcJoinEndTime());
        if (diff == 0) {
            mHolder.detailDay.setVisibility(View.INVISIBLE);
        } else {
            mHolder.detailDay.setText("仅剩" + diff + "天");
        }

        // The bar shows remaining seats, not joined ones. For example, 20 seats with 5 joined
        // gives progress 15 of 20, and the status text shows 15/20.
        mHolder.salePro.setMax(activityBean.getAcMaxPerson());
        mHolder.salePro.setProgress(activityBean.getAcMaxPerson() - activityBean.getAcHasJoinPerson());

        // Sold out only when the joined count equals the maximum exactly; then the join button is
        // disabled and setJoinStatusView is skipped.
        if (activityBean.getAcMaxPerson() == activityBean.getAcHasJoinPerson()) {
            mHolder.saleStatus.setText("已售罄");
            mHolder.registerForBtn.setChecked(false);
            mHolder.registerForBtn.setEnabled(false);
        } else {
            mHolder.saleStatus.setText("仅剩" + (activityBean.getAcMaxPerson() - activityBean.getAcHasJoinPerson()) + "/" + activityBean.getAcMaxPerson() + "席");
            setJoinStatusView(activityBean);
        }

        // The activity's own first image is used only when no film id was given; otherwise the
        // film's image from setFimeViewDate fills the same view.
        if (TextUtils.isEmpty(mFilmId)) {
            PicJsonListBean bean = activityBean.getPicListBean();
            if (bean != null) {
                List<ImageInfoBean> list = bean.getImageList();
                //获取图片
                if (list != null && list.size() > 0) {
                    ImageInfoBean imageInfoBean = list.get(0);
                    ImageLoader.load(mContext, mHolder.oOVideoImageIv, imageInfoBean.upUrl, ImageLoader.defVideoConfig, null);
                }
            }
        }
    }

    /**
     * Chooses one of three join-button states. When DateUtils.judgeCurrTime is true for the join
     * start time, the button is disabled and shows the start date. Between the join start and end
     * it is enabled, with the cancel label if the user has joined and the sign-up label if not.
     * Otherwise it is disabled and shows the ended text.
     */
    private void setJoinStatusView(ActivityBean activityBean) {
        if (DateUtils.judgeCurrTime(activityBean.getAcJoinStartTime())) {
            mHolder.registerForBtn.setEnabled(false);
            mHolder.registerForBtn.setChecked(false);
            mHolder.registerForBtn.setText(DateUtils.getMonthAndDay(activityBean.getAcJoinStartTime()) + "开始");
        } else {
            if (DateUtils.currentTimeIsBetweenDate(activityBean.getAcJoinStartTime(), activityBean.getAcJoinEndTime())) {
                mHolder.registerForBtn.setEnabled(true);
                mHolder.registerForBtn.setChecked(true);
                if (activityBean.isHasJoin()) {
                    mHolder.registerForBtn.setText("取消报名");
                } else {
                    mHolder.registerForBtn.setText("立即报名");
                }
            } else {
                mHolder.registerForBtn.setEnabled(false);
                mHolder.registerForBtn.setChecked(false);
                mHolder.registerForBtn.setText("已结束");
            }
        }
    }

    /**
     * Shows up to three type labels from the split filmType string. Two entries show labels 1 and
     * 2 and hide label 3, entries past the third are ignored, and a null or empty result hides all
     * three.
     */
    private void setFlagView(String filmType) {
        String[] types = StringUtils.stringToStringArray(filmType);
        if (types != null && types.length > 0) {
            if (types.length > 2) {
                mHolder.label1Tv.setVisibility(View.VISIBLE);
                mHolder.label2Tv.setVisibility(View.VISIBLE);
                mHolder.label3Tv.setVisibility(View.VISIBLE);

                mHolder.label1Tv.setText(types[0]);
                mHolder.label2Tv.setText(types[1]);
                mHolder.label3Tv.setText(types[2]);
            } else if (types.length > 1) {
                mHolder.label1Tv.setVisibility(View.VISIBLE);
                mHolder.label2Tv.setVisibility(View.VISIBLE);
                mHolder.label3Tv.setVisibility(View.INVISIBLE);

                mHolder.label1Tv.setText(types[0]);
                mHolder.label2Tv.setText(types[1]);
            } else {
                mHolder.label1Tv.setVisibility(View.VISIBLE);
                mHolder.label2Tv.setVisibility(View.INVISIBLE);
                mHolder.label3Tv.setVisibility(View.INVISIBLE);
                mHolder.label1Tv.setText(types[0]);
            }
        } else {
            mHolder.label1Tv.setVisibility(View.INVISIBLE);
            mHolder.label2Tv.setVisibility(View.INVISIBLE);
            mHolder.label3Tv.setVisibility(View.INVISIBLE);
        }
    }
}
