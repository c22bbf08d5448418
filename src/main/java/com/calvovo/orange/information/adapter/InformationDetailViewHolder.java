/*
 * Holds the views of an information detail screen and sets up their behaviour once, when built
 * from the root view and its activity. The constructor runs intView, which builds the title bar
 * with back and more buttons, finds the article, author, counter, comment list and comment input
 * views, then configures the comment list and creates the emoji widget. The emoji widget posts
 * messages tagged ON_EMOJI_CHANGE to mUIHandler, which hands them back to the widget to redraw.
 * moreBtnClickener wires a view to open a bottom share popup built from an InformationBean.
 */
package com.calvovo.orange.information.adapter;

import android.app.Activity;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.utils.CustomHandler;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.webview.CustomWebView;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.ui.view.ShareView;
import com.mivono.base.BaseViewHolder;
import com.mivono.view.Emoji.EmojiWidget1;

import java.util.List;

public class InformationDetailViewHolder extends BaseViewHolder {
    /**
     * Message code shared by initEmoji, which gives it to the emoji widget, and mUIHandler, which
     * reacts only to messages carrying it.
     */
    public static final int ON_EMOJI_CHANGE = 193;
    public TextView titleTv;
    public CustomWebView webView;
    public NestedScrollView scrollView;
    public TextView publishUser;
    public ImageView publishUserHeader;
    /**
     * Created in initTitle rather than found in the layout, and always used as the anchor of the
     * share popup.
     */
    public ImageView moreBtn;
    public TextView publishDate;
    public TextView showCountTv;
    public TextView likeCountBtn;
    public XRecyclerView commentList;
    public EditText commentEt;
    public View commentEtBox;

    public ViewPager emojiViewPager;
    public LinearLayout faceContainerBox;
    public LinearLayout emojiCursorBox;
    public FrameLayout commentDetailBox;
    public EmojiWidget1 emojiWidget;
    public ImageView emojiBtn;
    public ImageView shareBtn;


    public InformationDetailViewHolder(View v, Activity activity) {
        super(v, activity);
        intView(v);
    }

    private void intView(View v) {
        initTitle(v);
        scrollView = (NestedScrollView) v.findViewById(R.id.activity_information_detail_scrollview);
        titleTv = (TextView) v.findViewById(R.id.activity_information_detail_title);
        publishUser = (TextView) v.findViewById(R.id.activity_information_detail_publish_user);
        publishUserHeader = (ImageView) v.findViewById(R.id.activity_information_detail_publish_user_header);
        publishDate = (TextView) v.findViewById(R.id.activity_information_detail_publish_date);
        webView = (CustomWebView) v.findViewById(R.id.activity_information_detail_web);
        //取消自动显示进度条
        webView.setShowProDialog(false);
        showCountTv = (TextView) v.findViewById(R.id.activity_information_detail_show_count);
        likeCountBtn = (TextView) v.findViewById(R.id.activity_information_detail_like_count);
        commentList = (XRecyclerView) v.findViewById(R.id.activity_information_detail_comment_list);

        commentEt = (EditText) v.findViewById(R.id.layout_comment_edit);
        commentEtBox = v.findViewById(R.id.layout_comment_edit_rootview);
        emojiViewPager = (ViewPager) v.findViewById(R.id.layout_emoji_vPager);
        faceContainerBox = (LinearLayout) v.findViewById(R.id.layout_emoji_face_container);
        emojiCursorBox = (LinearLayout) v.findViewById(R.id.layout_emoji_cursor);
        commentDetailBox = (FrameLayout) v.findViewById(R.id.activity_information_detail_comment_detail);
        emojiBtn = v.findViewById(R.id.layout_comment_emoji);
        shareBtn = v.findViewById(R.id.layout_comment_share_btn);

        // These run last because they use commentList, emojiViewPager, emojiCursorBox and
        // commentEt; calling them before the lookups above would hand them null views.
        initCommentList();
        initEmoji();
    }

    private void initTitle(View v) {
        // The title text is cleared and back navigation goes through the activity's onBackPressed.
        TitleBarViewHolder holder = new TitleBarViewHolder(mActivity, v);
        holder.setTitleText("");
        holder.addTitleBarBackBtn(mActivity);
        holder.titleBarBackBtn.setOnClickListener(view -> mActivity.onBackPressed());
        // The more button is created in code with the more icon and added to the title bar.
        this.moreBtn = CustomButtons.getTitleBarIvBtn(mActivity, R.mipmap.icon_don_more);
        holder.addBtnToTitleBar(moreBtn, false);
    }

    private void initCommentList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(linearLayoutManager);
        // Vertical list with pull-to-refresh turned off; only the layout manager and this flag are
        // set here.
        commentList.setPullRefreshEnabled(false);
    }

    /**
     * As a field initializer this runs after the BaseViewHolder constructor and before intView, so
     * the handler already exists when initEmoji passes it to the widget. Messages with any other
     * what code are ignored.
     */
    CustomHandler<InformationDetailViewHolder> mUIHandler =
            new CustomHandler<InformationDetailViewHolder>(this,
                    (CustomHandler.HandlerClallback<InformationDetailViewHolder>) (InformationDetailViewHolder holder, Message message) -> {
                        if (message.what == ON_EMOJI_CHANGE) {
                            holder.emojiWidget.refreshWidgetUI(message);
                        }
                    });

    public void moreBtnClickener(View v, InformationBean bean) {
        // The passed view becomes the trigger, but the popup is anchored to moreBtn; the bean is
        // captured when wiring, so showing a different bean needs another call.
        v.setOnClickListener(v1 -> shareInfo(moreBtn, bean));
    }

    private void shareInfo(View v, InformationBean bean) {
        // A null bean opens no popup.
        if (bean == null) {
            return;
        }
        String imgUrl = "";
        String title = "";
        // The image and title start empty and the type starts as a fixed label; without a content
        // bean the label is cleared too, so the share carries only pkId and empty strings.
        String type = "丑橘娱乐";
        if (bean.contentBean != null) {
            OrangeCircleContentBean contentBean = bean.contentBean;
            title = contentBean.getTitle();
            List<ImageInfoBean> circleImages = contentBean.getImageUrls();
            // Only the first image's upUrl is shared; a null or empty list leaves the image URL
            // empty.
            if (circleImages != null && !circleImages.isEmpty()) {
                ImageInfoBean imageInfoBean = circleImages.get(0);
                imgUrl = imageInfoBean.upUrl;
            }
        } else {
            type = "";
        }
        CustomPopwindow popwindow = new CustomPopwindow(mActivity);
        // Requires the activity to be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        ShareView addressShareView = new ShareView((AppCompatActivity) mActivity
                , ShareView.SHARE_TYPE.MOMENT, true, false);
        addressShareView.setMomentInfo(bean.pkId, imgUrl, title, type);
        popwindow.addContentView(addressShareView.getRootView());
        popwindow.showAtBottom(v);
        addressShareView.setPopWindow(popwindow);
    }

    private void initEmoji() {
        // The widget gets the pager and cursor box for its pages, mUIHandler with ON_EMOJI_CHANGE
        // for its updates, and commentEt.
        emojiWidget = new EmojiWidget1(emojiViewPager, emojiCursorBox, mActivity,
                ON_EMOJI_CHANGE, mUIHandler, commentEt);
    }
}
