package com.calvovo.orange.videos;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calronor.videoedit_lib.clip.widget.VideoTrimmerView;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.view.StepProgressBar;
import com.calronor.videoedit_lib.widget.CameraView;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.appmanager.AppDirManager;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.UploadManagerActivity;
import com.calvovo.orange.ui.video.activity.MyVideoListActivity;
import com.calvovo.orange.ui.video.activity.UserVideoListActivity;
import com.calvovo.orange.videoedit.activity.PreviewActivity;
import com.calvovo.orange.videoedit.activity.SelectImgFromVideoActivity;
import com.calvovo.orange.videoedit.activity.VideoEditActivity;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import com.calvovo.orange.videoedit.activity.VideoRecordNewActivity;
import com.calvovo.orange.videoedit.activity.VideoSelectActivity;
import com.calvovo.orange.videoedit.activity.VideoSelectFromLocalActivity;
import com.calvovo.orange.videoedit.activity.VideoTrimmerActivity;
import com.calvovo.orange.videoedit.activity.VideoUploadActivity;
import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.calvovo.orange.videos.VideoListsJobsTest.withText;
import static com.calvovo.orange.videos.VideosJobsTest.text;
import static com.calvovo.orange.videos.VideosJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoEditJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** The phone's media store: the videos it lists (path, id, length in ms). */
    public static class PhoneMedia extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION});
            for (Object[] row : ROWS) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's back camera, recording 720p. */
    static void camera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_720P, 2, 2, 5000000, 30, 1280, 720, 3, 128000, 44100, 2));
    }

    /**
     * What the phone's media framework reads from a video file: an H.264 and an AAC track, its
     * length, size and one frame a second.
     */
    static void readable(String path, int seconds) {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        video.setLong(MediaFormat.KEY_DURATION, seconds * 1000000L);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, seconds * 1000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[]{0, 0, 0, 1, 103, 66});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[]{33, 16, 4});
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        for (int i = 0; i < seconds; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(20 * i, 100, 200));
            ShadowMediaMetadataRetriever.addFrame(path, i * 1000000L, frame);
        }
    }

    /** A video the phone holds in its camera folder, listed by its media store. */
    static File phoneVideo(String name, int seconds) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 1, 103, 66, 33, 16, 4});
        }
        readable(file.getAbsolutePath(), seconds);
        PhoneMedia.ROWS.clear();
        PhoneMedia.ROWS.add(new Object[]{file.getAbsolutePath(), 1, seconds * 1000});
        PhoneMedia media = new PhoneMedia();
        media.onCreate();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        return file;
    }

    /** Hands the result the finished activity set to the one that started it for a result. */
    static void deliver(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static VideoRecordActivity recorder(AppHost host) throws Exception {
        MainActivity main = VideosJobsTest.videoHome(host);
        VideosJobsTest.home(main).findViewById(R.id.fragment_home_new_film_image_holder).performClick();
        VideoRecordActivity record = host.runUntil(VideoRecordActivity.class, 3000);
        CameraView camera = record.findViewById(R.id.camera_view);
        for (SurfaceHolder.Callback c : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(camera.getHolder());
        return record;
    }

    /** Picks the phone's video in the picker and trims it to its first seconds; returns the trimmer. */
    static VideoTrimmerActivity importVideo(AppHost host, VideoRecordActivity record, int seconds, String expectedHint) throws Exception {
        record.findViewById(R.id.activity_video_record_camera_add_native).performClick();
        VideoSelectFromLocalActivity picker = host.runUntil(VideoSelectFromLocalActivity.class, 3000);
        AppHost.run(1500);
        RecyclerView grid = picker.findViewById(R.id.gridview_media_video);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        VideoTrimmerActivity trimmer = host.runUntil(VideoTrimmerActivity.class, 3000);
        AppHost.run(500);
        View root = trimmer.getWindow().getDecorView();
        assertNotNull(expectedHint, withText(root, expectedHint));
        // drag the end handle to the given second
        VideoTrimmerView trimmerView = trimmer.findViewById(R.id.activity_video_trimmer_view);
        View bar = rangeBar(trimmerView);
        float x = bar.getWidth() * seconds / 8f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 10, 0));
        assertNotNull(withText(root, expectedHint.replace("8.0", seconds + ".0")));
        withText(root, "确定").performClick();
        assertTrue(until(trimmer::isFinishing, 5000));
        String cut = shadowOf(trimmer).getResultIntent().getStringExtra(Constants.EXTRA_PATH);
        assertTrue(new File(cut).length() > 0);
        readable(cut, seconds); // the phone reads the cut
        deliver(trimmer, picker);
        deliver(picker, record);
        return trimmer;
    }

    static View rangeBar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getClass().getSimpleName().equals("RangeBar")) return child;
            if (child instanceof ViewGroup) {
                View found = rangeBar((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Where the recording progress bar stands, in ms. */
    static long progress(Activity record) {
        return (long) ((StepProgressBar) record.findViewById(R.id.activity_video_record_progress)).getProgress();
    }

    static RecyclerView segments(VideoRecordActivity record) {
        return record.findViewById(R.id.layout_video_record_bottom_recyclerview);
    }

    @Test
    public void recordASegmentImportATrimmedClipAndDeleteTheLast() throws Exception {
        camera();
        phoneVideo("holiday.mp4", 8);
        AppHost host = new AppHost();
        VideoRecordActivity record = recorder(host);

        // record a segment of about a second and a half
        record.findViewById(R.id.activity_video_record_capture).performClick();
        AppHost.run(1500);
        record.findViewById(R.id.activity_video_record_capture_start).performClick();
        assertTrue(until(() -> segments(record).getAdapter().getItemCount() == 1, 5000));
        long recorded = progress(record);
        assertTrue(recorded >= 1000);

        // import: the trimmer offers at most the time left, and the cut adds its length
        importVideo(host, record, 5, "已选取8.0秒，最长" + (180000 - recorded) / 1000 + "秒");
        AppHost.run(500);
        assertEquals(2, segments(record).getAdapter().getItemCount());
        assertEquals(recorded + 5000, progress(record));

        // delete the last segment: the imported one goes and its time with it
        record.findViewById(R.id.btn_camera_delete).performClick();
        AppHost.run(500);
        assertEquals(1, segments(record).getAdapter().getItemCount());
        assertEquals(recorded, progress(record));
    }

    static TextView textIn(Activity a, String text) {
        return (TextView) withText(a.getWindow().getDecorView(), text);
    }

    @Test
    public void theEditChoicesGoToTheUploadWhereComposingWhatTheEditorCannotDoFails() throws Exception {
        camera();
        AppHost host = new AppHost();
        VideoRecordActivity record = recorder(host);
        record.findViewById(R.id.activity_video_record_capture).performClick();
        AppHost.run(1500);
        record.findViewById(R.id.activity_video_record_capture_start).performClick();
        assertTrue(until(() -> segments(record).getAdapter().getItemCount() == 1, 5000));

        // a tap on the segment previews it, cut to 16:9 as recorded segments are
        segments(record).getLayoutManager().findViewByPosition(0).findViewById(R.id.item_record_video_rootview).performClick();
        PreviewActivity preview = host.runUntil(PreviewActivity.class, 3000);
        String recording = preview.getIntent().getStringExtra(Constants.EXTRA_PATH);
        assertEquals(com.calronor.videoedit_lib.common.Constants.getBaseFolder() + "record", new File(recording).getParent());
        assertTrue(preview.getIntent().getBooleanExtra("extra_is_crop", false));
        preview.findViewById(R.id.activity_preview_close).performClick();
        assertTrue(preview.isFinishing());
        try (FileOutputStream out = new FileOutputStream(recording)) { // what the camera wrote
            out.write(new byte[]{0, 0, 0, 1, 103, 66, 33, 16, 4});
        }
        readable(recording, 2);

        // the phone plays the music pieces
        String sunnyDay = AppDirManager.getInstance().getImageFromAssets(record, "music/sunny_day.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sunnyDay), new ShadowMediaPlayer.MediaInfo(30000, 0));

        record.findViewById(R.id.activity_video_record_next).performClick();
        VideoEditActivity edit = host.runUntil(VideoEditActivity.class, 3000);
        AppHost.run(500);
        edit.findViewById(R.id.activity_video_edit_ratio).performClick();
        assertEquals("9:16", text(edit.getWindow().getDecorView(), R.id.activity_video_edit_ratio));
        // filter: a tap shows its name, confirm keeps it
        edit.findViewById(R.id.activity_video_edit_filter).performClick();
        AppHost.run(300);
        RecyclerView filters = edit.findViewById(R.id.layout_video_edit_filter_recyclerview);
        filters.getLayoutManager().findViewByPosition(2).findViewById(R.id.item_filter_select_rootview).performClick();
        String filterName = ShadowToast.getTextOfLatestToast();
        edit.findViewById(R.id.layout_video_edit_filter_confirm).performClick();
        AppHost.run(300);
        assertEquals(View.GONE, edit.findViewById(R.id.activity_video_edit_fragment_box).getVisibility());
        // music: a type, then a piece; its volume and the video's own; confirm
        edit.findViewById(R.id.activity_video_edit_music).performClick();
        AppHost.run(300);
        RecyclerView types = edit.findViewById(R.id.layout_video_edit_music_type_recyclerview);
        types.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_music_type_select_name).performClick();
        AppHost.run(300);
        RecyclerView musics = edit.findViewById(R.id.layout_video_edit_music_recyclerview);
        musics.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_music_type_select_name).performClick();
        assertEquals("Sunny day", text(edit.getWindow().getDecorView(), R.id.layout_video_edit_music_name));
        edit.findViewById(R.id.layout_video_edit_music_edit).performClick();
        AppHost.run(300);
        ((SeekBar) edit.findViewById(R.id.fragment_voice_control_video)).setProgress(5);
        ((SeekBar) edit.findViewById(R.id.fragment_voice_control_audio)).setProgress(3);
        assertEquals("0.5", text(edit.getWindow().getDecorView(), R.id.fragment_voice_control_video_num));
        edit.findViewById(R.id.fragment_voice_control_back).performClick();
        AppHost.run(300);
        edit.findViewById(R.id.layout_video_edit_music_confirm).performClick();
        AppHost.run(300);

        edit.findViewById(R.id.activity_video_edit_next).performClick();
        VideoUploadActivity upload = host.runUntil(VideoUploadActivity.class, 3000);
        android.content.Intent handed = upload.getIntent();
        MagicFilterType filter = (MagicFilterType) handed.getSerializableExtra(Constants.EXTRA_FILTER_TYPE);
        assertEquals(filterName, com.calronor.videoedit_lib.utils.VideoUtils.FilterType2Name(filter));
        assertTrue(filter != MagicFilterType.NONE);
        String music = handed.getStringExtra(Constants.EXTRA_MUSIC_PATH);
        assertEquals(sunnyDay, music);
        assertEquals(0.5f, handed.getFloatExtra(Constants.EXTRA_VIDEO_VOICE, 0), 0.001);
        assertEquals(0.3f, handed.getFloatExtra(Constants.EXTRA_AUDIO_VOICE, 0), 0.001);
        assertTrue(handed.getBooleanExtra(Constants.EXTRA_VIDEO_TYPE, false));
        assertEquals(1, ((ArrayList<?>) handed.getSerializableExtra(Constants.EXTRA_PATH)).size());

        // the recording is remuxed, but putting the music under it needs a readable result, which
        // the editor stand-in does not get here: composing reports failure and publishing waits
        assertTrue(until(() -> upload.findViewById(R.id.activity_video_upload_progress).getVisibility() == View.GONE, 8000));
        ((android.widget.EditText) upload.findViewById(R.id.activity_video_upload_summary)).setText("片场花絮");
        upload.findViewById(R.id.activity_video_upload_publish).performClick();
        assertEquals("请等待视频合成", ShadowToast.getTextOfLatestToast());

        // once the session has ended, going on from the editor asks to log in first
        com.calvovo.orange.MyApplication.getInstance().logout();
        AppHost.run(1000);
        edit.findViewById(R.id.activity_video_edit_next).performClick();
        assertNotNull(host.runUntil(com.calvovo.orange.ui.main.activity.ChooseLoginTypeActivity.class, 3000));
    }

    /**
     * From the video home: imports the phone's clip cut to 5 seconds, goes through the editor
     * without changes, composes, picks a cover from the video and a type; returns the upload screen
     * ready to publish.
     */
    static VideoUploadActivity readyToPublish(AppHost host, String summary) throws Exception {
        phoneVideo("holiday.mp4", 8);
        VideoRecordActivity record = recorder(host);
        importVideo(host, record, 5, "已选取8.0秒，最长180秒");
        record.findViewById(R.id.activity_video_record_next).performClick();
        VideoEditActivity edit = host.runUntil(VideoEditActivity.class, 3000);
        AppHost.run(500);
        edit.findViewById(R.id.activity_video_edit_next).performClick();
        VideoUploadActivity upload = host.runUntil(VideoUploadActivity.class, 3000);
        // one clip with no filter and no music is used as it is
        assertTrue(until(() -> upload.findViewById(R.id.activity_video_upload_progress).getVisibility() == View.GONE, 8000));
        upload.findViewById(R.id.activity_video_upload_thumb).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_pop_from_video).performClick();
        SelectImgFromVideoActivity frames = host.runUntil(SelectImgFromVideoActivity.class, 3000);
        SeekBar seek = frames.findViewById(R.id.activity_selectimg_fromvideo_select_pro);
        assertTrue(until(() -> seek.getMax() == 5, 5000)); // one frame a second
        seek.setProgress(2);
        frames.findViewById(R.id.activity_selectimg_fromvideo_select_btn).performClick();
        deliver(frames, upload);
        assertEquals(View.GONE, upload.findViewById(R.id.activity_video_upload_hint).getVisibility());
        upload.findViewById(R.id.activity_video_upload_type_variety).performClick();
        ((android.widget.EditText) upload.findViewById(R.id.activity_video_upload_summary)).setText(summary);
        return upload;
    }

    static MainActivity mainActivity() {
        for (Activity a : com.calvovo.orange.MyApplication.getInstance().getActivityManager()) {
            if (a instanceof MainActivity) return (MainActivity) a;
        }
        return null;
    }

    static JSONObject uploaded(String name) {
        return AppHost.server().record("videos", "viName", name);
    }

    @Test
    public void aComposedClipGoesUpWithItsCoverAndShowsInMyVideos() throws Exception {
        AppHost host = new AppHost();
        VideoUploadActivity upload = readyToPublish(host, "片场的一天");
        MainActivity main = mainActivity();
        upload.findViewById(R.id.activity_video_upload_publish).performClick();
        assertTrue(upload.isFinishing()); // back to the main screen, whose upload box shows the progress
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_layout_upload_progress).getVisibility());
        assertTrue(until(() -> uploaded("片场的一天") != null, 10000));
        AppHost.run(500);
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_layout_upload_progress).getVisibility());
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.layout_upload_progress_bar)).getProgress());

        JSONObject video = uploaded("片场的一天");
        assertEquals("20000001", video.getString("viUserCode"));
        assertEquals("小视频", video.getString("viType"));
        assertEquals("00", video.getString("viCheckStatus"));
        assertTrue(video.getString("viUrl").startsWith(AppHost.server().url() + "orange/video/"));
        assertTrue(video.getString("viFirstPhotoUrl").startsWith(AppHost.server().url() + "orange/image/"));

        // my videos list it, waiting for review
        UserVideoListActivity.activityLauncher(main, "橙子影迷", null, "", "20000001", MyVideoListActivity.class);
        MyVideoListActivity mine = host.runUntil(MyVideoListActivity.class, 3000);
        AppHost.run(1500);
        View row = VideoListsJobsTest.rows(mine.findViewById(R.id.activity_my_video_recycleview), R.id.item_my_video_name).get(0);
        assertEquals("片场的一天", text(row, R.id.item_my_video_name));
        assertEquals("待审核", text(row, R.id.item_my_video_check_status));

        // the composed clip was kept as a draft: the picker's drafts tab offers it
        VideosJobsTest.home(main).findViewById(R.id.fragment_home_new_film_image_holder).performClick();
        VideoRecordActivity record = host.runUntil(VideoRecordActivity.class, 3000);
        record.findViewById(R.id.activity_video_record_camera_add_native).performClick();
        VideoSelectFromLocalActivity picker = host.runUntil(VideoSelectFromLocalActivity.class, 3000);
        AppHost.run(1500);
        ViewPager pages = picker.findViewById(R.id.activtiy_video_select_from_local_viewpager);
        RecyclerView drafts = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.gridview_media_video);
        assertEquals(1, drafts.getAdapter().getItemCount());
        VideoInfo draft = (VideoInfo) ((com.calvovo.orange.videoedit.adapter.VideoSelectAdapter) drafts.getAdapter()).getItem(0);
        assertTrue(draft.path.startsWith(AppDirManager.getInstance().getVideoPath()) && draft.path.contains("/drafts/"));
    }

    static TextView uploadRow(Activity manager, int id) {
        RecyclerView list = manager.findViewById(R.id.activity_upload_manager_recyclerview);
        AppHost.run(300);
        return list.getLayoutManager().findViewByPosition(0).findViewById(id);
    }

    @Test
    public void anUploadThatFailedIsListedAndGoesUpAgainFromTheUploadManager() throws Exception {
        AppHost host = new AppHost();
        VideoUploadActivity upload = readyToPublish(host, "试镜花絮");
        AppHost.server().endSessions("20000001"); // the session expires meanwhile
        upload.findViewById(R.id.activity_video_upload_publish).performClick();
        // the server refuses the video: the app logs out and asks to log in again
        com.calvovo.orange.ui.main.activity.LoginActivity login = host.runUntil(com.calvovo.orange.ui.main.activity.LoginActivity.class, 10000);
        assertNotNull(login);
        assertEquals(null, uploaded("试镜花絮"));
        AppHost.run(500);
        ((android.widget.EditText) login.findViewById(R.id.fragment_login_by_phone_phone)).setText("13800000000");
        ((android.widget.EditText) login.findViewById(R.id.fragment_login_by_phone_pwd)).setText("123456");
        login.findViewById(R.id.fragment_login_by_phone_login_btn).performClick();
        assertTrue(until(() -> com.calvovo.orange.MyApplication.getInstance().isLogined(), 10000));
        AppHost.run(1000);

        // the upload manager keeps the failed upload; re-upload sends it again
        Activity manager = host.open(new android.content.Intent(mainActivity(), UploadManagerActivity.class));
        assertEquals("上传失败", uploadRow(manager, R.id.layout_upload_progress_status).getText().toString());
        uploadRow(manager, R.id.item_upload_progress_reupload).performClick();
        assertTrue(until(() -> uploaded("试镜花絮") != null, 10000));
        AppHost.run(500);
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        Activity again = host.open(new android.content.Intent(mainActivity(), UploadManagerActivity.class));
        assertEquals("上传成功", uploadRow(again, R.id.layout_upload_progress_status).getText().toString());
        assertEquals(View.GONE, uploadRow(again, R.id.item_upload_progress_reupload).getVisibility());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.activity_upload_manager_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void theNewerRecorderImportsThroughTheVideoPicker() throws Exception {
        camera();
        phoneVideo("holiday.mp4", 8);
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        // nothing opens this recorder; it is started as the first one is
        Activity record = host.open(new android.content.Intent(main, VideoRecordNewActivity.class));
        record.findViewById(R.id.activity_video_record_camera_add_native).performClick();
        VideoSelectActivity picker = host.runUntil(VideoSelectActivity.class, 3000);
        AppHost.run(1500);
        RecyclerView grid = picker.findViewById(R.id.gridview_media_video);
        assertEquals(1, grid.getAdapter().getItemCount());
        View item = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("00:08", text(item, R.id.tv_duration));
        item.performClick();
        VideoTrimmerActivity trimmer = host.runUntil(VideoTrimmerActivity.class, 3000);
        AppHost.run(500);
        withText(trimmer.getWindow().getDecorView(), "确定").performClick();
        assertTrue(until(trimmer::isFinishing, 5000));
        String cut = shadowOf(trimmer).getResultIntent().getStringExtra(Constants.EXTRA_PATH);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cut), new ShadowMediaPlayer.MediaInfo(8000, 0)); // the phone plays the cut
        deliver(trimmer, picker);
        deliver(picker, record);
        assertEquals(8000, progress(record));
    }
}
