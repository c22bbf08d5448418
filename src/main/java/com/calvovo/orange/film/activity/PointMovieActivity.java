/*
 * Shows a point-screening film detail page for the film id passed in the intent. initData asks
 * OrangeCircleModel for the film info and for the first page of related moments. Both replies
 * arrive in onSuccess and are routed by type: FilmBean goes to setFilmView and OrangeCircleBeans
 * to the view holder. setFilmView fills the holder's views, using joinNotEmpty and getNames to
 * build the text. Errors are not acted on.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.film.adapter.PointMovieViewHolder;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.activity.PointActiveActivity;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeXunActivity;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点映影片详情：影片信息、演职员、预告、点映流程和影评。两个请求（影片、影评）的结果都回到 onSuccess，
 * 按类型区分。
 */
public class PointMovieActivity extends BaseActivity implements BaseCallBack<Object> {

    private PointMovieViewHolder mHolder;
    private OrangeCircleModel circleModel;
    /**
     * Null when the activity is started without the extra. Then getComments sends nothing, while
     * getFilmInfo is still called with null.
     */
    private String filmId;

    public static void newInstance(Activity activity, String filmId) {
        Intent intent = new Intent(activity, PointMovieActivity.class);
        // The key must match the one getIntentValue reads.
        intent.putExtra(Constants.EXTRA_FILM_ID, filmId);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            filmId = intent.getStringExtra(Constants.EXTRA_FILM_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先取出影片 id，initView 和 initData 在 setContentView 里就会用到
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_movie);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("点映详情");
        titleBarViewHolder.addTitleBarBackBtn(this);

        mHolder = new PointMovieViewHolder(mRootView, this);
        // 简介默认收起为两行
        mHolder.showDes(true, mHolder.filmAllDes, mHolder.filmDesIsShowBtn);

        // 影评列表放在滚动页里，只显示第一页
        XRecyclerView commentList = findViewById(R.id.activity_online_activity_detail_comment_recyclerview);
        commentList.setPullRefreshEnabled(false);
        commentList.setLoadingMoreEnabled(false);

        // filmId is read when the button is clicked, not when the listener is set.
        mHolder.publishPoint.setOnClickListener(v -> PointMovieJoinActivity.newInstance(mContext, filmId));
        mHolder.posterBtn.setOnClickListener(v -> PointActiveActivity.newInstance(mContext, filmId));
        mHolder.commentBtn.setOnClickListener(v -> OrganizeXunActivity.newInstance(mContext, "影评"));
    }

    @Override
    protected void initData() {
        circleModel = new OrangeCircleModel(mContext, this);
        // The two requests go out back to back, and their replies may come back in either order.
        circleModel.getFilmInfo(filmId);
        getComments();
    }

    private void getComments() {
        if (TextUtils.isEmpty(filmId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Always page 1 with 10 rows; further pages are never asked for because loading more is
        // turned off.
        params.put("page", 1);
        params.put("rows", 10);
        // Restricts the moments to this film through the moForwardPkId key.
        params.put("moForwardPkId", filmId);
        circleModel.getMomentList(params);
    }

    @Override
    public void onSuccess(Object data) {
        // Replies of any other type are ignored.
        if (data instanceof FilmBean) {
            setFilmView((FilmBean) data);
        } else if (data instanceof OrangeCircleBeans) {
            mHolder.setData((OrangeCircleBeans) data);
        }
    }

    @Override
    public void onError(String error) {

    }

    private void setFilmView(FilmBean filmBean) {
        PicJsonListBean picJsonListBean = filmBean.getPicJsonListBean();
        // The first image is used as the poster. Nothing is loaded when the bean or its image list
        // is null or empty.
        if (picJsonListBean != null) {
            List<ImageInfoBean> picList = picJsonListBean.getImageList();
            if (picList != null && !picList.isEmpty()) {
                ImageLoader.load(mContext, mHolder.filmThumb, picList.get(0).upUrl, ImageLoader.defVideoConfig, null);
            }
        }
        mHolder.filmName.setText(filmBean.getFilmName());
        mHolder.filmScore.setText(String.valueOf(filmBean.getFilmScore()));
        // Type "Drama" and time 120 give "Drama / 120分钟". A time of 0 leaves just "Drama", and a
        // missing type leaves just the duration.
        mHolder.filmTypeAndDur.setText(joinNotEmpty(" / ", filmBean.getFilmType(),
                filmBean.getFilmTime() > 0 ? filmBean.getFilmTime() + "分钟" : null));
        // With no directors the text is just the "导演：" prefix.
        mHolder.filmActor.setText("导演：" + getNames(filmBean.getFilmDictorBean()));
        mHolder.filmDes.setText(joinNotEmpty(" / ", filmBean.getFilmYear(), filmBean.getFilmCountry()));
        mHolder.filmAllDes.setText(filmBean.getFilmDesc());

        setPersonNum(filmBean);

        // 有主演时 setActorView 还要用到导演列表，没有导演时不交给它
        FilmAboutJsonBean dictorBean = filmBean.getFilmDictorBean();
        // Only nulls are checked, so an empty director list still goes to setActorView.
        if (dictorBean != null && dictorBean.getFilmJsons() != null) {
            mHolder.setActorView(filmBean);
        } else {
            mHolder.actorBox.setVisibility(View.GONE);
        }
        // The picture bean handed over here may be null, since only setFilmView's poster step
        // checks it.
        mHolder.setTralier(filmBean.getPicJsonListBean(), filmBean.getVideos());
    }

    /**
     * 已预约人数 / 成团人数；没有这两项时隐藏进度条
     */
    private void setPersonNum(FilmBean filmBean) {
        String orderCount = filmBean.getOrderCount();
        String expected = filmBean.getExpectedAttendance();
        // A missing count is shown as 0.
        mHolder.personNum.setText("已有" + (TextUtils.isEmpty(orderCount) ? "0" : orderCount) + "人报名");
        // Both values must be non-empty and digits only; isDigitsOnly rejects signs and decimal
        // points. For example, "12" and "30" show a bar at 12 of 30.
        if (!TextUtils.isEmpty(orderCount) && TextUtils.isDigitsOnly(orderCount)
                && !TextUtils.isEmpty(expected) && TextUtils.isDigitsOnly(expected)) {
            mHolder.progressBar.setVisibility(View.VISIBLE);
            // Max is set before progress, so the progress is not clamped against the old max.
            mHolder.progressBar.setMax(Integer.parseInt(expected));
            mHolder.progressBar.setProgress(Integer.parseInt(orderCount));
        } else {
            mHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 名字用"、"连接，例如 A、B、C；bean 为空时返回空串
     */
    private String getNames(FilmAboutJsonBean bean) {
        StringBuilder builder = new StringBuilder();
        if (bean != null && bean.getFilmJsons() != null) {
            List<FilmAboutJsonBean.FilmJson> list = bean.getFilmJsons();
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i).name);
                // A separator follows every name except the last: A、B、C.
                if (i != list.size() - 1) {
                    builder.append("、");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Skips null and empty parts and puts the separator only between kept parts, so ("a", null,
     * "b") gives "a / b" and all-empty input gives "".
     */
    private String joinNotEmpty(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
