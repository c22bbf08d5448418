/*
 * Publishes each of three circle post types through its own editor, then checks the result both on
 * screen and on the host's server: a picture topic, a crew-training form with a custom place, and
 * a markdown film review. Pictures come from a generated 8×6 image handed back as a photo picker
 * result, and the uploaded copy is fetched again by URL to compare. Each post's text carries
 * unique(), so rows left by earlier tests on the same server cannot be mistaken for the new post.
 * The two picture tests use Robolectric's native graphics mode, so bitmaps are really encoded and
 * decoded.
 */
package com.calvovo.orange.friendcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnera.component.markdown.preview.MarkdownPreviewView;
import com.belnera.component.photopicker.PhotoPickerActivity;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.activity.PublisForMarketDownMainActivity;
import com.calvovo.orange.friendcircle.activity.PublisPicAndTextActivity;
import com.calvovo.orange.friendcircle.activity.PublishZuXunActivity;
import com.calvovo.orange.friendcircle.activity.SearchFilmActivity;
import com.calvovo.orange.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing in the friend circle: a topic with a picture, a crew-training post with a typed place,
 * and a markdown film review with a picked film and an inserted picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclePublishJobsTest extends CircleTestBase {

    /**
     * Built once per class at 8 by 6 pixels. The markdown test checks those dimensions on the
     * served file.
     */
    private static final byte[] PICTURE = picture(8, 6);

    /**
     * Writes System.nanoTime() in base 36, where 35 becomes "z", so each call's text differs.
     */
    private static String unique() {
        return Long.toString(System.nanoTime(), 36);
    }

    /**
     * Downloads the whole body at a URL through a blocking stream, for comparison with the bytes
     * that were uploaded.
     */
    private static byte[] fetch(String url) throws Exception {
        return Okio.buffer(Okio.source(new URL(url).openStream())).readByteArray();
    }

    /** Taps the first picture of a post row and returns the pictures' addresses the preview opens with. */
    private static String firstPicture(View row, int gridId) {
        ((ViewGroup) row.findViewById(gridId)).getChildAt(0).performClick();
        // Tapping the cell starts the preview, whose intent is the next one started. The first
        // entry of its EXTRA_BEAN list is the tapped picture's address.
        return nextStarted().getStringArrayListExtra(Constants.EXTRA_BEAN).get(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topicWithAPictureIsUploadedPublishedAndShownInLatest() throws Exception {
        // The publish button on the circle page opens the picture-and-text editor.
        AppHost host = new AppHost();
        ViewPager pager = openCircle(host);
        ((Activity) pager.getContext()).findViewById(R.id.fragment_orange_circle_publish_btn).performClick();
        PublisPicAndTextActivity publish = host.runUntil(PublisPicAndTextActivity.class, 5000);
        assertNotNull(publish);

        // an empty topic is refused before anything is sent
        titleButton(publish, "发布").performClick();
        assertEquals("请输入话题内容", ShadowToast.getTextOfLatestToast());

        String words = "今晚的夕阳像电影开场 " + unique();
        ((EditText) publish.findViewById(R.id.activity_comment_organize_orange_et)).setText(words);
        // Storage permission is granted before the add cell is tapped, and the album choice then
        // starts PhotoPickerActivity. Its result is delivered directly with the picked picture,
        // and the picture grid grows to two cells.
        allowStorage();
        RecyclerView pictures = publish.findViewById(R.id.activity_comment_organize_orange_img_recyclerview);
        rows(pictures).get(0).findViewById(R.id.item_add_image_iv).performClick();
        tapPopup("从相册选择");
        Intent picker = nextStarted();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, picked("sunset.jpg", PICTURE));
        assertEquals(2, rows(pictures).size());

        // Publishing uploads the picture and the post, and the 4000 ms run covers both before the
        // editor is expected to finish.
        titleButton(publish, "发布").performClick();
        AppHost.run(4000);
        assertTrue(publish.isFinishing());

        // The new post heads the latest list. Its picture URL points at the host's server and
        // serves the same bytes that were picked.
        View post = rows(list(pager, 0)).get(0);
        assertTrue("the new topic heads the latest list", text(post).contains(words));
        String url = firstPicture(post, R.id.item_talk_subject_images);
        assertTrue(url, url.startsWith(AppHost.server().url()));
        assertArrayEquals(PICTURE, fetch(url));
    }

    @Test
    public void crewTrainingPostTakesItsFormAndATypedPlace() throws Exception {
        AppHost host = new AppHost();
        // The crew-training editor is reached from the home page's publish popup, not from the
        // circle.
        MainActivity main = host.signIn("13800000000", "123456");
        AppHost.run(1000);
        main.findViewById(R.id.fragment_home_new_film_image_holder).performClick();
        AppHost.run(500);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_pop_for_publish_three).performClick();
        PublishZuXunActivity form = host.runUntil(PublishZuXunActivity.class, 5000);
        assertNotNull(form);

        // the first empty required field is named
        titleButton(form, "发布").performClick();
        // The first required field, the type, is empty, so the toast repeats its hint text.
        EditText type = form.findViewById(R.id.activity_publish_zuxun_type_select);
        assertEquals(type.getHint().toString(), ShadowToast.getTextOfLatestToast());

        String film = "夏日片场 " + unique();
        // fields and values are parallel arrays, and each view id is built as
        // activity_publish_zuxun_ plus the field name. Both arrays must keep the same length and
        // order.
        String[] fields = {"type_select", "filmname_et", "procom_et", "chiefpro_et", "dictor_et", "select_actor_et", "uptime_et",
                "record_address_et", "record_cycle_et", "contact_et", "email_et", "parpre_address_et", "synopsis_et"};
        String[] values = {"电影", film, "橙意影业", "王制片", "周导", "钱选角", "2024-09-01", "浙江横店", "45天",
                "13900000000", "crew@orange.example", "北京顺义", "一部关于片场的电影"};
        for (int i = 0; i < fields.length; i++) {
            int id = form.getResources().getIdentifier("activity_publish_zuxun_" + fields[i], "id", form.getPackageName());
            ((EditText) form.findViewById(id)).setText(values[i]);
        }

        // the place: "custom" on the location list, typed in, handed back through the list to the form
        form.findViewById(R.id.activity_comment_organize_orange_location).performClick();
        // The location screen is opened by hand from the intent the form started. Its second row
        // is the custom-place entry, which in turn starts the custom location screen.
        Intent locationRequest = nextStarted();
        Activity location = host.open(locationRequest);
        ListView places = location.findViewById(R.id.activity_publish_about_select_location_list);
        assertEquals("自定义位置", text(places.getAdapter().getView(1, null, places)).replace("|", ""));
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        Intent customRequest = nextStarted();
        Activity custom = host.open(customRequest);
        ((EditText) custom.findViewById(R.id.activity_custom_location_add_name)).setText("横店影视城");
        ((EditText) custom.findViewById(R.id.activity_custom_location_city)).setText("金华");
        // Results are passed back by hand in reverse order. The custom screen's result goes to the
        // location list, which then finishes, and the list's result goes to the form, whose place
        // field shows the typed name.
        titleButton(custom, "完成").performClick();
        deliver(location, customRequest, custom);
        assertTrue(location.isFinishing());
        deliver(form, locationRequest, location);
        assertEquals("横店影视城", ((TextView) form.findViewById(R.id.activity_comment_organize_orange_location)).getText().toString());

        // The filled form publishes and finishes within the 3000 ms run.
        titleButton(form, "发布").performClick();
        AppHost.run(3000);
        assertTrue(form.isFinishing());

        // it heads the latest list with its crew details; its detail keeps each field in its place
        ViewPager pager = openCircle(main);
        View post = row(list(pager, 0), film);
        assertNotNull(post);
        assertTrue(text(post), text(post).contains("导演：周导|"));
        post.performClick();
        OrangeCircleDetailActivity detail = host.runUntil(OrangeCircleDetailActivity.class, 5000);
        AppHost.run(2000);
        // The detail's scroll view text must hold the film name, email, preparation address, typed
        // place and casting director, each followed by '|' as a separate piece.
        String shown = text(detail.findViewById(R.id.activity_orange_circle_detail_scrollview));
        assertTrue(shown, shown.contains(film + "|") && shown.contains("邮箱：crew@orange.example|") && shown.contains("筹备地址：北京顺义|")
                && shown.contains("横店影视城|") && shown.contains("选角导演：钱选角|"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markdownReviewTagsAFilmInsertsAPictureAndPreviews() throws Exception {
        AppHost host = new AppHost();
        // The review editor opens from the circle's more popup, and publishing without a film is
        // refused first.
        ViewPager pager = openCircle(host);
        ((Activity) pager.getContext()).findViewById(R.id.fragment_orange_circle_more_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_pop_orange_circle_video_commend).performClick();
        PublisForMarketDownMainActivity editor = host.runUntil(PublisForMarketDownMainActivity.class, 5000);
        assertNotNull(editor);
        titleButton(editor, "发布").performClick();
        assertEquals("请选择影片", ShadowToast.getTextOfLatestToast());

        // the film: the search lists films by name and hands the tapped one back
        editor.findViewById(R.id.activity_publish_for_marketdown_video_name).performClick();
        // The film search at first lists more than one film. Searching 星河 narrows it to one, and
        // tapping that film returns a result which is delivered to the editor, so the editor shows
        // 星河彼岸.
        Intent filmRequest = nextStarted();
        SearchFilmActivity search = (SearchFilmActivity) host.open(filmRequest);
        RecyclerView films = search.findViewById(R.id.activity_search_film_recyclerview);
        assertTrue(rows(films).size() > 1);
        EditText name = search.findViewById(R.id.activity_search_film_search);
        name.setText("星河");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        assertEquals(1, rows(films).size());
        rows(films).get(0).performClick();
        deliver(editor, filmRequest, search);
        assertEquals("星河彼岸", ((TextView) editor.findViewById(R.id.activity_publish_for_marketdown_video_name)).getText().toString());

        // the text: bold through the toolbar, then an uploaded picture at the cursor
        String title = "星河彼岸观影笔记 " + unique();
        ((EditText) editor.findViewById(R.id.activity_publish_for_marketdown_title)).setText(title);
        // The text 必看 is inserted at the cursor after bold is tapped. The expected 太震撼了**必看**
        // shows that the bold button leaves the cursor between its two markers.
        EditText body = editor.findViewById(R.id.activity_publish_for_marketdown_content);
        body.setText("太震撼了");
        body.setSelection(body.length());
        editor.findViewById(R.id.id_shortcut_format_bold).performClick();
        body.getText().insert(body.getSelectionStart(), "必看");
        // Moves the cursor to the end again, so the picture's markdown lands after the closing
        // markers.
        body.setSelection(body.length());
        allowStorage();
        editor.findViewById(R.id.id_shortcut_insert_photo).performClick();
        Intent picker = nextStarted();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked("still.jpg", PICTURE));
        AppHost.run(3000);
        String text = body.getText().toString();
        assertTrue(text, text.startsWith("太震撼了**必看**![](" + AppHost.server().url()));
        // The URL is cut from after "](" to before the final ')'; for example, "a![](u)" gives
        // "u".
        String url = text.substring(text.indexOf("](") + 2, text.length() - 1);
        byte[] served = fetch(url);
        // Decoding the served bytes back to 8 by 6 pixels shows that the upload kept the picture's
        // size.
        Bitmap stored = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(8, stored.getWidth());
        assertEquals(6, stored.getHeight());

        // the preview renders it
        editor.findViewById(R.id.activity_publish_for_marketdown_preview_tab).performClick();
        // The preview renders through a web view. The last HTML it loaded must turn the bold into
        // strong and the picture into an img with the same URL, and its head title repeats the
        // typed title.
        AppHost.run(500);
        MarkdownPreviewView preview = editor.findViewById(R.id.fragment_publish_markdown_preview);
        String html = shadowOf(preview).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>太震撼了<strong>必看</strong><img src=\"" + url + "\" alt=\"\"/></p>"));
        assertEquals(title, ((TextView) editor.findViewById(R.id.fragment_publish_for_marketdown_head_title)).getText().toString());

        // Publishing shows a success toast and finishes the editor.
        titleButton(editor, "发布").performClick();
        AppHost.run(3000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        // the follow page lists every type: the review is there with its film and picture
        View post = rowOnPage(pager, 2, title);
        assertNotNull(post);
        assertTrue(text(post), text(post).contains("影评.星河彼岸|"));
        // The follow row shows the review's plain text with the markdown removed, and its first
        // picture is the one that was uploaded.
        assertTrue("the review's text, not its markdown: " + text(post), text(post).contains("太震撼了必看|"));
        assertEquals(url, firstPicture(post, R.id.item_orange_circle_images));
    }
}
