/*
 * Draws a horizontal progress bar as an Android view: a dashed centre line, a red fill
 * proportional to the value over a settable maximum, and white 4-pixel markers. setProgress stores
 * a clamped value and redraws. setTimeStamp(true) arms a marker but also sets a pause flag, so
 * onDraw records the marker at the fill edge only after the next setProgress clears that flag.
 * removerStep drops the newest marker, and reset clears the value and all markers.
 */
package com.calronor.videoedit_lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StepProgressBar extends View {

    /**
     * Extra pixels reserved below the bar; onMeasure adds this plus 10 and onDraw subtracts the
     * same sum, so the two must stay in step.
     */
    private static final int PROGRESS_TEXT_SIZE = 14 * 4;
    private static final int PROGRESS_BACKGROUND_COLOR = Color.parseColor("#00000000");
    private static final int PROGRESS_PASSED_COLOR = Color.parseColor("#FFF80419");
    private static final int PROGRESS_STAMP_COLOR = Color.parseColor("#ffffff");

    private float mPercent = 0;
    private boolean mAddTimeStamp;
    private boolean mIsProgressPause;
    private int mMaxWidth;
    private Paint mPaint;
    private List<Rect> mTimeStampPosition = new ArrayList<>();
    /**
     * Progress value at the moment each marker was recorded, appended together with its rectangle.
     */
    private List<Float> mTimeStampPercent = new ArrayList<>();

    private final int STATE_NORMAL = 1;
    private int mState = STATE_NORMAL;
    /**
     * Divisor for the fill fraction and the cap applied by setProgress.
     */
    private int MAX_PERCENT = 100;

    public StepProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    private void initData() {
        mPaint = new Paint();
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height of the given size plus 66 pixels, so a 20-pixel request becomes
        // 86.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + PROGRESS_TEXT_SIZE + 10, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(PROGRESS_BACKGROUND_COLOR);
        float totalWidth = mMaxWidth = getWidth();//宽
        // With a height of 86 this gives a 20-pixel bar, leaving the reserved strip undrawn.
        float totalHeight = getHeight() - PROGRESS_TEXT_SIZE - 10;//高
        // 画进度条背景
        canvas.drawRect(0, 0, totalWidth, totalHeight, mPaint);

        mPaint.setColor(Color.parseColor("#FFECE6E6"));
        mPaint.setStrokeWidth(6);
        mPaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        canvas.drawLine(0, totalHeight / 2, totalWidth, totalHeight / 2, mPaint);
        mPaint.setColor(PROGRESS_PASSED_COLOR);
        // 画已完成的进度
        float passedWidth = ((float) totalWidth) * (mPercent / MAX_PERCENT);
        // Fill width example: width 500, progress 30 and maximum 100 give 150 pixels.
        canvas.drawRect(0, 0, passedWidth, totalHeight, mPaint);

        if (mAddTimeStamp && mState == STATE_NORMAL && !mIsProgressPause) {
            // Clearing the flag here records each armed marker once, so later redraws don't
            // duplicate it.
            mAddTimeStamp = false;
            Rect rect = new Rect();
            // The marker is 4 pixels wide and ends at the fill edge; at 150 it spans 146 to 150.
            rect.left = (int) (passedWidth - 4);
            rect.top = 0;
            rect.right = (int) passedWidth;
            rect.bottom = (int) totalHeight;
            mTimeStampPosition.add(rect);
            mTimeStampPercent.add(mPercent);
        }
        for (Rect r : mTimeStampPosition) {
            mPaint.setColor(PROGRESS_STAMP_COLOR);
            canvas.drawRect(r, mPaint);
        }
    }

    /**
     * 设置进度条最大值
     */
    public void setMax(int max) {
        this.MAX_PERCENT = max;
    }

    /**
     * 获取当前进度
     */
    public float getProgress() {
        return mPercent;
    }

    /**
     * 设置当前的进度值
     */
    public void setProgress(float percent) {
        if (percent < 0) {
            return;
        }
        // Negative values are ignored without a redraw, and values above the maximum are stored as
        // the maximum.
        mPercent = (percent >= MAX_PERCENT) ? MAX_PERCENT : percent;
        mState = STATE_NORMAL;
        mIsProgressPause = false;
        invalidate();
    }

    /**
     * 增加时间戳
     */
    public void setTimeStamp(boolean b) {
        // Nothing is redrawn here; the marker is drawn only when a later setProgress triggers
        // onDraw.
        mIsProgressPause = true;
        mAddTimeStamp = b;
    }


    /**
     * 移除最后一个时间戳
     */
    public void removerStep() {
        // Also cancels a marker that is armed but not yet drawn; only the rectangle list is
        // shortened.
        mAddTimeStamp = false;
        if (mTimeStampPosition != null && mTimeStampPosition.size() > 0) {
            mTimeStampPosition.remove(mTimeStampPosition.size() - 1);
        }
        invalidate();
    }

    /**
     * 一键清除
     */
    public void reset() {
        // The maximum set by setMax is kept.
        mPercent = 0;
        mAddTimeStamp = false;
        mTimeStampPosition.clear();
        mTimeStampPercent.clear();
        invalidate();
    }

}
