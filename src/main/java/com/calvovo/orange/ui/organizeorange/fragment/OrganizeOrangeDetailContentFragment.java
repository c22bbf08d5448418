/*
 * Shows the summary part of an event's detail screen: the event description, the film description
 * and trailers, a row of joined users and a short list of film review posts. The event id and film
 * id come in through newInstance arguments. An empty film id hides the film and review sections
 * and skips the review request. initView wires the views and asks for reviews, and initData asks
 * for joined users; both replies come back through onSuccess, which routes them by result type.
 * The host later pushes descriptions and trailer media through setActivityBean and setFilmBean,
 * which act only once the view exists.
 */
package com.calvovo.orange.ui.organizeorange.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.utils.Base64;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.adapter.LikesImgsAdapter;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.friendcircle.model.UpvoteListBean;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeXunActivity;
import com.calvovo.orange.ui.organizeorange.activity.YuGaoPianActivity;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OrganizeOrangeDetailContentFragment extends BaseFragment implements BaseCallBack {

    //影评更多按钮
    private TextView videoMoreBtn;
    private TextView activityDes;
    private ImageView activityDesIsShowBtn;
    /**
     * The film description is folded and unfolded by filmDesIsShowBtn in the same way as the event
     * description.
     */
    private TextView filmDes;
    private ImageView filmDesIsShowBtn;
    private RecyclerView joinRecyclerView;
    private RecyclerView trailerRecyclerView;
    private LinearLayout trilerBox;
    private View videoCommentBox;
    private LinearLayout videoCommentRecyclerView;
    /**
     * Sends both the review request and the join-list request, and reports every result back to
     * this fragment through the BaseCallBack methods.
     */
    OrangeCircleModel model;

    private View filmBox;
    private View joinBox;
    private View yuGaoPianBox;
    private TextView yugaopianMoreBtn;

    /**
     * Each flag is false at first and flips after every tap. It records whether the matching
     * description is currently unfolded, so the next tap folds it.
     */
    private boolean isActivityShow = false;
    private boolean isFilmDesShow = false;

    private LikesImgsAdapter joinAdapter;
    /**
     * This same list instance is handed to joinAdapter. setJoinList refills it in place and then
     * tells the adapter to refresh.
     */
    List<UserInfo> joinList = new ArrayList<>();
    /**
     * Event id, sent with the join-list request and given to the join adapter.
     */
    private String activityId;
    /**
     * Film id. Empty or null means the event has no film, which hides the film and review
     * sections.
     */
    private String acFilmVideo;


    /**
     * Stores both ids as arguments so they are read back by getIntentValue whenever the fragment's
     * view is created.
     */
    public static OrganizeOrangeDetailContentFragment newInstance(String activityId, String acFilmVideo) {
        OrganizeOrangeDetailContentFragment organizeOrangeDetailContentFragment = new OrganizeOrangeDetailContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_ID,activityId);
        bundle.putString(Constants.EXTRA_FILM_ID,acFilmVideo);
        organizeOrangeDetailContentFragment.setArguments(bundle);
        return organizeOrangeDetailContentFragment;
    }

    /**
     * With no arguments both ids stay null, which later counts as "no film" for acFilmVideo.
     */
    private void getIntentValue(){
        Bundle bundle = getArguments();
        if(bundle !=null){
            activityId = bundle.getString(Constants.EXTRA_ID);
            acFilmVideo = bundle.getString(Constants.EXTRA_FILM_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the ids before inflating, because initView and initData read acFilmVideo and
        // activityId and must see the argument values.
        getIntentValue();
        // Inflates with no parent, so the root layout's own layout parameters are not applied
        // against a container.
        return inflater.inflate(R.layout.activity_organize_orange_detail_activity_summary_join, null);
    }



    /**
     * isShow is the current state, not the target. True (unfolded) folds the text to two lines and
     * shows the unfold arrow; false lifts the line limit and shows the fold arrow.
     */
    public void showDes(boolean isShow,TextView textView,ImageView imageView){
        if(isShow){
            textView.setMaxLines(2);
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_arrow_unfold));
        }else{
            textView.setMaxLines(Integer.MAX_VALUE);
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_arrow_fold));
        }
    }

    @Override
    public void initView() {
        model = new OrangeCircleModel(mContext,this);

        activityDes = (TextView) mRootView.findViewById(R.id.activity_organize_orange_detail_activity_summary);
        activityDesIsShowBtn = (ImageView) mRootView.findViewById(R.id.activity_organize_orange_detail_activity_summary_isshow_btn);
        videoMoreBtn = (TextView) mRootView.findViewById(R.id.activity_orange_video_comment_more);
        yuGaoPianBox = findViewById(R.id.activity_organize_orange_detail_activity_yugaopian_box);
        yugaopianMoreBtn = (TextView) mRootView.findViewById(R.id.activity_yugaopian_more_btn);

        // Opens the review list screen, passing the same type label that getVideoComment sends as
        // moType.
        videoMoreBtn.setOnClickListener((view) ->{
            OrganizeXunActivity.newInstance(mContext,"影评");
        });
        activityDesIsShowBtn.setOnClickListener((v) ->{
            showDes(isActivityShow,activityDes,activityDesIsShowBtn);
            isActivityShow = !isActivityShow;
        });

        filmBox = findViewById(R.id.activity_organize_orange_detail_video_detail_box);

        // With no film id the film box stays hidden, and setFilmBean can still fill its texts
        // without showing it.
        if(TextUtils.isEmpty(acFilmVideo)){
            filmBox.setVisibility(View.GONE);
        }
        filmDes = (TextView) mRootView.findViewById(R.id.activity_organize_orange_detail_video_detail);
        filmDesIsShowBtn = (ImageView) mRootView.findViewById(R.id.activity_organize_orange_detail_video_detail_isshow_btn);

        filmDesIsShowBtn.setOnClickListener((v) ->{
            showDes(isFilmDesShow,filmDes,filmDesIsShowBtn);
            isFilmDesShow = !isFilmDesShow;
        });
        joinBox = mRootView.findViewById(R.id.activity_organize_orange_detail_activity_join_box);

        joinRecyclerView = (RecyclerView) mRootView.findViewById(R.id.activity_organize_orange_detail_activity_join_recyclerview);
        trailerRecyclerView = (RecyclerView) findViewById(R.id.activity_organize_orange_detail_activity_summary_join_recyclerview);
        trilerBox = (LinearLayout) findViewById(R.id.activity_organize_orange_detail_activity_summary_join_box);

        // Must run after trailerRecyclerView is looked up, since it sets that view's layout
        // manager.
        initTrailerRecyclerView();

        videoCommentRecyclerView = (LinearLayout) findViewById(R.id.activity_organize_orange_detail_summary_join_video_comment_recyclerview);
        videoCommentBox = findViewById(R.id.activity_orange_video_comment_box);

        // Hidden up front so no empty review section shows. getVideoComment below sends no request
        // in this case, so nothing re-shows it.
        if(TextUtils.isEmpty(acFilmVideo)){
            videoCommentBox.setVisibility(View.GONE);
        }
        getVideoComment();
    }
    /**
     * Asks for the first page of three review posts tied to the film id. The reply reaches
     * onSuccess as OrangeCircleBeans.
     */
    private void getVideoComment(){
        if(!TextUtils.isEmpty(acFilmVideo)){
            Map<String,Object> params = new HashMap<>();
            params.put("page",1);
            params.put("rows",3);
            params.put("moType","影评");
            params.put("moForwardPkId",acFilmVideo);

            model.getMomentList(params);
        }
    }
    /**
     * Rebuilds the review list from scratch on each reply. A null reply or no rows hides the whole
     * review box rather than leaving an empty header.
     */
    private void initVideoComment(OrangeCircleBeans oranvgeCircleBeans){
        videoCommentRecyclerView.removeAllViews();
        if(oranvgeCircleBeans == null){
            videoCommentBox.setVisibility(View.GONE);
            return;
        }
        List<OrangeCircleBeans.Rows> rows = oranvgeCircleBeans.getRows();
        if (rows == null || rows.isEmpty()){
            videoCommentBox.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_video_comment,null);
            // The post id is put on the row before setViewData, which reads it back for the row's
            // click target.
            v.setTag(R.id.bean_id,rows.get(i).getPkId());
            videoCommentRecyclerView.addView(v);
            setViewData(v,i, rows.get(i));
        }
    }

    /**
     * Fills one review row. The post content is Base64-encoded HTML: it is decoded, every img
     * tag's absolute src is collected, the first one becomes the thumbnail, and the HTML's plain
     * text becomes the row text.
     */
    private void setViewData(View v,int i, OrangeCircleBeans.Rows data) {

        OrangeCircleContentBean contentBean = data.getContentBean();

        ImageView thumb = v.findViewById(R.id.item_video_comment_thumb);
        TextView videoName = v.findViewById(R.id.item_video_comment_name);
        TextView videoContent = v.findViewById(R.id.item_video_comment_content);
        // Placeholder text, replaced below only when the post has HTML content.
        videoContent.setText(String.valueOf(i));
        String pkId = (String) v.getTag(R.id.bean_id);

        // Tapping a row opens the full post for that row's id.
        v.setOnClickListener(view -> OrangeCircleDetailActivity.newInstance(mContext,pkId));
        if (contentBean != null){

            List<String> urls = new ArrayList<>();
            if (!TextUtils.isEmpty(contentBean.getHtmlStr())) {
                String htmlStr = new String(Base64.decodeBase64(contentBean.getHtmlStr()));
                Document doc = Jsoup.parse(htmlStr);
                Elements elements = doc.getElementsByTag("img");
                for (Element element : elements) {
                    // The abs: prefix makes jsoup resolve the src against the document's base URI,
                    // so a source that cannot be made absolute yields an empty string.
                    urls.add(element.attr("abs:src"));
                }
                videoContent.setText(Jsoup.parse(htmlStr).text());
            }
            // With no image in the content, the thumbnail keeps whatever the layout gives it.
            if (urls.size() > 0)
                ImageLoader.load(mContext,thumb,urls.get(0),ImageLoader.defVideoConfig,null);
            videoName.setText(contentBean.getVideoName());
        }
    }

    /**
     * The trailer list scrolls sideways. The trailer thumbnails themselves are added to trilerBox,
     * not to this list.
     */
    private void initTrailerRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        trailerRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData() {
        // The adapter is set up before the request so a reply always finds joinAdapter and
        // joinList ready.
        initRecyclerView();
        getRegistforListData();
    }



    /**
     * Asks for the first nine users who joined the event. The reply reaches onSuccess as
     * UpvoteListBean.
     */
    private void getRegistforListData(){
        Map<String,Object> map = new HashMap<>();
        map.put("page",1);
        map.put("rows",9);

        model.getRegisterForList(activityId,map);
    }
    private void initRecyclerView(){
        // A horizontal row that refuses to scroll, so only the avatars that fit the width are
        // seen. Nested scrolling is also turned off so the outer page handles drags.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        joinRecyclerView.setLayoutManager(linearLayoutManager);
        joinRecyclerView.setNestedScrollingEnabled(false);
        joinRecyclerView.setHasFixedSize(true);
        joinAdapter = new LikesImgsAdapter(mContext,1);
        joinAdapter.setPkId(activityId);
        joinAdapter.setDatas(joinList);
        joinRecyclerView.setAdapter(joinAdapter);

    }

    @Override
    public void onDestroy() {
        // Drops the inflated review rows, whose click lambdas capture the fragment's context.
        if(videoCommentRecyclerView!=null){
            videoCommentRecyclerView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(Object mObjects) {
        // Both requests share this one callback, so the result class alone decides which section
        // is updated. Any other type is ignored.
        if(mObjects instanceof OrangeCircleBeans){
            initVideoComment((OrangeCircleBeans) mObjects);
        }else if(mObjects instanceof UpvoteListBean){
            setJoinList((UpvoteListBean) mObjects);
        }

    }


    /**
     * Starts hidden and becomes visible only when the reply has at least one user. The adapter is
     * recreated if missing, and the shared joinList is replaced with the new rows.
     */
    private void setJoinList(UpvoteListBean upvoteListBean){
        joinBox.setVisibility(View.GONE);
        if(upvoteListBean!=null){
            List<UserInfo> newList = upvoteListBean.getRows();
            if(joinAdapter==null){
                joinAdapter = new LikesImgsAdapter(mContext,1);
                joinAdapter.setPkId(activityId);
            }
            if(newList == null || newList.isEmpty()){
                joinBox.setVisibility(View.GONE);
                return;
            }
            joinList.clear();
            joinList.addAll(newList);
            joinAdapter.setDatas(joinList);
            joinAdapter.notifyDataSetChanged();
            joinBox.setVisibility(View.VISIBLE);
        }else{
            joinBox.setVisibility(View.GONE);
        }

    }

    @Override
    public void onError(String msg) {

    }

    /**
     * Calls made before the view is created are dropped, not kept for later.
     */
    public void setActivityBean(ActivityBean activityBean){
        if(isViewCreated && activityBean!=null){
            activityDes.setText(activityBean.getAcDesc());
        }
    }


    /**
     * Builds the trailer strip: picture items first, then video items. It also collects one list
     * of both kinds for the "more" screen. Videos are turned into ImageInfoBean entries with
     * upType 2 and appended after the pictures. For example, 2 pictures and 3 videos give 5
     * thumbnails and a 5-entry list.
     */
    private void setTralier(PicJsonListBean picBean, List<VideoDetailBean> videoDetailBean ){
        trilerBox.removeAllViews();
        if(picBean == null && videoDetailBean==null){
            yuGaoPianBox.setVisibility(View.GONE);
        }else{
            int imaeLen = 0;
            if(picBean != null){
               List<ImageInfoBean> list = picBean.getImageList();
               if(list != null && !list.isEmpty()){
                   setPicView(list);
                   imaeLen =list.size()  ;
               }else{
                   yuGaoPianBox.setVisibility(View.GONE);
                   trilerBox.setVisibility(View.GONE);
                   // Makes sure getImageList is non-null, because video entries may be appended to
                   // it below.
                   if(list == null){
                       picBean.setImageList(new ArrayList<>());
                   }
               }
            }else{
                picBean = new PicJsonListBean();
                picBean.setImageList(new ArrayList<>());
            }
            // Hidden only when there are neither pictures nor videos. An empty but non-null video
            // list with pictures still takes the next branch and shows the strip.
            if((videoDetailBean == null || videoDetailBean.isEmpty()) && imaeLen == 0){
                yuGaoPianBox.setVisibility(View.GONE);
                trilerBox.setVisibility(View.GONE);
            }else if(videoDetailBean != null){
                yuGaoPianBox.setVisibility(View.VISIBLE);
                trilerBox.setVisibility(View.VISIBLE);
                setFilmVideo(videoDetailBean);
                for (int i = 0; i < videoDetailBean.size(); i++) {
                    VideoDetailBean bean = videoDetailBean.get(i);
                    ImageInfoBean imageInfoBean = new ImageInfoBean();
                    imageInfoBean.pkId = bean.pkId;
                    imageInfoBean.upUrl = bean.viUrl;
                    imageInfoBean.upThumb = bean.viFirstPhotoUrl;
                    imageInfoBean.upName = bean.viName;
                    imageInfoBean.upType = 2;
                    picBean.getImageList().add(imageInfoBean);
                }
            }

            // The lambda needs an effectively final reference, and picBean may have been
            // reassigned above.
            PicJsonListBean finalPicBean = picBean;
            yugaopianMoreBtn.setOnClickListener((v) ->{
                YuGaoPianActivity.newInstance(mContext, finalPicBean);
            });
        }

    }


    /**
     * Each video row carries its bean as a tag, and setTrailerVideoViewData reads the bean back
     * for the click target.
     */
    private void setFilmVideo(List<VideoDetailBean> videoBeans){
        for(int i=0;i<videoBeans.size();i++){
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_triaer_video_layout,null);
            v.setTag(R.id.bean_id, videoBeans.get(i));
            trilerBox.addView(v);
           setTrailerVideoViewData(v,i,videoBeans.get(i));
        }
    }

    private void setTrailerVideoViewData(View v, int i, VideoDetailBean videoBean) {
        if(v!=null && videoBean!=null){
            ImageView trailerIv = v.findViewById(R.id.item_triaer_video_iv);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) trailerIv.getLayoutParams();
            // Sizes the square thumbnail to a quarter of the screen width, less 30dp and its start
            // margin. For example, a 1080px screen at density 3 with no margin gives 270 - 90 =
            // 180px.
            layoutParams.width = Math.abs(com.calronor.videoedit_lib.common.Constants.screenWidth / 4 - DensityUtil.dp2px(30.0F) - layoutParams.getMarginStart());
            layoutParams.height = layoutParams.width;
            trailerIv.setLayoutParams(layoutParams);
            ImageLoader.load(mContext,trailerIv,videoBean.viFirstPhotoUrl, ImageLoader.defVideoConfig,null);
            VideoDetailBean  vBean = (VideoDetailBean) v.getTag(R.id.bean_id);
            v.setOnClickListener((view) ->{
                // Opens the video player for this trailer's id and name.
                VideoDetailActivity.activityLauncher(mContext,vBean.pkId ,vBean.viName);
            });
        }
    }


    /**
     * Adds each picture's URL to mAllImags in the same order as its view, so the index tag on the
     * view matches the URL's place in that list.
     */
    private void setPicView(List<ImageInfoBean> imageInfoBeans){

        for (int i = 0; i < imageInfoBeans.size(); i++) {
            mAllImags.add(imageInfoBeans.get(i).upUrl);
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_triaer_layout,null);
            v.setTag(R.id.bean_id,i);
            trilerBox.addView(v);
            setTrailerViewData(v,i,imageInfoBeans.get(i));
        }
    }

    private void setTrailerViewData(View v, int i,ImageInfoBean imageInfoBean) {
        if(v!=null && imageInfoBean!=null){
            ImageView trailerIv = v.findViewById(R.id.item_triaer_iv);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) trailerIv.getLayoutParams();
            layoutParams.width = Math.abs(com.calronor.videoedit_lib.common.Constants.screenWidth / 4 - DensityUtil.dp2px(30.0F) - layoutParams.getMarginStart());
            layoutParams.height = layoutParams.width;
            trailerIv.setLayoutParams(layoutParams);
            ImageLoader.load(mContext,trailerIv,imageInfoBean.upUrl, ImageLoader.defVideoConfig,null);
            // pos is the picture's index in imageInfoBeans. The preview opens the shared URL list
            // at that index.
            int pos = (int)v.getTag(R.id.bean_id);
            v.setOnClickListener((view) ->{

                ImagePreviewActivity.intentActivity(mContext,mAllImags,pos);
            });
        }
    }


    /**
     * URLs of the picture trailers, in the order their views were added. It is appended to on
     * every setPicView call and handed whole to the image preview.
     */
    private ArrayList<String> mAllImags = new ArrayList<>();

    /**
     * Calls made before the view is created are dropped. Otherwise it sets the film description
     * and rebuilds the trailer strip from the film's pictures and videos.
     */
    public void setFilmBean(FilmBean filmBean){

        if(isViewCreated && filmBean!=null){
            filmDes.setText(filmBean.getFilmDesc());
            setTralier(filmBean.getPicJsonListBean(),filmBean.getVideos());
        }
    }
}
