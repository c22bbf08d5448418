/*
 * Draws a list of StepBean items as one centred row: connecting lines first, then an icon and a
 * name per step. Chainable setters store each option and invalidate, and they also request layout
 * when the measured size can change. onMeasure asks for all gaps plus one icon in width, and icon,
 * gap and one text line in height. onDraw shrinks the gap to fit the real width and positions
 * everything from startX. drawIcon falls back to a filled circle when no Drawable is set for a
 * state.
 */
package com.calvovo.orange.film.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baoyachi.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of steps: an icon per step joined by lines, with the step's name under it. A
 * step's state picks its icon (1 done, 0 current, -1 not reached) and the colour of the line
 * leading to it; names up to the completing position use the completed text colour.
 */
public class HorizontalStepViewTest extends View {

    /**
     * Any other state value, such as -1, counts as not reached for both the icon and the line
     * colour.
     */
    private static final int STATE_COMPLETED = 1;
    private static final int STATE_CURRENT = 0;

    private final List<StepBean> steps = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Icon size and icon-to-text gap are pixel sizes fixed at construction from 16dp and 8dp;
     * later density changes do not update them.
     */
    private final int iconSize;
    private final int textGap;

    /**
     * Starts at 0, which gives a gap of 0 and stacks every step at the same x until setLinePadding
     * is called.
     */
    private float linePadding;
    /**
     * Index of the last step whose name uses the completed text colour. It starts at 0, so the
     * first name is coloured completed until it is set; a negative value colours no name as
     * completed.
     */
    private int complectingPosition;
    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.GRAY;
    private int completedTextColor = Color.WHITE;
    private int unCompletedTextColor = Color.GRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    public HorizontalStepViewTest(Context context) {
        this(context, null);
    }

    public HorizontalStepViewTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = dp(16);
        textGap = dp(8);
        linePaint.setStrokeWidth(dp(2));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(14));
    }

    /**
     * Length of the line between two neighbouring steps, in pixels.
     */
    public void setLinePadding(float linePadding) {
        this.linePadding = linePadding;
        // Requests layout because the measured width grows with linePadding.
        requestLayout();
        invalidate();
    }

    public HorizontalStepViewTest setStepViewTexts(List<StepBean> stepBeans) {
        // The items are copied into the view's own list, so later edits to the caller's list only
        // show after another call. Null leaves no steps, and onDraw then draws nothing.
        steps.clear();
        if (stepBeans != null) {
            steps.addAll(stepBeans);
        }
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * Text size of the step names, in sp.
     */
    public HorizontalStepViewTest setTextSize(int textSize) {
        // The value is in sp and converted to pixels; layout is requested because text height
        // feeds the measured height.
        textPaint.setTextSize(sp(textSize));
        requestLayout();
        invalidate();
        return this;
    }

    public HorizontalStepViewTest setmComplectingPosition(int complectingPosition) {
        // Only invalidates, since the text colouring does not affect the measured size.
        this.complectingPosition = complectingPosition;
        invalidate();
        return this;
    }

    public HorizontalStepViewTest setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepViewTest setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepViewTest setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepViewTest setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepViewTest setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepViewTest setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepViewTest setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative in font metrics, so descent minus ascent is the full line height,
        // rounded up to whole pixels.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Example: 4 steps, linePadding 100 and a 48px icon (16dp at density 3) give 3*100+48 =
        // 348 plus horizontal padding. With no steps, max(0, -1) keeps the width at one icon.
        int wantedWidth = (int) (Math.max(0, steps.size() - 1) * linePadding) + iconSize
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = iconSize + textGap + textHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size under UNSPECIFIED, caps it under AT_MOST and takes the
        // given size under EXACTLY.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = steps.size();
        if (count == 0) {
            return;
        }
        // Width left for the icon centres after keeping half an icon at each outer edge.
        float available = getWidth() - getPaddingLeft() - getPaddingRight() - iconSize;
        // The gap shrinks when the steps would not fit. Example: width 300, no padding, 48px icon,
        // 4 steps, linePadding 100: available is 252, 252/3 = 84, so the gap is 84 instead of 100.
        float gap = count > 1 ? Math.min(linePadding, available / (count - 1)) : 0;
        // Centres the span of icon centres inside the padded width. Continuing the example: (300 -
        // 84*3)/2 = 24, giving centres 24, 108, 192 and 276, so the outer icons touch both edges.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (count - 1)) / 2f;
        float centerY = getPaddingTop() + iconSize / 2f;

        // Line i joins step i-1 to step i and takes its colour from step i's state, so a line is
        // completed when the step it leads to is done or current.
        for (int i = 1; i < count; i++) {
            boolean reached = steps.get(i).getState() == STATE_COMPLETED || steps.get(i).getState() == STATE_CURRENT;
            linePaint.setColor(reached ? completedLineColor : unCompletedLineColor);
            float fromX = startX + gap * (i - 1) + iconSize / 2f;
            // Lines run between icon edges. In the example, the first line goes from 24+24 = 48 to
            // 108-24 = 84. When the gap is no wider than an icon, toX is not above fromX and no
            // line is drawn.
            float toX = startX + gap * i - iconSize / 2f;
            if (toX > fromX) {
                canvas.drawLine(fromX, centerY, toX, centerY, linePaint);
            }
        }

        // Subtracting the negative ascent moves the baseline down, so the text's top sits textGap
        // below the icon.
        float textBaseline = getPaddingTop() + iconSize + textGap - textPaint.getFontMetrics().ascent;
        for (int i = 0; i < count; i++) {
            StepBean step = steps.get(i);
            float x = startX + gap * i;
            // Icons and names come after all lines, so nothing is drawn over them.
            drawIcon(canvas, step.getState(), x, centerY);
            String name = step.getName();
            if (name != null && name.length() > 0) {
                // Name colour depends only on the index compared with complectingPosition, not on
                // the step's state.
                textPaint.setColor(i <= complectingPosition ? completedTextColor : unCompletedTextColor);
                canvas.drawText(name, x, textBaseline, textPaint);
            }
        }
    }

    private void drawIcon(Canvas canvas, int state, float centerX, float centerY) {
        Drawable icon;
        int fallbackColor;
        // A current step uses the attention icon, and both done and current fall back to the
        // completed colour.
        if (state == STATE_COMPLETED) {
            icon = completeIcon;
            fallbackColor = completedLineColor;
        } else if (state == STATE_CURRENT) {
            icon = attentionIcon;
            fallbackColor = completedLineColor;
        } else {
            icon = defaultIcon;
            fallbackColor = unCompletedLineColor;
        }
        // Bounds are truncated to whole pixels, so an icon can sit up to one pixel left of or
        // above its exact centre.
        int left = (int) (centerX - iconSize / 2f);
        int top = (int) (centerY - iconSize / 2f);
        if (icon != null) {
            icon.setBounds(left, top, left + iconSize, top + iconSize);
            icon.draw(canvas);
        } else {
            // Reuses linePaint. The line loop sets its own colour before every line and finishes
            // before any icon, so changing it here does not affect the lines.
            linePaint.setColor(fallbackColor);
            canvas.drawCircle(centerX, centerY, iconSize / 2f, linePaint);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels with the display density and truncates to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
