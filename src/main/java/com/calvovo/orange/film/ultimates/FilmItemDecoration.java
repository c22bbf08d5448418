/*
 * Draws date headers for a list of film bookings, where layout position p shows mDatas index p - 1
 * and position 0 has no entry. getItemOffsets opens a strip of mTitleHeight above each item whose
 * publishDate differs from the one before it, onDraw paints the date into those strips, and
 * onDrawOver paints a pinned date strip at the top for the first visible item. The drawing methods
 * share one Paint and one Rect and set the color before every draw.
 */
package com.calvovo.orange.film.ultimates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.calvovo.orange.film.model.FilmBeanBooking;

import java.util.List;

public class FilmItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Held by reference, so every layout and draw pass reads the caller's current list.
     */
    private List<FilmBeanBooking> mDatas;
    private Paint mPaint;
    /**
     * Pixel height of each header strip, converted from 30dp; for example, 90 at a density of 3.
     */
    private int mTitleHeight;
    /**
     * Static, so each new instance overwrites the value for every instance.
     */
    private static int mTitleFontSize;
    private static int COLOR_TITLE_BG = Color.parseColor("#FFFDFDFD");
    private static int COLOR_FILM_TITLE_BG = Color.parseColor("#FFFDFDFD");
    private static int COLOR_TITLE_FONT = Color.parseColor("#FF000000");
    private Rect mBounds;
    /**
     * Horizontal text start in raw pixels, not scaled by density.
     */
    final int toLeft = 26;

    boolean isFirstItem = true;

    public FilmItemDecoration(Context context, List<FilmBeanBooking> getFilms) {
        mDatas = getFilms;
        mPaint = new Paint();
        mBounds = new Rect();
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 30, context.getResources().getDisplayMetrics());
        mTitleFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , 16, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(mTitleFontSize);
        mPaint.setAntiAlias(true);
    }

    /**
     * Starts at child index 1, so the first attached child gets no inline header. A child at
     * position 3 compares data indices 2 and 1 and gets a header only when its date is non-null
     * and differs. Data index 0 is excluded, which leaves the first group's date to the pinned
     * header.
     */
    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i + 1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int position = params.getViewLayoutPosition();


            if (position > -1) {
                if (position - 1 != 0 && position - 1 < mDatas.size()) {
                    if(mDatas.get(position - 1).getPublishDate()!= null){
                        if(!mDatas.get(position - 1).getPublishDate().equals(mDatas.get(position - 1 -1).getPublishDate())){
                            drawTitleArea(c, left, right, child, params, position - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the strip above the child's top margin and draws the date in it; publishDate must have
     * at least ten characters or substring throws. For the baseline, with mTitleHeight 90 and a
     * text height of 40, y sits 45 - 20 = 25 px above the strip bottom, which roughly centers the
     * text.
     */
    private void drawTitleArea(Canvas c, int left, int right, View child,
                               RecyclerView.LayoutParams params, int position) {
        String currentDate = mDatas.get(position).getPublishDate().substring(0,10);

        mPaint.setColor(COLOR_FILM_TITLE_BG);
        c.drawRect(left, child.getTop() - params.topMargin - mTitleHeight, right,
                child.getTop() - params.topMargin, mPaint);
        mPaint.setColor(COLOR_TITLE_FONT);
        mPaint.getTextBounds(currentDate, 0, currentDate.length(), mBounds);
        c.drawText(currentDate, toLeft, child.getTop() - params.topMargin
                        - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
    }

    /**
     * 悬停绘制
     */
    @Override
    public void onDrawOver(Canvas c, @NonNull RecyclerView parent, RecyclerView.State state) {
        // Requires a LinearLayoutManager. Positions 0 and 1 both map to data index 0, so the first
        // group's date stays pinned even while position 0 is on screen.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int pos = layoutManager.findFirstVisibleItemPosition();
        if(pos >= 1){
            pos -= 1;
        }
        // Catches NO_POSITION (-1) when nothing is visible, and also catches an empty list.
        if (pos < 0 || pos >= mDatas.size()) {
            return;
        }
        // A null publishDate draws no pinned header, as onDraw also skips null dates.
        String publishDate = mDatas.get(pos).getPublishDate();
        if (publishDate == null) {
            return;
        }
        String currentDate = publishDate.substring(0,10);

        mPaint.setColor(COLOR_TITLE_BG);
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight()
                - parent.getPaddingRight(), parent.getPaddingTop() + mTitleHeight, mPaint);
        mPaint.setColor(COLOR_TITLE_FONT);
        mPaint.getTextBounds(currentDate, 0, currentDate.length(), mBounds);
        c.drawText(currentDate, toLeft, parent.getPaddingTop() + mTitleHeight -
                (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
    }

    /**
     * Opens a strip above position p when the date at index p - 1 differs from the date at index p
     * - 2. Null dates append as the text "null", so two nulls match, while a null beside a real
     * date still gets a strip that onDraw leaves blank. Position 1 compares against an empty
     * string. Position 0 keeps the zero offsets set by super.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        StringBuilder titleCurrent = new StringBuilder();
        if (position >= 1) {
            titleCurrent.delete(0,titleCurrent.length());
            titleCurrent.append(mDatas.get(position - 1).getPublishDate());
        }

        StringBuilder titlePre = new StringBuilder();
        if (position >= 2){
            titlePre.delete(0,titlePre.length());
            titlePre.append(mDatas.get(position - 2).getPublishDate());
        }
        if (position > -1) {
            if(position != 0){
                if(!titleCurrent.toString().equals(titlePre.toString())){
                    outRect.set(0, mTitleHeight, 0, 0);
                }else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }

    }
}
