/*
 * Binds a list of circle post rows into a RecyclerView, one inflated item per row.
 * onCreateViewHolder inflates item_my_orange_circle into the private ViewHolder, and
 * onBindViewHolder goes through setViewData to setImagesData, which fills the title, content,
 * media and a date column. The row's type string picks the media: "视频" shows a video thumbnail,
 * and every other type fills an image grid and then runs setFilmComment, which adds review HTML or
 * the crew-info panel. The date column is filled on the first row, or when the day differs from
 * the previous row's, so each bind also reads its neighbour in mDatas.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.adapter.BaseViewHolder;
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

public class OtherOrangeCircleAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows shown by the list; a null list is treated as empty by getItemCount and getItem.
     */
    private List<OrangeCircleBeans.Rows> mDatas;
    /**
     * Handed to every bind; when it is null, row clicks do nothing.
     */
    private BaseAdapter.OnItemClickListener onItemClickListener;

    public OtherOrangeCircleAdapter(Context mContext, List<OrangeCircleBeans.Rows> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the list reference, so the caller must notify the adapter for rows to redraw.
     */
    public void setDatas(List<OrangeCircleBeans.Rows> datas) {
        this.mDatas = datas;
    }

    public void setOnItemClickListener(BaseAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    /**
     * Returns on a null holder; otherwise the cast holds because bindViewHolder builds this
     * adapter's ViewHolder.
     */
    protected void setViewData(final RecyclerView.ViewHolder mViewHolder, int position, BaseAdapter.OnItemClickListener listener) {
        if (mViewHolder == null) {
            return;
        }
        setImagesData((ViewHolder) mViewHolder, position, listener);
    }

    /**
     * Returns null for a null or empty list; on a non-empty list an out-of-range position still
     * throws from List.get.
     */
    public OrangeCircleBeans.Rows getItem(int position) {
        if (mDatas == null || mDatas.isEmpty()) {
            return null;
        }
        return mDatas.get(position);
    }


    /**
     * 对条目数据进行设置
     *
     * @param mViewHolder
     * @param position
     */
    private void setImagesData(final ViewHolder mViewHolder, int position, BaseAdapter.OnItemClickListener listener) {
        // When the row is null nothing in the holder is touched, so a recycled holder keeps what
        // it showed before.
        final OrangeCircleBeans.Rows item = getItem(position);
        if (mViewHolder != null && item != null) {
            // The click reports the row captured at bind time, not a position, so it names the row
            // that was drawn.
            mViewHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClickListener(item);
                }
            });

            final OrangeCircleContentBean contentBean = item.getContentBean();
            // Shared by setImageViewData and setFilmComment: the first adds uploaded image URLs,
            // and the second adds HTML images only while it is still empty.
            List<String> urlList = new ArrayList<>();
            if (contentBean != null) {
                mViewHolder.titleTv.setVisibility(View.VISIBLE);
                mViewHolder.contentTv.setVisibility(View.VISIBLE);
                mViewHolder.titleTv.setText(contentBean.getTitle());
                mViewHolder.contentTv.setText(contentBean.getContent());
                if (TextUtils.equals(item.getMoType(), "视频")) {
                    mViewHolder.videoThumbIv.setVisibility(View.VISIBLE);
                    mViewHolder.imagesGridView.setVisibility(View.GONE);

                    // Video rows never run setFilmComment, so the crew panel is hidden here.
                    ImageLoader.load(mContext, mViewHolder.videoThumbIv, contentBean.getPhotourl(), ImageLoader.defConfig, null);
                    mViewHolder.zxRootView.setVisibility(View.GONE);
                } else {
                    // The image grid must be filled before setFilmComment runs, because that call
                    // checks urlList.isEmpty() to decide whether to take images from the HTML.
                    setImageViewData(mViewHolder, urlList, null, contentBean);
                    setFilmComment(mViewHolder, urlList, item, contentBean, position);
                }

            } else {
                // Without a content bean only the text views are hidden; the media views keep
                // whatever state the holder had.
                mViewHolder.titleTv.setVisibility(View.GONE);
                mViewHolder.contentTv.setVisibility(View.GONE);
            }

            // Runs after the branches above, so it sees the final content text, such as the plain
            // text pulled from review HTML; an empty result hides the view even when a content
            // bean exists.
            if (TextUtils.isEmpty(mViewHolder.contentTv.getText().toString())) {
                mViewHolder.contentTv.setVisibility(View.GONE);
            } else {
                mViewHolder.contentTv.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(item.getMoType())) {
                mViewHolder.typeTv.setVisibility(View.GONE);
            } else {
                mViewHolder.typeTv.setVisibility(View.VISIBLE);
                mViewHolder.typeTv.setText(item.getMoType());
            }

            // Rows with no datetime keep these empty strings, and the date views are then
            // formatted with empty arguments.
            String year = "", day = "", month = "";
            // The first row has no previous row to compare with, so its date is always filled in.
            if (position == 0) {
                if (!TextUtils.isEmpty(item.getMoDatetime())) {
                    year = DateUtils.getYear(item.getMoDatetime(), "yyyy-MM-dd HH:mm:ss");
                    day = DateUtils.getDay(item.getMoDatetime(), "yyyy-MM-dd HH:mm:ss");
                    month = DateUtils.getMonth(item.getMoDatetime(), "yyyy-MM-dd HH:mm:ss");
                }
                // The year appears only when it differs from the current year; INVISIBLE rather
                // than GONE keeps its layout space, so the date column does not shift.
                if (TextUtils.equals(year, DateUtils.getCurrentYear())) {
                    setViewIsVisible(mViewHolder.yearTv, false);
                } else {
                    setViewIsVisible(mViewHolder.yearTv, true);
                }

                mViewHolder.yearTv.setText(mContext.getString(R.string.year, year));
                mViewHolder.dayTv.setText(day);
                mViewHolder.monthTv.setText(mContext.getString(R.string.month, month));
                mViewHolder.dayTv.setVisibility(View.VISIBLE);
                mViewHolder.monthTv.setVisibility(View.VISIBLE);
            } else {
                OrangeCircleBeans.Rows previousRows = null;
                if (position - 1 < getItemCount()) {
                    previousRows = getItem(position - 1);
                }
                // Two rows whose datetimes fall on the same day and differ only in the time part
                // are grouped: the later one leaves its date column blank, so both read under one
                // date.
                if (previousRows != null && !TextUtils.isEmpty(previousRows.getMoDatetime()) && DateUtils.isSameDate(item.getMoDatetime(), previousRows.getMoDatetime(), "yyyy-MM-dd HH:mm:ss")) {
                    // The year, day and month views are all hidden for same-day rows.
                    mViewHolder.yearTv.setVisibility(View.INVISIBLE);
                    mViewHolder.dayTv.setVisibility(View.INVISIBLE);
                    mViewHolder.monthTv.setVisibility(View.INVISIBLE);
                } else {
                    // A new day is handled the same way as the first row.
                    if (!TextUtils.isEmpty(item.getMoDatetime())) {
                        year = DateUtils.getYear(item.getMoDatetime(), "yyyy-MM-dd HH:mm:ss");
                        day = DateUtils.getDay(item.getMoDatetime(), "yyyy-MM-dd HH:mm:ss");
                        month = DateUtils.getMonth(item.getMoDatetime(), "yyyy-MM-dd HH:mm:ss");
                    }


                    if (TextUtils.equals(year, DateUtils.getCurrentYear())) {
                        setViewIsVisible(mViewHolder.yearTv, false);
                    } else {
                        setViewIsVisible(mViewHolder.yearTv, true);
                    }
                    mViewHolder.yearTv.setText(mContext.getString(R.string.year, year));
                    mViewHolder.dayTv.setText(day);
                    mViewHolder.monthTv.setText(mContext.getString(R.string.month, month));
                    mViewHolder.dayTv.setVisibility(View.VISIBLE);
                    mViewHolder.monthTv.setVisibility(View.VISIBLE);
                }
            }


        }
    }

    /**
     * Hides the video thumbnail and appends each uploaded upUrl to urlList; the grid is shown only
     * when at least one URL was added, and it is handed the list even when that list is empty.
     */
    private void setImageViewData(final ViewHolder mViewHolder, List<String> urlList, List<ImageInfoBean> fileNames, OrangeCircleContentBean contentBean) {
        mViewHolder.videoThumbIv.setVisibility(View.GONE);
        List<ImageInfoBean> imageInfos = contentBean.getImageUrls();
        if (imageInfos != null) {
            for (int i = 0; i < imageInfos.size(); i++) {
                urlList.add(imageInfos.get(i).upUrl);
            }
        }

        if (urlList.isEmpty()) {
            mViewHolder.imagesGridView.setVisibility(View.GONE);
        } else {
            mViewHolder.imagesGridView.setVisibility(View.VISIBLE);
        }
        mViewHolder.imagesGridView.setIsShowAll(true);
        mViewHolder.imagesGridView.setSpacing(10);
        mViewHolder.imagesGridView.setUrlList(urlList);

    }

    /**
     * Chooses by row type: "影评" shows review text, "剧组信息" shows the crew panel, and any other type
     * shows the plain content.
     */
    private void setFilmComment(final ViewHolder mViewHolder, List<String> urlList, OrangeCircleBeans.Rows item, OrangeCircleContentBean contentBean, int position) {
        if (TextUtils.equals(item.getMoType(), "影评")) {
            // Joins the type and the film name, for example "影评.Name".
            mViewHolder.typeTv.setText(item.getMoType() + "." + contentBean.getVideoName());
            String htmlStr = contentBean.getHtmlStr();
            if (TextUtils.isEmpty(htmlStr)) {
                mViewHolder.contentTv.setText(contentBean.getContent());
            } else {
                // The stored HTML is Base64; it is decoded, then parsed once for the plain text
                // and again for img tags.
                htmlStr = new String(Base64.decodeBase64(htmlStr));
                mViewHolder.contentTv.setText(Jsoup.parse(htmlStr).text());
                // Uploaded images take precedence: two uploaded URLs and three img tags give a
                // grid of just the two uploaded ones.
                if (urlList.isEmpty()) {
                    Elements es = Jsoup.parse(htmlStr).getElementsByTag("img");
                    for (Element e : es) {
                        // abs:src resolves against the document's base URI; parse is given none,
                        // so a relative src yields an empty string, which still enters the list.
                        urlList.add(e.attr("abs:src"));
                    }
                    if (!urlList.isEmpty()) {
                        mViewHolder.imagesGridView.setVisibility(View.VISIBLE);
                        mViewHolder.imagesGridView.setUrlList(urlList);
                    }
                }

            }

            mViewHolder.zxRootView.setVisibility(View.GONE);
        } else if (TextUtils.equals(item.getMoType(), "剧组信息")) {
            // The crew fields are filled in a separate lookup that reads the row again by
            // position.
            mViewHolder.zxRootView.setVisibility(View.VISIBLE);
            setChildViewDataForZX(mViewHolder, position);
        } else {
            mViewHolder.typeTv.setText(item.getMoType());
            mViewHolder.contentTv.setText(contentBean.getContent());
            mViewHolder.zxRootView.setVisibility(View.GONE);
        }
    }


    /**
     * A false flag gives INVISIBLE, not GONE, so the view keeps its space.
     */
    private void setViewIsVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any override must still return this adapter's ViewHolder, because setViewData casts to it.
     */
    protected RecyclerView.ViewHolder bindViewHolder(View contentView) {
        return new ViewHolder(contentView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return bindViewHolder(mInflater.inflate(R.layout.item_my_orange_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData(holder, position, onItemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        if (mDatas != null && !mDatas.isEmpty()) {
            return mDatas.size();
        }
        return 0;
    }


    /**
     * Looks up every child view once per inflated item, so binds only set values.
     */
    private static class ViewHolder extends BaseViewHolder {
        TextView yearTv, dayTv, monthTv;
        GifTextView titleTv, contentTv;
        GifSpanTextView htmlTv;
        CustomGridView imagesGridView;
        ImageView videoThumbIv;
        TextView typeTv;
        //剧组信息
        View zxRootView;
        TextView filmType, filmDirector, filmChiefpro, filmCompany, upTime, recordCycle;

        public ViewHolder(View contentView) {
            super(contentView);
            yearTv = (TextView) contentView.findViewById(R.id.item_my_orange_circle_publish_year);
            dayTv = (TextView) contentView.findViewById(R.id.item_my_orange_circle_day);
            monthTv = (TextView) contentView.findViewById(R.id.item_my_orange_circle_month);
            titleTv = (GifTextView) contentView.findViewById(R.id.item_my_orange_circle_title);
            contentTv = (GifTextView) contentView.findViewById(R.id.item_my_orange_circle_content);
            imagesGridView = (CustomGridView) contentView.findViewById(R.id.item_my_orange_circle_images);
            videoThumbIv = (ImageView) contentView.findViewById(R.id.item_my_orange_circle_video_thumb);
            htmlTv = (GifSpanTextView) contentView.findViewById(R.id.item_my_orange_circle_html);
            typeTv = (TextView) contentView.findViewById(R.id.item_my_orange_circle_type);

            // The cast requires the thumbnail's parent to be a LinearLayout; its width becomes
            // screenWidth / 2.5, so a screenWidth of 1080 gives 432.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoThumbIv.getLayoutParams();
            params.width = (int) (Constants.screenWidth / 2.5);
            videoThumbIv.setLayoutParams(params);


            zxRootView = contentView.findViewById(R.id.itam_talk_subject_zx_contetn_root);
            filmType = (TextView) contentView.findViewById(R.id.item_talk_subject_zx_content_type);
            filmDirector = (TextView) contentView.findViewById(R.id.item_talk_subject_zx_director);
            filmChiefpro = (TextView) contentView.findViewById(R.id.item_talk_subject_zx_chiefpro);
            filmCompany = (TextView) contentView.findViewById(R.id.item_talk_subject_zx_company);
            upTime = (TextView) contentView.findViewById(R.id.item_talk_subject_zx_uptime);
            recordCycle = (TextView) contentView.findViewById(R.id.item_talk_subject_zx_record_cycle);
        }
    }

    /**
     * Overwrites the title with zxFilmNameAndEp and prefixes each crew field with its label; a
     * null field prints as "null" through string concatenation.
     */
    private void setChildViewDataForZX(final ViewHolder mViewHolder, int position) {
        OrangeCircleBeans.Rows item = getItem(position);
        if (mViewHolder != null && item != null) {
            OrangeCircleContentBean contentBean = item.getContentBean();
            if (contentBean == null) {
                return;
            }

            mViewHolder.titleTv.setText(contentBean.zxFilmNameAndEp);
            mViewHolder.filmType.setText("类型：" + contentBean.zxType);
            mViewHolder.filmDirector.setText("导演：" + contentBean.zxDirector);
            mViewHolder.filmChiefpro.setText("制片人：" + contentBean.zxChiefPro);
            mViewHolder.filmCompany.setText("出品公司：" + contentBean.zxProCom);
            mViewHolder.upTime.setText("开机时间：" + contentBean.zxUpTime);
            mViewHolder.recordCycle.setText("拍摄周期：" + contentBean.zxFilmCycle);
        }
    }

}
