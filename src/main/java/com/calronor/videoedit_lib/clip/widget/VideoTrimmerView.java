/*
 * Lets the user pick a time range from a local video and cuts it into a new file. initVideoByURI
 * reads the duration, selects a range starting at 0, plays the video kept inside the range by
 * mLoop, and fills the thumbnail strip from a worker thread. RangeBar drags change mStartMs and
 * mEndMs, which the player, the hint and the drawing all read. Confirm runs VideoClipper on a new
 * thread and posts its results back through the view to the listener. mTrimming blocks cancel,
 * drags and a second trim until the result arrives, and onDestroy stops the loop, playback and
 * thumbnail loading.
 */
package com.calronor.videoedit_lib.clip.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.calronor.videoedit_lib.clip.TrimVideoUtil;
import com.calronor.videoedit_lib.clip.interfaces.TrimVideoListener;
import com.calronor.videoedit_lib.common.Constants;
import com.calronor.videoedit_lib.mediacodec.VideoClipper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/*
 *@描述：视频裁剪：播放视频，缩略图条上拖动两端选择片段，确定后截取
 */
public class VideoTrimmerView extends FrameLayout {
    /**
     * Number of equal-width thumbnails in the strip; each is taken at i/THUMB_COUNT of the
     * duration.
     */
    private static final int THUMB_COUNT = 8;
    /**
     * Shortest range a drag may leave; for clips under a second it is capped at the video length.
     */
    private static final long MIN_RANGE_MS = 1000;

    private final VideoView mVideoView;
    private final TextView mHintText;
    private final LinearLayout mThumbs;
    private final RangeBar mRangeBar;

    private TrimVideoListener mListener;
    private String mSourcePath;
    private long mDurationMs;
    /**
     * Selected range in ms. initVideoByURI sets it and RangeBar changes it on the UI thread, and
     * startTrim copies it before cutting.
     */
    private long mStartMs;
    private long mEndMs;
    /**
     * Set on the first prepare only; until then, range changes do not seek and visibility changes
     * do not restart playback.
     */
    private boolean mPrepared;
    private boolean mRestoreState;
    private boolean mTrimming;
    /**
     * Volatile because the thumbnail thread reads it to stop early.
     */
    private volatile boolean mDestroyed;

    /**
     * Keeps playback inside the chosen range: back to its start once the end is passed.
     */
    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            // Checked every 100 ms, so playback can run up to about that far past mEndMs before
            // jumping back. The runnable reposts itself until removeCallbacks.
            if (mVideoView.isPlaying() && mVideoView.getCurrentPosition() >= mEndMs) {
                mVideoView.seekTo((int) mStartMs);
            }
            postDelayed(this, 100);
        }
    };

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout videoBox = new FrameLayout(context);
        mVideoView = new VideoView(context);
        videoBox.addView(mVideoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A height of 0 with weight 1 gives the video all the height left over by the hint, the
        // strip and the buttons.
        root.addView(videoBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        mHintText = new TextView(context);
        mHintText.setTextColor(Color.WHITE);
        mHintText.setGravity(Gravity.CENTER);
        mHintText.setPadding(0, dp(8), 0, dp(8));
        root.addView(mHintText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout strip = new FrameLayout(context);
        // The thumbs and RangeBar both fill the same padded strip, so an x position on RangeBar
        // lines up with the same fraction of the thumbnails.
        strip.setPadding(dp(16), 0, dp(16), 0);
        mThumbs = new LinearLayout(context);
        strip.addView(mThumbs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRangeBar = new RangeBar(context);
        strip.addView(mRangeBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.addView(strip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(60)));

        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        TextView confirm = button(context, "确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a trim runs, so onCancel never arrives between onStartTrim and the
                // trim result.
                if (mListener != null && !mTrimming) {
                    mListener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrim();
            }
        });
    }

    public void setOnTrimVideoListener(TrimVideoListener listener) {
        mListener = listener;
    }

    /**
     * Loads a local video: plays it, fills the thumbnail strip and selects from its start up to
     * TrimVideoUtil.MAX_SHOOT_DURATION.
     */
    public void initVideoByURI(final Uri uri) {
        mSourcePath = uri.getPath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key holds milliseconds as text. A missing value or any runtime failure
            // leaves 0, which empties the range and disables both dragging and trimming.
            mDurationMs = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            e.printStackTrace();
            mDurationMs = 0;
        } finally {
            release(retriever);
        }
        mStartMs = 0;
        // Example: a 200 000 ms video with the default 180-second limit selects 0 to 180 000 ms; a
        // 30 000 ms video selects all of it.
        mEndMs = Math.min(mDurationMs, TrimVideoUtil.MAX_SHOOT_DURATION);
        updateHint();
        mRangeBar.invalidate();
        loadThumbs(uri);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Every prepare, including one after the surface is recreated, seeks back to the
                // range start.
                mVideoView.seekTo((int) mStartMs);
                // Later prepares (after the surface came back) keep the state VideoView restores.
                if (!mPrepared) {
                    mPrepared = true;
                    mVideoView.start();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playing to the file's end, which happens when the range reaches it, restarts
                // from the range start instead of stopping.
                mVideoView.seekTo((int) mStartMs);
                mVideoView.start();
            }
        });
        mVideoView.setVideoURI(uri);
        // Removing first keeps a single loop running when a video is loaded again.
        removeCallbacks(mLoop);
        post(mLoop);
    }

    public void onVideoPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    /**
     * When set, playback starts again from the range start once the view is shown again.
     */
    public void setRestoreState(boolean restoreState) {
        mRestoreState = restoreState;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Runs once per setRestoreState(true), since the flag is cleared here.
        if (visibility == VISIBLE && mRestoreState && mPrepared && !mDestroyed) {
            mRestoreState = false;
            mVideoView.seekTo((int) mStartMs);
            mVideoView.start();
        }
    }

    public void onDestroy() {
        // Set first so the thumbnail thread and later visibility changes see it before playback
        // stops.
        mDestroyed = true;
        removeCallbacks(mLoop);
        mVideoView.stopPlayback();
    }

    private void startTrim() {
        // Does nothing while a trim runs, before a video is loaded, or when the range is empty, as
        // with an unknown duration.
        if (mTrimming || mSourcePath == null || mEndMs <= mStartMs) {
            return;
        }
        mTrimming = true;
        onVideoPause();
        if (mListener != null) {
            mListener.onStartTrim();
        }
        // Copied so the worker uses the range as it was when confirm was pressed.
        final long startMs = mStartMs;
        final long endMs = mEndMs;
        // Each trim writes a new file in the cache folder, named by the current time in ms.
        final String outPath = new File(Constants.getCachePath(getContext()),
                "trim_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoClipper clipper = new VideoClipper();
                clipper.setInputVideoPath(mSourcePath);
                clipper.setOutputVideoPath(outPath);
                clipper.setOnVideoCutFinishListener(new VideoClipper.OnVideoCutFinishListener() {
                    @Override
                    public void onFinish() {
                        // Posted so that mTrimming and the listener are touched only on the UI
                        // thread, whatever thread VideoClipper calls back from.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mTrimming = false;
                                if (mListener != null) {
                                    mListener.onFinishTrim(outPath);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final float progress) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onProgress(progress);
                                }
                            }
                        });
                    }
                });
                try {
                    // Start and length are passed as ms times 1000, i.e. microseconds; a 2 000 to
                    // 7 000 ms range gives 2 000 000 and 5 000 000.
                    clipper.clipVideo(startMs * 1000, (endMs - startMs) * 1000);
                } catch (final IOException e) {
                    e.printStackTrace();
                    // Deletes any partial output before reporting the message, then clears
                    // mTrimming so another trim can start.
                    new File(outPath).delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mTrimming = false;
                            if (mListener != null) {
                                mListener.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void loadThumbs(final Uri uri) {
        mThumbs.removeAllViews();
        // The views are added before any frame loads, so the strip keeps its layout and a frame
        // that fails leaves its slot empty.
        final ImageView[] views = new ImageView[THUMB_COUNT];
        for (int i = 0; i < THUMB_COUNT; i++) {
            views[i] = new ImageView(getContext());
            views[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            mThumbs.addView(views[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Captured so the worker uses the duration just read; with 0, every frame request is at
        // time 0.
        final long durationMs = mDurationMs;
        final int height = dp(60);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(getContext(), uri);
                    for (int i = 0; i < THUMB_COUNT && !mDestroyed; i++) {
                        // The time is in microseconds at i/8 of the video; for 16 000 ms, slot 3
                        // asks for 6 000 000, and CLOSEST_SYNC takes the nearest sync frame.
                        Bitmap frame = retriever.getFrameAtTime(durationMs * 1000 * i / THUMB_COUNT,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame == null) {
                            continue;
                        }
                        final Bitmap thumb = Bitmap.createScaledBitmap(frame,
                                Math.max(1, frame.getWidth() * height / Math.max(1, frame.getHeight())), height, true);
                        // createScaledBitmap can hand back the same bitmap, which must not be
                        // recycled while it is still shown.
                        if (thumb != frame) {
                            frame.recycle();
                        }
                        final ImageView view = views[i];
                        post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(thumb);
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    release(retriever);
                }
            }
        }).start();
    }

    private void onRangeChanged() {
        updateHint();
        if (mPrepared) {
            // Seeks only after the finger lifts, not on every move, and only once the player is
            // prepared.
            mVideoView.seekTo((int) mStartMs);
        }
    }

    private void updateHint() {
        // Shows the selected length with one decimal, plus the limit in seconds; 5 500 ms shows as
        // 5.5.
        mHintText.setText(String.format(Locale.getDefault(), "已选取%.1f秒，最长%d秒",
                (mEndMs - mStartMs) / 1000f, TrimVideoUtil.VIDEO_MAX_TIME));
    }

    private TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(14), 0, dp(14));
        return view;
    }

    private int dp(float value) {
        // Truncates the pixel value; 1dp at density 2.75 gives 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static void release(MediaMetadataRetriever retriever) {
        // Any exception from release is swallowed, so cleanup in a finally block never replaces
        // the original outcome.
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the two handles over the thumbnail strip and shades what lies outside them. Dragging
     * a handle moves its end of the range, keeping it between MIN_RANGE_MS and
     * TrimVideoUtil.MAX_SHOOT_DURATION long.
     */
    private class RangeBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mHandleWidth = dp(10);
        private int mDragging; // 0 none, 1 start handle, 2 end handle

        RangeBar(Context context) {
            super(context);
        }

        private float toX(long timeMs) {
            // Maps ms to pixels linearly across the bar width, or returns 0 when the duration is
            // unknown; with width 800 and duration 16 000, 4 000 ms is at x 200.
            return mDurationMs <= 0 ? 0 : getWidth() * timeMs / (float) mDurationMs;
        }

        private long toTime(float x) {
            // Clamps x to the bar, so dragging past either edge gives 0 or the full duration;
            // max(1, …) avoids dividing by a zero width.
            float fraction = Math.max(0f, Math.min(1f, x / Math.max(1, getWidth())));
            return (long) (fraction * mDurationMs);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float left = toX(mStartMs);
            float right = toX(mEndMs);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#99000000"));
            canvas.drawRect(0, 0, left, getHeight(), mPaint);
            canvas.drawRect(right, 0, getWidth(), getHeight(), mPaint);
            mPaint.setColor(Color.WHITE);
            // The handles sit inside the range edges: the start handle to the right of left, the
            // end handle to the left of right.
            canvas.drawRect(left, 0, left + mHandleWidth, getHeight(), mPaint);
            canvas.drawRect(right - mHandleWidth, 0, right, getHeight(), mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(2));
            canvas.drawRect(left, 0, right, getHeight(), mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false ignores touches when there is no duration or a trim is running, so
            // the range cannot change under a running cut.
            if (mDurationMs <= 0 || mTrimming) {
                return false;
            }
            float x = event.getX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Picks the nearer handle, with ties going to the start handle; returning true
                    // keeps the MOVE and UP events coming.
                    mDragging = Math.abs(x - toX(mStartMs)) <= Math.abs(x - toX(mEndMs)) ? 1 : 2;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    long time = toTime(x);
                    long maxRange = Math.min(mDurationMs, TrimVideoUtil.MAX_SHOOT_DURATION);
                    long minRange = Math.min(MIN_RANGE_MS, mDurationMs);
                    if (mDragging == 1) {
                        // Keeps the start at least minRange and at most maxRange before the end.
                        // Example: end 10 000, minRange 1 000, maxRange 180 000, finger at 9 500
                        // ms: min(9 500, 9 000)=9 000, then max(-170 000, 9 000)=9 000.
                        mStartMs = Math.max(mEndMs - maxRange, Math.min(time, mEndMs - minRange));
                    } else if (mDragging == 2) {
                        // Mirror rule for the end: it stays at least minRange and at most maxRange
                        // after the start.
                        mEndMs = Math.min(mStartMs + maxRange, Math.max(time, mStartMs + minRange));
                    }
                    updateHint();
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting to 0 means a MOVE without a new DOWN changes nothing.
                    mDragging = 0;
                    onRangeChanged();
                    return true;
                default:
                    return true;
            }
        }
    }
}
