// Stand-in for JiaoZi player's JZVideoPlayer: a FrameLayout that plays one url with android.media.MediaPlayer on a TextureView.
package cn.jzvd;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Plays only in place: unlike JiaoZi's JZVideoPlayer, this stub has no full-screen or tiny-window
 * mode, no seek bar and no time display.
 */
public class JZVideoPlayer extends FrameLayout {

    private static final String TAG = "JZVideoPlayer";

    public static final int CURRENT_STATE_NORMAL = 0;
    static final int CURRENT_STATE_PREPARING = 1;
    static final int CURRENT_STATE_PLAYING = 3;
    static final int CURRENT_STATE_PAUSE = 5;
    static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int SCREEN_WINDOW_LIST = 1;

    static final int EVENT_START = 0;
    static final int EVENT_RESUME = 2;
    static final int EVENT_PAUSE = 3;
    static final int EVENT_COMPLETE = 6;

    private static final long TICK_MS = 1000;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** The player that holds the MediaPlayer now; only one plays at a time. */
    static JZVideoPlayer current;
    static JZUserAction jzUserAction;

    public int currentState = CURRENT_STATE_NORMAL;
    public int positionInList = -1;
    public ImageView startButton;
    public ViewGroup topContainer;

    final FrameLayout content;
    private final FrameLayout surfaceContainer;
    private final ProgressBar loading;
    private final TextView titleView;

    String url;
    int screen;
    Object[] objects = new Object[0];

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private long playedSince;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            countPlayTime();
            HANDLER.postDelayed(this, TICK_MS);
        }
    };

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceContainer = new FrameLayout(context);
        content.addView(surfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        top.addView(titleView);
        topContainer = top;
        content.addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> onStartClick());
        content.addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        content.addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void setJzUserAction(JZUserAction action) {
        jzUserAction = action;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    /** Back is consumed only by a full-screen player; this one plays in place only, so there is nothing to close. */
    public static boolean backPress() {
        return false;
    }

    /** objects are handed back to the JZUserAction with every event; objects[0] is the title. */
    public void setUp(String url, int screen, Object... objects) {
        if (current == this && !TextUtils.equals(url, this.url)) {
            release();
        }
        this.url = url;
        this.screen = screen;
        this.objects = objects;
        titleView.setText(objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
        if (current != this) {
            setState(CURRENT_STATE_NORMAL);
        }
    }

    public boolean isCurrentPlay() {
        return current == this;
    }

    /** Reports a user action of this player to the JZUserAction. */
    public void onEvent(int type) {
        if (jzUserAction != null && url != null) {
            jzUserAction.onEvent(type, url, screen, objects);
        }
    }

    public void startVideo() {
        releaseAllVideos();
        if (url == null) return;
        current = this;
        setState(CURRENT_STATE_PREPARING);
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) mediaPlayer.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) mediaPlayer.setSurface(null);
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        surfaceContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            startCounting();
            setState(CURRENT_STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            release();
            setState(CURRENT_STATE_AUTO_COMPLETE);
            onEvent(EVENT_COMPLETE);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "cannot play " + url + ": " + what + "/" + extra);
            release();
            setState(CURRENT_STATE_ERROR);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            if (surface != null) mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + url, e);
            release();
            setState(CURRENT_STATE_ERROR);
        }
    }

    private void onStartClick() {
        if (url == null) return;
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                mediaPlayer.pause();
                stopCounting();
                setState(CURRENT_STATE_PAUSE);
                onEvent(EVENT_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                mediaPlayer.start();
                startCounting();
                setState(CURRENT_STATE_PLAYING);
                onEvent(EVENT_RESUME);
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                onEvent(EVENT_START);
                startVideo();
        }
    }

    /** Frees the MediaPlayer and the surface and shows the cover again. */
    void release() {
        stopCounting();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        surfaceContainer.removeAllViews();
        surface = null;
        if (current == this) current = null;
        setState(CURRENT_STATE_NORMAL);
    }

    void setState(int state) {
        currentState = state;
        boolean playing = state == CURRENT_STATE_PLAYING;
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        startButton.setVisibility(state == CURRENT_STATE_PREPARING ? GONE : VISIBLE);
        loading.setVisibility(state == CURRENT_STATE_PREPARING ? VISIBLE : GONE);
        setKeepScreenOn(playing);
        onStateChanged();
    }

    /** Hook for subclasses, called after every change of currentState. */
    void onStateChanged() {
    }

    private void startCounting() {
        playedSince = SystemClock.elapsedRealtime();
        counting = true;
        HANDLER.removeCallbacks(tick);
        HANDLER.postDelayed(tick, TICK_MS);
    }

    private void stopCounting() {
        if (counting) {
            countPlayTime();
            counting = false;
        }
        HANDLER.removeCallbacks(tick);
    }

    private void countPlayTime() {
        long now = SystemClock.elapsedRealtime();
        JZVideoPlayerObserver.getInstance().addPlayTime(getContext(), now - playedSince);
        playedSince = now;
    }
}
