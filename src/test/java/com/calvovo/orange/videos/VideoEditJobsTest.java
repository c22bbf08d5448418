/*
 * Drives the app's video-making flow under Robolectric, from the video home through recording,
 * importing, editing, composing and uploading. The static helpers chain in a fixed order. recorder
 * opens the recorder and brings its camera up, and only then can recordSegment or importVideo run.
 * importVideo walks picker, trimmer and back, and readyToPublish builds an upload screen that has
 * a cover and a type but is not yet published. The tests then check three places: the screens, the
 * intents handed between activities, and what they left behind. Those are the AppHost server's
 * records, the phone media set up through camera and phoneVideo, and the xUtils database behind
 * the upload manager.
 */
package com.calvovo.orange.videos;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.appmanager.AppDirManager;
import com.calronor.videoedit_lib.clip.TrimVideoUtil;
import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.utils.VideoUtils;
import com.calronor.videoedit_lib.view.StepProgressBar;
import com.calronor.videoedit_lib.widget.CameraView;
import com.calvovo.orange.*;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.*;
import com.calvovo.orange.ui.video.activity.*;
import com.calvovo.orange.videoedit.activity.*;
import com.calvovo.orange.videoedit.adapter.VideoSelectAdapter;
import com.mivono.imgupload.bean.UploadVideoInfo;
import java.io.File;
import java.util.ArrayList;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.xutils.DbManager;
import org.xutils.x;

import static com.calvovo.orange.AppHost.until;
import static com.calvovo.orange.videos.VideoUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording in segments, picking and trimming a local video, editing, preview,
 * composing and uploading, the upload manager. The camera and media framework are Robolectric's:
 * the test says what the phone's camera and files hold (VideoUi).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditJobsTest extends VideoUi {

    /**
     * Taps the new-film holder on the video home and waits up to 3 s for the recorder. It then
     * calls surfaceCreated on each callback registered on the camera view's fake surface holder.
     * Those calls let the camera view see its surface as created, and the recording helpers rely
     * on that.
     */
    static VideoRecordActivity recorder(AppHost host) throws Exception {
        home(videoHome(host)).findViewById(R.id.fragment_home_new_film_image_holder).performClick();
        VideoRecordActivity record = host.runUntil(VideoRecordActivity.class, 3000);
        CameraView camera = record.findViewById(R.id.camera_view);
        // Robolectric's fake holder only collects the callbacks, so each one is invoked here by
        // hand with the view's own holder.
        for (SurfaceHolder.Callback c : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(camera.getHolder());
        return record;
    }

    /** Records a segment of about a second and a half. */
    static void recordSegment(VideoRecordActivity record) {
        // The first tap on the capture button starts a segment, 1.5 s of simulated time passes,
        // and the second tap stops it.
        record.findViewById(R.id.activity_video_record_capture).performClick();
        AppHost.run(1500);
        record.findViewById(R.id.activity_video_record_capture_start).performClick();
        // Waits up to 15 s for exactly one item in the segment list, so this helper fits only a
        // recorder that has no segments yet.
        assertTrue(until(() -> segments(record).getAdapter().getItemCount() == 1, 15000));
    }

    /**
     * The step bar's progress, read as milliseconds of material: a 5 s cut adds 5000 to it.
     */
    static long progress(Activity record) {
        return (long) ((StepProgressBar) record.findViewById(R.id.activity_video_record_progress)).getProgress();
    }

    /**
     * The bottom list of the recorder, with one item per recorded or imported segment.
     */
    static RecyclerView segments(Activity record) {
        return record.findViewById(R.id.layout_video_record_bottom_recyclerview);
    }

    /** Confirms the trimmer (its end handle first dragged to the given second); the phone then reads the cut. */
    static String trim(VideoTrimmerActivity trimmer, int seconds, String hint) throws Exception {
        // The hint is looked up in the whole decor view. That means it is found wherever the
        // trimmer lays it out.
        View root = trimmer.getWindow().getDecorView();
        assertNotNull(hint, withText(root, hint));
        View bar = rangeBar((ViewGroup) trimmer.findViewById(R.id.activity_video_trimmer_view));
        // The bar's width is taken to span 8 s, so the target x scales linearly: on a 800 px bar,
        // 5 s gives 800 * 5 / 8 = 500 px.
        float x = bar.getWidth() * seconds / 8f;
        // Pressing at the bar's right edge grabs the end handle. The move and up events at x then
        // drag it to the chosen second.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 10, 0));
        // After the drag, the hint reads the chosen length instead of 8.0, so the hint passed in
        // must contain "8.0" and a 5 s trim expects "5.0" in its place.
        assertNotNull(withText(root, hint.replace("8.0", seconds + ".0")));
        tap(trimmer, "确定");
        assertTrue(until(trimmer::isFinishing, 5000));
        // The cut's path comes back in the result intent under EXTRA_PATH. The file must exist
        // with content, and readable is given the expected length in seconds.
        String cut = shadowOf(trimmer).getResultIntent().getStringExtra(Constants.EXTRA_PATH);
        assertTrue(new File(cut).length() > 0);
        readable(cut, seconds);
        return cut;
    }

    /**
     * Depth-first search by simple class name "RangeBar", in child order. It returns the first
     * match and returns null if no descendant matches.
     */
    static View rangeBar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child.getClass().getSimpleName().equals("RangeBar") ? child : child instanceof ViewGroup ? rangeBar((ViewGroup) child) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the phone's video in the picker and trims it to its first seconds. */
    static void importVideo(AppHost host, VideoRecordActivity record, int seconds, String hint) throws Exception {
        // The add-native button opens the local picker. The 1.5 s wait lets it list the phone's
        // videos before the first grid item is tapped.
        record.findViewById(R.id.activity_video_record_camera_add_native).performClick();
        VideoSelectFromLocalActivity picker = host.runUntil(VideoSelectFromLocalActivity.class, 3000);
        AppHost.run(1500);
        ((RecyclerView) picker.findViewById(R.id.gridview_media_video)).getLayoutManager().findViewByPosition(0).performClick();
        VideoTrimmerActivity trimmer = host.runUntil(VideoTrimmerActivity.class, 3000);
        // The trimmer gets 500 ms to lay out, so the range bar has a width before the drag is
        // computed from it.
        AppHost.run(500);
        trim(trimmer, seconds, hint);
        // Results travel back in the order a device returns them: the trimmer's result goes to the
        // picker, then the picker's to the recorder.
        deliver(trimmer, picker);
        deliver(picker, record);
    }

    @Test
    public void recordASegmentImportATrimmedClipAndDeleteTheLast() throws Exception {
        camera();
        // The phone holds one 8 s video, which is why the trimmer's hint starts at 8.0 s.
        phoneVideo("holiday.mp4", 8);
        AppHost host = host();
        VideoRecordActivity record = recorder(host);
        recordSegment(record);
        long recorded = progress(record);
        // The 1.5 s recording must register at least a full second on the step bar.
        assertTrue(recorded >= 1000);
        // the trimmer offers at most the time left, and the cut adds its length
        importVideo(host, record, 5, "已选取8.0秒，最长" + (180000 - recorded) / 1000 + "秒");
        AppHost.run(500);
        assertEquals(2, segments(record).getAdapter().getItemCount());
        // The 5 s cut adds exactly 5000 ms to the step bar on top of the recording.
        assertEquals(recorded + 5000, progress(record));
        record.findViewById(R.id.btn_camera_delete).performClick(); // the last one goes, with its time
        AppHost.run(500);
        assertEquals(1, segments(record).getAdapter().getItemCount());
        assertEquals(recorded, progress(record));
    }

    @Test
    public void theEditChoicesGoToTheUploadWhereComposingWhatTheEditorCannotDoFails() throws Exception {
        camera();
        AppHost host = host();
        VideoRecordActivity record = recorder(host);
        recordSegment(record);
        // a tap on the segment previews it, cut to 16:9 as recorded segments are
        segments(record).getLayoutManager().findViewByPosition(0).findViewById(R.id.item_record_video_rootview).performClick();
        PreviewActivity preview = host.runUntil(PreviewActivity.class, 3000);
        String recording = preview.getIntent().getStringExtra(Constants.EXTRA_PATH);
        // Recordings are written to the "record" folder under the video library's base folder.
        assertEquals(com.calronor.videoedit_lib.common.Constants.getBaseFolder() + "record", new File(recording).getParent());
        assertTrue(preview.getIntent().getBooleanExtra("extra_is_crop", false));
        preview.findViewById(R.id.activity_preview_close).performClick();
        assertTrue(preview.isFinishing());
        // The camera's file must play back at about 2 s, as readable judges it.
        readable(recording, 2); // what the camera wrote
        String sunnyDay = AppDirManager.getInstance().getImageFromAssets(record, "music/sunny_day.wav");
        // ShadowMediaPlayer needs media info registered for a data source before playing it, so
        // the bundled music asset is given a 30000 ms length here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sunnyDay), new ShadowMediaPlayer.MediaInfo(30000, 0));

        record.findViewById(R.id.activity_video_record_next).performClick();
        VideoEditActivity edit = host.runUntil(VideoEditActivity.class, 3000);
        AppHost.run(500);
        // One tap on the ratio button switches the format; the upload intent later reports it as
        // the 9:16 type.
        edit.findViewById(R.id.activity_video_edit_ratio).performClick();
        // a filter: a tap shows its name, confirm keeps it
        edit.findViewById(R.id.activity_video_edit_filter).performClick();
        AppHost.run(300);
        ((RecyclerView) edit.findViewById(R.id.layout_video_edit_filter_recyclerview)).getLayoutManager().findViewByPosition(2)
                .findViewById(R.id.item_filter_select_rootview).performClick();
        // The name the toast shows for the filter at position 2 is later matched against the
        // filter type handed to the upload screen.
        String filterName = ShadowToast.getTextOfLatestToast();
        edit.findViewById(R.id.layout_video_edit_filter_confirm).performClick();
        // music: a type, a piece, its volume and the video's own, confirm
        edit.findViewById(R.id.activity_video_edit_music).performClick();
        AppHost.run(300);
        ((RecyclerView) edit.findViewById(R.id.layout_video_edit_music_type_recyclerview)).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.item_music_type_select_name).performClick();
        AppHost.run(300);
        ((RecyclerView) edit.findViewById(R.id.layout_video_edit_music_recyclerview)).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.item_music_type_select_name).performClick();
        assertEquals("晴天", text(edit.findViewById(android.R.id.content), R.id.layout_video_edit_music_name));
        edit.findViewById(R.id.layout_video_edit_music_edit).performClick();
        AppHost.run(300);
        ((SeekBar) edit.findViewById(R.id.fragment_voice_control_video)).setProgress(5);
        ((SeekBar) edit.findViewById(R.id.fragment_voice_control_audio)).setProgress(3);
        // Back closes the volume panel before the music choice is confirmed; the confirm button is
        // tapped after it.
        edit.findViewById(R.id.fragment_voice_control_back).performClick();
        AppHost.run(300);
        edit.findViewById(R.id.layout_video_edit_music_confirm).performClick();
        AppHost.run(300);

        edit.findViewById(R.id.activity_video_edit_next).performClick();
        VideoUploadActivity upload = host.runUntil(VideoUploadActivity.class, 3000);
        Intent handed = upload.getIntent();
        MagicFilterType filter = (MagicFilterType) handed.getSerializableExtra(Constants.EXTRA_FILTER_TYPE);
        // The chosen filter must not be NONE, and its name must equal what the toast showed on
        // selection.
        assertTrue(filter != MagicFilterType.NONE && filterName.equals(VideoUtils.FilterType2Name(filter)));
        assertEquals(sunnyDay, handed.getStringExtra(Constants.EXTRA_MUSIC_PATH));
        assertEquals(0.5f, handed.getFloatExtra(Constants.EXTRA_VIDEO_VOICE, 0), 0.001);
        assertEquals(0.3f, handed.getFloatExtra(Constants.EXTRA_AUDIO_VOICE, 0), 0.001);
        assertTrue(handed.getBooleanExtra(Constants.EXTRA_VIDEO_TYPE, false)); // 9:16
        // EXTRA_PATH carries a list of the clip paths, here the single recorded segment.
        assertEquals(1, ((ArrayList<?>) handed.getSerializableExtra(Constants.EXTRA_PATH)).size());
        // the recording is remuxed, but the music needs a result the phone can read, which the
        // editor stand-in does not make here: composing reports failure and publishing waits
        assertTrue(until(() -> upload.findViewById(R.id.activity_video_upload_progress).getVisibility() == View.GONE, 8000));
        ((EditText) upload.findViewById(R.id.activity_video_upload_summary)).setText("片场花絮");
        upload.findViewById(R.id.activity_video_upload_publish).performClick();
        // A publish tap after a failed compose is refused with a wait-for-composing toast.
        assertEquals("请等待视频合成", ShadowToast.getTextOfLatestToast());

        // After logout, the editor's next button leads to the login type chooser instead of the
        // upload screen.
        MyApplication.getInstance().logout(); // once the session has ended, the editor asks to log in first
        AppHost.run(1000);
        edit.findViewById(R.id.activity_video_edit_next).performClick();
        assertNotNull(host.runUntil(ChooseLoginTypeActivity.class, 3000));
    }

    /** From the video home: imports the phone's clip cut to 5 s, edits nothing, composes, picks a cover and a type. */
    static VideoUploadActivity readyToPublish(AppHost host, String summary) throws Exception {
        // Nothing has been recorded, so the trimmer offers the full 180 s.
        phoneVideo("holiday.mp4", 8);
        VideoRecordActivity record = recorder(host);
        importVideo(host, record, 5, "已选取8.0秒，最长180秒");
        record.findViewById(R.id.activity_video_record_next).performClick();
        // Next is tapped on the editor straight away, so no ratio, filter or music reaches the
        // upload screen.
        host.runUntil(VideoEditActivity.class, 3000).findViewById(R.id.activity_video_edit_next).performClick();
        VideoUploadActivity upload = host.runUntil(VideoUploadActivity.class, 3000);
        // one clip, no filter, no music: used as it is
        assertTrue(until(() -> upload.findViewById(R.id.activity_video_upload_progress).getVisibility() == View.GONE, 8000));
        upload.findViewById(R.id.activity_video_upload_thumb).performClick();
        // The cover button opens a popup window; its from-video entry is taken from the latest
        // popup the shadow application saw.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_pop_from_video).performClick();
        SelectImgFromVideoActivity frames = host.runUntil(SelectImgFromVideoActivity.class, 3000);
        SeekBar seek = frames.findViewById(R.id.activity_selectimg_fromvideo_select_pro);
        // The frame picker's seek bar reaches a max of 5 for the 5 s cut, one step per second;
        // progress 2 then picks the frame at that step.
        assertTrue(until(() -> seek.getMax() == 5, 5000)); // a frame a second
        seek.setProgress(2);
        frames.findViewById(R.id.activity_selectimg_fromvideo_select_btn).performClick();
        deliver(frames, upload);
        // Once a cover is delivered, the upload screen hides its cover hint.
        assertEquals(View.GONE, upload.findViewById(R.id.activity_video_upload_hint).getVisibility());
        upload.findViewById(R.id.activity_video_upload_type_variety).performClick();
        ((EditText) upload.findViewById(R.id.activity_video_upload_summary)).setText(summary);
        return upload;
    }

    /**
     * The server's "videos" record whose viName equals name, or null while no such video has been
     * stored.
     */
    static JSONObject uploaded(String name) {
        return AppHost.server().record("videos", "viName", name);
    }

    @Test
    public void aComposedClipGoesUpWithItsCoverAndShowsInMyVideos() throws Exception {
        AppHost host = host();
        VideoUploadActivity upload = readyToPublish(host, "片场的一天");
        // The main activity is fetched before publishing; after the tap it is where the upload box
        // shows progress.
        MainActivity main = mainActivity();
        upload.findViewById(R.id.activity_video_upload_publish).performClick();
        assertTrue(upload.isFinishing()); // back on the main screen, whose upload box shows the progress
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_layout_upload_progress).getVisibility());
        assertTrue(until(() -> uploaded("片场的一天") != null, 10000));
        AppHost.run(500);
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_layout_upload_progress).getVisibility());
        // On success the upload box hides again but keeps its bar at 100.
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.layout_upload_progress_bar)).getProgress());
        JSONObject video = uploaded("片场的一天");
        // The stored video belongs to the signed-in user 20000001, with the short-video type and
        // check status 00.
        assertEquals("20000001 小视频 00", video.getString("viUserCode") + " " + video.getString("viType") + " " + video.getString("viCheckStatus"));
        // The video file and its cover are stored under the test server's own URL, in the video
        // and image paths.
        assertTrue(video.getString("viUrl").startsWith(AppHost.server().url() + "orange/video/"));
        assertTrue(video.getString("viFirstPhotoUrl").startsWith(AppHost.server().url() + "orange/image/"));

        UserVideoListActivity.activityLauncher(main, "橙子影迷", null, "", "20000001", MyVideoListActivity.class);
        RecyclerView mine = host.runUntil(MyVideoListActivity.class, 3000).findViewById(R.id.activity_my_video_recycleview);
        assertTrue(until(() -> texts(mine, R.id.item_my_video_name).contains("片场的一天"), 5000));
        // A freshly uploaded video is listed with the under-review status.
        assertEquals("待审核", text(rowWith(mine, R.id.item_my_video_name, "片场的一天"), R.id.item_my_video_check_status));

        // the composed clip was kept as a draft: the picker's drafts tab offers it
        home(main).findViewById(R.id.fragment_home_new_film_image_holder).performClick();
        host.runUntil(VideoRecordActivity.class, 3000).findViewById(R.id.activity_video_record_camera_add_native).performClick();
        ViewPager pages = host.runUntil(VideoSelectFromLocalActivity.class, 3000).findViewById(R.id.activtiy_video_select_from_local_viewpager);
        AppHost.run(1500);
        // Page 1 of the picker's pager is the drafts tab. It holds exactly the one composed clip,
        // stored under the drafts folder of the app's video path.
        RecyclerView drafts = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.gridview_media_video);
        assertEquals(1, drafts.getAdapter().getItemCount());
        assertTrue(((VideoInfo) ((VideoSelectAdapter) drafts.getAdapter()).getItem(0)).path.startsWith(AppDirManager.getInstance().getVideoPath() + "/drafts/"));
    }

    /**
     * Waits 300 ms for the manager's list to bind. It then returns the view with the given id
     * inside the first row only, so the tests assume one upload in the manager.
     */
    static View uploadRow(Activity manager, int id) {
        AppHost.run(300);
        return ((RecyclerView) manager.findViewById(R.id.activity_upload_manager_recyclerview)).getLayoutManager().findViewByPosition(0).findViewById(id);
    }

    @Test
    public void anUploadThatFailedIsListedAndGoesUpAgainFromTheUploadManager() throws Exception {
        AppHost host = host();
        VideoUploadActivity upload = readyToPublish(host, "试镜花絮");
        // The server drops the user's sessions, so the upload made next is refused.
        AppHost.server().endSessions("20000001"); // the session expires meanwhile
        upload.findViewById(R.id.activity_video_upload_publish).performClick();
        // the server refuses the video: the app logs out and asks to log in again
        LoginActivity login = host.runUntil(LoginActivity.class, 10000);
        // The refused upload never reached the server's records.
        assertNull(uploaded("试镜花絮"));
        AppHost.run(500);
        ((EditText) login.findViewById(R.id.fragment_login_by_phone_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.fragment_login_by_phone_pwd)).setText("123456");
        login.findViewById(R.id.fragment_login_by_phone_login_btn).performClick();
        // Logging in again with the same phone number and password must restore the session within
        // 10 s before the manager is opened.
        assertTrue(until(() -> MyApplication.getInstance().isLogined(), 10000));
        AppHost.run(1000);
        // SettingActivity, which opens the manager, is not reached here: opened as it does
        Activity manager = host.open(new Intent(mainActivity(), UploadManagerActivity.class));
        // The refused upload stays in the manager with the failed status, and its reupload button
        // sends it again.
        assertEquals("上传失败", text(uploadRow(manager, R.id.layout_upload_progress_status), R.id.layout_upload_progress_status));
        uploadRow(manager, R.id.item_upload_progress_reupload).performClick();
        assertTrue(until(() -> uploaded("试镜花絮") != null, 10000));
        AppHost.run(500);
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        Activity again = host.open(new Intent(mainActivity(), UploadManagerActivity.class));
        // A fresh manager shows the row as succeeded and hides the reupload button.
        assertEquals("上传成功", text(uploadRow(again, R.id.layout_upload_progress_status), R.id.layout_upload_progress_status));
        assertEquals(View.GONE, uploadRow(again, R.id.item_upload_progress_reupload).getVisibility());
    }

    @Test
    public void bothVideoPickersShowTheLengthOfAVideoOverHalfAnHour() throws Exception {
        camera();
        phoneVideo("concert.mp4", 1);
        // Column 2 of the phone's first media row is set to 40 minutes in milliseconds, 40 * 60 *
        // 1000 = 2400000. Both pickers must show it as "40:00", minutes over 59 included.
        PhoneMedia.ROWS.get(0)[2] = 40 * 60 * 1000;
        AppHost host = host();
        VideoRecordActivity record = recorder(host);
        record.findViewById(R.id.activity_video_record_camera_add_native).performClick();
        Activity older = host.runUntil(VideoSelectFromLocalActivity.class, 3000);
        // The newer recorder is opened straight from the first one; its add-native button leads to
        // a different picker.
        Activity newer = host.open(new Intent(record, VideoRecordNewActivity.class));
        newer.findViewById(R.id.activity_video_record_camera_add_native).performClick();
        Activity picker = host.runUntil(VideoSelectActivity.class, 3000);
        AppHost.run(1500);
        for (Activity list : new Activity[]{older, picker}) {
            View item = ((RecyclerView) list.findViewById(R.id.gridview_media_video)).getLayoutManager().findViewByPosition(0);
            // Each list's class name is the assertion message, so a failure shows which picker
            // went wrong.
            assertEquals(list.getClass().getSimpleName(), "40:00", text(item, R.id.tv_duration));
        }
    }

    @Test
    public void aFailedUploadIsDeletedFromTheUploadManager() throws Exception {
        AppHost host = host();
        MainActivity main = host.signIn("13800000000", "123456");
        // A failed upload row is saved straight into the xUtils database, where the manager reads
        // its list.
        UploadVideoInfo failed = new UploadVideoInfo(); // as the upload box keeps one that failed
        failed.setViName("没传上去的");
        failed.setUploadStatus(UploadVideoInfo.UPLOAD_ERROR);
        DbManager db = x.getDb(new DbManager.DaoConfig());
        db.save(failed);
        Activity manager = host.open(new Intent(main, UploadManagerActivity.class));
        uploadRow(manager, R.id.item_upload_progress_delete).performClick();
        AppHost.run(300);
        assertEquals(0, ((RecyclerView) manager.findViewById(R.id.activity_upload_manager_recyclerview)).getAdapter().getItemCount());
        // Delete removes the row from both the list and the database table.
        assertEquals(0, db.selector(UploadVideoInfo.class).count());
    }

    @Test
    public void theNewerRecorderImportsThroughTheVideoPicker() throws Exception {
        camera();
        phoneVideo("holiday.mp4", 8);
        AppHost host = host();
        // nothing opens this recorder; it is started as the first one is
        Activity record = host.open(new Intent(host.signIn("13800000000", "123456"), VideoRecordNewActivity.class));
        record.findViewById(R.id.activity_video_record_camera_add_native).performClick();
        VideoSelectActivity picker = host.runUntil(VideoSelectActivity.class, 3000);
        AppHost.run(1500);
        View item = ((RecyclerView) picker.findViewById(R.id.gridview_media_video)).getLayoutManager().findViewByPosition(0);
        // The 8 s phone video is shown as "00:08" in this picker.
        assertEquals("00:08", text(item, R.id.tv_duration));
        item.performClick();
        VideoTrimmerActivity trimmer = host.runUntil(VideoTrimmerActivity.class, 3000);
        AppHost.run(500);
        // Trimming to 8 s leaves the hint's "8.0" unchanged. This recorder's maximum is the
        // trimming library's VIDEO_MAX_TIME, not a limit reduced by what is recorded.
        String cut = trim(trimmer, 8, "已选取8.0秒，最长" + TrimVideoUtil.VIDEO_MAX_TIME + "秒");
        // The cut is registered with ShadowMediaPlayer as 8000 ms, so the recorder can read its
        // length when it receives it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cut), new ShadowMediaPlayer.MediaInfo(8000, 0)); // the phone plays the cut
        deliver(trimmer, picker);
        deliver(picker, record);
        // The recorder's step bar then holds exactly the cut's 8000 ms.
        assertEquals(8000, progress(record));
    }
}
