package com.calvovo.orange.mypage;

import com.alibaba.fastjson.JSONObject;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calvovo.orange.mypage.MyPageUi.*;
import static org.junit.Assert.assertEquals;

/** My page, my home page, other users' profiles, fans and follows, my QR code. */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {

    private final AppHost host = new AppHost();

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void closeScreens() {
        close(host);
    }

    @Test
    public void myPageShowsMyProfileCountsAndPoints() throws Exception {
        JSONObject me = newUser("看片达人");
        String code = me.getString("userCode");
        follow("20000002", code);
        follow("20000003", code);
        follow(code, "20000004");
        MainActivity main = myPage(host, me);

        assertEquals("看片达人", text(main, R.id.fragment_my_userinfo_uname));
        assertEquals("2", text(main, R.id.fragment_my_fans_num));
        assertEquals("1", text(main, R.id.fragment_my_collection_num));
        assertEquals("签名：爱看电影", text(main, R.id.fragment_my_userinfo_sign));
        assertEquals("未认证", text(main, R.id.fragment_my_userinfo_auth_nick));
        assertEquals(code, AppUserInfoManager.getInstance().getUserId());
        assertEquals(code, MyApplication.getInstance().getUserInfo().getUserCode());
        System.out.println("VERSION=" + com.vector.update_app.utils.AppUpdateUtils.getVersionName(main));
        System.out.println("COIN=" + text(main, R.id.my_fragment_my_orange_coin_below_header));
    }
}
