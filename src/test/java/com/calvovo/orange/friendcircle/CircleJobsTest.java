/*
 * Exercises the friend circle on Robolectric against the host's server: the three home lists and
 * their ordering rules, liking and unliking, a post's detail with comments added and deleted,
 * deleting one's own post, the likers list leading to a profile, and the replies sheet. Each test
 * builds a fresh AppHost and reaches the circle through CircleTestBase helpers. list, row,
 * rowOnPage and page read the pager's fragment lists, and text output is matched with a '|' after
 * each piece, as the assertions show. The seeded posts and their counts are the fixed baseline
 * that every check measures against.
 */
package com.calvovo.orange.friendcircle;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.activity.LikesListActivity;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.information.domain.InformationListModel;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friend circle as a signed-in user reaches it from the info home's "圈子" tab: its lists,
 * a post's detail with its comments, the likers and the replies to a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest extends CircleTestBase {

    /**
     * The like and comment checks count up from its seeded values and back down. A test that left
     * an extra like or comment on it would shift the numbers other tests expect.
     */
    private static final String TOPIC = "你最期待的暑期档电影";   // seeded topic with 9 likers and 2 comments

    /**
     * Joins every row's text with one row per line, so order across rows can be checked with
     * indexOf on the result.
     */
    private static String all(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (View v : rows(rv)) sb.append(text(v)).append('\n');
        return sb.toString();
    }

    @Test
    public void circleHomeListsLatestHotAndFollowPostsAndTakesLikes() throws Exception {
        // The circle pager has exactly three pages: latest, hot and follow.
        AppHost host = new AppHost();
        ViewPager pager = openCircle(host);
        assertEquals(3, pager.getAdapter().getCount());

        // latest: crew info and topics only, newest first; a crew post shows its crew details
        String latest = all(list(pager, 0));
        // Reads the order of the latest list from positions in the joined text: the suspense topic
        // first, then the crew post with its director line, then TOPIC. The two other seeded
        // posts, which are neither crew info nor topics, must be absent.
        assertTrue(latest, latest.indexOf("你心中最好的悬疑片") < latest.indexOf("导演：李默"));
        assertTrue(latest, latest.indexOf("导演：李默") < latest.indexOf(TOPIC));
        assertFalse(latest.contains("片场的一天") || latest.contains("《星河彼岸》定档七月"));

        // hot: topics only, most replied first
        String hot = all(list(pager, 1));
        // Hot puts TOPIC ahead of the suspense topic and leaves the crew post out.
        assertTrue(hot, hot.indexOf(TOPIC) >= 0 && hot.indexOf(TOPIC) < hot.indexOf("你心中最好的悬疑片"));
        assertFalse(hot.contains("导演：李默"));

        // follow: every type; a film review's Base64 html body is shown as its text and its picture
        View review = rowOnPage(pager, 2, "献给宇宙的情书");
        assertNotNull(review);
        assertTrue(text(review), text(review).contains("影评.星河彼岸|"));
        assertTrue(text(review), text(review).contains("《星河彼岸》的太空场面非常震撼，配乐也很出色。 推荐IMAX观看。"));
        ((ViewGroup) review.findViewById(R.id.item_orange_circle_images)).getChildAt(0).performClick();
        Intent preview = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://img.orange.example/m516.jpg", preview.getStringArrayListExtra(Constants.EXTRA_BEAN).get(0));

        // a like counts at once and stays after a reload; a second tap takes it back
        RecyclerView latestList = list(pager, 0);
        TextView likes = row(latestList, TOPIC).findViewById(R.id.item_information_likes);
        assertEquals("9", likes.getText().toString());
        likes.performClick();
        AppHost.run(1500);
        assertEquals("10", ((TextView) row(latestList, TOPIC).findViewById(R.id.item_information_likes)).getText().toString());
        ((XRecyclerView.LoadingListener) page(pager, 0)).onRefresh();
        AppHost.run(1500);
        likes = row(latestList, TOPIC).findViewById(R.id.item_information_likes);
        assertEquals("10", likes.getText().toString());
        assertTrue(likes.isSelected());
        likes.performClick();
        AppHost.run(1500);
        likes = row(latestList, TOPIC).findViewById(R.id.item_information_likes);
        assertEquals("9", likes.getText().toString());
        assertFalse(likes.isSelected());

        // the followed users' posts: 13800000000 follows 20000002 only
        List<InformationBean> followed = new ArrayList<>();
        // Calls the API directly for the 关注 list, page 1, and collects the rows in the listener.
        // Errors are ignored, so a failed call shows up as the empty list that assertFalse
        // rejects.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        OrangeCircleImpl.getInstance().getHomePageList((AppCompatActivity) pager.getContext(), "关注", false, params,
                new HttpOnNextListener<InformationListModel>() {
                    @Override
                    public void onNext(InformationListModel data, String msg) {
                        followed.addAll(data.rows);
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                    }
                });
        AppHost.run(1500);
        assertFalse(followed.isEmpty());
        // Every returned post must come from the single followed publisher code.
        for (InformationBean b : followed) assertEquals("20000002", b.moPublisherCode);
    }

    @Test
    public void postDetailShowsCommentsTakesOneAndDeletesMineAndMyPost() throws Exception {
        // Opens TOPIC's detail, which shows two seeded comments that this user cannot delete and a
        // count of 2.
        AppHost host = new AppHost();
        ViewPager pager = openCircle(host);
        OrangeCircleDetailActivity detail = openDetail(host, pager, TOPIC);
        assertEquals(TOPIC, ((TextView) detail.findViewById(R.id.item_orange_circle_title)).getText().toString());
        assertEquals("说说你暑期最想去影院看的一部。", ((TextView) detail.findViewById(R.id.item_orange_circle_content)).getText().toString());
        RecyclerView comments = detail.findViewById(R.id.activity_orange_circle_detail_comment_list);
        TextView count = detail.findViewById(R.id.item_orange_circle_commend);
        List<View> rows = rows(comments);
        assertEquals(2, rows.size());
        assertTrue(text(rows.get(0)).contains("七月五日见"));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.item_commend_delete_btn).getVisibility());
        assertEquals("2", count.getText().toString());

        // Sending an empty comment from the keyboard's send action only toasts. A real comment is
        // added at the top of the list under the signed-in user's name and raises the count to 3.
        EditText input = detail.findViewById(R.id.layout_comment_edit);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        input.setText("我选星河彼岸");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.run(2000);
        rows = rows(comments);
        assertEquals(3, rows.size());
        assertTrue(text(rows.get(0)).contains("橙子影迷|") && text(rows.get(0)).contains("我选星河彼岸|"));
        assertEquals("3", count.getText().toString());
        // The new comment is the user's own, so it has a delete button. Deleting it drops both the
        // list and the count back to 2, and a refresh confirms the server no longer has it.
        rows.get(0).findViewById(R.id.item_commend_delete_btn).performClick();
        AppHost.run(1500);
        assertEquals(2, rows(comments).size());
        assertEquals("2", count.getText().toString());
        detail.onRefresh();
        AppHost.run(1500);
        assertFalse(all(comments).contains("我选星河彼岸"));

        // my own post: the title bar's more button deletes it, and it leaves the latest and follow lists
        detail.finish();
        assertNotNull(rowOnPage(pager, 2, "周末去看哪部"));
        OrangeCircleDetailActivity mine = openDetail(host, pager, "周末去看哪部");
        // The first child on the title bar's right is the more button. Its popup grid's first item
        // is 删除.
        View more = ((ViewGroup) mine.findViewById(R.id.ll_title_bar_right)).getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        GridView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_view);
        assertEquals("删除", text(menu.getAdapter().getView(0, null, menu)).replace("|", ""));
        // Choosing delete finishes the detail and removes the post from the latest and follow
        // lists at once, before any reload. A refresh then shows the server dropped it too.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        AppHost.run(1500);
        assertTrue(mine.isFinishing());
        assertNull(row(list(pager, 0), "周末去看哪部"));
        assertNull(row(list(pager, 2), "周末去看哪部"));
        ((XRecyclerView.LoadingListener) page(pager, 0)).onRefresh();
        AppHost.run(1500);
        assertNull(rowOnPage(pager, 0, "周末去看哪部"));
    }

    @Test
    public void likersListOpensAFansProfile() throws Exception {
        // The likes strip on TOPIC's detail shows 9 cells, and the last cell carries the more
        // button that opens the full likers list.
        AppHost host = new AppHost();
        OrangeCircleDetailActivity detail = openDetail(host, openCircle(host), TOPIC);
        List<View> cells = rows(detail.findViewById(R.id.item_orange_circle_likes_recyclerview));
        assertEquals(9, cells.size());
        View more = cells.get(8).findViewById(R.id.item_likes_more_btn);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        LikesListActivity likers = host.runUntil(LikesListActivity.class, 5000);
        assertNotNull(likers);
        AppHost.run(1500);
        List<View> users = rows(likers.findViewById(R.id.activity_likes_list_recyclerview));
        // At least 9 likers load. Tapping the one named 长镜头 starts that user's profile with
        // 20000026 among its extras.
        assertTrue(users.size() >= 9);
        View last = row(likers.findViewById(R.id.activity_likes_list_recyclerview), "长镜头");
        last.performClick();
        Intent profile = nextStarted();
        assertEquals(OtherUserFileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getExtras().toString().contains("20000026"));

        // the same page lists an event's registrants, opened as the event page's "more" cell opens it
        LikesListActivity registrants = (LikesListActivity) host.open(new Intent(RuntimeEnvironment.getApplication(),
                LikesListActivity.class).putExtra(Constants.EXTRA_ID, "1201").putExtra(Constants.EXTRA_PAGE_TYPE, 1));
        AppHost.run(1500);
        assertEquals("报名列表", ((TextView) registrants.findViewById(R.id.tv_title_bar_title)).getText().toString());
        assertFalse(rows(registrants.findViewById(R.id.activity_likes_list_recyclerview)).isEmpty());
    }

    @Test
    public void repliesSheetListsARepliedCommentsRepliesAndDeletesMine() throws Exception {
        AppHost host = new AppHost();
        OrangeCircleDetailActivity detail = openDetail(host, openCircle(host), TOPIC);
        RecyclerView comments = detail.findViewById(R.id.activity_orange_circle_detail_comment_list);
        // Tapping a comment's root view makes the next comment a reply. The hint names the
        // comment's author, and the stored comment records the replied comment's id, user code and
        // name.
        row(comments, "当然是《星河彼岸》").findViewById(R.id.item_commend_rootview).performClick();
        EditText input = detail.findViewById(R.id.layout_comment_edit);
        assertEquals("回复：光影小王", input.getHint().toString());
        input.setText("我也是");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.run(2000);
        JSONObject reply = AppHost.server().record("comments", "vcContent", "我也是");
        assertEquals("911", reply.getString("vcReplyedPkId"));
        assertEquals("20000002", reply.getString("vcReplyedUserCode"));
        assertEquals("光影小王", reply.getString("vcReplyedUserName"));

        // The replied comment now counts 1条回复. Tapping that count opens the replies sheet inside
        // the detail, where the user's own reply can be deleted.
        TextView replies = row(comments, "当然是《星河彼岸》").findViewById(R.id.item_commend_num);
        assertEquals("1条回复", replies.getText().toString());
        replies.performClick();
        AppHost.run(2000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_orange_circle_detail_comment_detail).getVisibility());
        RecyclerView sheet = detail.findViewById(R.id.fragment_comment_detail_recyclerview);
        View mine = row(sheet, "我也是");
        assertNotNull(mine);
        mine.findViewById(R.id.item_commend_delete_btn).performClick();
        AppHost.run(1500);
        assertNull(row(sheet, "我也是"));

        // Back closes the sheet instead of leaving the activity. After a refresh the reply count
        // is hidden, because the comment has no replies left.
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.activity_orange_circle_detail_comment_detail).getVisibility());
        detail.onRefresh();
        AppHost.run(1500);
        assertEquals(View.GONE, row(comments, "当然是《星河彼岸》").findViewById(R.id.item_commend_num).getVisibility());
    }
}
