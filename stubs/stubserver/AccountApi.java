// Stand-in for the app's backend: login, SMS codes, sign-up, passwords and phone binding (/uglyorange/httpLogin, /smsChannel).
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class AccountApi {
    private static final String P = "/uglyorange/httpLogin/";

    static void register(StubServer s) {
        s.post(P + "login", r -> {
            String login = r.need("loginUser");
            JSONObject u = login.length() == 11 ? r.store.userByPhone(login) : r.store.user(login);
            if (u == null) throw new StubServer.Fail("2001", "用户不存在");
            if (!r.des("password").equals(u.getString("password"))) throw new StubServer.Fail("2002", "密码错误");
            return loggedIn(r, u, true);
        });
        s.post(P + "logout", r -> {
            if (r.header("ac") != null) r.store.sessions.remove(r.header("ac"));
            return msg("已退出");
        });
        s.post("/uglyorange/smsChannel/getToken", r -> {
            String phone = r.des("phoneNumber");
            String op = r.p("operType", "");
            if (!phone.matches("1\\d{10}")) throw new StubServer.Fail("2006", "手机号格式错误");
            boolean taken = r.store.userByPhone(phone) != null;
            // sign-up ("si", also asked for when adding a phone) and a new phone ("mpn") need a free number
            if (taken && ("si".equals(op) || "mpn".equals(op))) throw new StubServer.Fail("2007", "手机号已被注册");
            if (!taken && "fp".equals(op)) throw new StubServer.Fail("2008", "手机号未注册");
            r.store.sendSms(phone, op);
            return msg("验证码已发送");
        });
        s.post(P + "v2/msgLogin", r -> {
            String phone = r.need("userTel");
            r.store.checkSms(phone, r.need("tokenStr"));
            JSONObject u = r.store.userByPhone(phone);
            boolean had = u != null;
            if (!had) u = newUser(r, phone, null);
            return loggedIn(r, u, had);
        });
        s.post(P + "v2/signIn", r -> {
            String phone = r.need("userTel");
            if (r.store.userByPhone(phone) != null) throw new StubServer.Fail("2007", "手机号已被注册");
            String pass = password(r.des("userPass"));
            r.store.checkSms(phone, r.need("tokenStr"));
            JSONObject u = newUser(r, phone, pass);
            JSONObject o = msg("注册成功");
            o.put("userCode", u.getString("userCode"));
            o.put("pkId", u.getString("pkId"));
            return o;
        });
        s.post(P + "v2/findPassword", r -> {
            String phone = r.need("userTel");
            JSONObject u = r.store.userByPhone(phone);
            if (u == null) throw new StubServer.Fail("2008", "手机号未注册");
            String pass = password(r.des("newPw"));
            r.store.checkSms(phone, r.need("tokenStr"));
            u.put("password", pass);
            return msg("密码已重置");
        });
        s.post(P + "v2/updatePassword", r -> {
            JSONObject u = r.user();
            if (!r.des("oldPass").equals(u.getString("password"))) throw new StubServer.Fail("2002", "原密码错误");
            u.put("password", password(r.des("newPass")));
            return msg("密码已修改");
        });
        s.post(P + "modifyPhoneNum", r -> {
            JSONObject u = r.user();
            String phone = r.need("newPhoneNum");
            if (!r.des("password").equals(u.getString("password"))) throw new StubServer.Fail("2002", "密码错误");
            if (r.store.userByPhone(phone) != null) throw new StubServer.Fail("2007", "手机号已被注册");
            r.store.checkSms(phone, r.need("tokenStr"));
            u.put("userTelephone", phone);
            return msg("手机号已修改");
        });
        s.post(P + "addTel", r -> {
            JSONObject u = r.user();
            String phone = r.need("userTel");
            JSONObject owner = r.store.userByPhone(phone);
            if (owner != null && owner != u) throw new StubServer.Fail("2007", "手机号已被注册");
            String pass = password(r.des("userPass"));
            r.store.checkSms(phone, r.need("tokenStr"));
            u.put("userTelephone", phone);
            u.put("password", pass);
            return msg("手机号已绑定");
        });
        // WeChat and carrier one-tap sign-in can't be had here: refused.
        StubServer.Handler none = r -> {
            throw new StubServer.Fail("3001", "暂不支持该登录方式");
        };
        s.post(P + "v2/wxLogin", none);
        s.post(P + "v2/wxBinding", none);
        s.post(P + "yijianLogin", none);
    }

    /** A new session; the envelope's "ac" carries its token. */
    private static JSONObject loggedIn(Req r, JSONObject u, boolean hasJoin) {
        r.ac = r.store.login(u);
        JSONObject o = msg("登录成功");
        o.put("userCode", u.getString("userCode"));
        o.put("pkId", u.getString("pkId"));
        o.put("hasJoin", hasJoin);
        return o;
    }

    private static JSONObject newUser(Req r, String phone, String password) {
        JSONObject u = new JSONObject(true);
        String id = r.store.nextId();
        u.put("pkId", id);
        u.put("userCode", String.valueOf(20000000 + Long.parseLong(id)));
        u.put("userName", "橙友" + phone.substring(7));
        u.put("userTelephone", phone);
        u.put("password", password);
        u.put("userSex", "");
        u.put("userRegisterDate", Store.now());
        u.put("userRegisterProvince", r.p("userRegisterProvince"));
        u.put("userRegisterCity", r.p("userRegisterCity"));
        u.put("userRealAuthStatus", "00");
        u.put("userCompleteInfo", false);
        r.store.list("users").add(u);
        return u;
    }

    /** The app allows 6 to 20 characters. */
    private static String password(String pass) {
        if (pass.length() < 6 || pass.length() > 20) throw new StubServer.Fail("2003", "密码长度必须介于6-20位");
        return pass;
    }

    static JSONObject msg(String text) {
        JSONObject o = new JSONObject(true);
        o.put("msg", text);
        o.put("msgCode", "0");
        return o;
    }
}
