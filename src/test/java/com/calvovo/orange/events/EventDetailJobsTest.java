package com.calvovo.orange.events;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.friendcircle.adapter.LikesImgsAdapter;
import com.calvovo.orange.ui.organizeorange.activity.CommentOrganizeOrangeActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeXunActivity;
import com.calvovo.orange.ui.organizeorange.activity.RegisterForActivity;
import com.calvovo.orange.ui.organizeorange.fragment.OrganizeOrangeCommentFragment;
import com.calvovo.orange.ui.organizeorange.fragment.OrganizeOrangeDetailContentFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.calvovo.orange.events.EventsJobsTest.IMAX;
import static com.calvovo.orange.events.EventsJobsTest.NIGHT;
import static com.calvovo.orange.events.EventsJobsTest.list;
import static com.calvovo.orange.events.EventsJobsTest.fragment;
import static com.calvovo.orange.events.EventsJobsTest.openEvents;
import static com.calvovo.orange.events.EventsJobsTest.row;
import static com.calvovo.orange.events.EventsJobsTest.rows;
import static com.calvovo.orange.events.EventsJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Event detail, registration, comments and the posts of one type (jobs 5, 6, 7 and 9 of issue 8). */
@RunWith(RobolectricTestRunner.class)
public class EventDetailJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void detailShowsTheEventItsReviewsAndWhoRegistered() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeDetailActivity detail = openDetail(host, "13800000001", "654321", IMAX);
        View root = detail.getWindow().getDecorView();
        assertEquals(IMAX, text(root, R.id.activity_organize_orange_detail_name));
        assertEquals("超过10席即成功", text(root, R.id.activity_organize_orange_detail_sale_status_hint));
        assertTrue(text(root, R.id.activity_organize_orange_detail_sale_status).matches("仅剩2[89]/30席"));
        assertEquals("朝阳区朝阳北路101号8层 橙光影城", text(root, R.id.activity_organize_orange_detail_show_address));
        assertEquals("取消报名", text(root, R.id.activity_organize_orange_detail_join_btn));

        View content = fragment(detail, OrganizeOrangeDetailContentFragment.class).getView();
        assertTrue(text(content, R.id.activity_organize_orange_detail_activity_summary).startsWith("包下IMAX厅"));
        LinearLayout reviews = content.findViewById(R.id.activity_organize_orange_detail_summary_join_video_comment_recyclerview);
        assertEquals(1, reviews.getChildCount());
        assertEquals("《星河彼岸》的IMAX画面非常震撼，太空段落值得在大银幕上看。 推荐给喜欢硬科幻的朋友。",
                text(reviews.getChildAt(0), R.id.item_video_comment_content));
        assertEquals(View.VISIBLE, content.findViewById(R.id.activity_organize_orange_detail_activity_join_box).getVisibility());
        RecyclerView joined = content.findViewById(R.id.activity_organize_orange_detail_activity_join_recyclerview);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < joined.getAdapter().getItemCount(); i++) codes.add(((LikesImgsAdapter) joined.getAdapter()).getItem(i).getUserCode());
        assertTrue(codes.contains("20000002"));

        content.findViewById(R.id.activity_orange_video_comment_more).performClick();
        OrganizeXunActivity reviewsPage = host.runUntil(OrganizeXunActivity.class, 5000);
        AppHost.run(1500);
        assertTrue(rows(reviewsPage.findViewById(R.id.activity_organize_xun_xrecyclerview), R.id.item_orange_circle_title).contains("星河彼岸观后"));
    }

    @Test
    public void registrationChecksNameAndPhoneAndTheServerRefusesMoreThanTheSeatsLeft() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeActivity home = openEvents(host, "13800000003", "orange2023");
        row(list(home), R.id.item_organize_orange_title, NIGHT).findViewById(R.id.item_organize_orange_join_status).performClick();
        RegisterForActivity reg = host.runUntil(RegisterForActivity.class, 5000);
        AppHost.run(1500);
        View root = reg.getWindow().getDecorView();
        assertEquals(NIGHT, text(root, R.id.activity_register_for_video_name));
        assertEquals("仅剩1/3席", text(root, R.id.activity_register_for_sale_status));

        reg.findViewById(R.id.activity_register_for_submit_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.activity_register_for_name)).setText("橙意");
        ((EditText) reg.findViewById(R.id.activity_register_for_phone)).setText("1380000");
        reg.findViewById(R.id.activity_register_for_submit_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.activity_register_for_phone)).setText("13800000003");
        reg.findViewById(R.id.activity_register_for_add).performClick();
        reg.findViewById(R.id.activity_register_for_add).performClick();
        assertEquals("最多两人", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(root, R.id.activity_register_for_edit));

        reg.findViewById(R.id.activity_register_for_submit_btn).performClick();
        AppHost.run(1500);
        assertFalse("two people for one seat left: the server refuses, the page stays", reg.isFinishing());
        reg.findViewById(R.id.activity_register_for_reduce).performClick();
        reg.findViewById(R.id.activity_register_for_submit_btn).performClick();
        AppHost.run(2000);
        assertTrue(reg.isFinishing());
        View night = row(list(home), R.id.item_organize_orange_title, NIGHT);
        assertEquals("the list refreshed after the registration", "已售罄", text(night, R.id.item_organize_orange_sale_status));
    }

    @Test
    public void aCommentOnAnEventIsAPostForwardingItShownInTheCommentsTab() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeDetailActivity detail = openDetail(host, "13800000002", "abcdef", IMAX);
        detail.findViewById(R.id.activity_organize_orange_detail_exchange_comment_btn).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.activity_organize_orange_detail_comment_box).getVisibility());
        detail.findViewById(R.id.activity_organize_orange_detail_comment_edit).performClick();
        CommentOrganizeOrangeActivity comment = host.runUntil(CommentOrganizeOrangeActivity.class, 5000);
        tap(comment.getWindow().getDecorView(), "发布");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.activity_comment_organize_orange_et)).setText("期待映后交流");
        tap(comment.getWindow().getDecorView(), "发布");
        AppHost.run(2000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());

        detail.finish();
        OrganizeOrangeDetailActivity again = openDetail(host, null, null, IMAX);
        RecyclerView comments = fragment(again, OrganizeOrangeCommentFragment.class).getView()
                .findViewById(R.id.fragment_organize_orange_comment_recyclerview);
        assertTrue(rows(comments, R.id.item_organize_orange_comment_content).contains("期待映后交流"));
    }

    /** Signs in (unless phone is null: then reopens from the last events home) and opens the event from the public list. */
    static OrganizeOrangeDetailActivity openDetail(AppHost host, String phone, String password, String title) throws Exception {
        OrganizeOrangeActivity home = phone != null ? openEvents(host, phone, password) : last(host);
        row(list(home), R.id.item_organize_orange_title, title).performClick();
        OrganizeOrangeDetailActivity detail = host.runUntil(OrganizeOrangeDetailActivity.class, 5000);
        assertNotNull(detail);
        AppHost.run(2000);
        return detail;
    }

    private static OrganizeOrangeActivity last(AppHost host) {
        for (int i = host.started.size() - 1; i >= 0; i--) {
            if (host.started.get(i).get() instanceof OrganizeOrangeActivity) return (OrganizeOrangeActivity) host.started.get(i).get();
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
