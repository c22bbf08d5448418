/*
 * Routes a decoded scan string to an app screen. onActivityForResult first requires one of three
 * known link prefixes, then parses the query parameters with UrlParse and picks a branch by
 * substring. A profile link opens OtherUserFileActivity with its id, and an activity or app-store
 * link opens OrganizeOrangeDetailActivity with activityId and filmId. The strings at the top are
 * URL templates whose %s slots take a base address and ids.
 */
package com.calvovo.orange.ui.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.belnera.component.utils.UrlParse;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;

import java.util.Map;

public class ScanUtils {


    /**
     * Each template fills its %s slots in order through String.format; the profile one, for
     * example, takes the base address first and then the user id.
     */
    public static String API_FOR_PERSONAL = "%s/page/profile.html?id=%s";
    public static String API_FOR_INVITATION = "%s/page/invitation?id=%s";
    public static String API_FOR_ACTIVITY_BY_APPSTORE = "http://a.app.qq.com/o/simple.jsp?pkgname=com.calvovo.orange&activityId=%s&filmId=%s";

    public static String API_FOR_ACTIVITY = "%s/page/activity.html?activityId=%s&filmId=%s";

    /**
     * Opens a screen only for non-empty results containing one of the recognized prefixes (the
     * personal card that QrCodeActivity makes included); anything else is ignored without feedback.
     */
    public static void onActivityForResult(Activity activity, String rawResult, Bitmap barcode) {
        if (!TextUtils.isEmpty(rawResult)) {
            if (rawResult.contains("https://www.scancode.example") || rawResult.contains("https://share.example")
                    || rawResult.contains("http://a.app.qq.com")) {
                // "profile" is tested before "activity", so a string containing both goes to the
                // user page.
                Map<String, String> params = UrlParse.getUrlParams(rawResult);
                //个人页
                if (rawResult.contains("profile")) {
                    // Parsing may return null, so each branch starts from an empty default and
                    // reads the map only when it exists.
                    String userId = "";
                    if (params != null) {
                        userId = params.get("id");
                    }
                    if (!TextUtils.isEmpty(userId)) {
                        OtherUserFileActivity.newInstance(activity, userId);
                    }

                    //活动页
                } else if (rawResult.contains("activity") || rawResult.contains("a.app.qq.com")) {
                    String activityId = "";
                    String filmId = "";
                    if (params != null) {
                        activityId = params.get("activityId");
                        filmId = params.get("filmId");
                    }
                    // Only activityId is required; filmId is passed on even when it is missing
                    // from the link.
                    if (!TextUtils.isEmpty(activityId)) {
                        OrganizeOrangeDetailActivity.newInstance(activity, activityId, filmId);
                    }

                }
            }
        }
    }
}
