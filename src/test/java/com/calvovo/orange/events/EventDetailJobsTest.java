/*
 * Exercises the event pages end to end against the stub server, starting each test with a fresh
 * AppHost and an account given by phone and password, through the helpers of EventsTestBase. The
 * tests check the fields the detail page shows, the registration form's checks and limits, and the
 * enrolment count the server records through AppHost.server().record. They also check that a
 * posted comment appears in the comments tab and that the film's reviews, stills and trailer open
 * on their own pages.
 */
package com.calvovo.orange.events;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.friendcircle.adapter.LikesImgsAdapter;
import com.calvovo.orange.ui.organizeorange.activity.CommentOrganizeOrangeActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeXunActivity;
import com.calvovo.orange.ui.organizeorange.activity.RegisterForActivity;
import com.calvovo.orange.ui.organizeorange.activity.YuGaoPianActivity;
import com.calvovo.orange.ui.organizeorange.adapter.YuGaoPianAdapter;
import com.calvovo.orange.ui.organizeorange.fragment.OrganizeOrangeCommentFragment;
import com.calvovo.orange.ui.organizeorange.fragment.OrganizeOrangeDetailContentFragment;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.calvovo.orange.AppHost.bound;
import static com.calvovo.orange.AppHost.rows;
import static com.calvovo.orange.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Event detail, registration, comments, the film's reviews, stills and trailers. */
public class EventDetailJobsTest extends EventsTestBase {

    @Test
    public void detailShowsTheEventItsFilmReviewsAndWhoRegistered() throws Exception {
        OrganizeOrangeDetailActivity detail = openDetail(new AppHost(), "13800000001", "654321", IMAX);
        View root = detail.getWindow().getDecorView();
        assertEquals(IMAX, text(root, R.id.activity_organize_orange_detail_name));
        assertEquals("超过10席即成功", text(root, R.id.activity_organize_orange_detail_sale_status_hint));
        // The regex accepts either 28 or 29 seats left out of 30.
        assertTrue(text(root, R.id.activity_organize_orange_detail_sale_status).matches("仅剩2[89]/30席"));
        assertEquals(PLACE, text(root, R.id.activity_organize_orange_detail_show_address));
        // For this account the join button must show the text asserted here.
        assertEquals("取消报名", text(root, R.id.activity_organize_orange_detail_join_btn));
        // The assertion message states the order the names must appear in: actors first, then
        // directors, joined by "/".
        assertEquals("actors then directors", "林远/苏晴/陈默", text(root, R.id.activity_organize_orange_detail_video_des));
        assertEquals("科幻", text(root, R.id.activity_organize_orange_detail_flag1));
        assertTrue(text(root, R.id.activity_organize_orange_detail_address_dur).startsWith("128分钟/"));

        View content = fragment(detail, OrganizeOrangeDetailContentFragment.class).getView();
        assertTrue(text(content, R.id.activity_organize_orange_detail_activity_summary).startsWith("包下IMAX厅"));
        assertEquals("宇航员在星际航行中寻找失联的科考队。", text(content, R.id.activity_organize_orange_detail_video_detail));
        // The join box holds one child view per still plus one for the trailer, so it must have 3
        // children.
        assertEquals("two stills and the trailer", 3,
                ((LinearLayout) content.findViewById(R.id.activity_organize_orange_detail_activity_summary_join_box)).getChildCount());
        LinearLayout reviews = content.findViewById(R.id.activity_organize_orange_detail_summary_join_video_comment_recyclerview);
        List<String> texts = new ArrayList<>();
        // The reviews container is a LinearLayout whatever its id says, so its children are read
        // directly and not through bound().
        for (int i = 0; i < reviews.getChildCount(); i++) texts.add(text(reviews.getChildAt(i), R.id.item_video_comment_content));
        // The expected text is the review's body, which the server sends as Base64-encoded HTML
        // and the page must show as plain text.
        assertTrue("the Base64 HTML body as text", texts.contains("《星河彼岸》的IMAX画面非常震撼，太空段落值得在大银幕上看。 推荐给喜欢硬科幻的朋友。"));
        assertEquals(View.VISIBLE, content.findViewById(R.id.activity_organize_orange_detail_activity_join_box).getVisibility());
        RecyclerView joined = content.findViewById(R.id.activity_organize_orange_detail_activity_join_recyclerview);
        List<String> codes = new ArrayList<>();
        // User codes are read from the adapter's data, not from bound views, so a row's layout
        // does not affect the check.
        for (int i = 0; i < joined.getAdapter().getItemCount(); i++) codes.add(((LikesImgsAdapter) joined.getAdapter()).getItem(i).getUserCode());
        assertTrue(codes.contains("20000002"));
    }

    @Test
    public void registrationChecksNameAndPhoneAndTheServerRefusesMoreThanTheSeatsLeft() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeActivity home = openEvents(host, "13800000003", "orange2023");
        // Tapping the join status of the NIGHT row must open the registration page.
        row(list(home), R.id.item_organize_orange_title, NIGHT).findViewById(R.id.item_organize_orange_join_status).performClick();
        RegisterForActivity reg = host.runUntil(RegisterForActivity.class, 5000);
        AppHost.run(1500);
        View root = reg.getWindow().getDecorView();
        assertEquals(NIGHT, text(root, R.id.activity_register_for_video_name));
        // The NIGHT event has one seat left out of three, which the later submit checks depend on.
        assertEquals("仅剩1/3席", text(root, R.id.activity_register_for_sale_status));

        // Validation runs in order: an empty name is refused first, then a 7-digit phone number.
        reg.findViewById(R.id.activity_register_for_submit_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.activity_register_for_name)).setText("橙意");
        ((EditText) reg.findViewById(R.id.activity_register_for_phone)).setText("1380000");
        reg.findViewById(R.id.activity_register_for_submit_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.activity_register_for_phone)).setText("13800000003");
        // The first tap raises the count from 1 to 2. The second tap hits the limit toast, and the
        // count stays "2".
        reg.findViewById(R.id.activity_register_for_add).performClick();
        reg.findViewById(R.id.activity_register_for_add).performClick();
        assertEquals("最多两人", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(root, R.id.activity_register_for_edit));

        // Two people for one seat: the server refuses, so the page must not be finishing.
        reg.findViewById(R.id.activity_register_for_submit_btn).performClick();
        AppHost.run(1500);
        assertFalse("two people for one seat left: the server refuses, the page stays", reg.isFinishing());
        // Back to one person, the same submit succeeds and the page finishes.
        reg.findViewById(R.id.activity_register_for_reduce).performClick();
        reg.findViewById(R.id.activity_register_for_submit_btn).performClick();
        AppHost.run(2000);
        assertTrue(reg.isFinishing());
        // The home list is read again, so the NIGHT row must show the sold-out status its refresh
        // brought in.
        View night = row(list(home), R.id.item_organize_orange_title, NIGHT);
        assertEquals("the list refreshed after the registration", "已售罄", text(night, R.id.item_organize_orange_sale_status));
    }

    @Test
    public void aTypedNumberOfPeopleIsTheNumberRegistered() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeActivity home = openEvents(host, "13800000003", "orange2023");
        row(list(home), R.id.item_organize_orange_title, MEET).findViewById(R.id.item_organize_orange_join_status).performClick();
        RegisterForActivity reg = host.runUntil(RegisterForActivity.class, 5000);
        AppHost.run(1500);
        ((EditText) reg.findViewById(R.id.activity_register_for_name)).setText("小橙");
        ((EditText) reg.findViewById(R.id.activity_register_for_phone)).setText("13800000003");
        ((EditText) reg.findViewById(R.id.activity_register_for_edit)).setText("2");
        reg.findViewById(R.id.activity_register_for_submit_btn).performClick();
        AppHost.run(2000);
        assertTrue(reg.isFinishing());
        // Looks up the enrolment the server stored with aeLinkman 小橙 and reads its aeNumber, which
        // must be 2.
        assertEquals("the number typed is the number registered", 2,
                AppHost.server().record("enrolls", "aeLinkman", "小橙").getIntValue("aeNumber"));
    }

    @Test
    public void aCommentOnAnEventIsAPostForwardingItShownInTheCommentsTab() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeDetailActivity detail = openDetail(host, "13800000002", "abcdef", IMAX);
        detail.findViewById(R.id.activity_organize_orange_detail_exchange_comment_btn).performClick();
        // After the exchange button is tapped, the comment box must be GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.activity_organize_orange_detail_comment_box).getVisibility());
        detail.findViewById(R.id.activity_organize_orange_detail_comment_edit).performClick();
        CommentOrganizeOrangeActivity comment = host.runUntil(CommentOrganizeOrangeActivity.class, 5000);
        // Taps the view whose text is "发布"; with no content entered, the page refuses with a toast
        // and sends nothing.
        tap(comment.getWindow().getDecorView(), "发布");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.activity_comment_organize_orange_et)).setText("期待映后交流");
        tap(comment.getWindow().getDecorView(), "发布");
        AppHost.run(2000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());

        detail.finish();
        // The detail page is opened again with null credentials on the same host, and its comments
        // fragment must load the new comment from the server.
        OrganizeOrangeDetailActivity again = openDetail(host, null, null, IMAX);
        RecyclerView comments = fragment(again, OrganizeOrangeCommentFragment.class).getView()
                .findViewById(R.id.fragment_organize_orange_comment_recyclerview);
        assertTrue(rows(comments, R.id.item_organize_orange_comment_content).contains("期待映后交流"));
    }

    @Test
    public void theFilmsReviewsStillsAndTrailersOpenOnTheirOwnPages() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeDetailActivity detail = openDetail(host, "13800000001", "654321", IMAX);
        View content = fragment(detail, OrganizeOrangeDetailContentFragment.class).getView();
        content.findViewById(R.id.activity_orange_video_comment_more).performClick();
        OrganizeXunActivity reviews = host.runUntil(OrganizeXunActivity.class, 5000);
        AppHost.run(1500);
        // The reviews page lists the film's posts; rows() reads them while skipping the
        // XRecyclerView's refresh header and footer.
        assertTrue(rows(reviews.findViewById(R.id.activity_organize_xun_xrecyclerview), R.id.item_orange_circle_title).contains("星河彼岸观后"));

        content.findViewById(R.id.activity_yugaopian_more_btn).performClick();
        YuGaoPianActivity stills = host.runUntil(YuGaoPianActivity.class, 5000);
        RecyclerView grid = stills.findViewById(R.id.activity_yugaopian_xrecylerview);
        YuGaoPianAdapter adapter = (YuGaoPianAdapter) grid.getAdapter();
        assertEquals("two stills, then the film's trailer", 3, adapter.getItemCount());
        // upType 2 marks the trailer: the first item must not have it and the third must.
        assertTrue(adapter.getItem(0).upType != 2 && adapter.getItem(2).upType == 2);
        assertEquals("《星河彼岸》终极预告", adapter.getItem(2).upName);
        // Clicking the third bound row, the trailer after the two stills, must open
        // VideoDetailActivity.
        bound(grid).get(2).performClick();
        assertNotNull(host.runUntil(VideoDetailActivity.class, 5000));
    }
}
