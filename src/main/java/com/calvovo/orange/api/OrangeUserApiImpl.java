/*
 * Builds ready-to-run BaseApi requests against OrangeUserService for login, registration,
 * password, profile, social, card ticket, video and behaviour endpoints. Each method fills a
 * parameter map, overrides getObservable to pick the service call, and chains setters that fix the
 * result class, listener, host activity and token use; callers then run the request, as
 * prefaceUserInfo does through executNetworkRequests. Passwords, phone numbers and third-party ids
 * are DES-encrypted to hex with the shared key field before they enter the map. The login-family
 * requests share getOnLoginApiCallback, which saves the access token, marks the app logged in,
 * posts EventBus events and opens MainActivity; a first third-party login uploads the avatar and
 * saves the profile before that.
 */
package com.calvovo.orange.api;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppTokenManager;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.encryptutils.DESUtils;
import com.belnera.component.fileutils.SPUtils;
import com.belnera.component.imageutils.ImageUtils;
import com.belnera.component.network.alioss.AliCloudOSS;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.threadutils.ThreadPoolUtils;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.BannerInfo;
import com.calvovo.orange.domain.CardTicketModel;
import com.calvovo.orange.domain.FriendsBean;
import com.calvovo.orange.domain.ImageModel;
import com.calvovo.orange.domain.InviteesBean;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.domain.SplashAdStatusModel;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.shop.domain.user.UserInfoModel;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.MainActivity;

import io.reactivex.Observable;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no request state of its own: every public method returns a new, unsent BaseApi, so one
 * instance can build many requests, all tied to the activity given at construction.
 */
public class OrangeUserApiImpl {

    /**
     * EventBus payload posted by the login callback once a successful login response has been
     * handled, before any navigation happens.
     */
    public final static String LOGIN_NOTIFA = "login_notifa";
    public final static String LOGIN_ROCKET_NOTIFA = "login_rocket_notifa";
    /**
     * Host for every request built here; the login callback also finishes this activity or starts
     * MainActivity from it, so it must still be alive when a login response arrives.
     */
    private AppCompatActivity appCompatActivity;
    /**
     * DES key used by every encryptDES2HexString call in this class; the server must decrypt with
     * the same key, so changing it breaks every encrypted field at once.
     */
    String key = "YOUR_KEY";

    /**
     * The activity is kept for the life of this object and handed to each BaseApi through
     * setAppCompatActivity.
     */
    public OrangeUserApiImpl(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * 微信登录
     *
     * @param loginApp       登录平台
     * @param uid            微信的unionid
     * @param name           用户昵称
     * @param sex            用户性别
     * @param userHeadImgUrl 用户头像url
     * @param listener
     * @return
     */
    public BaseApi<BaseApi.ResponseResult, OrangeUserService> wxLogin(String loginApp,
                                                                      String uid,
                                                                      String name,
                                                                      String sex,
                                                                      String userHeadImgUrl,
                                                                      HttpOnNextListener<BaseApi.ResponseResult> listener) {
        // Holds only loginApp, the encrypted uid and, when present, the device token; name, sex
        // and avatar URL go to the callback, not the server.
        Map<String, Object> params = new HashMap<>();
        params.put("loginApp", loginApp);
        // The third-party id is DES-encrypted with the shared key and sent as a hex string, so the
        // server sees only the encrypted form.
        params.put("uid", DESUtils.encryptDES2HexString(uid.getBytes(), key.getBytes()));
        // Reads the stored device token from the setting_config preferences, defaulting to an
        // empty string, and it is sent only when non-empty.
        String umid = SPUtil.getString(appCompatActivity, "setting_config", SPUtil.SettingXml.UMENG_DEVICE_TOKEN.key, "");
        if (!TextUtils.isEmpty(umid)) {
            params.put("userLastLoginUmid ", umid);
        }
        // Passing a non-null avatar URL and a null phone to the login callback is what lets a
        // first-time login here reach the avatar upload and profile save branch.
        return new BaseApi<BaseApi.ResponseResult, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.wxLogin(getFormRequestBody());
            }
        }.setOnApiCallback(getOnLoginApiCallback(null,  name, sex, userHeadImgUrl, DESUtils.encryptDES4HexString("123456".getBytes(), key.getBytes())))
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(listener)
                .setPutToken(false)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /*绑定微信*/
    public BaseApi<String, OrangeUserService> bindWeChat(String uid,
                                                         HttpOnNextListener<String> listener) {
        // Only the encrypted uid is sent; the request is built with token use on, so an already
        // logged-in account is expected.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", DESUtils.encryptDES2HexString(uid.getBytes(), key.getBytes()));
        return new BaseApi<String, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.bindWeChat(getFormRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The phone number goes out DES-encrypted while operType is sent as given; the returned String
     * is handed to the listener unchanged.
     */
    public BaseApi<String, OrangeUserService> getToken(String phoneNumber, String operType,
                                                       HttpOnNextListener<String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", DESUtils.encryptDES2HexString(phoneNumber.getBytes(), key.getBytes()));
        params.put("operType", operType);
        return new BaseApi<String, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getToken(getFormRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 运营商注册
     *
     * @param userTel
     * @param tokenStr
     * @param password
     */
    public BaseApi<BaseApi.ResponseResult, OrangeUserService> telSignIn(String userTel,
                                                                        String tokenStr,
                                                                        String password,
                                                                        String userRegisterProvince,
                                                                        String userRegisterCity,
                                                                        HttpOnNextListener<BaseApi.ResponseResult> listener) {
        // Registration only: unlike registAndLogin it uses getOnRegistCallBack, so success does
        // not store a token or navigate anywhere.
        Map<String, Object> params = new HashMap<>();
        params.put("userTel", userTel);
        params.put("tokenStr", tokenStr);
        // Province and city are optional; empty or null values are left out of the map rather than
        // sent blank.
        if (!TextUtils.isEmpty(userRegisterProvince)) {
            params.put("userRegisterProvince", userRegisterProvince);
        }
        if (!TextUtils.isEmpty(userRegisterCity)) {
            params.put("userRegisterCity", userRegisterCity);
        }
        // When no device token is stored the literal noumid is sent instead, so userRegisterUmid
        // is always present in the request.
        String umid = SPUtil.getString(appCompatActivity, "setting_config", SPUtil.SettingXml.UMENG_DEVICE_TOKEN.key, "");
        if (!TextUtils.isEmpty(umid)) {
            params.put("userRegisterUmid", umid);
        } else {
            params.put("userRegisterUmid", "noumid");
        }
        // The plain password is encrypted to hex with the shared key before sending.
        params.put("userPass", DESUtils.encryptDES2HexString(password.getBytes(), key.getBytes()));
        return new BaseApi<BaseApi.ResponseResult, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.telSignIn(getFormRequestBody());
            }
        }.setOnApiCallback(getOnRegistCallBack())
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(listener)
                .setPutToken(false)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 一键登录
     * @param tokenStr
     * @param listener
     * @return
     */
    public BaseApi<BaseApi.ResponseResult, OrangeUserService> oneKeyLogin(String tokenStr,
                                                                          HttpOnNextListener<BaseApi.ResponseResult> listener) {
        // Builds a one-tap login from the carrier token plus fixed client fields; no user input
        // other than tokenStr is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("tokenStr", tokenStr);
        params.put("userRegisterFromType", "android");
        params.put("userAgentName", "android");
        params.put("userAgentPkId", "android");
        params.put("comCode", "ddy");
        // Same device-token fallback as telSignIn: the stored token when present, noumid
        // otherwise.
        String umid = SPUtil.getString(appCompatActivity, "setting_config", SPUtil.SettingXml.UMENG_DEVICE_TOKEN.key, "");
        if (!TextUtils.isEmpty(umid)) {
            params.put("userRegisterUmid", umid);
        } else {
            params.put("userRegisterUmid", "noumid");
        }
        // All callback arguments are null, so a successful response stores no phone number, never
        // enters the avatar upload branch and passes a null password to initRocketChat.
        return new BaseApi<BaseApi.ResponseResult, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.oneKeyLogin(getFormRequestBody());
            }
        }.setOnApiCallback(getOnLoginApiCallback(null,  null, null,null, null))
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(listener)
                .setPutToken(false)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 运营商注册并登录
     *
     * @param userTel
     * @param tokenStr
     * @param password
     */
    public BaseApi<BaseApi.ResponseResult, OrangeUserService> registAndLogin(String userTel,
                                                                             String tokenStr,
                                                                             String password,
                                                                             String userRegisterProvince,
                                                                             String userRegisterCity,
                                                                             HttpOnNextListener<BaseApi.ResponseResult> listener) {
        // Registers and logs in in one call; operType su marks this path, and the response goes
        // through the shared login callback.
        Map<String, Object> params = new HashMap<>();
        params.put("userTel", userTel);
        params.put("tokenStr", tokenStr);
        params.put("operType", "su");
        if (!TextUtils.isEmpty(userRegisterProvince)) {
            params.put("userRegisterProvince", userRegisterProvince);
        }
        if (!TextUtils.isEmpty(userRegisterCity)) {
            params.put("userRegisterCity", userRegisterCity);
        }
        // Device token handling matches telSignIn: stored value when present, noumid otherwise.
        String umid = SPUtil.getString(appCompatActivity, "setting_config", SPUtil.SettingXml.UMENG_DEVICE_TOKEN.key, "");
        if (!TextUtils.isEmpty(umid)) {
            params.put("userRegisterUmid", umid);
        } else {
            params.put("userRegisterUmid", "noumid");
        }
        // Unlike telSignIn the password is not put in the request map here; it is only forwarded,
        // unencrypted, to the login callback for initRocketChat.
        return new BaseApi<BaseApi.ResponseResult, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.registAndLogin(getFormRequestBody());
            }
        }.setOnApiCallback(getOnLoginApiCallback(userTel.length() != 11 ? null : userTel, null, null,null, password))
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(listener)
                .setPutToken(false)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 运营商注册回调
     *
     * @return
     */
    private HttpOnApiCallback<BaseApi.ResponseResult> getOnRegistCallBack() {
        // Registration callback: after the base handling, a response with success false and an
        // errorInfo shows errorMessage as a toast; successful or null responses add nothing here.
        HttpOnApiCallback<BaseApi.ResponseResult> httpOnApiCallback = new HttpOnApiCallback<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult object, String messageId) {
                super.onNext(object, messageId);
                // All three checks guard the toast: a null response, a successful one or a failure
                // without errorInfo shows nothing.
                if (object != null && !object.success && object.errorInfo != null) {
                    ToastUtils.showToast(object.errorInfo.errorMessage);
                }
            }
        };
        return httpOnApiCallback;
    }

    /**
     * 用户登录
     *
     * @param loginUser  手机号或用户code
     * @param password   密码
     */
    public BaseApi<BaseApi.ResponseResult, OrangeUserService> login(String loginUser,
                                                                                      String password,
                                                                                      HttpOnNextListener<BaseApi.ResponseResult> listener) {
        // loginUser may be a phone number or a user code; it is sent as given, while only the
        // password is encrypted.
        Map<String, Object> params = new HashMap<>();
        params.put("loginUser", loginUser);
        String umid = SPUtil.getString(appCompatActivity, "setting_config", SPUtil.SettingXml.UMENG_DEVICE_TOKEN.key, "");
        if (!TextUtils.isEmpty(umid)) {
            params.put("userLastLoginUmid ", umid);
        }
        // The encrypted password is reused for the callback, so initRocketChat receives the hex
        // ciphertext rather than the plain password.
        String temppassword = DESUtils.encryptDES2HexString(password.getBytes(), key.getBytes());
        params.put("password", temppassword);
        // Example of the phone rule below: an 11-character loginUser is saved as the phone number
        // on success, while a 6-character user code passes null and leaves the stored phone
        // unchanged.
        return new BaseApi<BaseApi.ResponseResult, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.login(getFormRequestBody());
            }
        }.setOnApiCallback(getOnLoginApiCallback(loginUser.length() != 11 ? null : loginUser, null, null, null, temppassword))
                .setResultClazz(BaseApi.ResponseResult.class)
                .setProMsg("正在登录...")
                .setOnNextListener(listener)
                .setPutToken(false)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 退出登录
     */
    public BaseApi<BaseApi.ResponseResult, OrangeUserService> logout(HttpOnNextListener<BaseApi.ResponseResult> listener) {
        // Sends no parameter map; the request relies on the token alone, with the minimal callback
        // from getOnLogoutClickListener.
        return new BaseApi<BaseApi.ResponseResult, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.logout(getFormRequestBody());
            }
        }.setOnApiCallback(getOnLogoutClickListener())
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Adds nothing beyond the base onNext, so this class itself clears no login state, token or
     * user info on logout.
     */
    private HttpOnApiCallback<BaseApi.ResponseResult> getOnLogoutClickListener() {
        HttpOnApiCallback<BaseApi.ResponseResult> httpOnApiCallback = new HttpOnApiCallback<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult object, String messageId) {
                super.onNext(object, messageId);
            }
        };
        return httpOnApiCallback;
    }

    public BaseApi<String, OrangeUserService> findPassword(String userTel, String tokenStr, String newPw,
                                                           HttpOnNextListener<String> listener) {
        // tokenStr is sent as given while the new password is encrypted; the result String goes
        // straight to the listener.
        Map<String, Object> params = new HashMap<>();
        params.put("userTel", userTel);
        params.put("tokenStr", tokenStr);
        params.put("newPw", DESUtils.encryptDES2HexString(newPw.getBytes(), key.getBytes()));
        return new BaseApi<String, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.findPassword(getFormRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    public BaseApi<String, OrangeUserService> updatePassword(String oldPass,  String newPass,
                                                             HttpOnNextListener<String> listener) {
        // Both old and new passwords are encrypted with the same key, so the server compares
        // ciphertexts or decrypts both with its matching key.
        Map<String, Object> params = new HashMap<>();
        params.put("oldPass", DESUtils.encryptDES2HexString(oldPass.getBytes(), key.getBytes()));
        params.put("newPass", DESUtils.encryptDES2HexString(newPass.getBytes(), key.getBytes()));
        return new BaseApi<String, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.updatePassword(getFormRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 修改手机号
     *
     * @param password
     * @param tokenStr
     * @param newPhoneNum
     * @return
     */
    public BaseApi<String, OrangeUserService> modifyPhoneNum(String password, String tokenStr, String newPhoneNum,
                                                             HttpOnNextListener<String> listener) {
        // The current password is encrypted for verification; tokenStr and the new number are sent
        // as given.
        Map<String, Object> params = new HashMap<>();
        params.put("password",DESUtils.encryptDES2HexString(password.getBytes(), key.getBytes()));
        params.put("tokenStr", tokenStr);
        params.put("newPhoneNum", newPhoneNum);
        // Passes AppUrlManager's base URL explicitly to the BaseApi constructor, as do addTel,
        // getUserInfo, saveData and the other calls that name it.
        return new BaseApi<String, OrangeUserService>(AppUrlManager.getInstance().getBaseUrl()) {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.modifyPhoneNum(getFormRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    public BaseApi<String, OrangeUserService> addTel(String userPass, String tokenStr, String userTel,
                                                     HttpOnNextListener<String> listener) {
        // Adds a phone number to an account: the password is encrypted while tokenStr and userTel
        // go as plain fields.
        Map<String, Object> params = new HashMap<>();
        params.put("userPass", DESUtils.encryptDES2HexString(userPass.getBytes(), key.getBytes()));
        params.put("tokenStr", tokenStr);
        params.put("userTel", userTel);
        return new BaseApi<String, OrangeUserService>(AppUrlManager.getInstance().getBaseUrl()) {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.addTel(getFormRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 获取视频页列表
     *
     * @return
     */
    public BaseApi<BaseApi.PopcornVideosBean, OrangeUserService> getVideoPageList(int pageIndex, int pageSize,
                                                                                  HttpOnApiCallback<BaseApi.PopcornVideosBean> httpOnApiCallback) {
        // Builds a signed request to the video service: a seconds timestamp and a random number in
        // 1 to 1000 are combined with the app key and page size into an upper-case MD5 token.
        Map<String, Object> params = new HashMap<>();
        // Seconds, not milliseconds, so ts here and the ts inside the signature are the same
        // value.
        long ts = System.currentTimeMillis() / 1000;
        int num = new Random().nextInt(1000) + 1;
        String appKey = "YOUR_POPCORN_APP_KEY";
        // 签名: 时间戳_随机数_appkey_pageSize 的 MD5 大写
        String info = ts + "_" + num + "_" + appKey + "_" + pageSize;
        // getMd5 always returns 32 lower-case hex characters, so after toUpperCase the token is 32
        // upper-case characters.
        String s2 = getMd5(info).toUpperCase();
        params.put("appkey", appKey);
        params.put("channelId", "YOUR_POPCORN_CHANNEL_ID");
        params.put("ts", String.valueOf(ts));
        params.put("rd", String.valueOf(num));
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("tk", s2);
        // Targets getPopcornUrl instead of the base URL and turns off public parameters, so only
        // the fields in this map are meant to reach that service.
        return new BaseApi<BaseApi.PopcornVideosBean, OrangeUserService>(AppUrlManager.getInstance().getPopcornUrl()) {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getVideoPageList(getFormRequestBody());
            }
        }.setOnApiCallback(httpOnApiCallback)
                .setResultClazz(BaseApi.PopcornVideosBean.class)
                .setShowProgress(false)
                .setServiceClazz(OrangeUserService.class)
                .setPutPublicParameters(false)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Hashes the string with MD5 and returns it as 32 lower-case hex characters, zero-padded on
     * the left.
     */
    public String getMd5(String inStr) {
        MessageDigest md5 = null;
        try {
            // MD5 is a required algorithm on the Java platform, so the rethrow as RuntimeException
            // is not expected to run.
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // Uses the platform default charset, which on Android is UTF-8; text with non-ASCII
        // characters would hash differently under another charset.
        byte[] byteArray = inStr.getBytes();
        byte[] md5Bytes = md5.digest(byteArray);
        // Signum 1 makes the digest a non-negative number, so toString(16) never yields a minus
        // sign.
        BigInteger bigInt = new BigInteger(1, md5Bytes);
        String md5Code = bigInt.toString(16);
        // toString(16) drops leading zeros: a digest whose first byte is 0x0A gives 31 characters
        // and gets one 0 prepended; a first byte of 0x00 can give 30 and gets two.
        while (md5Code.length() < 32) {
            md5Code = "0" + md5Code;
        }
        return md5Code;
    }


    /**
     * 获取用户信息
     */
    public BaseApi<UserInfo, OrangeUserService> getUserInfo(AppCompatActivity activity,
                                                            HttpOnNextListener<UserInfo> listener) {

        // The activity parameter is only used for loginAndRegistByShop; the request itself is
        // hosted by the field activity.
        return new BaseApi<UserInfo, OrangeUserService>(AppUrlManager.getInstance().getBaseUrl()) {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getUserInfo();
            }
        }.setOnApiCallback(new HttpOnApiCallback<UserInfo>() {
                    // Runs before the caller's listener is consulted by the base class, and stores
                    // the result in MyApplication even when it is null, which clears the cached
                    // user info.
                    @Override
                    public void onNext(UserInfo object, String messageId) {
                        MyApplication.getInstance().setUserInfo(object);
                        if (object != null) {
                            // Caches id, pkId, name, avatar path built from the user code, and
                            // phone in AppUserInfoManager so other screens can read them without a
                            // request.
                            AppUserInfoManager.getInstance().setUserId(object.getUserCode());
                            AppUserInfoManager.getInstance().setUserPkId(object.getPkId());
                            AppUserInfoManager.getInstance().setUserName(object.getUserName());
                            AppUserInfoManager.getInstance().setUserPortart(Utils.getHeadPaht(object.getUserCode()));
                            AppUserInfoManager.getInstance().setPhoneNo(object.getUserTelephone());
                            // Each successful profile fetch also logs the same user in to the shop
                            // account, using the user code as its openid.
                            loginAndRegistByShop(activity, object.getUserCode(), object.getUserName(), object.getUserSex());
                        }
                    }
                }).setResultClazz(UserInfo.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    public BaseApi<String, OrangeUserService> saveData(String userName, String userSex, String userHeadImgUrl,
                                                       String userBirthday,
                                                       String userLocation, String userJob, String userPersonLabel,
                                                       String userConstellation, String userSign, String userAge,
                                                       String userRemark, HttpOnNextListener<String> listener) {
        // Builds a partial profile update: every field that is null or empty is left out, so only
        // changed values are sent and an all-empty call sends an empty map.
        Map<String, Object> params = new HashMap<>();

        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }
        if (!TextUtils.isEmpty(userSex)) {
            params.put("userSex", userSex);
        }
        if (!TextUtils.isEmpty(userHeadImgUrl)) {
            params.put("userHeadImgUrl", userHeadImgUrl);
        }
        if (!TextUtils.isEmpty(userBirthday)) {
            params.put("userBirthday", userBirthday);
        }
        if (!TextUtils.isEmpty(userConstellation)) {
            params.put("userConstellation", userConstellation);
        }
        if (!TextUtils.isEmpty(userSign)) {
            params.put("userSign", userSign);
        }
        if (!TextUtils.isEmpty(userAge)) {
            params.put("userAge", userAge);
        }
        if (!TextUtils.isEmpty(userRemark)) {
            params.put("userRemark", userRemark);
        }
        if (!TextUtils.isEmpty(userLocation)) {
            params.put("userLocation", userLocation);
        }
        if (!TextUtils.isEmpty(userJob)) {
            params.put("userJob", userJob);
        }
        if (!TextUtils.isEmpty(userPersonLabel)) {
            params.put("userPersonLabel", userPersonLabel);
        }
        // The same map is passed both to getFormRequestBody inside getObservable and to
        // setParameters, so the body comes from the fields collected above.
        return new BaseApi<String, OrangeUserService>(AppUrlManager.getInstance().getBaseUrl()) {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.saveData(getFormRequestBody(params));
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setParameters(params)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Fetches the banner data with no parameters; the progress dialog is turned off and marked as
     * not cancelable.
     */
    public BaseApi<BannerInfo, OrangeUserService> getBanner(HttpOnNextListener<BannerInfo> listener) {
        return new BaseApi<BannerInfo, OrangeUserService>(AppUrlManager.getInstance().getBaseUrl()) {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getBanner();
            }
        }.setResultClazz(BannerInfo.class)
                .setOnNextListener(listener)
                .setCancelDialog(false)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The user id goes to the service method directly rather than through a parameter map.
     */
    public BaseApi<OtherUserInfo, OrangeUserService> getOtherUser(String userId,
                                                                  HttpOnNextListener<OtherUserInfo> listener) {
        return new BaseApi<OtherUserInfo, OrangeUserService>(AppUrlManager.getInstance().getBaseUrl()) {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getOtherUser(userId);
            }
        }.setResultClazz(OtherUserInfo.class)
                .setCancelDialog(false)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * One call handles both follow and unfollow: true builds the path add/ plus userId, false
     * builds delete/ plus userId, e.g. add/u1 versus delete/u1.
     */
    public BaseApi<String, OrangeUserService> getFansUser(boolean isGuanzhu, String userId,
                                                            HttpOnNextListener<String> listener) {
        return new BaseApi<String, OrangeUserService>(AppUrlManager.getInstance().getBaseUrl()) {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getFansUser((isGuanzhu?"add/":"delete/") + userId);
            }
        }.setOnApiCallback(getOnApiCallbackForAddFans(userId, isGuanzhu))
            .setResultClazz(String.class)
                .setCancelDialog(false)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * After the base handling, a successful follow also creates a two-member fans group in the
     * push service; unfollowing never touches the group.
     */
    private HttpOnApiCallback<String> getOnApiCallbackForAddFans(final String userId, final boolean isFollow) {
        return new HttpOnApiCallback<String>() {
            @Override
            public void onNext(String object, String messageId) {
                super.onNext(object, messageId);
                String userCode = AppUserInfoManager.getInstance().getUserId();
                // Stops when unfollowing or when either the current user code or the followed id
                // is empty, since a group needs both members.
                if(!isFollow || TextUtils.isEmpty(userCode) || TextUtils.isEmpty(userId)) {
                    return;
                }
                List<String> users = new ArrayList<>();
                users.add(userCode);
                users.add(userId);
                // The group name comes from StringUtils.getPushName with the followed id first and
                // the current user second; the member list holds the current user then the
                // followed user.
                PushMessageManager.getInstance().createGroupForFans("fans", StringUtils.getPushName(userId, userCode), users);
            }
        };
    }

    /**
     * Shared success handler for wxLogin, oneKeyLogin, registAndLogin and login; phone, profile
     * fields and password decide which side effects run, and null values skip them.
     */
    private HttpOnApiCallback<BaseApi.ResponseResult> getOnLoginApiCallback(final String phone,final String userName, final String userSex, final String userHeadImgUrl, final String usePwd) {
        return new HttpOnApiCallback<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult object, String messageId) {
                /*登录返回成功后*/
                boolean hasJoin = false;
                // A null response shows a generic error toast; a response with success false shows
                // the server's errorMessage when errorInfo is present.
                if (object != null) {
                    if (object.success) {
                        // Only callers that pass an 11-character login store a phone number here;
                        // the same emptiness of phone later gates the avatar branch.
                        if (!TextUtils.isEmpty(phone)) {
                            AppUserInfoManager.getInstance().setPhoneNo(phone);
                        }
                        // The access token is saved both in SharedPreferences under ac and in
                        // AppTokenManager, so token-using requests built later in this class can
                        // rely on it.
                        SPUtils spUtils = new SPUtils(false);
                        spUtils.putString("ac", object.ac);
                        AppTokenManager.getInstance().setAccessToken(object.ac);
                        /*登录成功*/
                        MyApplication.getInstance().setLogined(true);
                        /*解析result*/
                        try {
                            // Parsing happens inside the try so a malformed result only skips the
                            // user-id and hasJoin steps and still falls through to navigation.
                            BaseApi.DataResult dataResult = getDataResult(object.result);
                            if (dataResult != null) {
                                // hasJoin stays false when dataResult is null, which makes the
                                // avatar branch below possible even without a parsed result.
                                hasJoin = dataResult.hasJoin;
                                AppUserInfoManager.getInstance().setUserId(dataResult.userCode);
                                initRocketChat(AppUserInfoManager.getUserName(dataResult.userCode), usePwd);
                            }
                            // Posted before the branch below, so listeners hear about the login
                            // even on the path that returns early.
                            EventBus.getDefault().post(LOGIN_NOTIFA);
                            // Only a first-time login with no phone and a non-null avatar URL gets
                            // here; of the callers, only wxLogin passes an avatar URL, so a
                            // returning or phone login skips this.
                            if (!hasJoin && TextUtils.isEmpty(phone) && userHeadImgUrl != null) {
                                // 首次第三方登录：上传头像并补全资料
                                ThreadPoolUtils.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // This local key shadows the DES key field and holds
                                            // the avatar reference for saveData: the original URL
                                            // unless the upload below replaces it.
                                            String key = userHeadImgUrl;
                                            // Downloads the image on the pool thread; if download
                                            // or saving fails the original URL is kept and still
                                            // sent.
                                            Bitmap bitmap = Utils.getbitmap(userHeadImgUrl);
                                            if (bitmap != null) {
                                                String file = ImageUtils.savePicToSdcard(bitmap, AppDirManager.getInstance().getImageTempPath(), "tempPic.jpg");
                                                if (!TextUtils.isEmpty(file)) {
                                                    // Replaces key with the upload result from
                                                    // syncUploadFile; upload type 1 is passed through as
                                                    // given.
                                                    key = AliCloudOSS.getInstance().syncUploadFile(AliCloudOSS.buildUploadData(new File(file), 1));
                                                }
                                            }
                                            // Saving the profile also handles navigation: both
                                            // outcomes of the saveData request in prefaceUserInfo
                                            // call finshActivityToX to MainActivity.
                                            prefaceUserInfo(userName, userSex, key, userHeadImgUrl);
                                        } catch (ClientException e) {
                                            e.printStackTrace();
                                        } catch (ServiceException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Leaves onNext so the navigation below does not run; navigation
                                // is left to prefaceUserInfo's listener once the profile save
                                // finishes.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("Tag", "onNext: " + MyApplication.getInstance().isMainpageLoaded());
                        MyApplication.getInstance().isMainpageLoaded();
                        // If the main page already exists, closing the login activity returns to
                        // it; otherwise MainActivity is started, the stack is cleared down to it
                        // and the flag is set so later logins take the first branch.
                        if (MyApplication.getInstance().isMainpageLoaded()) {
                            appCompatActivity.finish();
                        } else {
                            MainActivity.newInstance(appCompatActivity);
                            BaseApplication.getInstance().finshActivityToX(MainActivity.class, true);
                            MyApplication.getInstance().setMainpageLoaded(true);
                        }
                        // Tells listeners to reload user info after navigation, on every
                        // successful path except the early return above.
                        EventBus.getDefault().post("refresh_user_info");
                    } else {
                        BaseApi.ResponseResult.ErrorInfoBean errorInfo = object.errorInfo;
                        if (errorInfo != null) {
                            ToastUtils.showToast(errorInfo.errorMessage);
                        }
                    }
                } else {
                    ToastUtils.showToast("请求出错");
                }
            }
        };
    }

    /**
     * 商城账号登录
     */
    private void loginAndRegistByShop(AppCompatActivity activity, String openId, String nickName, String sex) {
        // Maps the user onto the shop's login fields: openid is the user code and headimg is the
        // avatar path built from it.
        Map paramsRegister = new HashMap();
        paramsRegister.put("openid", openId);
        paramsRegister.put("nickname", nickName);
        paramsRegister.put("headimg", Utils.getHeadPaht(openId));
        // Only the exact value 男 maps to 1; any other sex, including null or empty, is sent as 0.
        if (TextUtils.equals("男", sex))
            paramsRegister.put("sex", "1");
        else
            paramsRegister.put("sex", "0");
        // Uses the field activity rather than the activity parameter, and both callbacks are
        // empty, so the outcome of the shop login is not observed here.
        UserModel.getInstance().login(appCompatActivity, paramsRegister, new HttpOnNextListener<UserInfoModel>() {

            @Override
            public void onError(String reason, Throwable e, String code) {

            }

            @Override
            public void onNext(UserInfoModel code, String message) {

            }
        });

    }

    /**
     * Saves only name, sex and avatar; the other saveData arguments are null and therefore left
     * out of the request.
     */
    private void prefaceUserInfo(final String userName, String userSex, String userHeadImgUrl, final String headImgUrlOriginal) {
        // Runs the request immediately through the HTTP manager instead of returning it, which is
        // how the pool thread in the login callback reaches the server.
        BaseApplication.getHttpManager().executNetworkRequests(saveData(userName, userSex, userHeadImgUrl, null,
                null, null, null, null, null, null, null, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String object, String messageId) {
                        AppUserInfoManager.getInstance().setUserName(userName);
                        // Stores the original third-party avatar URL as the portrait, not the
                        // uploaded key sent to the server.
                        AppUserInfoManager.getInstance().setUserPortart(headImgUrlOriginal);

                        BaseApplication.getInstance().finshActivityToX(MainActivity.class, true);
                        EventBus.getDefault().post("refresh_user_info");
                    }

                    @Override
                    public void onError(String reason, Throwable e, String code) {
                        // On failure the profile is not cached, but navigation and the refresh
                        // event still happen so the user is not left on the login screen.
                        BaseApplication.getInstance().finshActivityToX(MainActivity.class, true);
                        EventBus.getDefault().post("refresh_user_info");
                    }
                }));
    }

    /**
     * Wraps the raw result string in a DataResult; any exception it throws is caught by the try in
     * the login callback.
     */
    private BaseApi.DataResult getDataResult(String result) {
        return new BaseApi.DataResult(result);
    }

    /**
     * Convenience form that runs the same cache updates as the built-in callback and then
     * initRocketChat, passing the user code where the other callers pass a password; errors are
     * ignored.
     */
    public void getUserInfo(final AppCompatActivity appCompatActivity) {
        getUserInfo(appCompatActivity, new HttpOnNextListener<UserInfo>() {
            @Override
            public void onNext(UserInfo object, String messageId) {
                if (object != null) {
                    MyApplication.getInstance().setUserInfo(object);
                    AppUserInfoManager.getInstance().setUserId(object.getUserCode());
                    AppUserInfoManager.getInstance().setUserPkId(object.getPkId());
                    AppUserInfoManager.getInstance().setUserName(object.getUserName());
                    AppUserInfoManager.getInstance().setUserPortart(Utils.getHeadPaht(object.getUserCode()));
                    AppUserInfoManager.getInstance().setPhoneNo(object.getUserTelephone());
                    initRocketChat(AppUserInfoManager.getUserName(object.getUserCode()), object.getUserCode());
                }
            }

            @Override
            public void onError(String reason, Throwable e, String code) {

            }
        });
    }

    /**
     * Fetches a user's photos with the user id passed straight to the service method.
     */
    public BaseApi<ImageModel, OrangeUserService> getUserPhotos(String userId,
                                                                HttpOnNextListener<ImageModel> listener) {
        return new BaseApi<ImageModel, OrangeUserService>(AppUrlManager.getInstance().getBaseUrl()) {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getPhotos(userId);
            }
        }.setResultClazz(ImageModel.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Sends the caller's ready-made string through getJsonRequestBody; no parameter map is set, so
     * the string must already hold every field.
     */
    public BaseApi<String, OrangeUserService> addPhoto(String params, HttpOnNextListener<String> listener) {
        return new BaseApi<String, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.addPhoto(getJsonRequestBody(params));
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(true)
                .setCancelDialog(false)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 个人认证
     */
    public BaseApi<BaseApi.ResponseResult, OrangeUserService> authPersonal(Map<String, Object> params,
                                                                           HttpOnNextListener<BaseApi.ResponseResult> listener) {
        // The caller supplies the whole parameter map, and the response goes through the shared
        // auth callback.
        return new BaseApi<BaseApi.ResponseResult, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.authPerson(getFormRequestBody());
            }
        }.setOnApiCallback(getAuthCallback("个人认证"))
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(params)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Shared by authPersonal and authCompany; it adds nothing to the base onNext, so result
     * handling is left to the caller's listener.
     */
    private HttpOnApiCallback<BaseApi.ResponseResult> getAuthCallback(String authType) {
        return new HttpOnApiCallback<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult object, String messageId) {
                super.onNext(object, messageId);
            }
        };
    }

    /**
     * 企业认证
     */
    public BaseApi<BaseApi.ResponseResult, OrangeUserService> authCompany(Map<String, Object> params,
                                                                          HttpOnNextListener<BaseApi.ResponseResult> listener) {
        // Same shape as authPersonal but calls authOrg; only the caller-built map and the service
        // method differ.
        return new BaseApi<BaseApi.ResponseResult, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.authOrg(getFormRequestBody());
            }
        }.setOnApiCallback(getAuthCallback("企业认证"))
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(params)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * userCode and type are path arguments to getFansList while the caller's map becomes the form
     * body.
     */
    public BaseApi<FriendsBean, OrangeUserService> getFansList(String userCode, String type, Map<String, Object> params,
                                                               HttpOnNextListener<FriendsBean> listener) {
        return new BaseApi<FriendsBean, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getFansList(userCode, type, getFormRequestBody());
            }
        }.setResultClazz(FriendsBean.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(params)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Paged or filtered by whatever the caller puts in the map; this method adds no fields itself.
     */
    public BaseApi<InviteesBean, OrangeUserService> getInvitees(Map<String, Object> params,
                                                                HttpOnNextListener<InviteesBean> listener) {
        return new BaseApi<InviteesBean, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getInvitees(getFormRequestBody());
            }
        }.setResultClazz(InviteesBean.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(params)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Builds its body with getJsonRequestBody from the set parameters, unlike getFansList and
     * getInvitees, which use getFormRequestBody.
     */
    public BaseApi<FriendsBean, OrangeUserService> getBlackList(Map<String, Object> params,
                                                                HttpOnNextListener<FriendsBean> listener) {
        return new BaseApi<FriendsBean, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getBlackList(getJsonRequestBody());
            }
        }.setResultClazz(FriendsBean.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(params)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * addBlack and deleteBlack pass only the user id to the service and rely on the token for the
     * current user.
     */
    public BaseApi<String, OrangeUserService> addBlack(String userId, HttpOnNextListener<String> listener) {
        return new BaseApi<String, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.addBlack(userId);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    public BaseApi<String, OrangeUserService> deleteBlack(String userId, HttpOnNextListener<String> listener) {
        return new BaseApi<String, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.deleteBlack(userId);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The caller's map is sent through getJsonRequestBody with no fields added here.
     */
    public BaseApi<FriendsBean, OrangeUserService> getRecommendFriend(Map<String, Object> params,
                                                                      HttpOnNextListener<FriendsBean> listener) {
        return new BaseApi<FriendsBean, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getRecommendFirendList(getJsonRequestBody());
            }
        }.setResultClazz(FriendsBean.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(params)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Search criteria come entirely from the caller's map, sent the same way as
     * getRecommendFriend.
     */
    public BaseApi<FriendsBean, OrangeUserService> searchFriend(Map<String, Object> params,
                                                                HttpOnNextListener<FriendsBean> listener) {
        return new BaseApi<FriendsBean, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.searchFirendList(getJsonRequestBody());
            }
        }.setResultClazz(FriendsBean.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(params)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Lists the user's card tickets using the caller's map as the request body.
     */
    public BaseApi<CardTicketModel, OrangeUserService> getMyCardTicketList(Map<String, Object> params,
                                                                           HttpOnNextListener<CardTicketModel> listener) {
        return new BaseApi<CardTicketModel, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getMyCardTicketList(getJsonRequestBody());
            }
        }.setResultClazz(CardTicketModel.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(params)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The ticket code is the only argument; progress is shown because the user triggers this
     * directly.
     */
    public BaseApi<String, OrangeUserService> sendCodeToMobile(String cardTicketCode,
                                                               HttpOnNextListener<String> listener) {
        return new BaseApi<String, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.sendCodeToMobile(cardTicketCode);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 记录用户行为
     */
    public BaseApi<BaseApi.ResponseResult, OrangeUserService> createUserBehaviorRecord(UserBehaviorManager.UserBehaviorType type,
                                                                                       String resourceType,
                                                                                       String resourceId) {
        // Fire-and-forget logging: success writes the type and result to the error log, failures
        // are ignored, and callers supply no listener of their own.
        HttpOnNextListener<BaseApi.ResponseResult> listener = new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult object, String messageId) {
                Log.e("createUserBehaviorRecord:", type.name() + " " + object.result);
            }

            @Override
            public void onError(String reason, Throwable e, String code) {

            }
        };
        Map<String, Object> params = new HashMap<>();
        // The enum constant's name is the wire value, so renaming a UserBehaviorType constant
        // changes what the server receives.
        params.put("type", type.name());
        // resourceType and resourceId are sent only when non-null and non-empty, so a record can
        // carry just the type.
        if (resourceType != null && !resourceType.equals("")) {
            params.put("resourceType", resourceType);
        }
        if (resourceId != null && !resourceId.equals("")) {
            params.put("resourceId", resourceId);
        }
        return new BaseApi<BaseApi.ResponseResult, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.createUserBehaviorRecord(getFormRequestBody());
            }
        }.setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(listener)
                .setShowProgress(false)
                .setPutToken(true)
                .setServiceClazz(OrangeUserService.class)
                .setParameters(params)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Fetches the splash ad status with no parameters and no token, so it can run before any
     * login.
     */
    public BaseApi<SplashAdStatusModel, OrangeUserService> getCSJSplashAdStatus(HttpOnNextListener<SplashAdStatusModel> listener) {
        return new BaseApi<SplashAdStatusModel, OrangeUserService>() {
            @Override
            public Observable<String> getObservable(OrangeUserService retrofit) {
                return retrofit.getCSJSplashAdStatus();
            }
        }.setResultClazz(SplashAdStatusModel.class)
                .setOnNextListener(listener)
                .setShowProgress(false)
                .setPutToken(false)
                .setServiceClazz(OrangeUserService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 初始化火箭聊天（当前不做任何处理）
     */
    public void initRocketChat(String userName, String usePwd) {
    }
}
