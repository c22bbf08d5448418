/*
 * Gives the video tests their shared tools: static helpers that reach screens through the
 * signed-in app, read RecyclerView rows by scrolling each position into view, compute expected
 * lists from the in-process server's records, and find and tap views by their text. JUnit hooks
 * start the server once per class and close every open screen before and after each test. The
 * media section fakes the phone's camera, media store and media framework through Robolectric
 * shadows. Screens that pick or record video then find files with a known length, known tracks and
 * one frame per second; phoneVideo builds on readable and replaces the media store's only listed
 * row.
 */
package com.calvovo.orange.videos;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.alibaba.fastjson.JSONObject;
import com.calvovo.orange.*;
import com.calvovo.orange.ui.MainActivity;
import java.io.*;
import java.util.*;
import java.util.function.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the video tests share: the way to the video screens, list rows, the server's data and the phone's media. */
class VideoUi {
    static final int PLAYING = 3; // the player's state while it plays

    /** A host for one test; its screens close after it (closeAll). */
    static AppHost host() {
        return new AppHost();
    }

    @org.junit.BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** Screens left open by earlier test classes close too: they would take the uploads' events. */
    @org.junit.Before
    @org.junit.After
    public void closeAll() {
        AppHost.closeAll();
    }

    /** Signs in and taps the video tab (tab 2). */
    static MainActivity videoHome(AppHost host) throws Exception {
        MainActivity main = host.signIn("13800000000", "123456");
        ((TabLayout) main.findViewById(R.id.activity_main_new_tablayout)).getTabAt(2).getCustomView().performClick();
        AppHost.run(3000);
        return main;
    }

    /** HomeNewFragment's view. */
    static View home(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.activity_main_new_viewpager);
        // Takes the fragment at position 2 of the main pager and returns its view, which is null
        // until that fragment has been created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
    }

    static RecyclerView channel(MainActivity main, int tab) {
        ViewPager pager = home(main).findViewById(R.id.fragment_new_home_viewpager);
        // Returns the list inside the given tab of the home's inner pager.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.fragment_home_child_listView);
    }

    /** The laid-out rows (headers included) that hold a view with the id, top to bottom. */
    static List<View> rows(RecyclerView list, int id) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView lays out only positions near the visible window, so each position is
            // scrolled to and given 150 ms before it is looked up.
            list.scrollToPosition(i);
            AppHost.run(150);
            View row = list.getLayoutManager().findViewByPosition(i);
            // A position that did not lay out, or whose row lacks the id (such as a header), is
            // skipped, so the id selects the kind of row.
            if (row != null && row.findViewById(id) != null) out.add(row);
        }
        return out;
    }

    /** The auto-advancing list's first video (position 1, after the refresh header), once laid out: it scrolls on as videos end. */
    static View firstRow(RecyclerView list) {
        View[] row = new View[1];
        // The scroll sits inside the polled condition because the list moves on by itself; the
        // array carries the found view out of the lambda.
        assertTrue(AppHost.until(() -> {
            list.scrollToPosition(1);
            return (row[0] = list.getLayoutManager().findViewByPosition(1)) != null;
        }, 5000));
        return row[0];
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list, id)) out.add(text(row, id));
        return out;
    }

    static View rowWith(RecyclerView list, int id, String text) {
        // Returns the first row whose text under the id equals the given text, scanning top to
        // bottom.
        for (View row : rows(list, id)) if (text.equals(text(row, id))) return row;
        throw new AssertionError("no row " + text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View withText(View root, String text) {
        // Searches depth first, a parent before its children, and returns the first match or null,
        // so tap throws NullPointerException when no view has the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void tap(Activity a, String text) {
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    /** Lets the app run until the condition holds, for up to millis. */
    static JSONObject video(String id) {
        // Reads one video record from the server by its pkId.
        return AppHost.server().record("videos", "pkId", id);
    }

    static boolean public_(JSONObject v) {
        // Public means check status "01"; videos under review and others fail this test.
        return "01".equals(v.getString("viCheckStatus"));
    }

    /** Names of the server's videos that pass the filter and are not deleted, newest first. */
    static List<String> names(Predicate<JSONObject> filter) {
        List<JSONObject> rows = new ArrayList<>();
        // Skips deleted videos, those with flagStatus "1", before applying the filter.
        for (JSONObject v : AppHost.server().records("videos")) if (!"1".equals(v.getString("flagStatus")) && filter.test(v)) rows.add(v);
        // Sorts by viDatetime compared as strings, largest first.
        rows.sort((a, b) -> b.getString("viDatetime").compareTo(a.getString("viDatetime")));
        List<String> out = new ArrayList<>();
        for (JSONObject v : rows) out.add(v.getString("viName"));
        return out;
    }

    static boolean follows(String fan, String user) {
        // True if any follow record has this fan and user.
        for (JSONObject f : AppHost.server().records("follows")) if (fan.equals(f.getString("fan")) && user.equals(f.getString("user"))) return true;
        return false;
    }

    /** The phone can play the server's videos, each for the given time. */
    static void playable(int millis) {
        for (JSONObject v : AppHost.server().records("videos")) {
            // Registers each video URL with the given duration and no preparation delay, so the
            // player can prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getString("viUrl")), new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }

    /** The labels of the share panel showing, or, with a label, taps that one. */
    static List<String> share(String label) {
        // Reads the most recent popup window of the application, so the share panel must be the
        // last popup shown.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_view);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh item, whose tag holds
            // its label.
            View item = grid.getAdapter().getView(i, null, grid);
            labels.add((String) item.getTag());
            // Keeps going after a tap so the full label list is still returned; a label that
            // matches nothing only reads.
            if (item.getTag().equals(label)) grid.performItemClick(item, i, i);
        }
        return labels;
    }

    static MainActivity mainActivity() {
        // Returns the first MainActivity in the app's activity manager, or null when there is
        // none.
        for (Activity a : MyApplication.getInstance().getActivityManager()) if (a instanceof MainActivity) return (MainActivity) a;
        return null;
    }

    /** Hands the result the finished activity set to the one that started it for a result. */
    static void deliver(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        // Hands the caller the finished activity's own intent together with the result code and
        // data it set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    // ---- the phone's camera and media ----

    /** The phone's media store: the videos it lists (path, id, length in ms). */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Static, so every provider instance and test shares it; phoneVideo clears it before
         * adding.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order: every query gets all rows in these
            // three columns, in the same order as the arrays phoneVideo adds.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION});
            for (Object[] row : ROWS) c.addRow(row);
            return c;
        }

        // the rest is not asked for
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The back camera, recording 720p. */
    static void camera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Registers camera 0 with orientation 90 and a 720P camcorder profile for it.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_720P, 2, 2, 5000000, 30, 1280, 720, 3, 128000, 44100, 2));
    }

    /** What the phone's media framework reads from a video file: H.264 and AAC tracks, its length and a frame a second. */
    static void readable(String path, int seconds) throws Exception {
        // Writes a few bytes so the file exists with content before its tracks and metadata are
        // registered.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{0, 0, 0, 1, 103, 66, 33, 16, 4});
        }
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // MediaFormat durations are in microseconds, metadata durations in milliseconds: 3 seconds
        // gives 3000000 here and "3000" below.
        video.setLong(MediaFormat.KEY_DURATION, seconds * 1000000L);
        audio.setLong(MediaFormat.KEY_DURATION, seconds * 1000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[]{0, 0, 0, 1, 103, 66});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[]{33, 16, 4});
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // One 64×36 frame per second at i seconds in microseconds: 3 seconds gives frames at 0,
        // 1000000 and 2000000.
        for (int i = 0; i < seconds; i++) {
            ShadowMediaMetadataRetriever.addFrame(path, i * 1000000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
    }

    /** A video in the phone's camera folder, listed by its media store. */
    static void phoneVideo(String name, int seconds) throws Exception {
        // The file goes in the app's external DCIM folder, whose parents are created first.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        readable(file.getAbsolutePath(), seconds);
        // Cleared first, so the media store lists only this video, with id 1 and its length in ms.
        PhoneMedia.ROWS.clear();
        PhoneMedia.ROWS.add(new Object[]{file.getAbsolutePath(), 1, seconds * 1000});
        // Registering under the media store's authority sends the app's content resolver queries
        // to PhoneMedia.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PhoneMedia());
    }
}
