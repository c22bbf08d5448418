/*
 * Binds the views of the moment detail screen and wires up its title bar, its menu for the
 * publisher or other users, its comment list and its emoji panel. The constructor builds the title
 * bar first, adding a hidden more button. It then looks up every child view, so all public fields
 * are filled once construction returns, and callers fill them with data. Callers then pass the
 * loaded item to moreBtnClickener. It shows the more button only when the signed-in user published
 * the item, and it sets a click handler that opens a one-entry popup to delete through the model
 * or to report. setZxRootViewData swaps the plain body for the crew-information block, but only
 * when the content type is "剧组信息".
 */
package com.calvovo.orange.friendcircle.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.MyBaseAdapter;
import com.belnera.component.utils.CustomHandler;
import com.belnera.component.viewutils.ViewUtils;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.scrollview.CustomScrollView;
import com.belnera.component.widget.webview.CustomWebView;
import com.calvovo.orange.R;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.video.ReportVideoActivity;
import com.calvovo.orange.ui.view.CustomGridView;
import com.mivono.view.Emoji.EmojiWidget1;
import com.mivono.view.gif.GifSpanTextView;

/**
 * The public view fields are there for the hosting screen to fill with data. The holder itself
 * sets only visibility, listeners, the emoji widget and the crew-information texts.
 */
public class OrangeCirclerViewHolder {

    private Activity mContext;
    private View mRootView;
    public XRecyclerView commentList;
    public EditText commentEt;
    public TextView commendBtn, shareBtn, likesBtn, reportBtn;
    public CheckedTextView followBtn;
    public View likesRootview;
    public TextView uNameTv, addressTv, publishDateTv, levelNumTv, moType;
    public GifSpanTextView titleTv, contentTv;
    public ImageView uHeaderIv, moreBtn;
    public FrameLayout commentDetailBox;
    public CustomScrollView scrollView;
    public ImageView emojiBtn, bottomShareBtn;



    /**
     * 影视资讯
     */
    public View zxRootView, zxAllView;
    public TextView filmType, filmDirector, filmChiefpro, filmCompany, upTime, recordCycle, selectActorDir,
            recordAddress, contanct, emailTv,parpreAddress, synopsisTV;



    //表情
    public static final int ON_EMOJI_CHANGE = 193;
    public EmojiWidget1 emojiWidget;
    public ViewPager emojiViewPager;
    public LinearLayout faceContainerBox, emojiCursorBox;

    public RecyclerView likesImgList;

    public ImageView authIv;

    public CustomGridView gridView;
    public CustomWebView webView;

    /**
     * The order of these calls matters. TitleBarViewHolder needs mRootView. setUpView ends with
     * initEmoji, which needs commentEt and the emoji views already looked up. mUIHandler is a
     * field initializer, so it exists before this body runs.
     */
    public OrangeCirclerViewHolder(Activity context, View rootView) {
        mContext = context;
        mRootView = rootView;

        initTitle();
        setUpView(mRootView);
    }


    /**
     * moreBtn is added to the title bar but stays hidden until moreBtnClickener decides whether
     * the viewer is the publisher.
     */
    private void initTitle() {
        TitleBarViewHolder viewHolder = new TitleBarViewHolder(mContext, mRootView);
        viewHolder.setTitleText("话题详情");

        viewHolder.addTitleBarBackBtn(mContext);
        viewHolder.titleBarBackBtn.setOnClickListener(view -> mContext.onBackPressed());

        moreBtn = CustomButtons.getTitleBarIvBtn(mContext, R.mipmap.icon_don_more);
        viewHolder.addBtnToTitleBar(moreBtn, false);
        moreBtn.setVisibility(View.GONE);
    }

    /**
     * tabText and tabImg are parallel arrays, so index i of one pairs with index i of the other.
     * They are rebuilt on every more-button click and read by the grid adapter built in
     * getRootView.
     */
    private String[] tabText;
    private int[] tabImg;
    /**
     * Keeps the popup from the latest click so that the grid's item click can dismiss it.
     */
    private CustomPopwindow customPopwindow;
    /**
     * Ownership is checked twice: now to set the button's visibility, and again at click time to
     * pick the menu entry. For example, when the publisher code equals the user id, the button
     * shows and the popup offers "删除" with the delete icon. Otherwise it offers "举报".
     */
    public void moreBtnClickener(OrangeCircleBean.Result result, OrangeCircleModel model){
        if (TextUtils.equals(result.getMoPublisherCode(), AppUserInfoManager.getInstance().getUserId())){
            moreBtn.setVisibility(View.VISIBLE);
        }else {
            moreBtn.setVisibility(View.GONE);
        }
        moreBtn.setOnClickListener(view -> {
            // A new popup is created on each click, so content from a previous click is never
            // reused.
            customPopwindow = new CustomPopwindow(mContext);
            if (result != null) {
                if (TextUtils.equals(result.getMoPublisherCode(), AppUserInfoManager.getInstance().getUserId())) {
                    tabText = new String[]{"删除"};
                    tabImg = new int[]{R.mipmap.icon_circle_delete};
                } else {
                    tabText = new String[]{"举报"};
                    tabImg = new int[]{R.mipmap.icon_report};
                }
                // The inflated layout has no parent, so View.getRootView on it returns the layout
                // itself, which becomes the popup content.
                View view1 = getRootView(result, model);
                View backView = view1.getRootView();
                customPopwindow.addContentView(backView);
                customPopwindow.showAtBottom(mRootView);
            }
        });
    }

    /**
     * Builds the popup content as a grid backed by tabText and tabImg, so both arrays must be set
     * before this is called. If tabText is null, getCount returns 0 and the grid is empty.
     */
    private View getRootView(OrangeCircleBean.Result result, OrangeCircleModel model){
        View rootView = View.inflate(mContext, R.layout.layout_share_view, null);

        GridView gridVw = rootView.findViewById(R.id.grid_view);
        gridVw.setAdapter(new MyBaseAdapter(mContext) {
            @Override
            public int getCount() {
                return tabText == null ? 0 : tabText.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The GridView may pass back a recycled convertView. Because of that, the text,
                // tag and icon are set again for each position rather than only on inflation.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_home_2, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.textView);
                tv.setText(tabText[position]);
                convertView.setTag(tabText[position]);
                ViewUtils.addDrawable2TvById(tv, tabImg[position], 2);
                return convertView;
            }
        });

        // Only position 0 acts, and it is the only entry in either menu. Ownership is checked
        // again here. The publisher's click goes to model.deleteMoment, and anyone else's opens
        // the report screen with the publisher and item ids. The popup is dismissed after any
        // click.
        gridVw.setOnItemClickListener((adapterView, view, i, l) -> {
            if (i == 0 && result != null) {
                if (TextUtils.equals(result.getMoPublisherCode(), AppUserInfoManager.getInstance().getUserId())) {
                    // With a null model the delete is skipped, but the popup still closes below.
                    if (model != null)
                        model.deleteMoment(result.getPkId());
                } else {
                    ReportVideoActivity.newInstance(mContext, result.getMoPublisherCode(), result.getMoPublisherName(), result.getMoType(), result.getPkId(), result.getMoType());
                }
            }

            if (customPopwindow != null){
                customPopwindow.dismissPop();
            }
        });
        return rootView;
    }

    private void setUpView(View rootView) {
        scrollView = (CustomScrollView) rootView.findViewById(R.id.activity_orange_circle_detail_scrollview);
        // Turns off nested-scroll dispatch for this scroll view, so it does not coordinate
        // scrolling with nested scrolling children.
        scrollView.setNestedScrollingEnabled(false);

        authIv = (ImageView) rootView.findViewById(R.id.item_orange_auth_v_i);
        uHeaderIv = (ImageView) rootView.findViewById(R.id.item_orange_circle_header);
        uNameTv = (TextView) rootView.findViewById(R.id.item_orange_circle_name);
        levelNumTv = (TextView) rootView.findViewById(R.id.item_orange_circle_user_vip_leve_num);
        followBtn = (CheckedTextView) rootView.findViewById(R.id.item_orange_circle_folllow_btn);
        titleTv = (GifSpanTextView) rootView.findViewById(R.id.item_orange_circle_title);
        // Raising max lines to Integer.MAX_VALUE lets the detail screen show the full title and
        // body instead of any line limit the shared item layout sets.
        titleTv.setMaxLines(Integer.MAX_VALUE);
        contentTv = (GifSpanTextView) rootView.findViewById(R.id.item_orange_circle_content);
        contentTv.setMaxLines(Integer.MAX_VALUE);
        webView = (CustomWebView) rootView.findViewById(R.id.item_orange_circle_detail_web);
        gridView = (CustomGridView) rootView.findViewById(R.id.item_orange_circle_images);
        addressTv = (TextView) rootView.findViewById(R.id.item_orange_circle_address);
        publishDateTv = (TextView) rootView.findViewById(R.id.item_orange_circle_publish_date);
        moType = (TextView) rootView.findViewById(R.id.item_orange_circle_type);
        likesBtn = (TextView) rootView.findViewById(R.id.item_orange_circle_likes);
        commendBtn = (TextView) rootView.findViewById(R.id.item_orange_circle_commend);
        shareBtn = (TextView) rootView.findViewById(R.id.item_orange_circle_share);
        reportBtn = (TextView) rootView.findViewById(R.id.item_orange_circle_report);
        // The report, follow and bottom share buttons start hidden, and callers must make them
        // visible when they are needed.
        reportBtn.setVisibility(View.GONE);
        followBtn.setVisibility(View.GONE);
        likesRootview = rootView.findViewById(R.id.item_orange_circle_collection_rootview);
        likesImgList = (RecyclerView) rootView.findViewById(R.id.item_orange_circle_likes_recyclerview);

        commentList = (XRecyclerView) rootView.findViewById(R.id.activity_orange_circle_detail_comment_list);
        commentEt = (EditText) rootView.findViewById(R.id.layout_comment_edit);
        commentDetailBox = (FrameLayout) rootView.findViewById(R.id.activity_orange_circle_detail_comment_detail);
        emojiBtn = (ImageView) rootView.findViewById(R.id.layout_comment_emoji);
        bottomShareBtn = (ImageView) rootView.findViewById(R.id.layout_comment_share_btn);
        bottomShareBtn.setVisibility(View.GONE);
        emojiViewPager = (ViewPager) rootView.findViewById(R.id.layout_emoji_vPager);
        faceContainerBox = (LinearLayout) rootView.findViewById(R.id.layout_emoji_face_container);
        emojiCursorBox = (LinearLayout) rootView.findViewById(R.id.layout_emoji_cursor);


        /**
         * 影视资讯
         */
        zxAllView = rootView.findViewById(R.id.item_talk_subject_all_view);
        // The crew-information block is looked up here but shown only by setZxRootViewData.
        zxRootView = rootView.findViewById(R.id.itam_talk_subject_zx_contetn_root);
        filmType = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_content_type);
        filmDirector = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_director);
        filmChiefpro = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_chiefpro);
        filmCompany = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_company);
        upTime = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_uptime);
        recordCycle = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_record_cycle);
        selectActorDir = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_select_actor_director);
        recordAddress = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_record_address);
        contanct = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_contact);
        emailTv = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_email);
        parpreAddress = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_parpre_address);
        synopsisTV = (TextView) rootView.findViewById(R.id.item_talk_subject_zx_synopsis);

        // Both init calls come last because they use commentList, commentEt and the emoji views
        // found above.
        initCommentList();
        initEmoji();
    }

    private void initCommentList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        commentList.setLayoutManager(layoutManager);
        // Pull-to-refresh on the comment list is turned off here.
        commentList.setPullRefreshEnabled(false);
    }

    private void initEmoji() {
        // The widget gets ON_EMOJI_CHANGE and mUIHandler, so messages it sends with that code
        // reach refreshWidgetUI. It also gets commentEt as the text field it works with.
        emojiWidget = new EmojiWidget1(emojiViewPager, emojiCursorBox, mContext, ON_EMOJI_CHANGE, mUIHandler, commentEt);
    }

    /**
     * The lambda receives the holder as a parameter instead of capturing it. It forwards only
     * ON_EMOJI_CHANGE messages to the emoji widget.
     */
    CustomHandler<OrangeCirclerViewHolder> mUIHandler = new CustomHandler<>(this, (holder, msg) -> {
        if (msg.what == ON_EMOJI_CHANGE) {
            holder.emojiWidget.refreshWidgetUI(msg);
        }
    });


    /**
     * Returns without changes for a null bean or any content type other than "剧组信息". Otherwise it
     * hides contentTv, shows both crew views and sets the title from zxFilmNameAndEp.
     */
    public void setZxRootViewData(OrangeCircleContentBean contentBean, String contentType){
        if (contentBean == null){
            return;
        }
        if (!TextUtils.equals("剧组信息", contentType)){
            return;
        }
        contentTv.setVisibility(View.GONE);

        zxRootView.setVisibility(View.VISIBLE);
        zxAllView.setVisibility(View.VISIBLE);
        titleTv.setText(contentBean.zxFilmNameAndEp);
        // Each label is joined to its raw field. Java string concatenation turns a null field into
        // the text "null", so the view shows, for example, "导演：null".
        filmType.setText("类型：" + contentBean.zxType);
        filmDirector.setText("导演：" + contentBean.zxDirector);
        filmChiefpro.setText("制片人：" + contentBean.zxChiefPro);
        filmCompany.setText("出品公司：" + contentBean.zxProCom);
        upTime.setText("开机时间：" + contentBean.zxUpTime);
        recordCycle.setText("拍摄周期：" + contentBean.zxFilmCycle);
        selectActorDir.setText("选角导演：" + contentBean.zxSelectActorDirector);
        recordAddress.setText("拍摄地点：" + contentBean.zxRecordAddress);
        contanct.setText("联系方式：" + contentBean.zxDirContactInfo);
        // The email and synopsis rows hide when the field is empty or is the literal text "null".
        // Their text is still set in either case.
        if (TextUtils.isEmpty(contentBean.zxEmail) || TextUtils.equals("null",contentBean.zxEmail)){
            emailTv.setVisibility(View.GONE);
        }
        emailTv.setText("邮箱：" + contentBean.zxEmail);
        parpreAddress.setText("筹备地址：" + contentBean.zxPrepareAddress);
        if (TextUtils.isEmpty(contentBean.zxSynopsis) || TextUtils.equals("null",contentBean.zxSynopsis)){
            synopsisTV.setVisibility(View.GONE);
        }
        synopsisTV.setText("剧情简介：" + contentBean.zxSynopsis);
    }
}
