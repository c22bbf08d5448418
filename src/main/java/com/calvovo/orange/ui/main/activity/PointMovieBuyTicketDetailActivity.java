/*
 * Shows the details of one screening session. It reads a session id from the launching intent,
 * fetches the session with a network request, and fills the film, cinema, time and sign-up views
 * from the returned FilmBean. pkId is set only in initView, so initView must have run before
 * initData for the request to carry an id. The fetched bean is cached in filmBean, so a later
 * initData redraws from it without a new request. The bean is also handed to the ticket order
 * screen, and its filmPkId to the poster screen.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.ui.organizeorange.activity.MyPosterActivity;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 点映活动页面
 */
public class PointMovieBuyTicketDetailActivity extends BaseActivity {


    private ImageView filmThumb;
    private TextView filmType;
    private TextView dictorTv;
    private TextView filmDescri;
    private TextView filmDescriOpenBtn;
    private RatingBar ratingBar;
    private TextView jiezhiriqi;
    private TextView communication_time;
    private TextView cinamName;
    private TextView cinamAddress;
    private TextView buyUpBtn;
    private TextView shareBtn;
    private TextView filmName;
    private TextView commentBtn;
    private TextView filmScore;
    private TextView jirenchengtuan;
    /**
     * True means the next tap on the expand button shows the whole description; each tap flips it
     * after swapping the line limit, arrow drawable and label.
     */
    private boolean isShowMax = true;
    private TextView filmShowDate;
    private SeekBar seekBar;
    private TextView yibaomingNum;
    /**
     * Copied from the fetched bean in setViewData, so it stays null until a response arrives; a
     * share tap before then passes null to the poster screen.
     */
    private String filmPkId;
    private ImageView flag;
    /**
     * Cached response; null until the first successful request, and checked by initData to skip
     * refetching.
     */
    private FilmBean filmBean;
    /**
     * Session id from the intent extra; it is sent as the "pkId" request parameter and passed to
     * the poster screen.
     */
    private String pkId;

    /**
     * 打开点映活动页面
     */
    public static void newInstance(Activity activity, String pointMoveieId) {
        // The extra key must match the one read in getIntetnValue, or pkId stays null.
        Intent intent = new Intent(activity, PointMovieBuyTicketDetailActivity.class);
        intent.putExtra("extra_point_moveie_id", pointMoveieId);
        activity.startActivity(intent);
    }

    private void getIntetnValue() {
        Intent intent = getIntent();
        if (intent != null) {
            pkId = intent.getStringExtra("extra_point_moveie_id");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_movie_buy_ticket);
    }

    @Override
    protected void initView() {
        // Reads the id before anything else so the share listener and the later request both see
        // it.
        getIntetnValue();
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("点映活动");
        titleBarViewHolder.addTitleBarBackBtn(this);
        filmThumb = findViewById(R.id.film_thumb_img);
        filmName = findViewById(R.id.film_name);
        ratingBar = findViewById(R.id.film_score_ratingbar);
        filmScore = findViewById(R.id.film_score);
        filmType = findViewById(R.id.film_type);
        dictorTv = findViewById(R.id.film_dictor);
        filmDescri = findViewById(R.id.film_detail_descri);
        filmDescriOpenBtn = findViewById(R.id.film_detail_descri_open);
        jirenchengtuan = findViewById(R.id.jiren_chengtuan);
        yibaomingNum = findViewById(R.id.yibaoming_num);
        jiezhiriqi = findViewById(R.id.julibaomingjiezhi_date);
        filmShowDate = findViewById(R.id.film_show_date);
        cinamName = findViewById(R.id.film_show_cinam_name);
        cinamAddress = findViewById(R.id.film_show_address);
        communication_time = findViewById(R.id.film_jiaoliufen);
        commentBtn = findViewById(R.id.activity_organize_orange_detail_exchange_comment_btn);
        buyUpBtn = findViewById(R.id.activity_organize_orange_detail_join_btn);
        buyUpBtn.setText("立即购票");
        shareBtn = findViewById(R.id.activity_organize_orange_detail_my_poster_btn);
        seekBar = findViewById(R.id.chengtuanrenshu_seekbar);
        // Returning true consumes every touch, so the seek bar only displays progress and cannot
        // be dragged by the user.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The marker is positioned in setViewData through its RelativeLayout parameters, so the
        // layout must keep it inside a RelativeLayout for that cast to succeed.
        flag = findViewById(R.id.seek_bar_down_iv);

        shareBtn.setOnClickListener(v -> {
            MyPosterActivity.newInstance(mContext, pkId, filmPkId);
        });
        filmDescriOpenBtn.setOnClickListener(v -> {
            if (isShowMax) {
                // Integer.MAX_VALUE lifts the line limit; the other branch restores a limit of 3
                // lines.
                filmDescri.setMaxLines(Integer.MAX_VALUE);
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_fold);
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds are
                // taken from the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                filmDescriOpenBtn.setCompoundDrawables(null, null, null, drawable);
                filmDescriOpenBtn.setText("收起");
                isShowMax = !isShowMax;
            } else {
                filmDescri.setMaxLines(3);
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_unfold);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                filmDescriOpenBtn.setCompoundDrawables(null, null, null, drawable);
                filmDescriOpenBtn.setText("展开");
                isShowMax = !isShowMax;
            }
        });
        buyUpBtn.setOnClickListener(v -> {
            buyUpTicket();
        });
    }

    /**
     * Passes the cached bean, which is still null if the button is tapped before the response
     * arrives.
     */
    private void buyUpTicket() {
        TicketOrderActivity.newInstance(this, filmBean);
    }


    @Override
    protected void initData() {
        if (filmBean == null) {
            getData();
        } else {
            setViewData(filmBean);
        }
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pkId", pkId);
        // Sends {"pkId": pkId}; onNext caches the body and draws it, while on error nothing is
        // drawn and filmBean stays null, so the next initData tries again.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(this).getSessionDetail(map, new HttpOnNextListener<FilmBean>() {
            @Override
            public void onNext(FilmBean body, String msgStatus) {
                filmBean = body;
                setViewData(body);
            }

            @Override
            public void onError(String code, Throwable UnknownHostException, String errorMsg) {
            }
        }));
    }

    private void setViewData(FilmBean filmBean) {
        //封面
        List<VideoDetailBean> videos = filmBean.getVideos();
        // Only the first video's first-photo URL is used as the cover; a null or empty list, or a
        // null first entry, leaves the thumbnail as the layout set it.
        if (videos != null && !videos.isEmpty()) {
            VideoDetailBean videoDetailBean = videos.get(0);
            if (videoDetailBean != null) {
                String viFirstPhotoUrl = videoDetailBean.viFirstPhotoUrl;
                ImageLoader.load(this, filmThumb, viFirstPhotoUrl, ImageLoader.defVideoConfig, null);
            }
        }

        filmPkId = filmBean.filmPkId;
        filmName.setText(filmBean.getFilmName());
        filmScore.setText(filmBean.getFilmScore() + "");
        // The score is halved for the rating bar, e.g. a score of 8 sets a rating of 4.0.
        ratingBar.setRating((float) (filmBean.getFilmScore() / 2.0));
        // Indicator mode makes the bar read-only.
        ratingBar.setIsIndicator(true);

        filmType.setText(filmBean.getFilmType());
        //导演
        dictorTv.setText("导演：" + getActorOrDictor(filmBean.getFilmDictorBean()));

        //影片详情
        filmDescri.setText("影片详情：" + filmBean.getFilmDesc());

        //已报名人数
        yibaomingNum.setText("已报名" + filmBean.hasParticipated + "人");
        //几人成团
        jirenchengtuan.setText(filmBean.expectedAttendance + "人成团");
        //交流时间
        if (filmBean.filmSessionSeminar.equals("0")) {
            // A seminar value of "0" shows the fixed text; any other value is shown with a unit
            // suffix, e.g. "30" becomes "30分". The field must be non-null for equals to be called.
            communication_time.setText("无");
        } else {
            communication_time.setText(filmBean.filmSessionSeminar + "分");
        }
        //距离报名截止日期
        jiezhiriqi.setText(DateUtils.formatByMilliseconds2Str(Long.parseLong(filmBean.filmSessionTime), "yyyy-MM-dd HH:mm"));
        //点影时间
        filmShowDate.setText(DateUtils.formatByMilliseconds2Str(Long.parseLong(filmBean.getFilmSessionTime()), "yyyy-MM-dd HH:mm"));
        //影院名称
        cinamName.setText(filmBean.getCinema());
        //影院详细地址
        cinamAddress.setText(filmBean.getCity() + " " + filmBean.cinema);

        // Max is the expected attendance and progress the current attendance, e.g. 20 and 5 fill a
        // quarter of the bar; both strings must parse as integers or Integer.valueOf throws
        // NumberFormatException.
        seekBar.setMax(Integer.valueOf(filmBean.getExpectedAttendance()));
        seekBar.setProgress(Integer.valueOf(filmBean.getAttendance()));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flag.getLayoutParams();
        // Screen width minus 90dp (45dp on each side) converted to pixels.
        double contentWidth = UIUtils.getScreenWidth() - convertDipToPx(45 * 2);
        double percent = Integer.valueOf(filmBean.getExpectedAttendance()) / 80.0;
        double px = Math.floor(contentWidth * percent);
        lp.setMargins(300, 0, 0, 0);
        flag.setLayoutParams(lp);
    }

    /**
     * Joins the names with "、" between entries and none after the last, e.g. names A and B give
     * "A、B"; a null bean gives an empty string.
     */
    private String getActorOrDictor(FilmAboutJsonBean filmDictorBean) {
        StringBuilder dictorBuilder = new StringBuilder();
        if (filmDictorBean != null) {
            List<FilmAboutJsonBean.FilmJson> filmJsons = filmDictorBean.getFilmJsons();
            for (int i = 0; i < filmJsons.size(); i++) {
                dictorBuilder.append(filmJsons.get(i).name);
                if (i != filmJsons.size() - 1) {
                    dictorBuilder.append("、");
                }
            }
        }
        return dictorBuilder.toString();
    }


    /**
     * Converts dp to pixels with the current display density and rounds, e.g. 90dp at density 2.0
     * gives 180.
     */
    private int convertDipToPx(int dip) {

        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics()));
    }
}
