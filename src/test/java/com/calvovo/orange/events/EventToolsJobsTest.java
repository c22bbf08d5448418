/*
 * Drives the event tools end to end on Robolectric against the app's test server. It signs in,
 * walks the UI to the event poster, the map screen, the QR card and scanner, the city picker and
 * the location helper, and checks toasts, started intents, saved files and listener callbacks.
 * Each test builds its own AppHost and lets async work finish by running the loop for fixed spans,
 * so the waits and asserts must stay in the order shown. The helpers poll in 100 ms steps:
 * waitForQrCode waits for the image loader, pickFromAlbum for the scanner's answer, and decode for
 * the library's decoder.
 */
package com.calvovo.orange.events;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.belnera.component.amaplocation.activity.ShowLocationActivity;
import com.belnera.component.amaplocation.utils.MapUtil;
import com.belnera.component.qrscan.camera.Size;
import com.belnera.component.qrscan.decode.DecodeListener;
import com.belnera.component.qrscan.decode.DecodeThread;
import com.belnera.component.qrscan.decode.LuminanceSource;
import com.belnera.component.qrscan.decode.RGBLuminanceSource;
import com.belnera.component.qrscan.view.CaptureFragment;
import com.belnera.component.utils.LocationUtils;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.model.ProvinceAndCityBeans.RowsBean;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.QrCodeActivity;
import com.calvovo.orange.ui.main.fragment.MyFragment;
import com.calvovo.orange.ui.organizeorange.activity.MyPosterActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;
import com.calvovo.orange.ui.scan.MipcaCaptureActivity;
import com.calvovo.orange.ui.scan.ScanUtils;
import com.calvovo.orange.ui.view.CityPicker;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.mivono.view.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invitation poster, map and navigation, QR scan, city picker and location. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventToolsJobsTest extends EventsTestBase {

    /**
     * Opens the IMAX event's detail as a signed-in user and checks the poster's name, film and
     * address lines. It then saves the poster and decodes the saved file to prove it carries the
     * event's QR text. Last it taps the share button, which only shows a toast because the app it
     * shares to is not installed.
     */
    @Test
    public void posterCarriesTheEventsQrCodeIsSavedToTheGalleryAndSharedThroughTheStandIn() throws Exception {
        AppHost host = new AppHost();
        openDetail(host, "13800000000", "123456", IMAX).findViewById(R.id.activity_organize_orange_detail_my_poster_btn).performClick();
        View root = host.runUntil(MyPosterActivity.class, 5000).getWindow().getDecorView();
        // The extra 2 s lets the poster's data load before its text views are read.
        AppHost.run(2000);
        assertEquals("橙子影迷", text(root, R.id.activity_my_poster_uname));
        assertEquals(IMAX, text(root, R.id.activity_poster_video_name));
        assertEquals(PLACE, text(root, R.id.activity_my_poster_video_show_address));

        // Saving before the real QR code is in the view would save the placeholder, and the decode
        // below would not find the expected text.
        waitForQrCode(root.findViewById(R.id.activity_my_poster_uqrcode));
        tap(root, "保存");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "QrImgPoster/20000001.jpg");
        // decode returns null when no code is found, so a bad image fails this equality instead of
        // throwing.
        assertEquals(String.format(ScanUtils.API_FOR_ACTIVITY_BY_APPSTORE, "1201", "1001"), decode(saved));
        tap(root, "微信");
        assertEquals("你尚未安装微信,请先安装后再使用", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks the map screen's address and the navigation popup twice. Without the map app
     * installed only a toast appears. Once the shadow package manager knows the app, the same taps
     * start a route intent.
     */
    @Test
    public void mapShowsThePlaceAndNavigatesWithAnInstalledMapApp() throws Exception {
        AppHost host = new AppHost();
        openDetail(host, "13800000000", "123456", IMAX).findViewById(R.id.activity_organize_orange_detail_show_address_nav).performClick();
        ShowLocationActivity map = host.runUntil(ShowLocationActivity.class, 5000);
        AppHost.run(1000);
        assertEquals(PLACE, text(map.getWindow().getDecorView(), R.id.activity_show_location_address));
        map.findViewById(R.id.activity_show_location_navigation_btn).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "高德地图");
        assertEquals("尚未安装高德地图", ShadowToast.getTextOfLatestToast());

        // Registers an activity in the package named by MapUtil.PN_GAODE_MAP, with a VIEW/DEFAULT
        // filter for the amapuri scheme, so the shadow package manager both knows the package and
        // resolves such a view intent to it.
        ComponentName gaode = new ComponentName(MapUtil.PN_GAODE_MAP, MapUtil.PN_GAODE_MAP + ".MapActivity");
        shadowOf(map.getPackageManager()).addActivityIfNotPresent(gaode);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("amapuri");
        shadowOf(map.getPackageManager()).addIntentFilterForActivity(gaode, filter);
        // The same two taps as above; only the package manager's state differs from the first
        // round.
        map.findViewById(R.id.activity_show_location_navigation_btn).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "高德地图");
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals(MapUtil.PN_GAODE_MAP, navi.getPackage());
        // The route URI carries the seeded place's latitude and longitude (39.924, 116.518), its
        // name encoded with Uri.encode, and the app's package as the source.
        assertEquals("amapuri://route/plan/?sourceApplication=com.calvovo.orange&dlat=39.924&dlon=116.518&dname="
                + Uri.encode(PLACE) + "&dev=0&t=0", navi.getDataString());
    }

    /**
     * Saves the user's own QR card to the album, then gives the scanner an empty file, which shows
     * a toast that no code was found. It then gives the scanner the card, whose result the main
     * activity turns into that user's profile. A result with an unknown URL must start nothing.
     */
    @Test
    public void scanningTheSavedQrCardFromTheAlbumOpensThatProfile() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        ((TabLayout) main.findViewById(R.id.activity_main_new_tablayout)).getTabAt(3).select();
        AppHost.run(1500);
        View my = fragment(main, MyFragment.class).getView();
        my.findViewById(R.id.layout_userinfo_qrcode_btn).performClick();
        QrCodeActivity qr = host.runUntil(QrCodeActivity.class, 5000);
        waitForQrCode(qr.findViewById(R.id.activity_qr_code_iv));
        qr.findViewById(R.id.activity_qr_code_save_iv).performClick();
        assertEquals("保存到相册成功", ShadowToast.getTextOfLatestToast());
        // Takes the newest file in orangeQrCode by modification time. Because of the >=, a later
        // listed file wins a tie, so with equal times the last one listed is used.
        File card = null;
        for (File f : new File(Environment.getExternalStorageDirectory(), "orangeQrCode").listFiles()) {
            if (card == null || f.lastModified() >= card.lastModified()) card = f;
        }
        qr.finish();

        my.findViewById(R.id.layout_userinfo_scan_btn).performClick();
        MipcaCaptureActivity scan = host.runUntil(MipcaCaptureActivity.class, 5000);
        // createTempFile makes an empty file, so no bitmap and no code can be read from it.
        pickFromAlbum(scan, File.createTempFile("not-a-picture", ".jpg"));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        pickFromAlbum(scan, card);
        assertTrue(scan.isFinishing());
        ShadowActivity result = shadowOf(scan);
        // Hands the scanner's result code and intent to the main activity, as the system does when
        // the scanner finishes.
        shadowOf(main).receiveResult(new Intent(main, MipcaCaptureActivity.class), result.getResultCode(), result.getResultIntent());
        OtherUserFileActivity profile = host.runUntil(OtherUserFileActivity.class, 5000);
        assertEquals("20000001", profile.getIntent().getStringExtra(Constants.EXTRA_USER_CODE));

        // A well-formed result whose URL the app does not know. runUntil then waits 1 s for any
        // activity and returns null, which shows nothing was opened.
        shadowOf(main).receiveResult(new Intent(main, MipcaCaptureActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(CaptureFragment.RESULT_STRING, "https://unknown.example/page/profile.html?id=20000002"));
        assertNull("an unknown code opens nothing", host.runUntil(Activity.class, 1000));
    }

    /**
     * Builds a picker over three provinces, with one, two and no cities, and checks that the city
     * wheel follows the province wheel.
     */
    @Test
    public void cityPickerFollowsTheChosenProvince() throws Exception {
        Activity host = new AppHost().open(new Intent(RuntimeEnvironment.getApplication(), OrganizeOrangeActivity.class));
        // A one-slot array, so the anonymous listener can write the pick back to the test.
        final String[] picked = new String[1];
        CityPicker picker = new CityPicker.Builder(host)
                .setAllData(Arrays.asList(province("北京", "北京"), province("广东", "广州", "深圳"), province("海南")))
                .setData(Arrays.asList("北京", "广东", "海南"), Arrays.asList("北京"))
                .setOnDataSelectedListener(new CityPicker.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String province, int provinceIndex, String city, int cityIndex) {
                        // Reports the province name and index, then the city name and index. For
                        // example, 海南 at index 2 with 深圳 at index 1 gives 海南2-深圳1.
                        picked[0] = province + provinceIndex + "-" + city + cityIndex;
                    }

                    @Override
                    public void onCancel() {
                    }
                }).create();
        picker.show();
        WheelView cities = picker.findViewById(R.id.city_wv);
        ((WheelView) picker.findViewById(R.id.province_wv)).setDefault(1);
        // Choosing province index 1 loads its two cities into the city wheel, and the second one,
        // 深圳, is the selected one.
        assertEquals("广东 has two cities: the second is preselected", "深圳", cities.getSelectedText());
        ((WheelView) picker.findViewById(R.id.province_wv)).setDefault(2);
        // The empty city list is not loaded, so the wheel keeps 深圳 from 广东. The finish button then
        // reports city index 1 under province 海南.
        assertEquals("海南 has none: the list stays", "深圳", cities.getSelectedText());
        picker.findViewById(R.id.tx_finish).performClick();
        assertEquals("海南2-深圳1", picked[0]);
    }

    /**
     * Asks the location helper for a fix twice. With the permission refused, only an error with
     * code -1 is reported and there is no start. With it granted, a start comes first and then the
     * location SDK's own error, whose code begins with 13.
     */
    @Test
    public void locationReportsARefusalAndWhatTheSdkCannotFindHere() throws Exception {
        AppHost host = new AppHost();
        final List<String> reports = new ArrayList<>();
        // Each callback appends one line, so reports records the order of calls: start, then
        // province+city for a fix or code:info for an error.
        LocationUtils.OnLocationChanged callback = new LocationUtils.OnLocationChanged() {
            @Override
            public void locationStart() {
                reports.add("start");
            }

            @Override
            public void locationChanged(double lon, double lat, String province, String city, String district) {
                reports.add(province + city);
            }

            @Override
            public void onError(int code, String info) {
                reports.add(code + ":" + info);
            }
        };
        // A fresh events activity for each case, so each permission answer goes to the request
        // that activity made.
        FragmentActivity refused = (FragmentActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), OrganizeOrangeActivity.class));
        LocationUtils.getLocation(refused, callback);
        answerPermission(refused, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("-1:请求定位权限被拒绝"), reports);

        reports.clear();
        FragmentActivity granted = (FragmentActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), OrganizeOrangeActivity.class));
        LocationUtils.getLocation(granted, callback);
        answerPermission(granted, PackageManager.PERMISSION_GRANTED);
        // Polls in 100 ms steps for at most 30 s until two reports arrive, because the SDK answers
        // asynchronously.
        for (int i = 0; i < 300 && reports.size() < 2; i++) AppHost.run(100);
        assertEquals("start", reports.get(0));
        assertTrue("no cell or wifi here: the SDK's error is passed on, " + reports, reports.get(1).startsWith("13:"));
    }

    /** Lets the image loader put the made QR code (not its placeholder) into the view. */
    private static void waitForQrCode(ImageView view) {
        // Polls up to 100 times at 100 ms (10 s) until a drawable at least 100 px wide is set;
        // anything narrower is taken to be the placeholder.
        for (int i = 0; i < 100 && (view.getDrawable() == null || view.getDrawable().getIntrinsicWidth() < 100); i++) AppHost.run(100);
    }

    /** Taps the album button and answers the picker with the image, as the gallery does. */
    private static void pickFromAlbum(Activity scan, File image) {
        // Counts the toasts before the tap, so a new toast shown while decoding can be detected
        // below.
        int toasts = ShadowToast.shownToastCount();
        scan.findViewById(R.id.button_menu).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a file URI, as a gallery app returns it.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Waits at most 10 s until the scanner finishes with a result or a new toast appears,
        // whichever comes first.
        for (int i = 0; i < 100 && !scan.isFinishing() && ShadowToast.shownToastCount() == toasts; i++) AppHost.run(100);
    }

    /** The text of the QR code in the image, by the library's decoder. */
    private static String decode(File image) throws Exception {
        Bitmap b;
        try (InputStream in = new FileInputStream(image)) {
            b = BitmapFactory.decodeStream(in);
        }
        // Copies the bitmap into one ARGB int per pixel, row by row, which RGBLuminanceSource
        // reads together with the bitmap's size.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // text[0] holds the decoded text. text[1] is set on success and on failure alike, so the
        // wait below ends either way, and a failure leaves text[0] null.
        final String[] text = {null, null};
        new DecodeThread(new RGBLuminanceSource(pixels, new Size(b.getWidth(), b.getHeight())), new DecodeListener() {
            @Override
            public void onDecodeSuccess(Result result, LuminanceSource source, Bitmap bitmap) {
                text[0] = result.getText();
                text[1] = "done";
            }

            @Override
            public void onDecodeFailed(LuminanceSource source) {
                text[1] = "done";
            }

            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
            }
        }).execute();
        // Runs the loop for up to 10 s while the decoder has not answered; if it never answers,
        // null is returned.
        for (int i = 0; i < 100 && text[1] == null; i++) AppHost.run(100);
        return text[0];
    }

    /**
     * Builds a province row with the given city names in order; with no names, its cites list is
     * empty, not null.
     */
    private static RowsBean province(String name, String... cities) {
        RowsBean row = new RowsBean();
        row.provinceName = name;
        row.cites = new ArrayList<>();
        for (String c : cities) {
            RowsBean.CitysBean city = new RowsBean.CitysBean();
            city.cityName = c;
            row.cites.add(city);
        }
        return row;
    }
}
