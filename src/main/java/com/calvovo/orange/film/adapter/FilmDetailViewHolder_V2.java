/*
 * Binds the film detail screen held in one item view: header fields, a collapsible synopsis, a
 * horizontal cast row, a row of trailer stills or video thumbnails, and a vertical comment list.
 * initView looks up every widget before any setter can run, because the constructor calls it. It
 * also configures both RecyclerViews, so setData and setActorView only supply data. Trailer stills
 * share the mAllImags list with their click handlers, so a tap opens the preview on the whole
 * current set at that still's index. Comments are sorted newest first by reply time before they
 * reach the comment adapter.
 */
package com.calvovo.orange.film.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.apputils.DensityUtil;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.MovieCommentBean;
import com.calvovo.orange.film.model.MovieCommentModel;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.mivono.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilmDetailViewHolder_V2 extends BaseViewHolder implements OnItemClickListener<MovieCommentBean> {
    public ImageView filmThumb;
    public ImageView filmDesIsShowBtn;//是否展开简介
    public TextView buyTicketBtn;//立即购票

    public TextView filmName;
    public TextView filmScore;
    public TextView filmAllDes;
    public TextView filmType;
    public TextView filmPublishDate;
    public TextView personNum;

    public View actorBox;
    public View commentBox;
    public RecyclerView actorRecyclerView;
    private FilmActorAdapter actorAdapter;
    private FilmActorAdapter_V2 actorAdapter_v2;

    public LinearLayout trilerBox;

    public TextView publishPoint;
    //我的海报
    public TextView posterBtn;
    public TextView commentBtn;

    public TextView writeCommentBtn;

    public EditText commentEdit;

    /**
     * Image URLs of the current trailer row. setTralier clears it and setPicView refills it, and
     * every still's click handler passes this same list to the preview, so it has to stay in step
     * with the views in trilerBox.
     */
    private ArrayList<String> mAllImags = new ArrayList<>();

    private XRecyclerView mXRecyclerView;
    private FilmDetailMovieCommentAdapter mAdapter;
    public ProgressBar progressBar;

    /**
     * Current synopsis state, where false means collapsed. It starts false, so the first tap
     * expands the text.
     */
    private boolean isFilmDesShow = false;

    public FilmDetailViewHolder_V2(View itemView, Activity context) {
        super(itemView, context);

        initView();
    }

    private void initView() {
        filmThumb = getView(R.id.layout_card_img);
        filmName = getView(R.id.activity_online_activity_detail_top_name);
        filmScore = getView(R.id.activity_online_activity_detail_top_film_star);
        filmType = getView(R.id.activity_online_activity_detail_top_film_type);
        filmPublishDate = getView(R.id.activity_online_activity_detail_top_film_publish_time);
        personNum = getView(R.id.activity_online_activity_detail_top_like_num);

        filmAllDes = getView(R.id.activity_organize_orange_detail_video_detail);
        filmDesIsShowBtn = getView(R.id.activity_organize_orange_detail_video_detail_isshow_btn);
        // showDes receives the state from before the tap, and the flag flips afterwards. With the
        // flag false the text expands to unlimited lines and the flag becomes true, and the next
        // tap collapses it to two lines.
        filmDesIsShowBtn.setOnClickListener(v -> {
            showDes(isFilmDesShow, filmAllDes, filmDesIsShowBtn);
            isFilmDesShow = !isFilmDesShow;
        });

        actorBox = getView(R.id.activity_online_activity_detail_actor_box);
        actorRecyclerView = getView(R.id.activity_film_detail_actor_recyclerview);

        initActorRecyclerView();

        trilerBox = getView(R.id.activity_organize_orange_detail_activity_summary_join_box);

        publishPoint = getView(R.id.activity_organize_orange_detail_join_btn);
        posterBtn = getView(R.id.activity_organize_orange_detail_my_poster_btn);
        commentBtn = getView(R.id.activity_organize_orange_detail_exchange_comment_btn);
        mXRecyclerView = getView(R.id.activity_online_activity_detail_comment_recyclerview);
        buyTicketBtn = getView(R.id.buy_ticket_btn);
        writeCommentBtn = getView(R.id.activity_film_detail_v2_write_comment_btn);
        commentBox = getView(R.id.layout_comment_edit_rootview);
        commentEdit = getView(R.id.activity_film_detail_comment_edit);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Nested scrolling is turned off and the list is made not focusable, so the comment list
        // does not scroll or take focus on its own inside the detail layout.
        mXRecyclerView.setNestedScrollingEnabled(false);
        mXRecyclerView.setHasFixedSize(true);
        mXRecyclerView.setFocusable(false);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(manager);
        mAdapter = new FilmDetailMovieCommentAdapter(mActivity);
        mXRecyclerView.setAdapter(mAdapter);
        // Comment taps come back to onItemClick on this holder.
        mAdapter.setOnItemClickListener(this);
    }

    public void setData(MovieCommentModel bean) {
        if (bean != null) {

            List<MovieCommentBean> rows = bean.getRows();

            // Sorts the model's own rows list in place, so the caller's model also sees the
            // newest-first order.
            Collections.sort(rows, new DateComparator());


            // initRecyclerView already creates the adapter, so this branch only rebuilds it when
            // the field is null.
            if (mAdapter == null) {
                mAdapter = new FilmDetailMovieCommentAdapter(mActivity);
                mXRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.setmDatas(rows);
            mAdapter.notifyDataSetChanged();

        }

    }

    public void addComment() {
        mAdapter.notifyDataSetChanged();
    }

    public void deleteComment() {

    }

    // Newest reply first
    private class DateComparator implements Comparator<MovieCommentBean> {
        /**
         * Parses both reply times and subtracts the first from the second, so a later object2
         * gives a positive diff and returns 1, which places object1 after it. For example, object1
         * at 10:00:00 and object2 at 11:00:00 give a diff of 3,600,000 ms and a result of 1. Equal
         * times return 0.
         */
        public int compare(MovieCommentBean object1,
                           MovieCommentBean object2) {
            final String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sf = new SimpleDateFormat(format);
            Long diff = null;
            try {
                diff = sf.parse(object2.getVcReplyTime()).getTime() - sf.parse(object1.getVcReplyTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
            if (diff != 0) {
                // diff is non-zero here, so diff < 1 only means negative: a negative diff gives -1
                // and a positive one gives 1.
                return diff < 1 ? -1 : 1;
            }
            return 0;
        }

    }

    public void setTralier(FilmBeanBooking bean) {
        // Old trailer views and URLs are dropped first so repeated calls don't pile up. A null
        // bean leaves the box empty and its visibility unchanged.
        trilerBox.removeAllViews();
        mAllImags.clear();
        if (bean != null) {

            if (bean.getImgs() != null && bean.getImgs().size() > 0) {
                setPicView(bean.getImgs());
            } else {
                trilerBox.setVisibility(View.GONE);
            }

        }

    }


    /**
     * The images are added to mAllImags, which setTralier clears on each call. The preview index i
     * counts from this call's list, which is the list the preview is given.
     */
    private void setPicView(List<String> bean) {
        for (int i = 0; i < bean.size(); i++) {

            mAllImags.add(bean.get(i));
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_triaer_layout, null);
            // The index is stored as a tag and read back in setTrailerViewData as the preview's
            // start position.
            view.setTag(R.id.bean_id, i);
            trilerBox.addView(view);
            setTrailerViewData(view, i, bean.get(i));

        }
    }

    private void setTrailerViewData(View view, int i, String bean) {
        // An empty URL still leaves the inflated view in the box, but it gets no sizing, image or
        // click handler.
        if (view != null && !bean.isEmpty()) {
            ImageView viewById = (ImageView) view.findViewById(R.id.item_triaer_iv);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewById.getLayoutParams();
            // layoutParamsNew is the same object as layoutParams, so the sizes set on it are the
            // ones setLayoutParams applies.
            RelativeLayout.LayoutParams layoutParamsNew = layoutParams;
            // Height is half the screen width minus 30dp and the start margin, and width is 1.4
            // times that height. For example, a screenWidth of 1080, 30dp as 90px and a margin of
            // 0 give a height of 450 and a width of 630.
            int width = Math.abs(Constants.screenWidth / 2 - DensityUtil.dp2px(30) - layoutParams.getMarginStart());
            layoutParamsNew.height = width;
            layoutParamsNew.width = (int) (width * 1.4);
            viewById.setLayoutParams(layoutParams);
            ImageLoader.load(mActivity, viewById, bean, ImageLoader.defVideoConfig, null);

            // Captured by the lambda, so each still opens the preview at its own index.
            int beanId = (int) view.getTag(R.id.bean_id);
            view.setOnClickListener(v -> {
                ImagePreviewActivity.intentActivity(mActivity, mAllImags, beanId);
            });
        }
    }

    /**
     * Appends one video thumbnail per entry to trilerBox, sized the same way as the stills.
     */
    private void setFilmVideo(List<VideoDetailBean> bean) {

        for (int i = 0; i < bean.size(); i++) {

            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_triaer_video_layout, null);
            // Unlike the stills, the tag holds the whole VideoDetailBean, and the click handler
            // reads pkId and viName from it to open the video detail.
            view.setTag(R.id.bean_id, bean.get(i));
            trilerBox.addView(view);
            setTrailerVideoViewData(view, i, bean.get(i));

        }
    }

    private void setTrailerVideoViewData(View view, int i, VideoDetailBean bean) {
        if (view != null && bean != null) {
            ImageView viewById = (ImageView) view.findViewById(R.id.item_triaer_video_iv);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewById.getLayoutParams();
            RelativeLayout.LayoutParams layoutParamsNew = layoutParams;
            int width = Math.abs(Constants.screenWidth / 2 - DensityUtil.dp2px(30) - layoutParams.getMarginStart());
            layoutParamsNew.height = width;
            layoutParamsNew.width = (int) (width * 1.4);
            viewById.setLayoutParams(layoutParams);
            ImageLoader.load(mActivity, viewById, bean.viFirstPhotoUrl, ImageLoader.defVideoConfig, null);

            VideoDetailBean beanId = (VideoDetailBean) view.getTag(R.id.bean_id);
            view.setOnClickListener(v -> {
                VideoDetailActivity.activityLauncher(mActivity, beanId.pkId, beanId.viName);
            });
        }
    }

    private void initActorRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        // Cast members scroll side by side.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        actorRecyclerView.setLayoutManager(manager);
    }

    public void setActorView(FilmBean bean) {
        // The box is shown only when both the raw JSON and the parsed actor bean are present. The
        // director bean may be missing.
        if (TextUtils.isEmpty(bean.getFilmActorJson()) || bean.getFilmActorBean() == null) {
            actorBox.setVisibility(View.GONE);
        } else {
            actorBox.setVisibility(View.VISIBLE);
            // A new adapter on each call replaces whatever the row showed before.
            actorAdapter = new FilmActorAdapter(mActivity, R.layout.item_film_actor);
            List<FilmAboutJsonBean.FilmJson> actorsF = bean.getFilmDictorBean() != null ? new ArrayList<>(bean.getFilmDictorBean().getFilmJsons()) : new ArrayList<>();
            for (FilmAboutJsonBean.FilmJson actor : actorsF) {
                // Directors are labelled 导演 on the parsed director objects themselves. Actors are
                // appended to a copy of that list, so the director bean's list stays as it was.
                actor.desc = "导演";
            }

            // Directors come before actors in the row, because actors are appended after the
            // copied director list.
            actorsF.addAll(bean.getFilmActorBean().getFilmJsons());

            actorAdapter.notifyData(actorsF);
            actorRecyclerView.setAdapter(actorAdapter);
        }

    }
    public void setActorView(FilmBeanBooking bean) {
        // Only actors are checked. The directors list is added below when it is present.
        if (bean.getCrew().actors == null) {
            actorBox.setVisibility(View.GONE);
        } else {
            actorBox.setVisibility(View.VISIBLE);
            // A fresh FilmActorAdapter_V2 replaces the previous adapter. The raw list holds
            // directors first and then actors.
            actorAdapter_v2 = new FilmActorAdapter_V2(mActivity, R.layout.item_film_actor);
            List actorsF = new ArrayList<>();
            if (bean.getCrew().directors != null) {
                actorsF.addAll(bean.getCrew().directors);
            }
            actorsF.addAll(bean.getCrew().actors);

            actorAdapter_v2.notifyData(actorsF);
            actorRecyclerView.setAdapter(actorAdapter_v2);
        }

    }



    /**
     * isShow is the current expanded state. True collapses to two lines and shows the unfold
     * arrow, while false expands with no line limit.
     */
    public void showDes(boolean isShow, TextView filmDes, ImageView isShowBtn) {
        if (isShow) {
            filmDes.setMaxLines(2);
            isShowBtn.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_arrow_unfold));
        } else {
            filmDes.setMaxLines(Integer.MAX_VALUE);
            isShowBtn.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_arrow_fold));
        }
    }

    @Override
    public void onItemClick(View v, MovieCommentBean bean) {


    }
}
