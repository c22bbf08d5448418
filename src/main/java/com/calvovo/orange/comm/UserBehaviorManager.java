/*
 * Records user actions on the server, but only while the app reports a logged-in user. Each static
 * method checks the login flag first and returns early when it is off. Otherwise it builds a
 * record request through the user API for one UserBehaviorType and hands it to the shared HTTP
 * manager. A detail goes in the second argument slot (share kind, from `name()`) or the third
 * (content id or page key), and the unused slot is null. The nested enums supply the values that
 * the share and refresh records send.
 */
package com.calvovo.orange.comm;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.BaseApplication;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.api.OrangeUserApiImpl;

/**
 * Has only static entry points and holds no state, so callers never create an instance.
 */
public class UserBehaviorManager {
    /**
     * Sends a LAUNCH_APP record with both detail slots null, so the record carries nothing beyond
     * its type.
     */
    public static void launchApp(AppCompatActivity activity) {
        // Checking login before building the API object means a logged-out user causes no request
        // and no API allocation.
        if (!MyApplication.getInstance().isLogined()) {
            return;
        }
        // The activity is passed only to construct the API object. Nothing comes back to the
        // caller, since the method is void.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity).createUserBehaviorRecord(
                UserBehaviorType.LAUNCH_APP, null, null));
    }

    /**
     * The moment id goes in the third argument slot, the same slot that watchVideo and refreshPage
     * use.
     */
    public static void readMoment(AppCompatActivity activity, String momentPkId) {
        if (!MyApplication.getInstance().isLogined()) {
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity).createUserBehaviorRecord(
                UserBehaviorType.READ_MOMENT, null, momentPkId));
    }

    public static void watchVideo(AppCompatActivity activity, String videoPkId) {
        if (!MyApplication.getInstance().isLogined()) {
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity).createUserBehaviorRecord(
                UserBehaviorType.WATCH_VIDEO, null, videoPkId));
    }

    /**
     * Puts the share kind in the second slot as the constant's declared name, for example
     * ShareType.video sends "video". A null shareType throws NullPointerException, but only after
     * the login check passes.
     */
    public static void share(AppCompatActivity activity, ShareType shareType) {
        if (!MyApplication.getInstance().isLogined()) {
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity).createUserBehaviorRecord(
                UserBehaviorType.SHARE, shareType.name(), null));
    }

    /**
     * Puts the page key in the third slot through the overridden toString, so
     * RefreshPageType.home_follow sends "home.follow" rather than the constant name.
     */
    public static void refreshPage(AppCompatActivity activity, RefreshPageType refreshPageType) {
        if (!MyApplication.getInstance().isLogined()) {
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity).createUserBehaviorRecord(
                UserBehaviorType.REFRESH_PAGE, null, refreshPageType.toString()));
    }

    /**
     * The behavior kinds sent as the first argument of every record request.
     */
    public enum UserBehaviorType {
        LAUNCH_APP,
        REFRESH_PAGE,
        READ_MOMENT,
        WATCH_VIDEO,
        SHARE
    }

    /**
     * Lower-case constants, so `name()` yields the exact lower-case string that is sent.
     */
    public enum ShareType {
        video, moment, invite, article, unspecified
    }

    /**
     * Page identifiers whose wire form comes from toString below, not from the constant name.
     */
    public enum RefreshPageType {
        home_follow,
        home_recommend,
        home_video,
        home_info,
        home_timeline,
        film_on_show,
        film_coming,
        film_cinema,
        video_trailer,
        video_behind_the_scenes,
        video_short,
        video_baomihua,
        video_follow,
        my_fans,
        my_follow,
        my_timeline,
        my_video,
        my_like,
        my_post,
        my_juban,
        my_coupon,
        my_invitee,
        my_activity,
        my_ticket,
        my_order,
        unspecified,
        ;

        /**
         * Replaces only the first underscore, the section separator, with a dot. For example
         * film_on_show becomes "film.on_show" and video_behind_the_scenes becomes
         * "video.behind_the_scenes". A new constant that gets no case here falls through to
         * "unspecified".
         */
        @Override
        public String toString() {
            switch(this) {
                case home_follow:
                    return "home.follow";
                case home_recommend:
                    return "home.recommend";
                case home_video:
                    return "home.video";
                case home_info:
                    return "home.info";
                case home_timeline:
                    return "home.timeline";
                case film_on_show:
                    return "film.on_show";
                case film_coming:
                    return "film.coming";
                case film_cinema:
                    return "film.cinema";
                case video_trailer:
                    return "video.trailer";
                case video_behind_the_scenes:
                    return "video.behind_the_scenes";
                case video_short:
                    return "video.short";
                case video_baomihua:
                    return "video.baomihua";
                case video_follow:
                    return "video.follow";
                case my_fans:
                    return "my.fans";
                case my_follow:
                    return "my.follow";
                case my_timeline:
                    return "my.timeline";
                case my_video:
                    return "my.video";
                case my_like:
                    return "my.like";
                case my_post:
                    return "my.post";
                case my_juban:
                    return "my.juban";
                case my_coupon:
                    return "my.coupon";
                case my_invitee:
                    return "my.invitee";
                case my_activity:
                    return "my.activity";
                case my_ticket:
                    return "my.ticket";
                case my_order:
                    return "my.order";
                // Grouped with default so that every path returns a value, and any constant
                // without its own case maps to "unspecified".
                case unspecified:
                default:
                    return "unspecified";
            }
        }
    }
}
