/*
 * Binds a film detail screen: it looks up views in the inflated layout, sets up its lists, and
 * fills them from a FilmBean. The constructor runs initView, which fetches every view, configures
 * the three recycler views, wires the back buttons, the app bar and scroll listeners, and the
 * emoji widget; setViewData can then fill the header, the media carousel, the description and the
 * cast sections, hiding any section whose data is missing. isShowMore is shared state for the
 * description toggle. The carousel layout manager is kept in a field so the scroll listener can
 * read the current page. Emoji refreshes go through mUIHandler under the ON_EMOJI_CHANGE code.
 */
package com.calvovo.orange.film.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnera.component.listener.AppBarStateChangeListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.utils.CustomHandler;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;
import com.mivono.base.BaseViewHolder;
import com.mivono.view.Emoji.EmojiWidget1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilmDetailViewHolder extends BaseViewHolder {
    public AppBarLayout appBarLayout;
    private View titleBox;
    private TextView titleTv;
    public NestedScrollView scrollView;
    public ImageView backBtn;
    public ImageView backBtn1;
    public RecyclerView filmAndPicRecyclerview;
    public TextView filmAndPicNum;
    public ImageView filmThumb;
    public TextView filmName;
    public TextView filmAttr;
    public TextView filmShowTime;
    public TextView filmScore;
    public TextView filmScoreTv;
    public View filmScoreLine;
    public View actorBox;
    public RecyclerView actorRecyclerView;
    public View descriBox;
    public TextView descriContentTv;
    public TextView descriOpenBtn;
    public EditText commentEt;
    public ImageView emojiBtn;
    public ImageView shareBtn;
    public LinearLayout faceContainerBox;
    public ViewPager emojiViewPager;
    public LinearLayout emojiCursorBox;
    public EmojiWidget1 emojiWidget;
    public XRecyclerView commentRecyclerView;
    public View commentBox;
    public FrameLayout commentDetailBox;
    /**
     * Message code handed to EmojiWidget1 and matched in the handler built in initView; messages
     * with any other code are ignored.
     */
    public static final int ON_EMOJI_CHANGE = 0xc1;
    private LinearLayoutManager managerForFiilmAndPic;
    /**
     * True while the description shows all lines; starts false and is flipped on each click of
     * descriOpenBtn.
     */
    private boolean isShowMore = false;
    CustomHandler<FilmDetailViewHolder> mUIHandler;
    private FilmActorAdapter actorAdapter;
    private FilmAndPicAdapter filmAndPicAdapter;

    public FilmDetailViewHolder(View inflate, Activity mActivity) {
        super(inflate, mActivity);
        initView();
    }

    private void initView() {
        // The handler reads holder.emojiWidget when a message arrives, not when it is built, so
        // emojiWidget being assigned later in initEmoji does not matter here.
        mUIHandler = new CustomHandler<>(this, (holder, msg) -> {
            switch (msg.what) {
                case ON_EMOJI_CHANGE:
                    holder.emojiWidget.refreshWidgetUI(msg);
                    break;
            }
        });
        appBarLayout = getView(R.id.activity_film_detail_appbar);
        titleBox = getView(R.id.activity_film_detail_title_box);
        titleTv = getView(R.id.activity_film_detail_title);
        scrollView = getView(R.id.activity_film_detail_content_scroll_box);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices scrolling
        // the content does not hide the emoji panel. The lambda reads faceContainerBox when a
        // scroll happens, after initView has assigned it further down.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (faceContainerBox.getVisibility() == View.VISIBLE) {
                    faceContainerBox.setVisibility(View.GONE);
                }
            });
        }

        backBtn = getView(R.id.activity_film_detail_back_btn);
        backBtn1 = getView(R.id.activity_film_detail_back_btn1);
        // Both buttons close the activity; the app bar listener decides which of the two is
        // visible.
        backBtn.setOnClickListener(v -> mActivity.finish());
        backBtn1.setOnClickListener(v -> mActivity.finish());
        filmAndPicRecyclerview = getView(R.id.activity_film_detail_recyclerview);
        initFilmAndPicRecyclerView();
        filmAndPicNum = getView(R.id.activity_film_detail_num_tv);
        filmThumb = getView(R.id.layout_card_img);
        filmName = getView(R.id.activity_film_detail_name);
        filmAttr = getView(R.id.activity_film_detail_current_film_attr);
        filmShowTime = getView(R.id.activity_film_detail_show_time);
        filmScore = getView(R.id.activity_film_detail_film_score);
        filmScoreTv = getView(R.id.activity_film_detail_film_score_tv);
        filmScoreLine = getView(R.id.activity_film_detail_film_score_line);
        descriBox = getView(R.id.activity_film_detail_desc_box);
        descriContentTv = getView(R.id.activity_film_detail_desc_tv);
        descriOpenBtn = getView(R.id.activity_film_detail_desc_show_btn);
        actorBox = getView(R.id.activity_film_detail_actor_box);
        actorRecyclerView = getView(R.id.activity_film_detail_actor_recyclerview);
        initActorRecyclerView();
        commentBox = getView(R.id.activity_film_detail_list_box);
        commentRecyclerView = getView(R.id.activity_film_detail_comment_recyclerview);
        commentDetailBox = getView(R.id.activity_film_detail_comment_detail);
        initCommentList();
        commentEt = getView(R.id.layout_comment_edit);
        emojiViewPager = getView(R.id.layout_emoji_vPager);
        faceContainerBox = getView(R.id.layout_emoji_face_container);
        emojiCursorBox = getView(R.id.layout_emoji_cursor);
        emojiBtn = getView(R.id.layout_comment_emoji);
        shareBtn = getView(R.id.layout_comment_share_btn);
        shareBtn.setVisibility(View.GONE);
        setAppBarChangeListener();
        initEmoji();
    }

    private void initCommentList() {
        LinearLayoutManager llManager = new LinearLayoutManager(mActivity);
        llManager.setOrientation(RecyclerView.VERTICAL);
        commentRecyclerView.setLayoutManager(llManager);
        // Only pull-to-refresh is turned off here; load-more behaviour of the XRecyclerView is
        // left at its default.
        commentRecyclerView.setPullRefreshEnabled(false);
    }

    private void initActorRecyclerView() {
        LinearLayoutManager llManager = new LinearLayoutManager(mActivity);
        llManager.setOrientation(RecyclerView.HORIZONTAL);
        actorRecyclerView.setLayoutManager(llManager);
    }

    private void initFilmAndPicRecyclerView() {
        managerForFiilmAndPic = new LinearLayoutManager(mActivity);
        managerForFiilmAndPic.setOrientation(RecyclerView.HORIZONTAL);
        filmAndPicRecyclerview.setLayoutManager(managerForFiilmAndPic);
        // The snap helper makes a swipe settle on a single item, which is why the carousel scroll
        // listener can treat the first visible position as the current page.
        new PagerSnapHelper().attachToRecyclerView(filmAndPicRecyclerview);
    }

    /**
     * A null bean returns at once and leaves every view as it was. The header runs before the
     * carousel, so the thumbnail is chosen from the image list before videos are appended to it
     * and it is sorted.
     */
    public void setViewData(FilmBean filmBean) {
        if (filmBean == null) {
            return;
        }
        setFilmKouBei(filmBean);
        setFilmAdnPic(filmBean.getPicJsonListBean(), filmBean.getVideos());
        setFilmDescri(filmBean);
        setActorView(filmBean);
    }

    private void setActorView(FilmBean filmBean) {
        // The cast section needs both the actor JSON text and the parsed actor bean; the director
        // bean is optional.
        if (TextUtils.isEmpty(filmBean.getFilmActorJson()) || filmBean.getFilmActorBean() == null) {
            actorBox.setVisibility(View.GONE);
            return;
        }
        actorBox.setVisibility(View.VISIBLE);
        actorAdapter = new FilmActorAdapter(mActivity, R.layout.item_film_actor);
        // Only the actor fields are checked above; with no director bean the list starts empty.
        List<FilmAboutJsonBean.FilmJson> filmJsons = filmBean.getFilmDictorBean() != null ? new ArrayList<>(filmBean.getFilmDictorBean().getFilmJsons()) : new ArrayList<>();
        for (FilmAboutJsonBean.FilmJson aboutJsonBean : filmJsons) {
            aboutJsonBean.desc = "导演";
        }
        // Each director gets a fixed desc and the actor entries are appended to a copy of the
        // director list, so the FilmBean's own list stays as it was.
        filmJsons.addAll(filmBean.getFilmActorBean().getFilmJsons());
        // Data is handed to the adapter before it is attached, so the first layout already shows
        // the full list.
        actorAdapter.notifyData(filmJsons);
        actorRecyclerView.setAdapter(actorAdapter);

    }

    private void setFilmDescri(FilmBean filmBean) {
        if (TextUtils.isEmpty(filmBean.getFilmDesc())) {
            descriBox.setVisibility(View.GONE);
            return;
        }
        descriBox.setVisibility(View.VISIBLE);
        descriContentTv.setText(filmBean.getFilmDesc());
        descriOpenBtn.setOnClickListener(v -> {
            // Collapsed means at most 4 lines and the 展开 label; expanded lifts the limit with
            // Integer.MAX_VALUE and shows 收起.
            if (isShowMore) {
                descriContentTv.setMaxLines(4);
                descriOpenBtn.setText("展开 》");
            } else {
                descriOpenBtn.setText("收起 》");
                descriContentTv.setMaxLines(Integer.MAX_VALUE);
            }
            isShowMore = !isShowMore;
        });
    }

    private void setFilmKouBei(FilmBean filmBean) {
        PicJsonListBean jsonListBean = filmBean.getPicJsonListBean();
        if (jsonListBean != null) {
            List<ImageInfoBean> imageInfoBeans = jsonListBean.getImageList();
            if (imageInfoBeans != null && !imageInfoBeans.isEmpty()) {
                // An entry with upType 2 is a video, as setFilmAdnPic builds them, so its
                // thumbnail is loaded instead of its URL.
                String url = imageInfoBeans.get(0).upType == 2 ? imageInfoBeans.get(0).upThumb : imageInfoBeans.get(0).upUrl;
                ImageLoader.load(mActivity, filmThumb, url, ImageLoader.defConfig,null);
            }
        }
        filmName.setText(filmBean.getFilmName());
        filmAttr.setText(filmBean.getFilmType());
        // The show date is a millisecond timestamp printed as yyyy-MM-dd with 上映 appended, e.g.
        // 2020-05-01上映.
        filmShowTime.setText(DateUtils.formatByMilliseconds2Str(filmBean.getFilmShowDate(), "yyyy-MM-dd") + "上映");
        // A score of 0 means no score: the big score text is empty and the label below reads 暂无评分,
        // centred, with the divider hidden.
        filmScore.setText(String.valueOf(filmBean.getFilmScore() == 0 ? "" : filmBean.getFilmScore()));
        if (filmBean.getFilmScore() == 0) {
            filmScoreTv.setText("暂无评分");
            filmScoreTv.setGravity(Gravity.CENTER);
            filmScoreLine.setVisibility(View.GONE);
        } else {
            // This branch only sets the unit label; gravity and divider visibility keep whatever
            // they already have.
            filmScoreTv.setText("分");
        }
    }

    private void setFilmAdnPic(PicJsonListBean picJsonListBean, List<VideoDetailBean> videos) {
        // Returns only when both sources are null. With no picture bean, an empty one is created
        // so that the videos still have a list to go into.
        if (picJsonListBean == null && videos == null) {
            return;
        }
        int imageSize = 0;
        if (picJsonListBean != null) {
            List<ImageInfoBean> imageInfoBeans = picJsonListBean.getImageList();
            if (imageInfoBeans != null && !imageInfoBeans.isEmpty()) {
                imageSize = imageInfoBeans.size();
            }
        } else {
            picJsonListBean = new PicJsonListBean();
            picJsonListBean.setImageList(new ArrayList<>());
        }
        // Videos are appended after any images, also when there are no images.
        if (videos != null && !videos.isEmpty()) {
            for (int i = 0; i < videos.size(); i++) {
                VideoDetailBean bean = videos.get(i);
                ImageInfoBean infoBean = new ImageInfoBean();
                infoBean.pkId = bean.pkId;
                infoBean.upUrl = bean.viUrl;
                infoBean.upThumb = bean.viFirstPhotoUrl;
                infoBean.upName = bean.viName;
                // upType 2 marks the entry as a video; the sort below and the header thumbnail in
                // setFilmKouBei both rely on this value.
                infoBean.upType = 2;
                picJsonListBean.getImageList().add(infoBean);
            }
        }
        filmAndPicAdapter = new FilmAndPicAdapter(mActivity);
        List<ImageInfoBean> imageInfoBeans = picJsonListBean.getImageList();
        // The counter reads 1/N for N total entries, images plus videos, before any swipe.
        filmAndPicNum.setText("1/" + imageInfoBeans.size());
        // Sorting runs before the list reaches the adapter, so adapter positions match the sorted
        // order.
        sortImageInfoBeans(imageInfoBeans);
        filmAndPicAdapter.setImageInfoBeans(imageInfoBeans);
        filmAndPicRecyclerview.setAdapter(filmAndPicAdapter);
        filmAndPicAdapter.notifyDataSetChanged();
        filmAndPicRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After a swipe settles, the first visible position is the current page.
                    // Taking it modulo the list size keeps the counter within 1..N; with 5
                    // entries, index 3 shows 4/5.
                    int index = managerForFiilmAndPic.findFirstVisibleItemPosition();
                    int num = index % imageInfoBeans.size();
                    filmAndPicNum.setText((num + 1) + "/" + imageInfoBeans.size());
                }
            }
        });
    }

    private void sortImageInfoBeans(List<ImageInfoBean> imageInfoBeans) {
        Collections.sort(imageInfoBeans, new Comparator<ImageInfoBean>() {
            @Override
            public int compare(ImageInfoBean o1, ImageInfoBean o2) {
                // Descending by upType: entries with type 2 (videos) come before entries with
                // lower values, e.g. types [1, 2, 1] become [2, 1, 1]. Collections.sort is stable,
                // so equal types keep their relative order.
                return o2.upType - o1.upType;
            }
        });
    }

    private void setAppBarChangeListener() {
        // Only the fully expanded and fully collapsed states are handled; in any other state the
        // title and buttons keep their last settings.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Expanded: the title bar is transparent and its title hidden, and backBtn1 is
                // shown. Collapsed reverses all three.
                if (state == State.EXPANDED) {
                    //展开状态
                    titleBox.setAlpha(0);
                    titleTv.setVisibility(View.GONE);
                    backBtn1.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    titleBox.setAlpha(1);
                    backBtn1.setVisibility(View.GONE);
                    titleTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initEmoji() {
        // The widget receives the view pager, cursor box, edit text, mUIHandler and
        // ON_EMOJI_CHANGE. Messages carrying that code are routed by the handler from initView
        // back to emojiWidget.refreshWidgetUI.
        emojiWidget = new EmojiWidget1(emojiViewPager, emojiCursorBox, mActivity, ON_EMOJI_CHANGE, mUIHandler, commentEt);
    }
}
