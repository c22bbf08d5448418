/*
 * Drives one view holder for a film detail screen: header text views, an expandable description, a
 * fixed four-step progress indicator, a horizontal cast strip, a row of trailer images and videos,
 * and a vertical comment list. The constructor looks up every view and builds the step indicator
 * and both lists' layout managers once. After that, callers push data in through setData for
 * comments, setTralier for trailers and setActorView for the cast. setTralier rebuilds the trailer
 * row from scratch on each call and keeps mAllImags in step with the image views, so a tapped
 * image opens the preview at its own index, while a tapped video opens its detail activity.
 */
package com.calvovo.orange.film.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyachi.stepview.bean.StepBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.apputils.DensityUtil;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.film.test.HorizontalStepViewTest;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.calvovo.orange.ui.organizeorange.adapter.OrganizeOrangeCommentAdapter;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.mivono.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PointMovieViewHolder extends BaseViewHolder implements OnItemClickListener<OrangeCircleBeans.Rows> {
    private OrganizeOrangeCommentAdapter mAdapter;

    public ImageView filmThumb;
    public TextView filmName;
    public TextView filmTypeAndDur;
    public TextView filmScore;
    public TextView filmActor;
    public TextView filmDes;
    public TextView filmAllDes;
    public ImageView filmDesIsShowBtn;

    public View actorBox;
    public TextView personNum;
    public RecyclerView actorRecyclerView;
    private FilmActorAdapter actorAdapter;

    public LinearLayout trilerBox;
    public TextView buyTicketBtn;
    public TextView posterBtn;
    public TextView publishPoint;
    public TextView commentBtn;

    public ProgressBar progressBar;

    private XRecyclerView mXRecyclerView;

    public HorizontalStepViewTest horizontalStepView;

    /**
     * Image URLs in the order their views sit in the trailer row; the index stored as each image
     * view's tag points into this list, so both must be filled in the same loop.
     */
    private ArrayList<String> mAllImags = new ArrayList<>();
    /**
     * True while the description is expanded; starts false, matching the collapsed look before the
     * first tap.
     */
    private boolean isFilmDesShow = false;

    public PointMovieViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        initView();
    }

    private void initView() {
        filmThumb = getView(R.id.layout_card_img);
        filmName = getView(R.id.activity_online_activity_detail_film_name);
        filmScore = getView(R.id.activity_online_activity_detail_film_score);
        filmTypeAndDur = getView(R.id.activity_online_activity_detail_film_type_and_dur);
        filmActor = getView(R.id.activity_online_activity_detail_film_dirctor);
        filmDes = getView(R.id.activity_online_activity_detail_film_descri);
        progressBar = getView(R.id.activity_online_activity_detail_pro);

        personNum = getView(R.id.activity_online_activity_detail_status);

        filmAllDes = getView(R.id.activity_organize_orange_detail_video_detail);
        filmDesIsShowBtn = getView(R.id.activity_organize_orange_detail_video_detail_isshow_btn);
        // showDes gets the old flag, then the flag flips: the first tap passes false, which lifts
        // the line limit and shows the fold icon, and the next tap passes true and cuts it back to
        // two lines.
        filmDesIsShowBtn.setOnClickListener(v -> {
            showDes(isFilmDesShow, filmAllDes, filmDesIsShowBtn);
            isFilmDesShow = !isFilmDesShow;
        });

        horizontalStepView = getView(R.id.activity_online_activity_detailstep_view);
        setHorizontalStepView();

        actorBox = getView(R.id.activity_online_activity_detail_actor_box);
        actorRecyclerView = getView(R.id.activity_film_detail_actor_recyclerview);
        initActorRecyclerView();

        trilerBox = getView(R.id.activity_organize_orange_detail_activity_summary_join_box);
        publishPoint = getView(R.id.activity_organize_orange_detail_join_btn);
        posterBtn = getView(R.id.activity_organize_orange_detail_my_poster_btn);
        commentBtn = getView(R.id.activity_organize_orange_detail_exchange_comment_btn);

        mXRecyclerView = getView(R.id.activity_online_activity_detail_comment_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Nested scrolling is off so the comment list does not scroll on its own inside the detail
        // layout.
        mXRecyclerView.setNestedScrollingEnabled(false);
        mXRecyclerView.setHasFixedSize(true);
        mXRecyclerView.setFocusable(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new OrganizeOrangeCommentAdapter(mActivity);
        mXRecyclerView.setAdapter(mAdapter);
        // Comment rows report taps back to this holder through onItemClick.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, OrangeCircleBeans.Rows rows) {

    }

    /**
     * A null bean leaves the current comments as they are; otherwise the adapter's rows are
     * replaced wholesale and redrawn.
     */
    public void setData(OrangeCircleBeans orangeCircleBeans) {
        if (orangeCircleBeans != null) {
            List<OrangeCircleBeans.Rows> rows = orangeCircleBeans.getRows();
            if (mAdapter == null) {
                mAdapter = new OrganizeOrangeCommentAdapter(mActivity);
                mXRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.setmDatas(rows);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: a bean with 3 images and 2 videos gives 3 image views followed by 2 video views,
     * mAllImags holds 3 URLs, and the bean's list ends with 5 entries, the last 2 of type 2; a
     * second call strips those 2 before rendering, so nothing shows twice. If both arguments are
     * null, the row is only emptied and its visibility is left as it was.
     */
    public void setTralier(PicJsonListBean bean, List<VideoDetailBean> videoList) {
        // Old views and URLs go first, so each call shows only the data passed in.
        trilerBox.removeAllViews();
        mAllImags.clear();
        if (bean != null || videoList != null) {
            if (videoList == null) {
                videoList = new ArrayList<>();
            }
            int len = 0;
            if (bean != null) {
                List<ImageInfoBean> imageList = bean.getImageList();
                if (imageList != null) {
                    // drops the video entries that an earlier call appended below
                    imageList.removeIf(info -> info.upType == 2);
                }
                if (imageList != null && !imageList.isEmpty()) {
                    setPicView(imageList);
                    // len counts only real images, because the type 2 entries were removed just
                    // above.
                    len = imageList.size();
                } else {
                    // Hidden when there are no images; a non-empty video list shows it again below.
                    trilerBox.setVisibility(View.GONE);
                    if (imageList == null) {
                        bean.setImageList(new ArrayList<>());
                    }
                }
            } else {
                // With no bean, a local one is made, so the video entries appended below land in a
                // list that no caller keeps.
                bean = new PicJsonListBean();
                List<ImageInfoBean> imageInfoBeans = new ArrayList<>();
                bean.setImageList(imageInfoBeans);
            }
            if (videoList.isEmpty() && len == 0) {
                trilerBox.setVisibility(View.GONE);
            } else {
                trilerBox.setVisibility(View.VISIBLE);
                // Video views are added after the image views, so images always come first in the
                // row.
                setFilmVideo(videoList);

                // append the videos to the image list as entries of type 2
                for (int i = 0; i < videoList.size(); i++) {
                    VideoDetailBean bean1 = videoList.get(i);
                    ImageInfoBean imageInfoBean = new ImageInfoBean();
                    imageInfoBean.pkId = bean1.pkId;
                    imageInfoBean.upUrl = bean1.viUrl;
                    imageInfoBean.upThumb = bean1.viFirstPhotoUrl;
                    imageInfoBean.upName = bean1.viName;
                    imageInfoBean.upType = 2;
                    bean.getImageList().add(imageInfoBean);
                }
            }
        }
    }

    private void setPicView(List<ImageInfoBean> imageList) {
        for (int i = 0; i < imageList.size(); i++) {
            mAllImags.add(imageList.get(i).upUrl);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_triaer_layout, null);
            // The tag must be set before setTrailerViewData, which reads it back as the preview
            // start index.
            view.setTag(R.id.bean_id, i);
            trilerBox.addView(view);
            setTrailerViewData(view, i, imageList.get(i));
        }
    }

    private void setFilmVideo(List<VideoDetailBean> videoList) {
        for (int i = 0; i < videoList.size(); i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_triaer_video_layout, null);
            // The bean itself is the tag, and setTrailerVideoViewData reads it back to know which
            // video to open.
            view.setTag(R.id.bean_id, videoList.get(i));
            trilerBox.addView(view);
            setTrailerVideoViewData(view, i, videoList.get(i));
        }
    }

    private void setTrailerVideoViewData(View view, int pos, VideoDetailBean videoDetailBean) {
        if (view != null && videoDetailBean != null) {
            ImageView triaerVideoImg = view.findViewById(R.id.item_triaer_video_iv);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) triaerVideoImg.getLayoutParams();
            // Height is the absolute value of half the screen width minus 30dp and the image's
            // start margin, and width is 1.4 times that; with a 1080px screen, 30dp at 90px and a
            // 30px margin, height is 540 − 90 − 30 = 420 and width 588.
            params.height = Math.abs(Constants.screenWidth / 2 - DensityUtil.dp2px(30) - params.getMarginStart());
            params.width = (int) (params.height * 1.4);
            triaerVideoImg.setLayoutParams(params);
            ImageLoader.load(mActivity, triaerVideoImg, videoDetailBean.viFirstPhotoUrl, ImageLoader.defVideoConfig, null);

            VideoDetailBean bean = (VideoDetailBean) view.getTag(R.id.bean_id);

            view.setOnClickListener(view1 ->  VideoDetailActivity.activityLauncher(mActivity, bean.pkId, bean.viName));
        }
    }

    private void setTrailerViewData(View view, int pos, ImageInfoBean infoBean) {
        if (view != null && infoBean != null) {
            ImageView triaerImg = view.findViewById(R.id.item_triaer_iv);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) triaerImg.getLayoutParams();
            params.height = Math.abs(Constants.screenWidth / 2 - DensityUtil.dp2px(30) - params.getMarginStart());
            params.width = (int) (params.height * 1.4);
            triaerImg.setLayoutParams(params);

            ImageLoader.load(mActivity, triaerImg, infoBean.upUrl, ImageLoader.defVideoConfig, null);

            // The index was set as the tag in setPicView and matches this image's slot in
            // mAllImags, so the preview opens on the tapped image.
            int position = (int) view.getTag(R.id.bean_id);
            view.setOnClickListener(view1 -> {
                ImagePreviewActivity.intentActivity(mActivity, mAllImags, position);
            });
        }
    }

    /**
     * Only the horizontal layout manager is set here; setActorView attaches a fresh adapter each
     * time it runs.
     */
    private void initActorRecyclerView() {
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(mActivity);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        actorRecyclerView.setLayoutManager(horizontalLayoutManagaer);
    }

    public void setActorView(FilmBean filmBean) {
        // The strip shows only when the actor JSON text is non-empty and the parsed actor bean
        // exists; otherwise the whole box is hidden.
        if (!TextUtils.isEmpty(filmBean.getFilmActorJson()) && filmBean.getFilmActorBean() != null) {
            actorBox.setVisibility(View.VISIBLE);
            actorAdapter = new FilmActorAdapter(mActivity, R.layout.item_film_actor);
            List<FilmAboutJsonBean.FilmJson> filmJsons = new ArrayList<>(filmBean.getFilmDictorBean().getFilmJsons());
            for (FilmAboutJsonBean.FilmJson json : filmJsons) {
                // Every director entry gets a fixed role label.
                json.desc = "导演";
            }
            // Appends the actors to a copy of the director list, so the bean's own list stays as
            // it was and a repeated call shows the same people.
            filmJsons.addAll(filmBean.getFilmActorBean().getFilmJsons());
            // Directors come first in the strip, followed by actors, in the order their lists hold
            // them.
            actorAdapter.notifyData(filmJsons);
            actorRecyclerView.setAdapter(actorAdapter);
        } else {
            actorBox.setVisibility(View.GONE);
        }
    }

    /**
     * The four steps and their state are fixed text, built once at construction, and do not depend
     * on any film data.
     */
    private void setHorizontalStepView() {
        List<StepBean> stepList = new ArrayList<>();
        StepBean stepBean = new StepBean("提交申请", 1);
        StepBean stepBean1 = new StepBean("等待审核", 1);
        StepBean stepBean2 = new StepBean("分享组团", 1);
        StepBean stepBean3 = new StepBean("成功放映", 1);
        stepList.add(stepBean);
        stepList.add(stepBean1);
        stepList.add(stepBean2);
        stepList.add(stepBean3);

        // Spacing between step points is a fifth of the screen width, e.g. 216px on a 1080px
        // screen.
        horizontalStepView.setLinePadding((float) ( UIUtils.getScreenWidth() * 0.2));
        horizontalStepView.setStepViewTexts(stepList)
                .setTextSize(12)
                .setmComplectingPosition(3)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mActivity, R.color.action_text_color_normal))
                .setStepViewComplectedTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(mActivity, R.color.action_text_color_normal))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(mActivity, R.mipmap.icon_point_com))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(mActivity, R.mipmap.icon_point_un))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(mActivity, R.mipmap.icon_point_com));

    }

    /**
     * Takes the views as parameters instead of reading the fields, so it can act on any text view
     * and arrow pair; isShow true means the text is currently expanded and should collapse.
     */
    public void showDes(boolean isShow, TextView filmDes, ImageView filmDesIsShowBtn) {
        if (isShow) {
            filmDes.setMaxLines(2);
            filmDesIsShowBtn.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_arrow_unfold));
        } else {
            filmDes.setMaxLines(Integer.MAX_VALUE);
            filmDesIsShowBtn.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_arrow_fold));
        }
    }
}
