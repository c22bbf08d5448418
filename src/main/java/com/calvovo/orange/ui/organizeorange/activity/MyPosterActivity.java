/*
 * Builds an invitation poster for an activity, optionally tied to a film, and lets the user save
 * it to the gallery or share it. The activity and film IDs arrive as intent extras. initView wires
 * the views and draws a QR code that encodes both IDs. initData asks OrangeCircleModel for
 * activity details and, when a film ID is present, film details; both results come back through
 * onSuccess. Saving and sharing render the whole poster container to a bitmap, so they capture
 * whatever has loaded at that moment. A separate QR decoding path runs on a DecodeThread and
 * reports back through the DecodeListener callbacks.
 */
package com.calvovo.orange.ui.organizeorange.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.conmon.FileUtil;
import com.belnera.component.imageloader.ImageLoadConfig;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.imageloader.LoaderListener;
import com.belnera.component.imageloader.help.AlbumNotifyHelper;
import com.belnera.component.imageutils.ImageUtils;
import com.belnera.component.qrscan.camera.Size;
import com.belnera.component.qrscan.createqr.CreateQrImage;
import com.belnera.component.qrscan.decode.DecodeListener;
import com.belnera.component.qrscan.decode.DecodeThread;
import com.belnera.component.qrscan.decode.LuminanceSource;
import com.belnera.component.qrscan.decode.RGBLuminanceSource;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.utils.ShareUtils;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;
import com.calvovo.orange.ui.scan.ScanUtils;

import java.util.List;

public class MyPosterActivity extends BaseActivity implements BaseCallBack, DecodeListener, View.OnLongClickListener, View.OnClickListener {


    private String mFilmId;
    private String mActivityId;
    private OrangeCircleModel circleModel;
    private TextView showTime;
    private TextView showAddress;
    private ImageView posterAvatar;
    private TextView posterName;
    private ImageView posterImage;

    private TextView videoNmae;
    private TextView videoAuthor;
    private ImageView mQRCodeIv;
    private Bitmap qrBitmap;

    private RelativeLayout posterBox;
    private TextView shareWeChat, shareWeibo, shareQQ, shareFriendCircle;

    /**
     * Starts the poster screen with acId and filmId as extras; filmId may be empty, which gives a
     * poster for the activity alone.
     */
    public static void newInstance(Activity activity, String acId, String filmId) {
        Intent intent = new Intent(activity, MyPosterActivity.class);
        intent.putExtra(Constants.EXTRA_ID, acId);
        intent.putExtra(Constants.EXTRA_FILM_ID, filmId);
        activity.startActivity(intent);
    }

    /**
     * Leaves both IDs unset when no intent is present.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            mActivityId = intent.getStringExtra(Constants.EXTRA_ID);
            mFilmId = intent.getStringExtra(Constants.EXTRA_FILM_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The IDs are read before super.onCreate because initQrImage and initData depend on them,
        // so they must be in place before those setup hooks run.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_poster_new);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleHolder = new TitleBarViewHolder(mContext, mRootView);
        titleHolder.setTitleText("邀请好友");
        titleHolder.addTitleBarBackBtn(this);
        // The right-hand title bar button renders the poster and saves it.
        CustomTextView rightText = CustomButtons.getTitleBarTvBtn(mContext, "保存");
        titleHolder.addBtnToTitleBar(rightText, false);
        rightText.setTextColor(getResources().getColor(R.color.black));
        rightText.setOnClickListener(view -> {
            saveMyPoster();
        });
        setUpView();
        initQrImage();
    }

    private void saveMyPoster() {
        // Captures the poster container as it is currently drawn, including the QR code and any
        // images that have loaded so far.
        Bitmap bitmap = ImageUtils.getViewBitmap(posterBox);
        if (bitmap == null) {
            ToastUtils.showToast("保存失败");
            return;
        }
        // The file name includes the user ID, and the file is then registered with the media store
        // so the gallery lists it.
        String img_path = FileUtil.saveBitmap("QrImgPoster", bitmap, AppUserInfoManager.getInstance().getUserId());
        AlbumNotifyHelper.insertImageToMediaStore(mContext, img_path, System.nanoTime());
        ToastUtils.showToast("保存成功");
    }

    private void setUpView() {
        posterBox = (RelativeLayout) findViewById(R.id.activity_my_poster_box);
        posterImage = (ImageView) findViewById(R.id.activity_my_poster_image);
        posterName = (TextView) findViewById(R.id.activity_my_poster_uname);
        mQRCodeIv = (ImageView) findViewById(R.id.activity_my_poster_uqrcode);

        videoNmae = (TextView) findViewById(R.id.activity_poster_video_name);
        videoAuthor = (TextView) findViewById(R.id.activity_my_poster_video_author);
        showTime = (TextView) findViewById(R.id.activity_my_poster_video_show_date);
        showAddress = (TextView) findViewById(R.id.activity_my_poster_video_show_address);
        // Long presses on the QR code are sent to onLongClick.
        mQRCodeIv.setOnLongClickListener(this);
        posterAvatar = (ImageView) findViewById(R.id.activity_my_poster_uheader);

        shareWeChat = (TextView) findViewById(R.id.layout_share_wechat);
        shareFriendCircle = (TextView) findViewById(R.id.layout_share_friend_circle);
        shareQQ = (TextView) findViewById(R.id.layout_share_qq_friend);
        shareWeibo = (TextView) findViewById(R.id.layout_share_weibo);
        shareWeChat.setOnClickListener(this);
        shareFriendCircle.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareWeibo.setOnClickListener(this);
        posterImage.setOnClickListener(this);
    }

    /**
     * Fills the QR template with the activity and film IDs and uses the launcher icon as the logo.
     * The image is written to a temporary file, which is then loaded into the QR view.
     */
    private void initQrImage() {
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        qrBitmap = CreateQrImage.createQRImage(mContext,
                String.format(ScanUtils.API_FOR_ACTIVITY_BY_APPSTORE, mActivityId, mFilmId), logo);
        String path = FileUtil.saveBitmap("qrImgTmp", qrBitmap);
        ImageLoader.load(mContext, mQRCodeIv, path, null, new LoaderListener() {
            @Override
            public void onSuccess(Object model, Object resource, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                // The temporary file is removed only once the image has loaded; after an error it
                // is left in place.
                FileUtil.deleteFile(path);
            }

            @Override
            public void onError(Exception e, Object model, Target target, boolean isFirstResource) {
            }
        });
    }

    @Override
    protected void initData() {
        // Both requests report back to onSuccess on this activity; the film request is made only
        // when a film ID was passed.
        circleModel = new OrangeCircleModel(this, this);
        circleModel.getOrganizeActivityDetail(mActivityId);
        if (!TextUtils.isEmpty(mFilmId)) {
            circleModel.getFilmInfo(mFilmId);
        }
    }


    @Override
    public void onSuccess(Object body) {
        // Results are told apart by their type, and any other body is ignored; the two requests
        // may finish in either order.
        if (body instanceof ActivityBean) {
            ActivityBean bean = (ActivityBean) body;
            setUpdateView(bean);
        }
        if (body instanceof FilmBean) {
            FilmBean data = (FilmBean) body;
            setFimeViewDate(data);
        }
    }

    //显示电影的数据
    private void setFimeViewDate(FilmBean film) {
        // For a film, the first picture fills the poster image and the director names are joined
        // with slashes into the author line, so names "A", "B", "C" show as "A/B/C".
        if (film != null) {
            // The film's picture list holder, the list it returns, and its first entry are all
            // checked before use.
            PicJsonListBean picListBean = film.getPicJsonListBean();
            List<ImageInfoBean> picList = picListBean == null ? null : picListBean.getImageList();
            if (picList != null && !picList.isEmpty()) {
                ImageInfoBean info = picList.get(0);
                // A null first entry passes an empty URL to the image loader.
                setPosterImageView(info == null ? "" : info.upUrl);
            }
            StringBuffer sb = new StringBuffer();
            FilmAboutJsonBean dicBean = film.getFilmDictorBean();
            if (dicBean != null) {
                List<FilmAboutJsonBean.FilmJson> list = dicBean.getFilmJsons();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i).name);
                        if (i == list.size() - 1) {
                            sb.append("");
                        } else {
                            sb.append("/");
                        }
                    }
                }
            }
            // With no director bean or list, the author line is set to empty text.
            videoAuthor.setText(sb.toString());
        }
    }

    private void setPosterImageView(String url) {
        Glide.with(mContext).asBitmap().load(url).into(posterImage);
    }

    /**
     * Shared image config that uses one resource as both placeholder and error image, with full
     * disk caching and high priority.
     */
    public static ImageLoadConfig defPosterConfig = new ImageLoadConfig.Builder().setCropType(0)
            .setAsBitmap(true)
            .setErrorResId(R.mipmap.guide)
            .setPlaceHolderResId(R.mipmap.guide)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    /**
     * Fills the user name, avatar, activity title, time range and address; the time line joins the
     * formatted start and end times with a dash.
     */
    private void setUpdateView(ActivityBean data) {
        if (data == null) {
            return;
        }
        posterName.setText(AppUserInfoManager.getInstance().getUserName());
        videoNmae.setText(data.getAcName());
        ImageLoader.load(mContext, posterAvatar, Utils.getHeadPaht(AppUserInfoManager.getInstance().getUserId()), ImageLoader.headerConfig, null);

        String endTime = DateUtils.getHM(data.getAcEndTime());
        showTime.setText(DateUtils.getMDWHM(data.getAcStartTime()) + "-" + endTime);
        showAddress.setText(data.getAcAddress());
        // The activity's own first picture becomes the poster image only when no film ID was
        // given; otherwise setFimeViewDate supplies the film's picture.
        if (TextUtils.isEmpty(mFilmId)) {//说明分享的是活动
            PicJsonListBean picListBean = data.getPicListBean();
            if (picListBean != null) {
                List<ImageInfoBean> picList = picListBean.getImageList();
                if (picList != null && picList.size() > 0) {
                    setPosterImageView(picList.get(0).upUrl);
                }
            }
        }
    }

    /**
     * Blocks a second decode from starting; it is set when a DecodeThread starts and cleared by
     * either decode callback.
     */
    private boolean isDecoding = false;

    /**
     * 扫描二维码
     */
    public void decodBitmap(Bitmap bitmap) {
        // While a decode is running, further requests only show a toast.
        if (isDecoding) {
            ToastUtils.showToast("正在识别二维码");
            return;
        }
        if (bitmap != null) {

            // Any earlier thread is cancelled before a new one replaces it.
            if (mDecodeThread != null) {
                mDecodeThread.cancel();
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //用位图像素构造 RGBLuminanceSource
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            LuminanceSource source = new RGBLuminanceSource(pixels, new Size(width, height));
            // 将解码转到子线程中
            mDecodeThread = new DecodeThread(source, MyPosterActivity.this);
            isDecoding = true;
            mDecodeThread.execute();

        }
    }

    @Override
    public void onDecodeSuccess(Result result, LuminanceSource bitmap, Bitmap scaleBitmap) {
        isDecoding = false;
        // The decoded text is only shown in a toast.
        ToastUtils.showToast(result.getText());
    }

    @Override
    public void onDecodeFailed(LuminanceSource bitmap) {
        ToastUtils.showToast("识别失败");
        isDecoding = false;
    }

    private DecodeThread mDecodeThread;

    @Override
    protected void onDestroy() {
        // Stops a decode that is still running when the screen closes.
        if (mDecodeThread != null) {
            mDecodeThread.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {

    }

    @Override
    public void onError(String s) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so nothing is done here.
        v.getId();
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each share button maps to a code for shareMyFile; the QQ button passes 4, which falls
        // through to that method's default branch.
        switch (view.getId()) {
            case R.id.layout_share_wechat:
                shareMyFile(0);
                break;
            case R.id.layout_share_friend_circle:
                shareMyFile(1);
                break;
            case R.id.layout_share_qq_friend:
                shareMyFile(4);
                break;
            case R.id.layout_share_weibo:
                shareMyFile(2);
                break;
        }
    }

    // 0 微信, 1 朋友圈, 2 微博, 3 QQ空间, 其他 QQ
    private void shareMyFile(int shareMedia) {
        // The poster is rendered to a bitmap at share time and handed to the chosen platform.
        Bitmap bitmap = ImageUtils.getViewBitmap(posterBox);
        ShareUtils share;
        switch (shareMedia) {
            case 0:
                share = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.WEIXIN);
                break;
            case 1:
                share = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE);
                break;
            case 2:
                share = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.SINA);
                break;
            case 3:
                share = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.QZONE);
                break;
            default:
                share = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.QQ);
                break;
        }
        share.shareImage(bitmap);
    }
}
