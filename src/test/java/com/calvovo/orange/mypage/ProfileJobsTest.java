/*
 * Covers editing my profile and labels, the one-field text editor, the photo wall, personal and
 * company verification and the invitation screens under Robolectric, against the server that
 * AppHost.server() returns. Tests sign in a fresh user from newUser, fill the screens' fields
 * directly and answer each picker launch by handing a result back through
 * shadowOf(...).receiveResult. Afterwards they check the server's records and the refreshed my
 * page. Tests that load picked pictures run with native graphics and call allowStorage first. The
 * result must go to the intent the screen itself started, which pick and pickPicture take from the
 * activities started last. close(host) runs after every test.
 */
package com.calvovo.orange.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.CompanyAuthActivity;
import com.calvovo.orange.ui.main.activity.EditInfoInputActivity;
import com.calvovo.orange.ui.main.activity.EditUserFileActivity;
import com.calvovo.orange.ui.main.activity.ImageSelectActivity;
import com.calvovo.orange.ui.main.activity.InviteFriendsActivity;
import com.calvovo.orange.ui.main.activity.InviteeListAvtivity;
import com.calvovo.orange.ui.main.activity.LabelActivity;
import com.calvovo.orange.ui.main.activity.OfficialAuthActivity;
import com.calvovo.orange.ui.main.activity.OfficialLetterActivity;
import com.calvovo.orange.ui.main.activity.PersonalAuthActivity;
import com.calvovo.orange.ui.main.fragment.OtherUserInfoFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.util.List;

import static com.calvovo.orange.mypage.MyPageUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile and labels, the photo wall, verification and invitations. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * JUnit makes a new instance of the class for every test method, so each test drives its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs once, before the first test of the class; its return value is dropped.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Runs after every test, also after a failing one.
     */
    @After
    public void closeScreens() {
        close(host);
    }

    /**
     * Clicks the child of the title bar's right area that carries the given label, then waits 3
     * seconds before the caller reads the outcome.
     */
    private static void titleButton(Activity a, String label) {
        withText(a.findViewById(R.id.ll_title_bar_right), label).performClick();
        AppHost.run(3000);
    }

    /** The picker's photo handed back to the screen that asked for it. */
    private static void pick(Activity screen, Intent answer) {
        // receiveResult matches the result to an intent the screen started; nextStarted() supplies
        // it, so pick must follow the click that opened the picker.
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, answer);
        AppHost.run(300);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editMyProfileWithAvatarBirthdayAndLabels() throws Exception {
        JSONObject me = newUser("旧名字");
        String code = me.getString("userCode");
        MainActivity main = myPage(host, me);
        EditUserFileActivity edit = tap(host, main.findViewById(R.id.fragment_my_userinfo_uheader), EditUserFileActivity.class);
        // The edit page opens filled from my record, the old name and the sample birthday.
        assertEquals("旧名字", text(edit, R.id.activity_user_file_nick_name));
        assertEquals("1990-05-20", text(edit, R.id.activity_user_file_birthday));

        // Grants storage access before the avatar click opens the choice popup.
        allowStorage();
        edit.findViewById(R.id.activity_user_file_avatar).performClick();
        withText(popup(), "从相册选择").performClick();
        // One picture as the gallery's answer to the album choice.
        pick(edit, picked(picture("avatar.jpg")));
        ((EditText) edit.findViewById(R.id.activity_user_file_nick_name)).setText("新名字");
        edit.findViewById(R.id.activity_usre_file_female_btn).performClick();
        ((EditText) edit.findViewById(R.id.activity_user_file_city)).setText("上海");
        ((EditText) edit.findViewById(R.id.activity_user_file_occ)).setText("编剧");
        edit.findViewById(R.id.activity_user_file_birthday).performClick();
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month index 2 is the third month, which the field
        // shows as 03; the positive button then writes the date into the field.
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(1992, 2, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(300);
        assertEquals("1992-03-08", text(edit, R.id.activity_user_file_birthday));

        // labels: one preset, one of my own through the input dialog
        withText(edit.findViewById(R.id.fragment_user_file_label_flowlayout), edit.getString(R.string.add_label)).performClick();
        // started as the system would, with its own copy of the intent's labels
        LabelActivity labels = (LabelActivity) host.open(parceled(nextStarted()));
        // Selects one preset label.
        withText(labels.findViewById(R.id.activity_label_seleting_flowlayout), "音乐").performClick();
        // The add button in the custom area opens an input dialog, taken as the latest dialog.
        withText(labels.findViewById(R.id.activity_label_custom_flowlayout), edit.getString(R.string.add_label)).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.layout_dialog_input_et)).setText("悬疑迷");
        input.findViewById(R.id.layout_dialog_input_confirm_btn).performClick();
        // Saving the labels returns them to the edit page, where the custom label must now appear.
        withText(labels.findViewById(R.id.ll_title_bar_right), "保存").performClick();
        AppHost.run(500);
        assertNotNull(withText(edit.findViewById(R.id.fragment_user_file_label_flowlayout), "悬疑迷"));

        // an empty signature is refused before anything is saved
        ((EditText) edit.findViewById(R.id.activity_user_file_sign)).setText("");
        titleButton(edit, "保存");
        assertEquals("签名不能为空", toast());
        ((EditText) edit.findViewById(R.id.activity_user_file_sign)).setText("新的签名");
        titleButton(edit, "保存");
        // The save finishes the page, and the success toast is read after that.
        assertTrue(await(edit::isFinishing));
        assertEquals("修改成功", toast());

        // The saved record holds each edited field.
        JSONObject saved = AppHost.server().record("users", "userCode", code);
        assertEquals("新名字", saved.getString("userName"));
        assertEquals("女", saved.getString("userSex"));
        assertEquals("上海", saved.getString("userLocation"));
        assertEquals("编剧", saved.getString("userJob"));
        // The birthday is stored with a midnight time part, while the page shows only the date.
        assertEquals("1992-03-08 00:00:00", saved.getString("userBirthday"));
        // Labels are joined with commas in the order picked: the preset first, then the custom
        // one.
        assertEquals("音乐,悬疑迷", saved.getString("userPersonLabel"));
        // The avatar is stored under a path ending in my user code.
        String avatar = AppHost.server().url() + "orange/header/" + code;
        assertEquals(avatar, saved.getString("userHeadImgUrl"));
        // read returns -1 only at end of stream, so this passes when the avatar URL serves at
        // least one byte.
        assertTrue(new URL(avatar).openStream().read() >= 0);
        // my page refreshed
        assertEquals("新名字", text(main, R.id.fragment_my_userinfo_uname));
        assertEquals("签名：新的签名", text(main, R.id.fragment_my_userinfo_sign));
        // the saved birthday shows when the profile is edited again
        edit = tap(host, main.findViewById(R.id.fragment_my_userinfo_uheader), EditUserFileActivity.class);
        assertEquals("1992-03-08", text(edit, R.id.activity_user_file_birthday));
    }

    @Test
    public void oneFieldEditorHandsBackTheText() throws Exception {
        MainActivity main = signIn(host, newUser("单项编辑"));
        // The editor is started from the main activity with a title, a starting text and 7.
        EditInfoInputActivity.newInstance(main, "职业", "学生", 7);
        EditInfoInputActivity input = host.runUntil(EditInfoInputActivity.class, 5000);
        AppHost.run(300);
        assertEquals("职业", text(input, R.id.tv_title_bar_title));
        assertEquals("学生", text(input, R.id.et_content));
        ((EditText) input.findViewById(R.id.et_content)).setText("导演");
        // The done button sets RESULT_OK with the typed text in the content extra, read here from
        // the shadow without a wait.
        withText(input.findViewById(R.id.ll_title_bar_right), "完成").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("导演", shadowOf(input).getResultIntent().getStringExtra(Constants.EXTRA_CONTENT_STRING));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoWallUploadsAndShowsOnMyProfile() throws Exception {
        JSONObject me = newUser("摄影师");
        String code = me.getString("userCode");
        MainActivity main = signIn(host, me);
        // Opens my own profile, whose empty album entry leads to the photo wall editor.
        OtherUserFileActivity.newInstance(main, code);
        OtherUserFileActivity profile = host.runUntil(OtherUserFileActivity.class, 5000);
        AppHost.run(2000);
        ImageSelectActivity wall = tap(host, profile.findViewById(R.id.fragment_userinfo_personal_album_empty), ImageSelectActivity.class);
        RecyclerView grid = wall.findViewById(R.id.activity_photo_grid_view);
        allowStorage();
        // The first row with an add-image view is the add cell; clicking it opens the choice
        // popup.
        rows(grid, R.id.item_add_image_iv).get(0).findViewById(R.id.item_add_image_iv).performClick();
        withText(popup(), "从相册选择").performClick();
        // Two pictures in one answer must become two shown images, counted by their
        // item_show_image rows.
        pick(wall, picked(picture("wall1.jpg"), picture("wall2.jpg")));
        assertEquals(2, rows(grid, R.id.item_show_image).size());
        // Submitting uploads both pictures, then the page finishes.
        titleButton(wall, "提交");
        assertTrue(await(wall::isFinishing));

        int photos = 0;
        // Counts the server's photo records for my code: 2, one for each picked picture.
        for (JSONObject p : AppHost.server().records("photos")) if (code.equals(p.getString("userCode"))) photos++;
        assertEquals(2, photos);
        OtherUserFileActivity.newInstance(main, code);
        OtherUserFileActivity again = host.runUntil(OtherUserFileActivity.class, 5000);
        AppHost.run(2500);
        // Reopened, my profile's photo wall lists both.
        assertEquals(2, list(fragment(again, OtherUserInfoFragment.class).getView()).getAdapter().getItemCount());
    }

    /** The gallery's answer for one picked picture (the picture selector asks the system's picker). */
    private static void pickPicture(Activity screen, String name) throws Exception {
        // Robolectric's MimeTypeMap knows no extensions until told, so the jpg mapping is added
        // for the file URI to resolve as image/jpeg.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        File f = picture(name);
        // getNextStartedActivityForResult takes the intent the click just started for a result off
        // the queue, so each click needs its own pickPicture.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        AppHost.run(300);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalVerificationIsSubmittedForReview() throws Exception {
        JSONObject me = newUser("认证者");
        String code = me.getString("userCode");
        MainActivity main = myPage(host, me);
        // Tapping the verification label opens OfficialAuthActivity, whose checklist shows the
        // phone as done and the fans and published videos as not done.
        OfficialAuthActivity auth = tap(host, main.findViewById(R.id.fragment_my_userinfo_auth_nick), OfficialAuthActivity.class);
        assertEquals("已完成", text(auth, R.id.activity_official_auth_bind_phone_status));
        assertEquals("未完成", text(auth, R.id.activity_official_auth_fans_num_status));
        assertEquals("未完成", text(auth, R.id.activity_official_auth_publish_video_status));

        PersonalAuthActivity personal = tap(host, auth.findViewById(R.id.activity_official_auth_personal_btn), PersonalAuthActivity.class);
        // An empty form is refused at the first check, the real name.
        personal.findViewById(R.id.layout_auth_bottom_submit_btn).performClick();
        assertEquals("请输入真实姓名", toast());
        ((EditText) personal.findViewById(R.id.activity_personal_auth_base_info_name)).setText("王小明");
        ((EditText) personal.findViewById(R.id.activity_personal_auth_base_info_idcard)).setText("110101199005200011");
        ((EditText) personal.findViewById(R.id.activity_personal_auth_base_info_content)).setText("影评人");
        ((EditText) personal.findViewById(R.id.activity_personal_auth_base_info_email)).setText("wxm@example.com");
        personal.findViewById(R.id.activity_personal_auth_base_info_idcard_face).performClick();
        pickPicture(personal, "face.jpg");
        // With only the front picture given, submitting stops at the missing back picture.
        personal.findViewById(R.id.layout_auth_bottom_submit_btn).performClick();
        assertEquals("请上传身份证反面照", toast());
        personal.findViewById(R.id.activity_personal_auth_base_info_idcard_back).performClick();
        pickPicture(personal, "back.jpg");
        personal.findViewById(R.id.layout_auth_bottom_submit_btn).performClick();
        // With both pictures given, the page finishes after submitting.
        assertTrue(await(personal::isFinishing));
        AppHost.run(1500);

        JSONObject request = AppHost.server().record("authRequests", "userCode", code);
        assertEquals("王小明", request.getString("paName"));
        // Both ID pictures are saved in the request's picture list.
        assertEquals(2, request.getJSONArray("paAuthPic").size());
        // The user's real-name status becomes 01, and my page shows it as awaiting review.
        assertEquals("01", AppHost.server().record("users", "userCode", code).getString("userRealAuthStatus"));
        assertEquals("待审核", text(main, R.id.fragment_my_userinfo_auth_nick));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void companyVerificationAsksForItsFieldsOffersTheLetterTemplateAndIsSubmitted() throws Exception {
        JSONObject me = newUser("影业公司");
        MainActivity main = myPage(host, me);
        OfficialAuthActivity auth = tap(host, main.findViewById(R.id.fragment_my_userinfo_auth_nick), OfficialAuthActivity.class);
        CompanyAuthActivity company = tap(host, auth.findViewById(R.id.activity_official_auth_company_box), CompanyAuthActivity.class);
        // An empty form is refused at the first field, the company's full name.
        company.findViewById(R.id.layout_auth_bottom_submit_btn).performClick();
        assertEquals("请输入企业全称", toast());
        OfficialLetterActivity letter = tap(host, company.findViewById(R.id.activity_company_auth_official_letter_template), OfficialLetterActivity.class);
        // The letter template page saves its image, confirmed by a toast.
        letter.findViewById(R.id.activity_offcial_letter_save_btn).performClick();
        assertEquals("保存到相册成功", toast());
        letter.finish();

        // fields and values are parallel arrays of six: each value goes into the field at the same
        // index.
        int[] fields = {R.id.activity_company_auth_base_info_all_name, R.id.activity_company_auth_base_info_code,
                R.id.activity_company_auth_base_info_content, R.id.activity_company_auth_base_info_name,
                R.id.activity_company_auth_base_info_idcard, R.id.activity_company_auth_base_info_email};
        String[] values = {"橙光影业有限公司", "91110000MA01ABCD2X", "影视出品", "李经理", "110101198001010022", "li@example.com"};
        for (int i = 0; i < fields.length; i++) ((EditText) company.findViewById(fields[i])).setText(values[i]);
        int[] pictures = {R.id.activity_company_auth_base_info_idcard_face, R.id.activity_company_auth_base_info_idcard_back,
                R.id.activity_company_auth_base_info_business_license, R.id.activity_company_auth_base_info_official_letter};
        // Four pictures, each picked right after its own click, named org0 to org3.
        for (int i = 0; i < pictures.length; i++) {
            company.findViewById(pictures[i]).performClick();
            pickPicture(company, "org" + i + ".jpg");
        }
        company.findViewById(R.id.layout_auth_bottom_submit_btn).performClick();
        assertTrue(await(company::isFinishing));
        AppHost.run(1500);
        JSONObject request = AppHost.server().record("authRequests", "userCode", me.getString("userCode"));
        // The values at index 1 and index 4 must reach the request as its code and applicant ID.
        assertEquals("91110000MA01ABCD2X", request.getString("oaCode"));
        assertEquals("110101198001010022", request.getString("oaApplyId"));
    }

    @Test
    public void invitationsCountListAndShare() throws Exception {
        JSONObject me = newUser("邀请达人");
        String code = me.getString("userCode");
        // Seventeen friends, each with an invitee record whose pkId is 80 plus the friend's code,
        // all registered and linked to me.
        for (int i = 0; i < 17; i++) {
            JSONObject friend = newUser("好友" + i);
            seed("invitees", "pkId", "80" + friend.getString("userCode"), "frUserCode", code, "frFriendCode", friend.getString("userCode"), "frRegistered", "1");
        }
        MainActivity main = myPage(host, me);
        InviteFriendsActivity invite = tap(host, main.findViewById(R.id.my_menu_bar_tab_3), InviteFriendsActivity.class);
        // The total counts all 17.
        assertEquals("已成功邀请17人: ", text(invite, R.id.invitation_title_holder_invitees_total_view_description));
        invite.findViewById(R.id.invitation_layout_share_wechat).performClick();
        AppHost.run(1000);
        // No WeChat app is installed under Robolectric, so sharing is refused with a toast.
        assertEquals("你尚未安装微信,请先安装后再使用", toast());

        InviteeListAvtivity list = tap(host, invite.findViewById(R.id.invitation_title_holder_invitees_total_view_total), InviteeListAvtivity.class);
        RecyclerView rv = list.findViewById(R.id.invitation_invitees_list_view);
        List<View> rows = rows(rv, R.id.item_invitee_info_name);
        // The first page holds 15 of the 17, the newest first: friend 16 was created last.
        assertEquals(15, rows.size());
        assertEquals("好友16", text(rows.get(0), R.id.item_invitee_info_name));
        // Phone numbers are shown masked.
        assertTrue(text(rows.get(0), R.id.item_invitee_info_phone_number).contains("****"));
        list.onLoadMore();
        AppHost.run(1500);
        // Loading more adds the remaining 2, so 15 + 2 gives 17 rows.
        assertEquals(17, rows(rv, R.id.item_invitee_info_name).size());
    }
}
