/*
 * Fills each item of a personal post timeline in a RecyclerView from OrangeCircleBeans.Rows.
 * setViewData casts the holder and hands off to setImagesData, which picks a layout by the row's
 * moType: video, 影评, 剧组信息, or any other article. Image URLs come from the content's image list,
 * or, for 影评 rows with no list images, from img tags in a Base64-encoded HTML string. The date
 * header is shown at position 0 and at each row whose date differs from the row before it.
 * ViewHolder caches the views once per inflated item, and setChildViewDataForZX fills the crew
 * block for 剧组信息 rows.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.adapter.BaseViewHolder;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.utils.Base64;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.ui.view.CustomGridView;
import com.mivono.view.gif.GifSpanTextView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pl.droidsonroids.gif.GifTextView;

/**
 * 类描述：我的影圈 Adpater
 */

public class MyOrangeCircleAdapter extends BaseAdapter {

    /**
     * Both arguments go to BaseAdapter unchanged.
     */
    public MyOrangeCircleAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
    }

    /**
     * A null holder skips binding. Otherwise the holder must be this adapter's ViewHolder, which
     * is the only type bindViewHolder creates.
     */
    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener itemClickListener) {
        if (holder == null) {
            return;
        }
        setImagesData((ViewHolder) holder, position, itemClickListener);

    }



    /**
     * Only delegates to BaseAdapter; callers here cast the result to OrangeCircleBeans.Rows.
     */
    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }


    /**
     * 设置九宫格数据
     *
     * @param holder
     * @param position
     * @param itemClickListener
     */
    private void setImagesData(ViewHolder holder, int position, OnItemClickListener itemClickListener) {

        // If the holder or the row is null, the method returns before touching any view, so the
        // recycled views keep what they showed for their last row.
        OrangeCircleBeans.Rows rows = (OrangeCircleBeans.Rows) getItem(position);
        if (holder == null || rows == null) {
            return;
        }

        /** 影圈子Item点击事件*/
        holder.itemView.setOnClickListener(view -> {
            // The listener is checked when the click happens, so a null listener makes the click
            // do nothing.
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(rows);
            }
        });
        OrangeCircleContentBean contentBean = rows.getContentBean();

        // A new list is made on each bind, so URLs from a recycled holder never carry over. For
        // video rows it stays empty.
        List<String> showImagesList = new ArrayList<>();
        if (contentBean != null) {

            // Both views are shown again here because a row with null content may have hidden them
            // on an earlier binding. contentTv can still be hidden later if its final text is
            // empty.
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.contentTv.setVisibility(View.VISIBLE);

            holder.titleTv.setText(contentBean.getTitle());
            holder.contentTv.setText(contentBean.getContent());

            //视频
            boolean isVideo = TextUtils.equals(rows.getMoType(), "视频");
            // Video rows show only the thumbnail loaded from getPhotourl, and hide both the grid
            // and the crew block.
            if (isVideo) {
                holder.videoThumbIv.setVisibility(View.VISIBLE);
                holder.imagesGridView.setVisibility(View.GONE);
                ImageLoader.load(mContext, holder.videoThumbIv, contentBean.getPhotourl(), ImageLoader.defConfig, null);
                holder.zxRootView.setVisibility(View.GONE);
            } else { //文章
                holder.videoThumbIv.setVisibility(View.GONE);
                // The upUrl of each ImageInfoBean is collected in list order. A null list adds
                // nothing.
                List<ImageInfoBean> images = contentBean.getImageUrls();
                //判断是否有图片
                if (images != null) {
                    for (int i = 0; i < images.size(); i++) {
                        showImagesList.add(images.get(i).upUrl);
                    }
                }

                boolean isYP = TextUtils.equals(rows.getMoType(), "影评");
                if (isYP) {//影评
                    holder.typeTv.setText(rows.getMoType() + "." + contentBean.getVideoName());  //设置影评类型

                    // With no HTML, the plain content is shown. Otherwise the Base64 string is
                    // decoded and parsed with Jsoup, and only its visible text replaces the
                    // content set above.
                    if (TextUtils.isEmpty(contentBean.getHtmlStr())) {
                        holder.contentTv.setText(contentBean.getContent());
                    } else {
                        // The decoded bytes become a String using the platform default charset.
                        String rst = new String(Base64.decodeBase64(contentBean.getHtmlStr()));
                        holder.contentTv.setText(Jsoup.parse(rst).text());
                        // img tags are read only when the image list gave no URLs. Jsoup's abs:src
                        // returns an empty string for a relative src, because the parse is given
                        // no base URL, and those empty strings are still added.
                        if (showImagesList.isEmpty()){
                            Elements mElementsAll = Jsoup.parse(rst).getElementsByTag("img");
                            for (Element element : mElementsAll) {
                                showImagesList.add(element.attr("abs:src"));
                            }
                        }

                    }

                    holder.zxRootView.setVisibility(View.GONE);
                } else {

                    //判断是否为剧组信息
                    if (TextUtils.equals(rows.getMoType(),"剧组信息")){
                        holder.zxRootView.setVisibility(View.VISIBLE);
                        setChildViewDataForZX(holder,position);
                    }else {
                        holder.typeTv.setText(rows.getMoType()); //设置文章类型
                        holder.contentTv.setText(contentBean.getContent());
                        holder.zxRootView.setVisibility(View.GONE);
                    }

                }
                // The grid is visible only when at least one URL was found. The list is passed to
                // it even when empty.
                if (showImagesList.isEmpty()){
                    holder.imagesGridView.setVisibility(View.GONE);
                }else {
                    holder.imagesGridView.setVisibility(View.VISIBLE);
                }
                holder.imagesGridView.setIsShowAll(true);//显示所有图片
                holder.imagesGridView.setSpacing(10);
                holder.imagesGridView.setUrlList(showImagesList);
            }

        } else {
            holder.titleTv.setVisibility(View.GONE);
            holder.contentTv.setVisibility(View.GONE);
        }

        // contentTv's final visibility depends on the text it actually holds after all branches.
        // For example, a review whose HTML has no text is hidden.
        if (TextUtils.isEmpty(holder.contentTv.getText().toString())) {
            holder.contentTv.setVisibility(View.GONE);
        } else {
            holder.contentTv.setVisibility(View.VISIBLE);
        }


        // An empty moType hides the type label. A non-empty one is written to the label as it
        // stands.
        if (TextUtils.isEmpty(rows.getMoType())) {
            holder.typeTv.setVisibility(View.GONE);
        } else {
            holder.typeTv.setVisibility(View.VISIBLE);
            holder.typeTv.setText(rows.getMoType());
        }


        //发布日期
        if (position == 0) {
            // The first row has no row before it, so it always gets a full date header. The three
            // strings stay empty if moDatetime is empty.
            String publishDate = "";
            String day = "";
            String month = "";
            if (!TextUtils.isEmpty(rows.getMoDatetime())) {
                publishDate = DateUtils.getYear(rows.getMoDatetime(),"yyyy-MM-dd HH:mm:ss");
                day = DateUtils.getDay(rows.getMoDatetime(),"yyyy-MM-dd HH:mm:ss");
                month = DateUtils.getMonth(rows.getMoDatetime(),"yyyy-MM-dd HH:mm:ss");
            }
            // When the year equals the current year, yearTv is made INVISIBLE. An empty date gives
            // an empty year, which never matches, so the year stays visible.
            if (TextUtils.equals(publishDate, DateUtils.getCurrentYear())) {
                setViewIsVisible(holder.yearTv, false);
            } else {
                setViewIsVisible(holder.yearTv, true);
            }
            // Year text is set even while hidden, so the view holds no stale value when it is
            // shown again.
            holder.yearTv.setText(mContext.getString(R.string.year, publishDate));
            holder.dayTv.setText(day);
            holder.monthTv.setText(mContext.getString(R.string.month, month));
        } else {

            // Later rows compare their date with the row at position - 1. Example: if rows 3 and 4
            // fall on the same day, row 4 clears day and month and hides year, so the date appears
            // once per group.
            int index = position - 1;
            OrangeCircleBeans.Rows preRows = null;
            if (index < getItemCount()) {
                preRows = (OrangeCircleBeans.Rows) getItem(index);
            }

            //判断发布日期是不是同一天
            if (preRows != null && !TextUtils.isEmpty(preRows.getMoDatetime()) && DateUtils.isSameDate(rows.getMoDatetime(), preRows.getMoDatetime(),"yyyy-MM-dd HH:mm:ss")) {
                // Only yearTv is hidden for a same-day row. dayTv and monthTv are cleared so no
                // text from the last binding remains.
                holder.yearTv.setVisibility(View.INVISIBLE);
                holder.dayTv.setText("");
                holder.monthTv.setText("");
            } else {
                // A row starting a new day fills its header the same way as position 0.
                String publishDate = "";
                String day = "";
                String month = "";
                if (!TextUtils.isEmpty(rows.getMoDatetime())) {
                    publishDate = DateUtils.getYear(rows.getMoDatetime(),"yyyy-MM-dd HH:mm:ss");
                    day = DateUtils.getDay(rows.getMoDatetime(),"yyyy-MM-dd HH:mm:ss");
                    month = DateUtils.getMonth(rows.getMoDatetime(),"yyyy-MM-dd HH:mm:ss");
                }
                if (TextUtils.equals(publishDate, DateUtils.getCurrentYear())) {
                    setViewIsVisible(holder.yearTv, false);
                } else {
                    setViewIsVisible(holder.yearTv, true);
                }
                holder.yearTv.setText(mContext.getString(R.string.year, publishDate));
                holder.dayTv.setText(day);
                holder.monthTv.setText(mContext.getString(R.string.month, month));
            }
        }


    }

    /**
     * INVISIBLE is used rather than GONE, so the year view keeps its space and the row layout does
     * not shift.
     */
    private void setViewIsVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Every holder this adapter creates is a ViewHolder, which the cast in setImagesData relies
     * on.
     */
    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Views are looked up once, when the item is inflated, and reused on every binding.
     */
    private static class ViewHolder extends BaseViewHolder {
        TextView yearTv;
        TextView dayTv;
        TextView monthTv;
        GifTextView titleTv;
        GifTextView contentTv;
        CustomGridView imagesGridView;
        ImageView videoThumbIv;
        GifSpanTextView htmlTv;
        TextView typeTv;


        //剧组信息view
        View zxRootView;
        TextView filmType;
        TextView filmDirector;
        TextView filmChiefpro;
        TextView filmCompany;
        TextView upTime;
        TextView recordCycle;

        public ViewHolder(View itemView) {
            super(itemView);
            yearTv = (TextView) itemView.findViewById(R.id.item_my_orange_circle_publish_year);
            dayTv = (TextView) itemView.findViewById(R.id.item_my_orange_circle_day);
            monthTv = (TextView) itemView.findViewById(R.id.item_my_orange_circle_month);
            titleTv = (GifTextView) itemView.findViewById(R.id.item_my_orange_circle_title);
            contentTv = (GifTextView) itemView.findViewById(R.id.item_my_orange_circle_content);
            imagesGridView = (CustomGridView) itemView.findViewById(R.id.item_my_orange_circle_images);
            videoThumbIv = (ImageView) itemView.findViewById(R.id.item_my_orange_circle_video_thumb);
            htmlTv = (GifSpanTextView) itemView.findViewById(R.id.item_my_orange_circle_html);
            typeTv = (TextView) itemView.findViewById(R.id.item_my_orange_circle_type);

            //设置宽度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoThumbIv.getLayoutParams();
            // The thumbnail width is the screen width divided by 2.5, for example 1080 gives 432.
            // The cast requires the thumbnail's parent to give LinearLayout params.
            double width = Constants.screenWidth;
            width = width / 2.5;
            layoutParams.width = (int) width;
            videoThumbIv.setLayoutParams(layoutParams);
            //剧组信息
            zxRootView=itemView.findViewById(R.id.itam_talk_subject_zx_contetn_root);
            filmType=(TextView) itemView.findViewById(R.id.item_talk_subject_zx_content_type);
            filmDirector=(TextView) itemView.findViewById(R.id.item_talk_subject_zx_director);
            filmChiefpro=(TextView) itemView.findViewById(R.id.item_talk_subject_zx_chiefpro);
            filmCompany=(TextView) itemView.findViewById(R.id.item_talk_subject_zx_company);
            upTime=(TextView) itemView.findViewById(R.id.item_talk_subject_zx_uptime);
            recordCycle=(TextView) itemView.findViewById(R.id.item_talk_subject_zx_record_cycle);

        }
    }

    //填充剧组信息数据
    private void setChildViewDataForZX(ViewHolder viewHolder, int position) {
        // The row is read again by position. A null holder, row or content leaves the crew views
        // unchanged.
        OrangeCircleBeans.Rows rows = (OrangeCircleBeans.Rows) getItem(position);
        if (viewHolder == null || rows == null) {
            return;
        }
        OrangeCircleContentBean contetBean = rows.getContentBean();
        if (contetBean==null){
            return;
        }
        // Each value is appended to a fixed label, so a null field shows as the label followed by
        // "null".
        viewHolder.titleTv.setText(contetBean.zxFilmNameAndEp);  //标题
        viewHolder.filmType.setText( "类型："+ contetBean.zxType);  //类型
        viewHolder.filmDirector.setText( "导演："+contetBean.zxDirector);//导演
        viewHolder.filmChiefpro.setText( "制片人："+contetBean.zxChiefPro);//制片人
        viewHolder.filmCompany.setText( "出品公司："+contetBean.zxProCom);//出品公司
        viewHolder.upTime.setText("开机时间："+contetBean.zxUpTime);//开机时间
        viewHolder.recordCycle.setText("拍摄周期："+contetBean.zxFilmCycle);//拍摄周期

    }
}
