// Stand-in for Testin's crash-reporting BugOutApi: crash reporting is not rebuilt, so these calls do nothing.
package cn.testin.analysis.bug;

import android.app.Activity;
import android.view.MotionEvent;

public final class BugOutApi {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
