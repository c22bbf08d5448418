/*
 * Builds a share panel: a grid of action tabs whose set depends on the share type and on the
 * collection, ownership and registration flags. Each tap goes either to a third-party share
 * through ShareUtils or to a local action such as saving, copying the link, reporting or deleting.
 * Callers construct it, fill content through the setter that matches the share type, put
 * getRootView() into a popup and pass that popup to setPopWindow so a tap closes it. Share tabs
 * open a loading dialog, and umShareListener closes it and records a share event by type.
 */
package com.calvovo.orange.ui.view;

import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ClipboardUtils;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.adapter.MyBaseAdapter;
import com.belnera.component.imageloader.help.AlbumNotifyHelper;
import com.belnera.component.imageutils.ImageUtils;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.ShareUtils;
import com.calronor.videoedit_lib.utils.VideoUtils;
import com.belnera.component.viewutils.ViewUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.dialog.LoadingDialog;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.ui.video.ReportVideoActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds one panel's content in mutable fields, so the content setter must run before the user taps
 * a tab, since the click handler reads the fields at tap time.
 */
public class ShareView {

    /**
     * Event payload posted on the default EventBus after a successful delete; subscribers compare
     * against this string.
     */
    public static final String DELETE_VIDEO_NOTIFA = "delete_video_notifa";
    private CustomPopwindow customPopwindow;
    /**
     * tabText and tabImg are parallel arrays: getView reads both at the same position, so they
     * must have equal length and matching order.
     */
    private String[] tabText;
    private int[] tabImg;
    private AppCompatActivity mContext;

    /**
     * Id that getShareUrl inserts into the link templates. It is not a full URL, despite its name.
     */
    private String shareUrl;
    private String imageUrl;
    private String title, desc, popcornVideoURL;
    public String downUrl;    //下载视频地址--保存到相册
    private String pkId;
    private String imageLocalPath;  //图片本地路径--保存邀请函到相册
    /**
     * Dialog for the current share, also handed to ShareUtils; endLoading dismisses whichever
     * instance is stored here last.
     */
    public LoadingDialog loading;

    /**
     * Each template takes two %s values, the base host and then shareUrl, filled by getShareUrl.
     */
    private String apiForVideo = "%s/page/video.html?id=%s";
    private String apiForPersonal = "%s/page/profile.html?id=%s";
    private String invitation = "%s/page/invitation?id=%s";
    private String momentUrl = "%s/page/informationDetail?momentPkId=%s";
    private String wxMinUrl = "http://www.qq.com";
    private View rootView;
    /**
     * Kept for onResult, which maps it to an analytics category after the share completes.
     */
    private SHARE_TYPE shareType;
    private boolean isShare;

    /**
     * Sets shareType and the tab arrays before inflating, so the adapter and click handler see a
     * complete tab set; registration defaults to false, which drops the save tab for collections.
     */
    public ShareView(AppCompatActivity context, SHARE_TYPE shareType, boolean isCollection, boolean isMine) {
        setShareTypeView(shareType, isCollection, isMine, false);
        initView(context, shareType);
    }

    /**
     * Same as the four-argument form, but hasRegistered decides whether collection panels offer
     * the save-to-album tab.
     */
    public ShareView(AppCompatActivity context, SHARE_TYPE shareType, boolean isCollection, boolean isMine, boolean hasRegistered) {
        setShareTypeView(shareType, isCollection, isMine, hasRegistered);
        initView(context, shareType);
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    /**
     * Optional; when set, every tab tap dismisses this popup after handling, including non-share
     * tabs.
     */
    public void setPopWindow(CustomPopwindow pop) {
        this.customPopwindow = pop;
    }

    /**
     * WXMIN shows a single tab and ignores all three flags; every other type picks its tab set in
     * initSelectView.
     */
    private void setShareTypeView(SHARE_TYPE shareType, boolean isCollection, boolean isMine, boolean hasRegistered) {
        this.shareType = shareType;
        if (shareType == SHARE_TYPE.WXMIN) {
            this.tabText = new String[]{"微信好友"};
            this.tabImg = new int[]{R.mipmap.share_btn_wxsession};
        } else {
            initSelectView(isCollection, isMine, hasRegistered);
        }
    }

    /**
     * isCollection wins over isMine: a collection never shows delete, report or copy-link.
     * Otherwise isMine adds the delete tab between save and report, giving nine tabs instead of
     * eight.
     */
    private void initSelectView(boolean isCollection, boolean isMine, boolean hasRegistered) {
        if (isCollection) {
            if (hasRegistered) {
                this.tabText = new String[]{"微信好友", "朋友圈", "新浪", "QQ空间", "QQ", "保存至相册"};
                this.tabImg = new int[]{R.mipmap.share_btn_wxsession, R.mipmap.share_btn_wxtimeline, R.mipmap.share_btn_sina, R.mipmap.share_btn_qzone, R.mipmap.share_btn_qq, R.mipmap.icon_save_download};
            } else {
                this.tabText = new String[]{"微信好友", "朋友圈", "新浪", "QQ空间", "QQ"};
                this.tabImg = new int[]{R.mipmap.share_btn_wxsession, R.mipmap.share_btn_wxtimeline, R.mipmap.share_btn_sina, R.mipmap.share_btn_qzone, R.mipmap.share_btn_qq};
            }
        } else {
            if (isMine) {
                this.tabText = new String[]{"微信好友", "朋友圈", "新浪", "QQ空间", "QQ", "保存至相册", "删除", "举报", "复制链接"};
                this.tabImg = new int[]{R.mipmap.share_btn_wxsession, R.mipmap.share_btn_wxtimeline, R.mipmap.share_btn_sina, R.mipmap.share_btn_qzone, R.mipmap.share_btn_qq, R.mipmap.icon_save_download, R.mipmap.icon_circle_delete, R.mipmap.icon_report, R.mipmap.share_btn_copylink};
            } else {
                this.tabText = new String[]{"微信好友", "朋友圈", "新浪", "QQ空间", "QQ", "保存至相册", "举报", "复制链接"};
                this.tabImg = new int[]{R.mipmap.share_btn_wxsession, R.mipmap.share_btn_wxtimeline, R.mipmap.share_btn_sina, R.mipmap.share_btn_qzone, R.mipmap.share_btn_qq, R.mipmap.icon_save_download, R.mipmap.icon_report, R.mipmap.share_btn_copylink};

            }
        }
    }

    /**
     * pkId fills both shareUrl, the link id for the VIDEO template, and pkId, which delete and
     * report use; downUrl is what the save tab downloads.
     */
    public void setVideoInfo(String pkId, String downUrl, String imageUrl, String title, String desc) {
        this.shareUrl = pkId;
        this.pkId = pkId;  //用于删除视频
        this.downUrl = downUrl;
        this.imageUrl = imageUrl;
        this.title = title;
        this.desc = desc;
    }

    /**
     * The popcorn link is built here in full, not in getShareUrl, so shareUrl is left unchanged
     * and getShareUrl returns popcornVideoURL for this type.
     */
    public void setPopCornVideoInfo(String pkId, String imageUrl, String title, String desc) {
        try {
            // URL-encodes the id into the query string, so an id like "a b&c" becomes "a+b%26c"
            // and cannot break the link's parameters.
            popcornVideoURL = "https://www.share-host.example/page/baomihuaDetail?link=" + URLEncoder.encode(pkId, "UTF-8") ;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the raw id if encoding throws, so the share still carries a non-null
            // link.
            popcornVideoURL = pkId;
        }

        this.pkId = pkId;  //用于删除视频
        this.imageUrl = imageUrl;
        this.title = title;
        this.desc = desc;
    }

    public void setMomentInfo(String momentPkid, String imageUrl, String title, String desc) {
        this.shareUrl = momentPkid;
        this.pkId = momentPkid;
        this.imageUrl = imageUrl;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Sets only the link id; pkId keeps any earlier value, so report on an invitation panel uses
     * whatever pkId was set before.
     */
    public void setInvitation(String id, String imageUrl, String title, String desc) {
        this.shareUrl = id;
        this.imageUrl = imageUrl;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Argument order differs from the other setters: the user name becomes the title and the id is
     * the third argument.
     */
    public void setPersonalInfo(String userName, String imageUrl, String id, String desc) {
        this.title = userName;
        this.imageUrl = imageUrl;
        this.shareUrl = id;
        this.desc = desc;
    }

    /**
     * Inside this method, shareType refers to the parameter, which has the same value as the field
     * set just before.
     */
    private void initView(AppCompatActivity context, SHARE_TYPE shareType) {
        this.mContext = context;
        this.rootView = View.inflate(context, R.layout.layout_share_view, null);
        GridView grid_view = (GridView) rootView.findViewById(R.id.grid_view);
        // The adapter reads tabText at each call rather than copying it, so getCount returns 0
        // when no tab set was chosen.
        grid_view.setAdapter(new MyBaseAdapter(context) {

            @Override
            public int getCount() {
                return tabText == null ? 0 : tabText.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(this.context, R.layout.list_item_home_2, null);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.textView);
                textView.setText(tabText[position]);
                // The label doubles as the click key: onItemClick switches on this tag, so a label
                // changed in initSelectView must be changed in the switch too.
                convertView.setTag(tabText[position]);
                ViewUtils.addDrawable2TvById(textView, tabImg[position], 2);
                return convertView;
            }


        });

        // Two passes per tap. The first switch either creates a ShareUtils for a platform tab or
        // performs a local action and leaves it null. The second switch always runs by share type,
        // and each share method returns early on null, so only platform tabs start a share.
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tag = (String) view.getTag();
                ShareUtils mShareUtils = null;

                switch (tag) {
                    case "微信好友":
                        mShareUtils = new ShareUtils(context, ShareUtils.SHARE_TYPE.WEIXIN);
                        break;
                    case "朋友圈":
                        mShareUtils = new ShareUtils(context, ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE);
                        break;
                    case "新浪":
                        mShareUtils = new ShareUtils(context, ShareUtils.SHARE_TYPE.SINA);
                        break;
                    case "QQ":
                        mShareUtils = new ShareUtils(context, ShareUtils.SHARE_TYPE.QQ);
                        break;
                    case "QQ空间":
                        mShareUtils = new ShareUtils(context, ShareUtils.SHARE_TYPE.QZONE);
                        break;
                    case "保存至相册":
                        // Invitations save the local image file; every other type downloads the
                        // video from downUrl.
                        if (shareType == SHARE_TYPE.INVITATION) {
                            saveImgToPhoto(context);
                        } else {
                            saveVideoToPhoto(context);
                        }
                        break;
                    case "复制链接":
                        // Copies the same link that the share buttons send for this type.
                        ClipboardUtils.copyText(context, getShareUrl(shareType));
                        ToastUtils.showToast("复制成功");
                        break;
                    case "举报":
                        // Reporting needs a logged-in user; the report screen receives the current
                        // title and pkId labelled as a video.
                        if (MyApplication.getInstance().isLogined()) {
                            ReportVideoActivity.newInstance(context, AppUserInfoManager.getInstance().getUserId(), AppUserInfoManager.getInstance().getUserName(), title, pkId, "视频");
                        } else {
                            ToastUtils.showToast("请先登录");
                        }
                        break;
                    case "删除":
                        deletVideo(context);
                        break;
                }
                // 只有分享类按钮需要加载框
                if (mShareUtils != null) {
                    // Only platform tabs reach here; the same dialog goes to ShareUtils and to the
                    // field so both ShareUtils and endLoading can dismiss it.
                    loading = new LoadingDialog(context, "分享中", "正在加载...");
                    mShareUtils.loadingDialog = loading;
                    loading.show();
                }
                switch (shareType) {
                    case VIDEO:
                        shareVideo(mShareUtils);
                        break;
                    case PERSONAL_FILE:
                        sharePersonal(mShareUtils);
                        break;
                    case INVITATION:
                        shareInvitation(mShareUtils);
                        break;
                    case MOMENT:
                        shareMoment(mShareUtils);
                        break;
                    case WXMIN:
                        shareWXMin(mShareUtils, pkId);
                        break;
                    case POPCRNVIDEO:  //爆米花
                        sharePopCorn(mShareUtils);
                        break;
                }

                // Runs after both switches, so the popup closes even for tabs that start an async
                // action.
                if (customPopwindow != null) {
                    customPopwindow.dismissPop();
                }
            }
        });

    }

    /**
     * Safe to call repeatedly or before any share: it does nothing while no dialog has been
     * created.
     */
    public void endLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * imageLocalPath must be set through setImageLocalPath first, because new File(null) throws
     * NullPointerException. The success toast is shown without checking the save result.
     */
    private void saveImgToPhoto(AppCompatActivity context) {
        ImageUtils.savePicOrVideoToGallery(context, new File(imageLocalPath), false);
        ToastUtils.showToast("保存到相册成功");
    }

    /**
     * Downloads with xUtils to a new file in the app video directory, then registers it with the
     * media store so it appears in the album.
     */
    private void saveVideoToPhoto(AppCompatActivity context) {
        RequestParams params = new RequestParams(downUrl);// 视频下载地址
        String videoDirPath = AppDirManager.getInstance().getVideoPath();
        // Names the file by the current millisecond, for example 123456789.mp4, so repeated saves
        // do not overwrite each other.
        final String newFilePath = videoDirPath + "/" + System.currentTimeMillis() + ".mp4";// 保存的文件路径
        params.setSaveFilePath(newFilePath);
        // Local dialog that shadows the field, so endLoading and share callbacks never dismiss the
        // download dialog.
        final LoadingDialog loading = new LoadingDialog(context);
        loading.setTips("正在下载");
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File file) {
                // Inserts using the path built above, not the returned File, because the save path
                // was fixed before the request.
                AlbumNotifyHelper.insertVideoToMediaStore(context, VideoUtils.getVideoInfo(newFilePath));
                loading.dismiss();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loading.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            // xUtils calls this after success, error or cancel, so the dialog closes even on
            // cancel; the extra dismiss after success or error repeats an earlier one.
            @Override
            public void onFinished() {

                loading.dismiss();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                loading.show();
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }
        });
    }

    /**
     * Deletes by pkId; on success it notifies listeners through EventBus and closes the hosting
     * activity, because the content it showed is gone.
     */
    private void deletVideo(AppCompatActivity context) {
        OrangeVideoImpl api = new OrangeVideoImpl(context);
        BaseApplication.getHttpManager().executNetworkRequests(api.deleteVideo(pkId, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s, String alertMsg) {
                EventBus.getDefault().post(DELETE_VIDEO_NOTIFA);
                context.finish();
            }

            @Override
            public void onError(String errorCode, Throwable e, String alertMsg) {

            }
        }));
    }


    /**
     * Shares as a video card whose link is the VIDEO page for shareUrl; null means a non-share tab
     * was tapped.
     */
    private void shareVideo(ShareUtils shareUtils) {
        if (shareUtils == null) return;

        shareUtils.setUmShareListener(umShareListener);
        shareUtils.setVideoUrl(getShareUrl(SHARE_TYPE.VIDEO));
        shareUtils.setTitle(title);
        shareUtils.setContent(desc);
        shareUtils.setImageUrl(imageUrl);
        shareUtils.shareVideo();
    }

    /**
     * Same as shareVideo, but the link is the prebuilt popcornVideoURL.
     */
    private void sharePopCorn(ShareUtils shareUtils) {
        if (shareUtils == null) return;

        shareUtils.setUmShareListener(umShareListener);
        shareUtils.setVideoUrl(getShareUrl(SHARE_TYPE.POPCRNVIDEO));
        shareUtils.setTitle(title);
        shareUtils.setContent(desc);
        shareUtils.setImageUrl(imageUrl);
        shareUtils.shareVideo();
    }

    private void shareMoment(ShareUtils shareUtils) {
        if (shareUtils == null) return;

        shareUtils.setUmShareListener(umShareListener);
        shareUtils.setH5Url(getShareUrl(SHARE_TYPE.MOMENT));
        shareUtils.setTitle(title);
        shareUtils.setContent(desc);
        shareUtils.setImageUrl(imageUrl);
        shareUtils.shareWebContent();
    }

    /**
     * Content setter for WXMIN panels; pkId goes to the mini-program share, and title and photo
     * fill the card.
     */
    public void setWXMinContent(String title, String description, String photoUrl, String pkId, boolean isShare) {
        this.title = title;
        this.imageUrl = photoUrl;
        this.desc = description;
        this.pkId = pkId;
        this.isShare = isShare;
    }

    /**
     * Takes pkId as an argument, which the click handler passes from the field, and adds the
     * current user id alongside the fixed page from getShareUrl.
     */
    private void shareWXMin(ShareUtils shareUtils, String pkId) {
        if (shareUtils == null) return;

        shareUtils.setUmShareListener(umShareListener);
        shareUtils.setPkId(pkId);
        shareUtils.setUserId(AppUserInfoManager.getInstance().getUserId());
        shareUtils.setWxMinUrl(getShareUrl(SHARE_TYPE.WXMIN));

        shareUtils.setTitle(title);
        // An empty or null description falls back to a default line so the card never has blank
        // text.
        shareUtils.setContent(TextUtils.isEmpty(desc) ? "我们在这里免费抢电影票，你来不来" : desc);
        shareUtils.setImageUrl(imageUrl);
        shareUtils.shareWXMiniProgram();
    }

    /**
     * Unlike the other share methods, this also closes any open loading dialog when no share
     * starts.
     */
    private void shareInvitation(ShareUtils shareUtils) {
        if (shareUtils == null) {
            endLoading();
            return;
        }

        shareUtils.setUmShareListener(umShareListener);
        shareUtils.setH5Url(getShareUrl(SHARE_TYPE.INVITATION));
        shareUtils.setTitle(title);
        shareUtils.setContent(TextUtils.isEmpty(desc) ? "光影的艺术\n我讲给你听" : desc);
        shareUtils.setImageUrl(imageUrl);
        shareUtils.shareWebContent();
    }

    private void sharePersonal(ShareUtils shareUtils) {
        if (shareUtils == null) return;

        shareUtils.setUmShareListener(umShareListener);
        shareUtils.setH5Url(getShareUrl(SHARE_TYPE.PERSONAL_FILE));
        shareUtils.setTitle(title);
        shareUtils.setContent(TextUtils.isEmpty(desc) ? "随时随地，发现影视人的朋友圈" : desc);
        shareUtils.setImageUrl(imageUrl);
        shareUtils.shareWebContent();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Builds the link for a type. For example, shareUrl "42" with VIDEO gives the base plus
     * "/page/video.html?id=42". WXMIN and POPCRNVIDEO ignore shareUrl, and the default branch is
     * reached by no current enum value.
     */
    private String getShareUrl(SHARE_TYPE type) {
        String baseUrl = "https://www.share-host.example";
        switch (type) {
            case VIDEO:   //正片
                return String.format(apiForVideo, baseUrl, shareUrl);
            case PERSONAL_FILE:  //个人页面
                return String.format(apiForPersonal, baseUrl, shareUrl);
            case INVITATION:  //邀请函
                return String.format(invitation, baseUrl, shareUrl);
            case MOMENT:  //全民发现
                return String.format(momentUrl, baseUrl, shareUrl);
            // The mini-program share uses this fixed page as its web link, whatever the content.
            case WXMIN: //小程序
                return wxMinUrl;
            case POPCRNVIDEO:  //爆米花
                return popcornVideoURL;
            default:
                return baseUrl;
        }
    }

    /**
     * Chooses both the tab layout (WXMIN has one tab) and which link template and share method a
     * tap uses.
     */
    public enum SHARE_TYPE {
        VIDEO,   //正片
        PERSONAL_FILE,  //个人页面
        INVITATION,   //邀请函
        MOMENT,    //全民发现
        WXMIN,   //小程序码
        POPCRNVIDEO  //爆米花的分享
    }

    /**
     * Shared by every platform share from this panel; each callback ends the loading dialog so it
     * cannot stay open after a share.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Closes the dialog three seconds after the share starts, even if no result, error or
            // cancel arrives; the one-second ticks do nothing.
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    endLoading();
                }
            }.start();

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.myI(platform.getsharestyle(true) + "分享成功");
            // compareTo returns 0 only for SMS itself, so every platform except SMS gets the
            // success toast.
            if (platform.compareTo(SHARE_MEDIA.SMS) != 0) {
                ToastUtils.showToast("分享成功");
            }
            // 分享ShareType埋点
            UserBehaviorManager.ShareType shareEnum;
            // Maps the panel type to an analytics category: videos and popcorn count as video,
            // profiles and moments as moment, and WXMIN falls to unspecified.
            switch (shareType) {
                case VIDEO:
                case POPCRNVIDEO:
                    shareEnum = UserBehaviorManager.ShareType.video;
                    break;
                case PERSONAL_FILE:
                case MOMENT:
                    shareEnum = UserBehaviorManager.ShareType.moment;
                    break;
                case INVITATION:
                    shareEnum = UserBehaviorManager.ShareType.invite;
                    break;

                default:
                    shareEnum = UserBehaviorManager.ShareType.unspecified;
                    break;
            }
            UserBehaviorManager.share(mContext, shareEnum);
            endLoading();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.myI(platform.getsharestyle(true) + "分享失败");

            // The throwable's message goes only to the debug log; the user sees a generic failure
            // toast.
            ToastUtils.showToast("分享失败");
            if (t != null) {
                Log.d(ShareUtils.class.getSimpleName(), "throw:" + t.getMessage());
            }
            endLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.myI(platform.getsharestyle(true) + "分享取消");
            ToastUtils.showToast("分享取消");
            endLoading();
        }
    };


}
