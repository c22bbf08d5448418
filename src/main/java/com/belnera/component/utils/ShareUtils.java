/*
 * Sends web pages, videos, WeChat mini program cards and bitmaps through the Umeng share SDK to
 * one platform, which is fixed when the helper is built. Callers fill in fields with the setters
 * and then call a share method. Each share method reads the Activity back from a soft reference,
 * returns quietly if it has been cleared, and calls checkApp to build a fresh ShareAction bound to
 * umShareListener and the platform. It then attaches the media and shares. Results return through
 * umShareListener, which shows a toast, forwards to the optional MyShareListener and dismisses
 * loadingDialog.
 */
package com.belnera.component.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.widget.dialog.LoadingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.lang.ref.SoftReference;

public class ShareUtils {

    /**
     * Replaced on every checkApp call; each share method uses the instance that checkApp has just
     * assigned.
     */
    private ShareAction shareAction;
    /**
     * Held softly so this helper does not keep the activity alive; each public entry point
     * re-reads it and does nothing once it has been cleared.
     */
    protected SoftReference<Activity> context;
    private String videoUrl;
    private String title;
    private String content;
    private String imageUrl;
    private String h5Url;
    private File imageFile;
    /**
     * -1 means no resource has been set, so the thumbnail choice skips the resource and falls
     * through to imageFile.
     */
    private int imageResId = -1;
    private MyShareListener listener;
    /**
     * Public and supplied by the caller; it is dismissed in every result callback and when
     * checkApp finds QQ or WeChat missing.
     */
    public LoadingDialog loadingDialog;
    private String wxMinUrl;
    // 转发人的ID
    private String userId;
    // 需要分享消息的ID
    private String pkId;
    /**
     * Mapped to an SDK platform in checkApp; WEIXIN_CIRCLE is checked against the WeChat install
     * because it is shared through the same app.
     */
    public enum SHARE_TYPE{
        QQ,
        WEIXIN,
        WEIXIN_CIRCLE,
        QZONE,
        SINA,
        SMS
    }
    private SHARE_TYPE shareType;
    public ShareUtils(Activity activity,SHARE_TYPE type) {
        context=new SoftReference<>(activity);
        this.shareType =type;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    /**
     * Read by checkApp at the moment a share starts, so a listener passed to setUmShareListener
     * before a share call replaces this default.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.myI(platform.getsharestyle(true)+"分享成功");
            // SMS success is logged and forwarded but shows no toast; every other platform shows
            // the success toast.
            if (platform.compareTo(SHARE_MEDIA.SMS)!=0)
            {
                ToastUtils.showToast("分享成功");
            }
            if (listener!=null)
            {
                listener.onResult(platform);
            }
            if (loadingDialog!=null)
            {
                loadingDialog.dismiss();
            }

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.myI(platform.getsharestyle(true)+"分享失败");
            ToastUtils.showToast("分享失败");
            if(t!=null){
                Log.d(ShareUtils.class.getSimpleName(),"throw:"+t.getMessage());
            }
            if (listener!=null)
            {
                listener.onError(platform,t);
            }
            if (loadingDialog!=null){
                loadingDialog.dismiss();
            }

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.myI(platform.getsharestyle(true)+"分享取消");
            ToastUtils.showToast("分享取消");
            if (listener!=null)
            {
                listener.onCancel(platform);
            }
            if (loadingDialog!=null){
                loadingDialog.dismiss();
            }
        }
    };

    public void shareWebContent(){
        Activity activity=context.get();
        if (activity==null)
        {
            return;
        }
        checkApp(activity);

        // A null or empty h5Url shares nothing, although checkApp has already built the action by
        // this point.
        if (!TextUtils.isEmpty(h5Url))
        {
            UMWeb umWeb=new UMWeb(h5Url);
            umWeb.setTitle(title);
            umWeb.setDescription(content);
            UMImage umImage=null;
            // Thumbnail priority is imageUrl, then imageResId, then imageFile; for example, an
            // empty imageUrl with imageResId 5 uses resource 5 and ignores any file.
            if (!TextUtils.isEmpty(imageUrl))
            {
                umImage=new UMImage(activity, imageUrl);
            }else if (imageResId!=-1)
            {
                umImage=new UMImage(activity, imageResId);
            }else if (imageFile!=null)
            {
                umImage=new UMImage(activity, imageFile);
            }
           if (umImage!=null){
               // The thumbnail is scaled rather than quality-compressed and encoded as PNG before
               // it is attached.
               umImage.compressStyle = UMImage.CompressStyle.SCALE;
               umImage.compressFormat = Bitmap.CompressFormat.PNG;
               umWeb.setThumb(umImage);
           }
            shareAction.withMedia(umWeb);
            shareAction.share();
        }

    }

    public void shareVideo(){

        Activity activity=context.get();
        if (activity==null)
        {
            return;
        }
        checkApp(activity);
        // Without a non-empty videoUrl the method does nothing after checkApp.
        if (!TextUtils.isEmpty(videoUrl))
        {
            UMVideo umVideo=new UMVideo(videoUrl);
            umVideo.setDescription(content);
            umVideo.setTitle(title);
            UMImage umImage=null;
            if (!TextUtils.isEmpty(imageUrl))
            {
                umImage=new UMImage(activity, imageUrl);
            }else if (imageResId!=-1)
            {
                umImage=new UMImage(activity, imageResId);
            }else if (imageFile!=null)
            {
               umImage=new UMImage(activity, imageFile);
            }
            if (umImage!=null){
                umImage.compressStyle = UMImage.CompressStyle.SCALE;
                umImage.compressFormat = Bitmap.CompressFormat.PNG;
                umVideo.setThumb(umImage);
            }
            umVideo.setThumb(umImage);
            shareAction.withMedia(umVideo);
            shareAction.share();
        }

    }

    public void shareWXMiniProgram() {

        Activity activity=context.get();
        if (activity==null)
        {
            return;
        }
        checkApp(activity);
        // Unlike the web and video paths, this path does not check wxMinUrl before building and
        // sending the card.
        UMMin umin=new UMMin(wxMinUrl);
        umin.setDescription(content);
        umin.setTitle(title);
        UMImage umImage=null;
        if (!TextUtils.isEmpty(imageUrl))
        {
            umImage=new UMImage(activity, imageUrl);
        }else if (imageResId!=-1)
        {
            umImage=new UMImage(activity, imageResId);
        }else if (imageFile!=null)
        {
            umImage=new UMImage(activity, imageFile);
        }
        if (umImage!=null)
        {
            umImage.compressStyle = UMImage.CompressStyle.SCALE;
            umImage.compressFormat = Bitmap.CompressFormat.PNG;
            umin.setThumb(umImage);
        }
        // Java string concatenation writes null fields as the text "null"; pkId "42" and userId
        // "7" give pages/forecastDetail/main?id=42&sharedUserId=7.
        umin.setPath("pages/forecastDetail/main?id="+pkId+"&sharedUserId="+userId);
        umin.setUserName("YOUR_WX_MINI_PROGRAM_ID");
        shareAction.withMedia(umin);
        shareAction.share();
    }

    public void shareImage(Bitmap bitmap){

        Activity activity=context.get();
        if (activity==null)
        {
            return;
        }
        checkApp(activity);
        // A null bitmap shares nothing.
        if (bitmap!=null){
            UMImage image=new UMImage(activity,bitmap);
            shareAction.withMedia(image);
            shareAction.share();
        }
    }

    /**
     * Creates the ShareAction for one share and selects the platform from shareType. Only QQ,
     * WEIXIN and WEIXIN_CIRCLE are checked for an installed app; QZONE, SINA and SMS are set
     * without a check. When the app is missing, it shows a toast, dismisses the dialog and returns
     * before a platform is set, and the calling share method still goes on.
     */
    public void checkApp(Activity activity){
        shareAction=new ShareAction(activity);
        shareAction.setCallback(umShareListener);
        switch (shareType)
        {
            case QQ:
                if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ))
                {
                    ToastUtils.showToast("你尚未安装QQ,请先安装后再使用");
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    return;
                }
                shareAction.setPlatform(SHARE_MEDIA.QQ);
                break;
            case WEIXIN:
                if (!UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.WEIXIN))
                {
                    ToastUtils.showToast("你尚未安装微信,请先安装后再使用");
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    return;
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case WEIXIN_CIRCLE:
                if (!UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.WEIXIN))
                {
                    ToastUtils.showToast("你尚未安装微信,请先安装后再使用");
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    return;
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case QZONE:
                shareAction.setPlatform(SHARE_MEDIA.QZONE);
                break;
            case SINA:
                shareAction.setPlatform(SHARE_MEDIA.SINA);
                break;
            case SMS:shareAction.setPlatform(SHARE_MEDIA.SMS);
                break;
                default:
                break;
        }
    }


    /**
     * The hosting activity must forward its onActivityResult here so the SDK can finish the share
     * and run the callbacks; nothing is forwarded once the activity reference is cleared.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        Activity activity=context.get();
        if (activity==null)
        {
            return;
        }
        UMShareAPI.get(activity).onActivityResult(requestCode,resultCode,intent);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setListener(MyShareListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before a share method to take effect, because checkApp binds whatever
     * listener this field holds at that time.
     */
    public void setUmShareListener(UMShareListener umShareListener) {
        this.umShareListener = umShareListener;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getWxMinUrl() {
        return wxMinUrl;
    }

    public void setWxMinUrl(String wxMinUrl) {
        this.wxMinUrl = wxMinUrl;
    }

    /**
     * Optional caller hook that receives the same platform result, error or cancel events after
     * the built-in toast has been shown.
     */
    public interface MyShareListener{
        void onResult(SHARE_MEDIA platform);
        void onError(SHARE_MEDIA platform, Throwable t);
        void onCancel(SHARE_MEDIA platform);
    }
}
