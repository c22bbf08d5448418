/*
 * Draws a round record button: a translucent ring, a red arc over it that grows clockwise from
 * twelve o'clock as progress rises toward the total, and a filled red disc inside. setTotal and
 * setProcess only store a value and ask for a redraw. onDraw works out the geometry again from the
 * current size on every pass.
 */
package com.calronor.videoedit_lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/*
 *@描述：圆形录制按钮，外圈显示进度
 */
public class CircularProgressView extends View {
    private static final int RING_COLOR = Color.parseColor("#80FFFFFF");
    private static final int PROGRESS_COLOR = Color.parseColor("#FFF80419");
    private static final int BUTTON_COLOR = Color.parseColor("#FFF80419");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Ring width: 5dp turned into pixels once, in the constructor. It also sets how far the inner
     * disc sits inside the ring.
     */
    private final float mStroke;
    private int mTotal = 100;
    private int mProcess;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    }

    public void setTotal(int total) {
        mTotal = total;
        invalidate();
    }

    /**
     * Progress out of the total; may be called off the UI thread.
     */
    public void setProcess(int process) {
        mProcess = process;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the stroke's outer edge touches the shorter side. For a
        // 200x160 view with a 10px stroke: size 160, radius 80 - 5 = 75.
        float radius = size / 2f - mStroke / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStroke);
        mPaint.setColor(RING_COLOR);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // No arc is drawn when the total is zero or negative, which also avoids dividing by zero,
        // or when there is no progress yet.
        if (mTotal > 0 && mProcess > 0) {
            mPaint.setColor(PROGRESS_COLOR);
            // Progress above the total is clamped to a full circle. For example, 30 of 100 sweeps
            // 108 degrees and 150 of 100 sweeps 360.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProcess, mTotal) / mTotal, false, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(BUTTON_COLOR);
        // With radius 75 and stroke 10 the disc radius is 55, leaving a gap inside the ring's
        // inner edge at 70.
        canvas.drawCircle(cx, cy, radius - mStroke * 2, mPaint);
    }
}
