/*
 * Signs a user in through a third-party platform with the UMeng social SDK and turns the returned
 * profile map into an OauthUserInfo. The caller passes one of the OAUTH_* type strings, which is
 * mapped to a SHARE_MEDIA value. If the matching app is not installed, only a toast is shown.
 * Otherwise any existing authorization is deleted first and, once that completes, the platform
 * user info is requested. Its start, result, error and cancel events go to the HttpOnApiCallback,
 * each tagged with the original oauth type string.
 */
package com.belnera.component.utils;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方授权及信息获取
 */
public class OauthVerifyUtils {
    /**
     * These strings are the only oauthType values mapped to a platform and an install prompt; any
     * other value yields null from both helpers.
     */
    public static String OAUTH_WECHAT = "oauth_wechat";
    public static String OAUTH_QQ = "oauth_qq";
    public static String OAUTH_SINA = "oauth_sina";

    /**
     * Plain holder for the four profile entries read from the platform map: uid, name, gender and
     * iconurl.
     */
    public static class OauthUserInfo {
        private String uid;
        private String name;
        private String gender;
        private String iconurl;

        public OauthUserInfo() {
        }

        public OauthUserInfo(String uid, String name, String gender, String iconurl) {
            this.uid = uid;
            this.name = name;
            this.gender = gender;
            this.iconurl = iconurl;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }
    }

    /**
     * Handles WeChat, QQ and Sina alike, chosen by oauthType; listener may be null, in which case
     * only toasts are shown.
     */
    public static void oauthByWechat(final Activity activity, final String oauthType, final HttpOnApiCallback<OauthUserInfo> listener) {
        SHARE_MEDIA share_media = getShareMedia(oauthType);
        if (!UMShareAPI.get(activity).isInstall(activity,share_media)) {
            ToastUtils.showToast(getToastMsg(oauthType));
        } else {
            // Deleting the stored authorization first forces a fresh authorization on every call.
            // The profile request starts only from this listener's onComplete, so an error or
            // cancel here ends the flow with no callback to the listener.
            UMShareAPI.get(activity).deleteOauth(activity, share_media, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media1, int i, Map<String, String> map) {
                    UMShareAPI.get(activity).getPlatformInfo(activity, share_media1, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            if (listener != null) {
                                listener.onStart(oauthType);
                            }
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            // Only the key names are logged, not the values.
                            if (map != null) {
                                //成功回调
                                Log.e("授权信息----->", map.keySet().toString());
                            }
                            // A null map still produces an onNext, carrying an OauthUserInfo whose
                            // fields are all null.
                            if (listener != null) {
                                listener.onNext(map != null ? new OauthUserInfo(map.get("uid"), map.get("name"), map.get("gender"), map.get("iconurl")) : new OauthUserInfo(), oauthType);
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            ToastUtils.showToast("授权出错");
                            if (listener != null) {
                                // Errors are reported with the string code "0" and the throwable,
                                // after a toast.
                                listener.onError("0", throwable, oauthType);
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            if (listener != null) {
                                listener.onCancel(oauthType);
                            }
                        }
                    });
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                }
            });
        }

    }

    /**
     * Install prompt matching the oauth type, or null for an unrecognised type.
     */
    @Nullable
    private static String getToastMsg(String oauthType) {
        if (OAUTH_WECHAT.equals(oauthType)) {
            return "请先安装微信";
        } else if (OAUTH_QQ.equals(oauthType)) {
            return "请先安装QQ";
        } else if (OAUTH_SINA.equals(oauthType)) {
            return "请先安装微博";
        }
        return null;
    }

    /**
     * Maps an oauth type string to its SHARE_MEDIA platform, or null if unrecognised.
     */
    @Nullable
    private static SHARE_MEDIA getShareMedia(String oauthType) {
        if (OAUTH_WECHAT.equals(oauthType)) {
            return SHARE_MEDIA.WEIXIN;
        } else if (OAUTH_QQ.equals(oauthType)) {
            return SHARE_MEDIA.QQ;
        } else if (OAUTH_SINA.equals(oauthType)) {
            return SHARE_MEDIA.SINA;
        }
        return null;
    }
}
