/*
 * Turns a list of source clips and edit options, passed in the launching intent, into one output
 * video. It then lets the user fill in a summary, a cover image and a video type and hand
 * everything to VideoUploadModel. videoEncoder starts a chain of asynchronous VideoEditModel
 * steps: crop, merge, music mix and filter. Each step's callback either starts the next step or
 * posts a message code to mHandler. Meanwhile runnable cycles the level of a progress drawable.
 * When the finish code arrives, isCutFinish becomes true, the first frame is shown and a draft
 * copy is written. Preview, picking a cover from the video and publishing all check that flag
 * first, because outputPath is only final after that point.
 */
package com.calvovo.orange.videoedit.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.belnera.component.imageloader.help.AlbumNotifyHelper;
import com.belnera.component.utils.CustomHandler;
import com.belnera.component.threadutils.ThreadPoolUtils;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.fileutils.FileUtils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.utils.LocationUtils;
import com.calronor.videoedit_lib.utils.VideoUtils;
import com.belnera.component.viewutils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.UploadVideoBean;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.ui.main.activity.ChooseLoginTypeActivity;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.interfaces.VideoEditCallback;
import com.calvovo.orange.videoedit.model.VideoEditModel;
import com.calvovo.orange.videoedit.model.VideoUploadModel;
import com.mivono.activity.ActivityInstanceRef;
import com.mivono.utils.netutil.MyTask;
import com.belnera.component.apputils.HideSoftKeyBoard;
import com.mivono.utils.uiutils.UIUtils;
import com.mivono.view.dialog.RxDialogSureCancel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 视频上传界面
 */
public class VideoUploadActivity extends BaseActivity implements View.OnClickListener, BaseCallBack<String>, VideoEditCallback<String> {
    /**
     * 预览及从视频选封面请求码
     */
    public static int REQUEST_CODE_VIDEOUPLOD = 0x232;

    /**
     * 视频路径
     */
    private String outputPath;
    /**
     * 上传界面标题栏
     */
    private TitleBarViewHolder mTitleBar;

    /**
     * Title and summary inputs. Only the summary text is read, and it becomes the bean's viName in
     * uploadVideoInfo.
     */
    private EditText mVideoTitle, mSummary;
    /**
     * mImageProgress shows the spinning wait indicator. Its drawable level is stepped by runnable
     * and it is hidden once the encoding chain succeeds or fails.
     */
    private ImageView mVideoImg, mVideoPlayImg,mImageProgress;
    /**
     * 视频封面
     */
    private ImageView mVideoThumbImg;
    /**
     * 编辑封面初始化显示状态，否则覆盖在mVideoThumbImg上
     */
    private TextView mVideoThumbHint;
    /**
     * 发布按钮
     */
    private TextView mPuAndSaveBtn;
    /**
     * Video type choices. A click on one of them stores that button's label text in mVideoType,
     * and that text is sent as viType.
     */
    private RadioButton mCastBtn, mHuaXuBtn, mVarietyBtn, mFenPaiBtn, mWeiYingBtn;

    /**
     * Cover-source popup. dismisPop sets it back to null, so showSelectVideoThumbImgPop always
     * passes null to showBottomPopup.
     */
    private PopupWindow mSelectVThumbImgPop;

    /**
     * 从视频中选择的封面Bitmap
     */
    public static Bitmap sThumbBitmap;
    /**
     * 视频封面
     */
    private String mThumbUrl;

    /**
     * 视频上传对象
     */
    private VideoUploadModel uploadModel;

    /**
     * Created in setUplodBean. Location fields are filled in when the location callback fires, and
     * the form fields are filled in just before noticeUpload.
     */
    private UploadVideoBean uploadVideoBean;
    /**
     * 保存到相册checkbox
     */
    private CheckBox mSaveToDcim;
    /**
     * 视频类型选择box
     */
    private View videoTypeBox;
    /**
     * 选中的视频类型
     */
    private String mVideoType;

    /**
     * Set on a background thread by saveDrafts, so it stays null until that task has run. It is
     * copied into the bean as draftPath.
     */
    private String draftPath;

    /**
     * Message codes posted by the editing callbacks. VIDEO_ADD_GIF and VIDEO_EDIT_FINISH are
     * handled the same way. VIDEO_CUT_NO_FINISH shows the thumbnail but writes no draft.
     */
    private static final int VIDEO_ADD_GIF = 7;
    private static final int VIDEO_CUT_ERROR = 6;
    private static final int VIDEO_CUT_NO_FINISH = 5;
    /**
     * 剪辑完成消息
     */
    private static final int VIDEO_EDIT_FINISH = 4;

    /**
     * Volume factors for the original track and the music track. They are passed unchanged to
     * mergeMusicAndVideo and default to 1.0 when the extra is missing.
     */
    private float videoVol = 1.0f;
    private float audioVol = 1.0f;

    /**
     * Gate for preview, picking a cover from the video, and publishing. It becomes true only on a
     * success message and false on VIDEO_CUT_ERROR.
     */
    private boolean isCutFinish;


    /**
     * 进入上传界面要在当前页面判断且要在当前页面跳转到登录页面：因为登录页面为Activity
     * 跳转要从当前上下文
     */
    public static int PAGE_TYPE = 0x1001;
    /**
     * An empty or null value means the music-mix step is skipped everywhere in the chain.
     */
    private String musicPath;
    /**
     * Overwritten by the intent extra in getIntentValue. Any value other than NONE forces the
     * filter pass in isCrompress and addFilterForVideo.
     */
    private MagicFilterType filterType = MagicFilterType.NONE;

    private VideoEditModel mVideoEditModel;
    private ArrayList<VideoInfo> srcList;
    /**
     * Editing callbacks only send message codes. The UI work for each outcome happens in this
     * switch, with the activity passed in by CustomHandler.
     */
    CustomHandler<VideoUploadActivity> mHandler = new CustomHandler<>(this, new CustomHandler.HandlerClallback<VideoUploadActivity>() {
        @Override
        public void handleMessage(final VideoUploadActivity activity, Message message) {
            switch (message.what) {
                // Success: stop loading, unlock the gated actions, show the first frame of
                // outputPath, then copy it to drafts.
                case VIDEO_EDIT_FINISH://合成完成
                    endLoading();
                    isCutFinish = true;
                    setVideoThumb();
                    saveDrafts();
                    break;
                case VIDEO_CUT_NO_FINISH:
                    endLoading();
                    isCutFinish = true;
                    setVideoThumb();
                    break;
                // Failure: the spinner is stopped here because setVideoThumb is not called on this
                // path. isCutFinish stays false, so the gated actions keep showing the "please
                // wait" toast.
                case VIDEO_CUT_ERROR:
                    endLoading();
                    isCutFinish = false;
                    if(handler!=null){
                        handler.removeCallbacks(runnable);
                    }
                    mImageProgress.setVisibility(View.GONE);
                    break;
                case VIDEO_ADD_GIF://添加gif
                    endLoading();
                    isCutFinish = true;
                    setVideoThumb();
                    saveDrafts();
                    break;
            }

        }
    });
    /**
     * 是否为9:16视频
     */
    private boolean is9Of16 = false;
    /**
     * 是否压缩完成
     */
    private boolean isCompross = false;
    /**
     * 是否保存到系统相册
     */
    private boolean isSaveToDcim = false;

    /**
     * Asks the edit model to overlay a GIF on outputPath, using the aspect flag. On success
     * outputPath is replaced by the new file before VIDEO_ADD_GIF is posted, so the handler's
     * thumbnail and draft use the new file.
     */
    private void addGif() {
        mVideoEditModel.addGifForVideo(is9Of16, outputPath, new VideoEditCallback<String>() {
            @Override
            public void onSuccess(String s) {
                outputPath = s;
                mHandler.sendEmptyMessage(VIDEO_ADD_GIF);
            }

            @Override
            public void onError(String s) {
                mHandler.sendEmptyMessage(VIDEO_CUT_ERROR);
                Log.e("addgif-----", s);
            }

            @Override
            public void onProgress(float v) {

            }
        });


    }

    /**
     * Copies the finished outputPath into a drafts subfolder of the app video directory, named
     * after the current millisecond, for example <videoPath>/drafts/<millis>.mp4. The copy runs
     * through MyTask.runInBackground.
     */
    private void saveDrafts() {
        MyTask.runInBackground(new Runnable() {
            @Override
            public void run() {
                draftPath = AppDirManager.getInstance().getVideoPath() + "/drafts/" + System.currentTimeMillis() + ".mp4";
                FileUtils.copyFile(mContext, new File(outputPath), outputPath, draftPath);
            }
        }, true);
    }

    /**
     * Packs the clip list and the edit settings into extras under Constants keys, and
     * getIntentValue reads them back. srcList travels as a Serializable ArrayList, and is9Of16 is
     * stored under EXTRA_VIDEO_TYPE.
     */
    public static void newInstance(Activity activity, ArrayList<VideoInfo> srcList, boolean is9Of16, MagicFilterType filterType, String musicPath, float videoVol, float audioVol) {
        Intent i = new Intent();
        i.setClass(activity, VideoUploadActivity.class);
        i.putExtra(Constants.EXTRA_PATH, srcList);
        i.putExtra(Constants.EXTRA_VIDEO_TYPE, is9Of16);
        i.putExtra(Constants.EXTRA_FILTER_TYPE, filterType);
        i.putExtra(Constants.EXTRA_MUSIC_PATH, musicPath);
        i.putExtra(Constants.EXTRA_VIDEO_VOICE, videoVol);
        i.putExtra(Constants.EXTRA_AUDIO_VOICE, audioVol);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInstanceRef.setCurActivity(this);
        // Extras are read before the layout is set, so srcList, filterType and the volumes are
        // ready for the encoding started later in initData.
        getIntentValue();
        setContentView(R.layout.activity_video_upload);

    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast: the extra is assumed to be the ArrayList<VideoInfo> that newInstance
            // put in. If the extra is absent, srcList is null and videoEncoder does nothing.
            srcList = (ArrayList<VideoInfo>) intent.getSerializableExtra(Constants.EXTRA_PATH);
            is9Of16 = intent.getBooleanExtra(Constants.EXTRA_VIDEO_TYPE, false);
            filterType = (MagicFilterType) intent.getSerializableExtra(Constants.EXTRA_FILTER_TYPE);
            musicPath = intent.getStringExtra(Constants.EXTRA_MUSIC_PATH);
            videoVol = intent.getFloatExtra(Constants.EXTRA_VIDEO_VOICE, 1.0f);
            audioVol = intent.getFloatExtra(Constants.EXTRA_AUDIO_VOICE, 1.0f);
        }
    }


    @Override
    protected void initView() {
        setUpView();
        setClick();
    }


    /**
     * Main-thread handler that drives the progress animation. It is separate from mHandler, which
     * carries the editing result codes.
     */
    private Handler handler = new Handler();
    private int mUnmber = 0;
    /**
     * Self-reposting tick every 200 ms. It applies mUnmber as the drawable level and then adds
     * 100, wrapping to 0 once the value passes 9000. So levels run 0, 100 … 9000 and then 0 again:
     * 91 ticks, about 18.2 s per cycle. It keeps running until removeCallbacks is called.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mImageProgress.getDrawable().setLevel(mUnmber);
            handler.postDelayed(runnable, 200);
            mUnmber = mUnmber + 100;
            if (mUnmber > 9000) {
                mUnmber = 0;
            }
        }
    };

    /**
     * Stops the spinner, hides it, then extracts frames from outputPath asynchronously. Only the
     * first bitmap is shown, and an empty or null list leaves the preview image unchanged.
     */
    private void setVideoThumb() {
        if(handler!=null){
            handler.removeCallbacks(runnable);
        }
        mImageProgress.setVisibility(View.GONE);
        VideoUtils.getVideoThumbnail(mContext, outputPath, new VideoUtils.GetImgFromVideoCallBack() {
            @Override
            public void getImgFromVideo(ArrayList<Bitmap> bitmaps) {
                if (bitmaps != null && !bitmaps.isEmpty()) {
                    mVideoImg.setImageBitmap(bitmaps.get(0));
                    Log.e("video_bitmap----", "success");
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 抽取公用方法
     * <p>
     * 合成只要一次即可
     */
    private void videoEncoder() {
        // Chooses the shortest path through the chain. One clip with no filter and no music is
        // taken as is, or cropped if it is marked isCrop. One clip with a filter or music goes to
        // crop or straight to the music/filter step. Two or more clips are merged first. Example:
        // a single uncropped clip, filter NONE and empty musicPath sets outputPath to the clip
        // path and goes directly to isCrompress.
        if (srcList != null) {
            setShowLoading(0f);
            // In this branch music is known to be empty, so cropVideo is told not to add music.
            if (srcList.size() == 1 && filterType == MagicFilterType.NONE && TextUtils.isEmpty(musicPath)) {
                if (srcList.get(0).isCrop) {
                    cropVideo(srcList.get(0).isCrop, srcList.get(0).path, false);
                } else {
                    outputPath = srcList.get(0).path;
                    isCrompress(outputPath);
                }
            } else {
                if (srcList.size() == 1) {
                    if (srcList.get(0).isCrop) {
                        // The music flag is carried through the crop callback so that the cropped
                        // file still gets its music.
                        cropVideo(srcList.get(0).isCrop, srcList.get(0).path, !TextUtils.isEmpty(musicPath));
                    } else {
                        addMusicAndrFilter(srcList.get(0).path, !TextUtils.isEmpty(musicPath));
                    }
                } else {
                    mergeVideo();
                }

            }
        }
    }

    /**
     * Runs resetVideo on the clip and passes the returned file to addMusicAndrFilter. A failure
     * posts VIDEO_CUT_ERROR and toasts the model's message.
     */
    private void cropVideo(boolean isCrop, String path, final boolean isAddMusic) {
        mVideoEditModel.resetVideo(isCrop, path, new VideoEditCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                addMusicAndrFilter(filePath, isAddMusic);
            }

            @Override
            public void onError(String s) {
                mHandler.sendEmptyMessage(VIDEO_CUT_ERROR);
                ToastUtils.showToast(s);
            }

            @Override
            public void onProgress(float v) {

            }
        });
    }

    /**
     * 添加滤镜，音乐
     *
     */
    private void addMusicAndrFilter(String filePath, boolean isAddMusic) {
        // With music, the mix step runs first and itself ends in isCrompress. Without music, the
        // file goes straight to the size and filter check.
        if (isAddMusic) {
            mergeMusicToVideo(filePath);
        } else {
            isCrompress(filePath);
        }
    }


    /**
     * Merges all source clips, using the 9:16 flag. The merged file then goes to the music mix
     * when musicPath is set, otherwise straight to isCrompress.
     */
    private void mergeVideo() {

        mVideoEditModel.mergeVideo(srcList, is9Of16, new VideoEditCallback<String>() {
            @Override
            public void onSuccess(String o) {
                if (TextUtils.isEmpty(musicPath)) {
                    isCrompress(o);
                } else {
                    mergeMusicToVideo(o);
                }
            }

            @Override
            public void onError(String s) {
                Log.e("upload_progress----", "onFailure");
                mHandler.sendEmptyMessage(VIDEO_CUT_ERROR);
                ToastUtils.showToast(s);
            }

            @Override
            public void onProgress(float v) {

            }
        });

    }

    /**
     * Decides whether a filter pass is needed. A file whose videoSize is below 104,857,600 (100 ×
     * 1024 × 1024) with filter NONE is final as is. A larger file, a set filter, or a null
     * VideoInfo all go through addFilterForVideo.
     */
    private void isCrompress(String path) {
        VideoInfo videoInfo = com.calronor.videoedit_lib.utils.VideoUtils.getVideoInfo(path);
        if (videoInfo != null) {
            if (videoInfo.videoSize < 100 * 1024 * 1024) {
                if (filterType != MagicFilterType.NONE) {
                    addFilterForVideo(path);
                } else {
                    outputPath = path;
                    mHandler.sendEmptyMessage(VIDEO_EDIT_FINISH);
                }
            } else {
                addFilterForVideo(path);
            }

        } else {
            addFilterForVideo(path);
        }
    }

    /**
     * Runs the filter encode, and with a filter set it runs twice. The first success sets
     * isCompross and feeds the output s1 back in. The second success, with isCompross now true,
     * makes s2 the outputPath. With filter NONE (for example an oversized file), a single pass
     * finishes.
     */
    private void addFilterForVideo(String path) {
        mVideoEditModel.addFilterForVideo(path, filterType, new VideoEditCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (filterType != MagicFilterType.NONE && !isCompross) {
                    isCompross = true;
                    addFilterForVideo(s);
                } else {
                    outputPath = s;
                    mHandler.sendEmptyMessage(VIDEO_EDIT_FINISH);
                }
            }

            @Override
            public void onError(String s) {
                mHandler.sendEmptyMessage(VIDEO_CUT_ERROR);
                Log.e("upload_progress----", "onFailure");
            }

            @Override
            public void onProgress(float v) {
                Log.e("upload_progress----", "progress" + v);
            }
        });

    }

    /**
     * Restarts the progress animation from level 0. The first tick comes 200 ms later.
     */
    private void setShowLoading(float progress) {
        mUnmber = 0;
        handler.postDelayed(runnable, 200);
    }

    /**
     * 合并音频
     *
     * @param path
     */
    private void mergeMusicToVideo(String path) {

        // Mixes the music file into the video at the stored volume factors. The mixed file then
        // goes through the size and filter check.
        mVideoEditModel.mergeMusicAndVideo(path, musicPath, videoVol, audioVol, new VideoEditCallback<String>() {
            @Override
            public void onSuccess(String s) {
                isCrompress(s);
            }

            @Override
            public void onError(String s) {
                mHandler.sendEmptyMessage(VIDEO_CUT_ERROR);
                Log.e("upload_progress----", "onFailure");
            }


            @Override
            public void onProgress(float v) {
                Log.e("upload_progress----", "progress--" + v);
            }
        });

    }

    /**
     * 初始化一些组件状态
     */
    private void setUpView() {
        // Title bar with a back button routed to onBackPressed, so the toolbar back and the system
        // back behave the same.
        mTitleBar = new TitleBarViewHolder(mContext, mRootView);
        mTitleBar.setTitleText("上传");
        mTitleBar.addTitleBarBackBtn(mContext);
        mTitleBar.titleBarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mImageProgress=findViewById(R.id.activity_video_upload_progress);
        mVideoTitle = (EditText) findViewById(R.id.activity_video_upload_title);
        mSummary = (EditText) findViewById(R.id.activity_video_upload_summary);
        mVideoImg = (ImageView) findViewById(R.id.activity_video_upload_video);
        mVideoPlayImg = (ImageView) findViewById(R.id.activity_video_upload_video_play);
        mVideoThumbImg = (ImageView) findViewById(R.id.activity_video_upload_thumb);
        mVideoThumbHint = (TextView) findViewById(R.id.activity_video_upload_hint);

        videoTypeBox = findViewById(R.id.activity_video_upload_video_type_box);
        mCastBtn = (RadioButton) findViewById(R.id.activity_video_upload_type_cast);
        mHuaXuBtn = (RadioButton) findViewById(R.id.activity_video_upload_type_huaxu);
        mVarietyBtn = (RadioButton) findViewById(R.id.activity_video_upload_type_variety);
        mFenPaiBtn = (RadioButton) findViewById(R.id.activity_video_upload_type_fenpai);
        mWeiYingBtn = (RadioButton) findViewById(R.id.activity_video_upload_type_weiying);
        // The default selection is the fenpai button. Its label seeds mVideoType so a type is set
        // even if no type button is clicked.
        mFenPaiBtn.setChecked(true);
        mVideoType=mFenPaiBtn.getText().toString();
        mSaveToDcim = (CheckBox) findViewById(R.id.activity_video_upload_save);
        mPuAndSaveBtn = (TextView) findViewById(R.id.activity_video_upload_publish);
        // The publish button is wired here through OnMultiClickListener. setClick does not attach
        // this activity to it.
        mPuAndSaveBtn.setOnClickListener(new ViewUtils.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                saveVideoToDcim();
            }
        });

        //根据用户认证状态显示可选的视频类型
        setSelectVideoType();
    }

    /**
     * Shows type buttons by user status. Real-auth status "02" with auth type "个人" (personal) uses
     * the common set, and "02" with another non-empty type uses the authed set. Any other status
     * uses the common set. No user info hides the box. Status "02" with an empty auth type leaves
     * the layout's own visibility.
     */
    private void setSelectVideoType() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            if (TextUtils.equals(userInfo.getUserRealAuthStatus(), "02")) {
                if (!TextUtils.isEmpty(userInfo.getUserAuthType())) {
                    if (TextUtils.equals("个人", userInfo.getUserAuthType())) {
                        setCommonBtn();
                    } else {
                        setAuthed();
                    }
                }
            } else {
                setCommonBtn();
            }
        } else {
            videoTypeBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 认证用户添加分拍、唯影按钮
     */
    private void setAuthed() {
        // Shows fenpai, weiying and huaxu. The cast and variety buttons keep whatever visibility
        // they already had.
        videoTypeBox.setVisibility(View.VISIBLE);
        mFenPaiBtn.setVisibility(View.VISIBLE);
        mWeiYingBtn.setVisibility(View.VISIBLE);
        //不管认证与否都显示花絮活动
        mHuaXuBtn.setVisibility(View.VISIBLE);
        mWeiYingBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Shows huaxu and variety and hides weiying and fenpai. The cast button is left as it is.
     */
    private void setCommonBtn() {
        videoTypeBox.setVisibility(View.VISIBLE);
        mHuaXuBtn.setVisibility(View.VISIBLE);
        mVarietyBtn.setVisibility(View.VISIBLE);
        mWeiYingBtn.setVisibility(View.GONE);
        mFenPaiBtn.setVisibility(View.GONE);

    }

    /**
     * 视频上传
     */
    private void uploadVideoInfo() {
        // Checks run in order: summary, output path, cover, type. The first one that fails shows
        // its toast and stops, and only when all pass is the bean filled and given to
        // noticeUpload.
        if (TextUtils.isEmpty(mSummary.getText().toString())) {
            ToastUtils.showToast(mContext, "请填写视频简介");
            return;
        }
        if (TextUtils.isEmpty(outputPath)) {
            ToastUtils.showToast(mContext, "请重新选择视频");
            return;
        }

        if (TextUtils.isEmpty(mThumbUrl)) {
            ToastUtils.showToast(mContext, "请选择视频封面");
            return;
        }
        if (TextUtils.isEmpty(mVideoType)) {
            ToastUtils.showToast(mContext, "请选择视频类型");
            return;
        }
        uploadVideoBean.draftPath = draftPath;
        uploadVideoBean.viName = mSummary.getText().toString().trim();
        uploadVideoBean.viRemark = "";
        uploadVideoBean.viType = mVideoType;

        uploadModel.noticeUpload(uploadVideoBean, outputPath, mThumbUrl);
    }

    private boolean isUploadInfo() {
        // Login is requested only when there is no stored user id and the application also reports
        // not logged in. In that case the login screen is started with PAGE_TYPE and false is
        // returned.
        if (TextUtils.isEmpty(AppUserInfoManager.getInstance().getUserId())&&!MyApplication.getInstance().isLogined()) {
            //启动登录界面
            Intent intent = new Intent();
            intent.setClass(this, ChooseLoginTypeActivity.class);
            intent.putExtra(Constants.EXTRA_PAGE_TYPE, PAGE_TYPE);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Keeps the bean, output path and cover path across instance-state saving.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(Constants.EXTRA_BEAN, uploadVideoBean);
        outState.putString(Constants.EXTRA_PATH, outputPath);
        outState.putString(Constants.EXTRA_VIDEO_THUMBURL, mThumbUrl);
    }

    private void setClick() {
        mVideoPlayImg.setOnClickListener(this);

        //点击事件
        mVideoThumbImg.setOnClickListener(this);
        mVideoThumbHint.setOnClickListener(this);
        //视频类型点击事件
        mCastBtn.setOnClickListener(this);
        mHuaXuBtn.setOnClickListener(this);
        mVarietyBtn.setOnClickListener(this);
        mFenPaiBtn.setOnClickListener(this);
        mWeiYingBtn.setOnClickListener(this);

        // Only records the checkbox state. The actual gallery save happens at publish time in
        // saveVideoToDcim.
        mSaveToDcim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //选择是否保存到系统相册
                isSaveToDcim = b;
            }
        });
    }

    @Override
    protected void initData() {
        // The bean must exist before the location callback can fill it, and both models must exist
        // before videoEncoder uses mVideoEditModel.
        setUplodBean();
        uploadModel = new VideoUploadModel(mContext, this);
        mVideoEditModel = new VideoEditModel(mContext);
        //合成视频
        videoEncoder();
        // Shows the drawable at full level until the first runnable tick, 200 ms after
        // setShowLoading, resets it to 0.
        mImageProgress.setImageLevel(10000);

    }

    private void setUplodBean() {
        uploadVideoBean = new UploadVideoBean();
        // On success, city, province and coordinates are written into the bean. On error or no
        // callback, those fields keep their defaults.
        LocationUtils.getLocation(mContext, new LocationUtils.OnLocationChanged() {
            @Override
            public void locationChanged(double longitude, double latitude, String provinceName, String cityName, String districtName) {
                uploadVideoBean.viCity = cityName;
                uploadVideoBean.viProvince = provinceName;
                uploadVideoBean.viLat = latitude;
                uploadVideoBean.viLong = longitude;
            }

            @Override
            public void locationStart() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Handles both page views and the popup's buttons, since showSelectVideoThumbImgPop registers
     * this listener on them. The keyboard is hidden and the popup is dismissed before any branch
     * runs.
     */
    @Override
    public void onClick(View view) {
        HideSoftKeyBoard.hideSoftKeyboard(mContext);
        dismisPop();
        switch (view.getId()) {
            case R.id.activity_video_upload_thumb://封面提示信息
            case R.id.activity_video_upload_hint:
                showSelectVideoThumbImgPop();
                break;
            case R.id.activity_video_upload_publish:
                saveVideoToDcim();
                break;
            case R.id.item_pop_from_album:
                // Single-image album pick with compression. The result comes back in
                // onActivityResult under CHOOSE_REQUEST, where the compressed path becomes the
                // cover.
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(1)
                        .previewImage(true)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .enableCrop(false)
                        .compress(true)
                        .withAspectRatio(16, 9)
                        .hideBottomControls(true)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.item_pop_from_video:
                if (isCutFinish) {
                    // Frame picking needs the finished file. The chosen bitmap comes back through
                    // the static sThumbBitmap when this request code returns.
                    SelectImgFromVideoActivity.newInstance(mContext, outputPath, REQUEST_CODE_VIDEOUPLOD);
                } else {
                    ToastUtils.showToast(mContext, "请等待视频合成");
                }
                break;
            case R.id.item_pop_camera:
                PictureSelector.create(mContext)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(1)
                        .previewImage(true)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .enableCrop(false)
                        .compress(true)
                        .withAspectRatio(16, 9)
                        .hideBottomControls(true)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.item_pop_cancel:
                dismisPop();
                break;

            case R.id.activity_video_upload_video_play:
                if (isCutFinish) {
                    PreviewActivity.openActivity(mContext, outputPath, false, REQUEST_CODE_VIDEOUPLOD);
                } else {
                    ToastUtils.showToast(mContext, "请等待视频合成");
                }
                break;
            case R.id.activity_video_upload_type_cast:
                mVideoType = mCastBtn.getText().toString();
                break;
            case R.id.activity_video_upload_type_fenpai:
                mVideoType = mFenPaiBtn.getText().toString();
                break;
            case R.id.activity_video_upload_type_huaxu:
                mVideoType = mHuaXuBtn.getText().toString();
                break;
            case R.id.activity_video_upload_type_variety:
                mVideoType = mVarietyBtn.getText().toString();
                break;
            case R.id.activity_video_upload_type_weiying:
                mVideoType = mWeiYingBtn.getText().toString();
                break;
        }

    }

    /**
     * Only runs after encoding is done. When saving to the gallery is checked, a file already in
     * the system DCIM is just rescanned. Any other file is copied to the app video directory under
     * a millisecond name and inserted into the MediaStore. The upload checks follow either way.
     */
    private void saveVideoToDcim() {
        if (isCutFinish) {
            if (isSaveToDcim) {
                //判断是否已经存在系统相册
                if (AlbumNotifyHelper.isSystemDcim(outputPath)) {
                    AlbumNotifyHelper.scanFile(this, outputPath);
                } else {
                    String dcim=AppDirManager.getInstance().getVideoPath() + "/" + System.currentTimeMillis() + ".mp4";
                    FileUtils.copyFile(mContext, new File(outputPath), outputPath,dcim);
                    AlbumNotifyHelper.insertVideoToMediaStore(this, com.calronor.videoedit_lib.utils.VideoUtils.getVideoInfo(dcim));
                }
                ToastUtils.showToast(mContext, "保存成功");
            }
            uploadVideoInfo();
        } else {
            ToastUtils.showToast(mContext, "请等待视频合成");
        }
    }

    /**
     * pop消失
     */
    private void dismisPop() {
        // Nulling the field means a fresh popup is built on every show.
        if (mSelectVThumbImgPop != null && mSelectVThumbImgPop.isShowing()) {
            mSelectVThumbImgPop.dismiss();
            mSelectVThumbImgPop = null;
        }
    }

    /**
     * 选择封面
     */
    private void showSelectVideoThumbImgPop() {
        // Dims the window to 60% alpha behind the bottom popup.
        UIUtils.setBackgroundAlpha(getWindow(), 0.6f);
        View v = View.inflate(mContext, R.layout.layout_select_img_for_video_and_album, null);

        TextView mCameraBtn = (TextView) v.findViewById(R.id.item_pop_camera);
        TextView mFromAlbumBtn = (TextView) v.findViewById(R.id.item_pop_from_album);
        TextView mFromVideoBtn = (TextView) v.findViewById(R.id.item_pop_from_video);
        TextView mCancelBtn = (TextView) v.findViewById(R.id.item_pop_cancel);
        //点击事件
        mCameraBtn.setOnClickListener(this);
        mFromAlbumBtn.setOnClickListener(this);
        mFromVideoBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        mSelectVThumbImgPop = UIUtils.showBottomPopup(mContext, v, mRootView, mSelectVThumbImgPop);
    }

    /**
     * CHOOSE_REQUEST takes the compressed path of the first picked item as the cover.
     * REQUEST_CODE_VIDEOUPLOD, also used when opening the preview, applies sThumbBitmap if it is
     * non-null and caches it to a file so mThumbUrl is a path. Non-OK results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                mThumbUrl = resultList.get(0).getCompressPath();
                ImageLoader.load(mContext, mVideoThumbImg, mThumbUrl, null, null);
                mVideoThumbHint.setVisibility(View.GONE);
            } else if (requestCode == REQUEST_CODE_VIDEOUPLOD) {
                if (sThumbBitmap != null) {
                    mVideoThumbImg.setImageBitmap(sThumbBitmap);
                    mThumbUrl = com.calvovo.orange.comm.UIUtils.getImgCachePath(sThumbBitmap);
                    mVideoThumbHint.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        dismisPop();
        super.onPause();
    }

    private boolean isDeleteFile = false;

    /**
     * Upload-model callback. Success only sets isDeleteFile, and the error and progress callbacks
     * below do nothing.
     */
    @Override
    public void onSuccess(String path) {
        isDeleteFile = true;

    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onProgress(float v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result messages and stops the progress ticks so neither runs against a
        // destroyed activity. It then shuts the shared thread pool down if it is still running.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(runnable);
        if (!ThreadPoolUtils.getInstance().isShutDown()) {
            ThreadPoolUtils.getInstance().shutDown();
        }

    }
    @Override
    public void onBackPressed() {
        // Deletes the compose folder and finishes right away, without the confirmation dialog.
        deletFile();
        finish();
    }

    /**
     * Confirmation dialog whose text depends on isCutFinish. Cancelling finishes and keeps files,
     * confirming deletes the compose folder and then finishes. It is not shown if the activity is
     * already finishing.
     */
    private void isDeleteFile() {
        final RxDialogSureCancel dialogSureCancel = new RxDialogSureCancel(this);
        dialogSureCancel.setCancel("否");
        dialogSureCancel.setSure("是");
        if (!isCutFinish) {
            dialogSureCancel.setContent("视频正在合成，是否退出?");
        } else {
            dialogSureCancel.setContent("是否删除已合成视频?");
        }
        dialogSureCancel.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogSureCancel.dismiss();
                finish();
            }
        });
        dialogSureCancel.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSureCancel.dismiss();
                deletFile();
                finish();
            }
        });
        if (!isFinishing()) {
            dialogSureCancel.show();
        }
    }

    private void deletFile() {
        // The path is the library base folder string with "recordcompose" appended directly, with
        // no separator added here.
        FileUtils.deleteDir(com.calronor.videoedit_lib.common.Constants.getBaseFolder()+"recordcompose");
    }

}
