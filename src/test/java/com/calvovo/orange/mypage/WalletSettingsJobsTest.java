/*
 * Drives the app's "my" pages end to end under Robolectric against the data that AppHost.server()
 * holds, and checks both the screens and the server records they leave behind. Each test signs in
 * a fresh user through MyPageUi helpers, taps through to a screen and waits with AppHost.run so
 * that replies arrive before it asserts. One test covers points earned by starting, by the tasks
 * page and by likes, another covers coupon and film-code redemption, and the last goes through the
 * settings entries, the version check and logout. Every test closes what it opened in the @After
 * method.
 */
package com.calvovo.orange.mypage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.shop.address.activity.MyAddressActivity;
import com.calvovo.orange.shop.task.activity.CoinTaskActivity;
import com.calvovo.orange.shop.user.activity.MyCoinWalletActivity;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.AboutOrangeActivity;
import com.calvovo.orange.ui.main.activity.AccountSafeActivity;
import com.calvovo.orange.ui.main.activity.EditUserFileActivity;
import com.calvovo.orange.ui.main.activity.FeedBackActivity;
import com.calvovo.orange.ui.main.activity.GeneralSettingActivity;
import com.calvovo.orange.ui.main.activity.MsgNoticeActivity;
import com.calvovo.orange.ui.main.activity.MyCardTicketActivity;
import com.calvovo.orange.ui.main.activity.ShareGetGiftActivity;
import com.calvovo.orange.ui.main.activity.SysSettingActivity;
import com.calvovo.orange.ui.main.activity.UploadManagerActivity;
import com.calvovo.orange.ui.main.activity.WalletActivity;
import com.calvovo.orange.ui.main.activity.WebViewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.calvovo.orange.mypage.MyPageUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points, the wallet, coupons and film codes, settings and the version check. */
@RunWith(RobolectricTestRunner.class)
public class WalletSettingsJobsTest {

    /**
     * Built once per test instance, so each test gets its own host, and closeScreens hands that
     * same host to close().
     */
    private final AppHost host = new AppHost();

    /**
     * Calls AppHost.server() once before any test in the class, so the shared server data is in
     * place when the first test reads it.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Closes the screens opened through this test's host, so one test's activities don't stay
     * behind into the next test.
     */
    @After
    public void closeScreens() {
        close(host);
    }

    /**
     * Counts the pointLogs records whose bpUserCode equals user and whose bpType equals type by
     * scanning the whole list, and returns 0 when none match. user must not be null because equals
     * is called on it.
     */
    private static int points(String user, int type) {
        int n = 0;
        for (JSONObject p : AppHost.server().records("pointLogs")) {
            if (user.equals(p.getString("bpUserCode")) && p.getIntValue("bpType") == type) n++;
        }
        return n;
    }

    @Test
    public void pointsWalletBillsAndTasks() throws Exception {
        // A new user per test keeps the point counts below free of records written by other tests.
        JSONObject me = newUser("攒橘瓣");
        String code = me.getString("userCode");
        // Seeds two approved videos (viCheckStatus "00") owned by the user, with fields taken from
        // the video record 601 and ids "81" + user code + 1 or 2. The seeding happens before
        // sign-in so the tasks page later finds two.
        for (int i = 1; i <= 2; i++) {
            JSONObject v = AppHost.server().record("videos", "pkId", "601");
            v.put("pkId", "81" + code + i);
            v.put("viUserCode", code);
            v.put("viCheckStatus", "00");
            AppHost.server().data().getJSONArray("videos").add(v);
        }
        // Signing in is the day's first start, which shows the points popup read just below.
        MainActivity main = signIn(host, me);
        // the first start of the day earns 20 points and says so
        assertEquals("20", text(popup(), R.id.layout_bound_hint_pop_coinnum));
        ((ViewPager) main.findViewById(R.id.activity_main_new_viewpager)).setCurrentItem(3);
        AppHost.run(1500);

        MyCoinWalletActivity wallet = tap(host, main.findViewById(R.id.my_fragment_my_orange_coin), MyCoinWalletActivity.class);
        // The balance is 20 at this point because the daily start is the only record so far, and
        // the bill list below shows exactly that one entry.
        assertEquals("20", text(wallet, R.id.activity_my_coin_wallet_balance));
        List<View> bills = rows(list(wallet.findViewById(R.id.activity_my_coin_wallet_viewpage)), R.id.item_bill_serial_typename);
        assertEquals(1, bills.size());
        assertEquals("每日启动", text(bills.get(0), R.id.item_bill_serial_typename));

        // two videos published: the tasks page earns the video reward, once only
        CoinTaskActivity tasks = tap(host, wallet.findViewById(R.id.activity_mycoin_wallt_to_task), CoinTaskActivity.class);
        // The first welfare step shows "2", one for each video seeded above.
        assertEquals("2", text(tasks.findViewById(R.id.layout_coin_task_welfare_step_content_1), R.id.layout_time_line_content_finish_pro));
        // Finishing the task page and then reopening it checks that a second visit writes no
        // second type-7 log.
        tasks.finish();
        tap(host, wallet.findViewById(R.id.activity_mycoin_wallt_to_task), CoinTaskActivity.class);
        assertEquals(1, points(code, 7));

        // likes earn points up to ten a day; the day's count goes on
        for (int i = 0; i < 11; i++) BoundsPointManager.getInstance().addBoundsPoint(BoundsPointManager.ADD_BOUNDS_POINT_FOR_LIKE, "点赞", main);
        AppHost.run(2000);
        assertEquals(10, points(code, 4));
        // The local like count is 11, one more than the 10 type-4 logs, so the count keeps going
        // past the limit that stops the points.
        assertEquals(11, BoundsPointManager.getInstance().getLikeNum(main));
        // The expected total is 20 + 30 + 10 * 5 = 100 over this user's logs. The sum is cast to
        // long before it becomes a string, so it reads "100" and not "100.0".
        assertEquals(String.valueOf(20 + 30 + 10 * 5), String.valueOf((long) AppHost.server().records("pointLogs").stream()
                .filter(p -> code.equals(p.getString("bpUserCode"))).mapToDouble(p -> p.getDoubleValue("bpNumber")).sum()));
    }

    @Test
    public void couponsAndFilmCodes() throws Exception {
        JSONObject me = newUser("领券人");
        String code = me.getString("userCode");
        // Seeds a single film code for this user, which the film tab later lists and sends by SMS.
        seed("filmCodes", "pkId", "82" + code, "uvBoFilmName", "旧城往事", "uvLotteryCode", "JC77Q1", "uvUserCode", code);
        MainActivity main = myPage(host, me);
        MyCardTicketActivity tickets = tap(host, main.findViewById(R.id.my_menu_bar_tab_2), MyCardTicketActivity.class);
        EditText box = tickets.findViewById(R.id.activity_my_card_ticket_code_et);
        View claim = tickets.findViewById(R.id.activity_my_card_ticket_claim_btn);
        // Claiming with an empty box is refused before any request is made, so no wait is needed
        // before reading the toast.
        claim.performClick();
        assertEquals("请输入兑换码", toast());
        // Each pair holds a code and the toast it must produce. Passing the code as the assertion
        // message shows which code failed.
        String[][] refused = {{"NOPE42", "兑换码不存在"}, {"JB0999", "兑换码已被使用"}, {"CJ3001", "优惠券已过期"}, {"YS4001", "优惠券尚未生效"}};
        for (String[] r : refused) {
            box.setText(r[0]);
            claim.performClick();
            AppHost.run(1000);
            assertEquals(r[0], r[1], toast());
        }
        // The first good code succeeds and a second one is refused with the claim-limit toast, so
        // the list below holds only one coupon.
        box.setText("TD2001");
        claim.performClick();
        AppHost.run(1500);
        assertEquals("兑换成功", toast());
        box.setText("TD2002");
        claim.performClick();
        AppHost.run(1000);
        assertEquals("已超过领取上限", toast());

        RecyclerView coupons = tickets.findViewById(R.id.activity_my_card_ticket_coupon_list);
        List<View> rows = rows(coupons, R.id.item_mycard_ticket_name);
        assertEquals(1, rows.size());
        assertEquals("通兑电影票", text(rows.get(0), R.id.item_mycard_ticket_name));
        assertEquals("35.00", text(rows.get(0), R.id.item_mycard_ticket_money));
        assertEquals("通兑券", text(rows.get(0), R.id.item_my_ticket_type));

        // my film codes: one sent to my phone
        tickets.findViewById(R.id.activity_my_card_ticket_tab_film_code).performClick();
        ListView films = tickets.findViewById(R.id.activity_my_card_ticket_film_code_list);
        assertEquals(1, films.getAdapter().getCount());
        View film = films.getAdapter().getView(0, null, films);
        assertEquals("券码：JC77Q1", text(film, R.id.item_my_film_code_code));
        film.findViewById(R.id.item_my_film_code_send_btn).performClick();
        AppHost.run(1500);
        assertEquals("券码已发送到您的手机", toast());
        // The SMS record is looked up by the user's phone number, and its text must carry the
        // code.
        JSONObject sms = AppHost.server().record("smsMessages", "phone", me.getString("userTelephone"));
        assertTrue(sms.getString("text").contains("JC77Q1"));

        // using a coupon goes back to the film tab
        rows.get(0).findViewById(R.id.item_mycard_use_card).performClick();
        AppHost.run(1500);
        assertTrue(tickets.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, MyCardTicketActivity.class), shadowOf(tickets).getResultCode(), null);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.activity_main_new_viewpager)).getCurrentItem());
    }

    @Test
    public void walletAndSettingsEntriesVersionCheckAndLogout() throws Exception {
        MainActivity main = myPage(host, newUser("设置控"));
        // The wallet entry on menu tab 4 opens a screen titled "我的钱包".
        assertEquals("我的钱包", text(tap(host, main.findViewById(R.id.my_menu_bar_tab_4), WalletActivity.class), R.id.tv_title_bar_title));
        SysSettingActivity settings = tap(host, main.findViewById(R.id.layout_userinfo_setting_btn), SysSettingActivity.class);

        MsgNoticeActivity notice = tap(host, settings.findViewById(R.id.activity_sys_setting_msg_notice), MsgNoticeActivity.class);
        ((Switch) notice.findViewById(R.id.activity_msg_notice_receive_switch)).setChecked(true);
        assertTrue(SPUtil.getBoolean(notice, "setting_config", SPUtil.SettingXml.SEETING_IS_RECEIVER_MSG.key, false));
        GeneralSettingActivity general = tap(host, settings.findViewById(R.id.activity_sys_setting_general_setting), GeneralSettingActivity.class);
        // The close option stores "play_auto_close" under the auto-play key.
        general.findViewById(R.id.activity_general_setting_close).performClick();
        assertEquals("play_auto_close", SPUtil.getString(general, "setting_config", SPUtil.SettingXml.SEETING_AUTO_PLAY_VIDEO.key, ""));

        FeedBackActivity feedback = tap(host, settings.findViewById(R.id.activity_sys_setting_feedback), FeedBackActivity.class);
        // An empty submit is refused with a toast. Once text is entered, the submit starts an
        // ACTION_SENDTO mail intent that carries the text as EXTRA_TEXT.
        feedback.findViewById(R.id.activity_feed_back_submit_btn).performClick();
        assertEquals("请输入反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.activity_feed_back_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.activity_feed_back_submit_btn).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@orange.example", mail.getDataString());
        assertEquals("希望增加夜间模式", mail.getStringExtra(Intent.EXTRA_TEXT));

        ShareGetGiftActivity gift = tap(host, settings.findViewById(R.id.activity_sys_setting_share_get_gift), ShareGetGiftActivity.class);
        // The share button opens a popup. The wait lets it show before its WeChat-friend option is
        // looked up.
        gift.findViewById(R.id.activity_share_get_gift_share_btn).performClick();
        AppHost.run(300);
        assertNotNull(withText(popup(), "微信好友"));
        // Each of these entries must open its own screen. tap fails when the expected activity
        // doesn't start.
        tap(host, settings.findViewById(R.id.activity_sys_setting_about), AboutOrangeActivity.class);
        tap(host, settings.findViewById(R.id.activity_sys_setting_upload_manager), UploadManagerActivity.class);
        tap(host, settings.findViewById(R.id.activity_sys_setting_account_safe), AccountSafeActivity.class);
        tap(host, settings.findViewById(R.id.button_address), MyAddressActivity.class);
        tap(host, settings.findViewById(R.id.activity_sys_setting_edit_personal_info), EditUserFileActivity.class);
        tap(host, settings.findViewById(R.id.activity_sys_setting_user_prot), WebViewActivity.class);

        settings.findViewById(R.id.activity_sys_setting_clear_cache).performClick();
        assertEquals("清理完成", toast());

        // the version check reads the update file the server publishes
        JSONObject update = AppHost.server().data().getJSONObject("appUpdate");
        String published = update.getString("new_version");
        update.put("new_version", "99.0.0");
        try {
            settings.findViewById(R.id.activity_sys_setting_version_name).performClick();
            AppHost.run(1500);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Clears the started-activity queue, so the nextStarted call after the positive button
            // returns the download intent and no earlier one.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            assertEquals("发现新版本 99.0.0", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.run(300);
            // The positive button opens the published apk_file_url.
            assertEquals(update.getString("apk_file_url"), nextStarted().getDataString());
        } finally {
            update.put("new_version", published);
        }

        // Logging out clears the application's signed-in state, which is checked after the wait.
        settings.findViewById(R.id.activity_sys_setting_logout).performClick();
        AppHost.run(1000);
        assertFalse(MyApplication.getInstance().isLogined());
    }
}
