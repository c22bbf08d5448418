/*
 * Binds box-office forecast activity cards in a RecyclerView list and shares an activity as a mini
 * program. For each row, setChildViewData fills the film image, name, vote count, deadline and
 * prize counts, then picks the status badge and join button from the item's status and its vote.
 * The join button's click reads the label that the status step wrote and passes the result to
 * shareWXMin. shareWXMin either shares at once or first shows a centred popup whose button shares.
 * popupWindow holds the popup this adapter shows, so dismisLikePop can close it from any control
 * inside it.
 */
package com.calvovo.orange.film.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.swipeback.help.Utils;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.utils.ShareUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.film.model.BoFilmDescBean;
import com.calvovo.orange.film.model.BoxOfficeBean;
import com.calvovo.orange.film.model.VoteBean;
import com.mivono.utils.uiutils.UIUtils;

/**
 * Relies on BaseAdapter for mContext and getItem; mContext must be an Activity, because sharing
 * casts it to reach the window and to build the share helper.
 */
public class BoxOfficeForecastAdapter extends BaseAdapter {

    /**
     * Null until the first popup is shown; it is passed into showCenterPopup and replaced by what
     * that returns, and dismisLikePop reads it.
     */
    private PopupWindow popupWindow;

    public BoxOfficeForecastAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder viewHolder, final int position, OnItemClickListener onItemClickListener) {
        // The cast holds because bindViewHolder below always creates this file's ViewHolder.
        setChildViewData((ViewHolder) viewHolder, position, onItemClickListener);
    }

    private void setChildViewData(ViewHolder viewHolder, int position, OnItemClickListener onItemClickListener) {
        // A null holder or null item leaves the row exactly as it was, without touching any view.
        final BoxOfficeBean boxOfficeBean = (BoxOfficeBean) getItem(position);

        if (viewHolder == null || boxOfficeBean == null) {
            return;
        }

        // The label is read when the button is tapped, not now, so it sees the text the status
        // switch below sets; e.g. a running activity with no vote shows 掐指一算, so a tap opens the
        // popup first, while 邀请助力 shares straight away.
        viewHolder.joinBtn.setOnClickListener(view -> shareWXMin(view,boxOfficeBean, TextUtils.equals("掐指一算",viewHolder.joinBtn.getText().toString())));

        ImageLoader.load(mContext, viewHolder.filmThumb, boxOfficeBean.getBoHeadPicUrl(), ImageLoader.defConfig, null);
        viewHolder.filmName.setText(boxOfficeBean.getBoFilmName());
        viewHolder.joinPersonNum.setText("当前人数：" + boxOfficeBean.getBoVoteCount() + "人");
        viewHolder.activityEndTime.setText("截止时间：" + DateUtils.formatByMilliseconds2Str(boxOfficeBean.getBoEndTimestamp(), "MM/dd HH:mm") );
        // Both prize counts pass through Utils.formatNum before the 名 suffix is appended.
        viewHolder.helpGiftNum.setText("助力奖：" + Utils.formatNum(boxOfficeBean.getBoHelpLottery()) + "名");
        viewHolder.forecastNum.setText("预测奖：" + Utils.formatNum(boxOfficeBean.getBoRightLottery()) + "名");
        // Whether this vote is null, and its fields, decide the button label in status 1 and the
        // badge in status 3.
        VoteBean voteBean = boxOfficeBean.getVote();
        //draw-status 0: 未开始  1: 进行中 2： 已结束 3: 已开奖
        switch (boxOfficeBean.getBoStatus()) {
            case 0:
                // Every case sets the button's visibility and the badge, so a recycled row keeps
                // nothing visible from an earlier status; a stale label only survives while the
                // button is invisible.
                viewHolder.joinBtn.setVisibility(View.INVISIBLE);
                viewHolder.drawStatus.setText("未开始");
                viewHolder.drawStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_top_right_raidus_bfbfbf));
                viewHolder.drawStatus.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.joinBtn.setVisibility(View.VISIBLE);
                // With no vote the label is 掐指一算 and the badge 进行中; with a vote the badge becomes
                // 待开奖 and the label turns on whether uvItemPkId is empty.
                if (voteBean == null ) {
                    viewHolder.joinBtn.setText("掐指一算");
                    viewHolder.drawStatus.setText("进行中");
                    viewHolder.drawStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_top_right_raidus_faa500));
                    viewHolder.drawStatus.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(voteBean.getUvItemPkId())) {
                        viewHolder.joinBtn.setText("掐指一算");
                    }else {
                        viewHolder.joinBtn.setText("邀请助力");
                    }
                    viewHolder.drawStatus.setText("待开奖");
                    viewHolder.drawStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_top_right_raidus_faa500));
                    viewHolder.drawStatus.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                viewHolder.joinBtn.setVisibility(View.INVISIBLE);
                viewHolder.drawStatus.setText("已结束");
                viewHolder.drawStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_top_right_raidus_bfbfbf));
                viewHolder.drawStatus.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewHolder.joinBtn.setVisibility(View.INVISIBLE);
                // With no vote the badge only says 已开奖; the return ends binding, which acts like
                // break since nothing follows the switch.
                if (voteBean == null) {
                    viewHolder.drawStatus.setText("已开奖");
                    viewHolder.drawStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_top_right_raidus_bfbfbf));
                    viewHolder.drawStatus.setVisibility(View.VISIBLE);
                    return;
                }
                viewHolder.drawStatus.setVisibility(View.VISIBLE);
                // The win flag picks both text and background: true gives 已中奖 on the 02c277 shape,
                // false gives 未中奖 on the red shape.
                viewHolder.drawStatus.setText(voteBean.isUvHasWin() ? "已中奖" : "未中奖");
                viewHolder.drawStatus.setBackground(voteBean.isUvHasWin() ? mContext.getResources().getDrawable(R.drawable.shape_top_right_raidus_02c277) : mContext.getResources().getDrawable(R.drawable.shape_top_right_raidus_red));
                break;
            default:
                // Any unlisted status hides the badge completely (GONE) and keeps the button
                // invisible.
                viewHolder.joinBtn.setVisibility(View.INVISIBLE);
                viewHolder.drawStatus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The title defaults to the fixed invitation text and the image path to empty; a non-null
     * descBean overrides both with its share picture entity's title and url.
     */
    private void shareWXMin(View view, BoxOfficeBean boxOfficeBean, boolean isShowPop) {
        String title = "我们在这里免费抢电影票，你来不来";
        String sharePath = "";
        BoFilmDescBean descBean = boxOfficeBean.getDescBean();
        if (descBean != null) {
            BoFilmDescBean.SharePicUrlEntity sharePicUrl = descBean.getSharePicUrl();
            title = sharePicUrl.getTitle();
            sharePath = sharePicUrl.getUrl();
        }
        if (isShowPop) {
            // Dims the activity window to 0.6 alpha before the popup appears over it.
            UIUtils.setBackgroundAlpha(((Activity) mContext).getWindow(), 0.6f);
            final View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_share_pop, null);
            popView.setOnClickListener(v -> dismisLikePop());
            TextView lookBtn = (TextView) popView.findViewById(R.id.layout_bound_hint_pop_look_btn);
            ImageView closeBtn = (ImageView) popView.findViewById(R.id.layout_bound_hint_pop_close_btn);
            closeBtn.setOnClickListener(v -> dismisLikePop());
            lookBtn.setOnClickListener(v -> dismisLikePop());

            // Copies into effectively final locals so the lambda below can capture them.
            String finalSharePath = sharePath;
            String finalTitle = title;
            // A view keeps one click listener, so this is what lookBtn runs: share with the
            // captured title and path, then close the popup.
            lookBtn.setOnClickListener(v -> {
                shareWXMinContent(boxOfficeBean.getPkId(), finalTitle, finalSharePath);
                dismisLikePop();
            });

            // Width is the screen width minus 70dp, height wraps content, anchored on the tapped
            // view; the previous popup is handed in and the returned one stored back.
            popupWindow = UIUtils.showCenterPopup((Activity) mContext, Constants.screenWidth - DensityUtil.dp2px(70), ViewGroup.LayoutParams.WRAP_CONTENT, popView, view, popupWindow);
        } else {
            shareWXMinContent(boxOfficeBean.getPkId(), title, sharePath);
        }

    }

    /**
     * Does nothing when no popup was ever shown or it is already closed.
     */
    public void dismisLikePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds a new ShareUtils for each share with the WEIXIN type, the item's pkId and the current
     * user's id; the content falls back to the invitation text when the title is empty, while the
     * title itself is passed unchanged.
     */
    private void shareWXMinContent(String pkId, String title, String sharePath) {
        ShareUtils shareUtils = new ShareUtils((Activity) mContext, ShareUtils.SHARE_TYPE.WEIXIN);
        shareUtils.setPkId(pkId);
        shareUtils.setUserId(AppUserInfoManager.getInstance().getUserId());
        shareUtils.setWxMinUrl("http://www.qq.com");
        shareUtils.setTitle(title);
        shareUtils.setContent(TextUtils.isEmpty(title) ? "我们在这里免费抢电影票，你来不来" : title);
        shareUtils.setImageUrl(sharePath);
        shareUtils.shareWXMiniProgram();
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View convertView) {
        // Each inflated row gets this file's holder, which setViewData casts back to.
        return new ViewHolder(convertView);
    }

    /**
     * Looks up each row's views once by id, so binding never searches the view tree again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView filmThumb;
        TextView drawStatus;
        TextView filmName;
        TextView joinPersonNum;
        TextView activityEndTime;
        TextView helpGiftNum;
        TextView forecastNum;
        TextView joinBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            filmThumb = (ImageView) itemView.findViewById(R.id.layout_card_img);
            drawStatus = (TextView) itemView.findViewById(R.id.item_forecast_for_boxoffice_draw_status);
            filmName = (TextView) itemView.findViewById(R.id.item_forecast_for_boxoffice_name);
            joinPersonNum = (TextView) itemView.findViewById(R.id.item_forecast_for_boxoffice_current_person_num);
            activityEndTime = (TextView) itemView.findViewById(R.id.item_forecast_for_boxoffice_deadline);
            helpGiftNum = (TextView) itemView.findViewById(R.id.item_forecast_for_boxoffice_help_gift);
            forecastNum = (TextView) itemView.findViewById(R.id.item_forecast_for_boxoffice_forcecast);
            joinBtn = (TextView) itemView.findViewById(R.id.item_forecast_for_boxoffice_join_btn);
        }
    }


}
