// Stand-in for the player library's play-time observable: adds up watched time and tells observers each new whole minute (a Long).
package cn.jzvd;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Observable;
import java.util.Observer;

public class JZVideoPlayerObserver extends Observable {

    private static final String PREFS = "jz_play_time";
    private static final String KEY_PLAYED_MS = "played_ms";
    private static final long MINUTE = 60 * 1000L;
    private static final JZVideoPlayerObserver INSTANCE = new JZVideoPlayerObserver();

    public static JZVideoPlayerObserver getInstance() {
        return INSTANCE;
    }

    public void regObserver(Observer observer) {
        addObserver(observer);
    }

    public void unRegObserver(Observer observer) {
        deleteObserver(observer);
    }

    /** Watched time since the last initPlayTime, in whole minutes. */
    public long getPlayTime(Context context) {
        return prefs(context).getLong(KEY_PLAYED_MS, 0) / MINUTE;
    }

    public void initPlayTime(Context context) {
        prefs(context).edit().putLong(KEY_PLAYED_MS, 0).apply();
    }

    /** Called by the players with the milliseconds just played. */
    synchronized void addPlayTime(Context context, long ms) {
        long before = prefs(context).getLong(KEY_PLAYED_MS, 0);
        long after = before + ms;
        prefs(context).edit().putLong(KEY_PLAYED_MS, after).apply();
        if (after / MINUTE > before / MINUTE) {
            setChanged();
            notifyObservers(after / MINUTE);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
