/*
 * Draws a timeline beside a RecyclerView's rows. getItemOffsets shifts every row right by the
 * strip width, and onDraw then paints into that free strip beneath the rows. For each row bound to
 * an adapter position, it draws a segment of line and a marker around the same centre point. The
 * segments meet at row edges, so the line looks unbroken. One paint serves both the line and the
 * dots, so setLintColor recolours both.
 */
package com.mivono.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a vertical timeline in a strip on the left of each row: the first (latest) row gets the
 * marker drawable, the others a dot in the line colour, and a line joins the markers.
 */
public class TimelineDecoration extends RecyclerView.ItemDecoration {

    private final int mTimelineWidth;
    private final int mMarkerTop;
    private final Drawable mMarker;
    private final int mMarkerSize;
    private final Paint mPaint;

    /**
     * @param timelineWidth width of the strip left free for the timeline, in px
     * @param markerTop     distance of the marker's top from the row's top, in px
     * @param marker        marker of the first row
     * @param markerSize    marker width and height, in px
     * @param lineWidth     line width, in px
     */
    public TimelineDecoration(int timelineWidth, int markerTop, Drawable marker, int markerSize, int lineWidth) {
        mTimelineWidth = timelineWidth;
        mMarkerTop = markerTop;
        mMarker = marker;
        mMarkerSize = markerSize;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(lineWidth);
    }

    public void setLintColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the first and last included, gets the same left inset; without it the markers
        // would be drawn under the row content.
        outRect.set(mTimelineWidth, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        int itemCount = state.getItemCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows with no adapter position, such as ones being removed, are skipped.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // cx is the middle of the strip to the left of the row, margins included: with a 40 px
            // strip and a row starting at 40 px it is 20.
            float cx = child.getLeft() - lp.leftMargin - mTimelineWidth / 2f;
            // With markerTop 10 and markerSize 16, the marker centre is 18 px below the row's top.
            float cy = top + mMarkerTop + mMarkerSize / 2f;

            // the line runs from the marker of the first row to the marker of the last one
            float lineTop = position == 0 ? cy : top;
            float lineBottom = position == itemCount - 1 ? cy : bottom;
            // In a one-row list both ends fall on cy, so no line is drawn.
            if (lineBottom > lineTop) {
                c.drawLine(cx, lineTop, cx, lineBottom, mPaint);
            }

            if (position == 0 && mMarker != null) {
                int half = mMarkerSize / 2;
                // Bounds form a square of markerSize centred on the truncated centre point.
                mMarker.setBounds((int) cx - half, (int) cy - half, (int) cx - half + mMarkerSize, (int) cy - half + mMarkerSize);
                mMarker.draw(c);
            } else {
                // Dots have a radius of a quarter of the marker size, so a 16 px marker gives 4 px
                // dots.
                c.drawCircle(cx, cy, mMarkerSize / 4f, mPaint);
            }
        }
    }
}
