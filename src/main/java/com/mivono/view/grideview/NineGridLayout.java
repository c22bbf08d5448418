/*
 * Keeps one RatioImageView child per shown URL, reuses children across setUrlList calls, and asks
 * the subclass to load each picture and handle its clicks. onMeasure picks the column count and a
 * square cell size from the width and stores them. onLayout places the children on that grid in
 * row-major order, so layout always relies on the last measure.
 */
package com.mivono.view.grideview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of a post: one picture shows alone at two thirds of the width, four show as two
 * by two, any other count in rows of three. Unless setIsShowAll(true), at most nine are shown.
 * Subclasses load the pictures and handle clicks.
 */
public abstract class NineGridLayout extends ViewGroup {

    /**
     * Cap on shown pictures while mIsShowAll is false; the extra URLs stay in the list passed to
     * clicks.
     */
    private static final int MAX_COUNT = 9;

    /**
     * Starts at 3 dp, converted to px in the constructor, and is used both between columns and
     * between rows.
     */
    private float mSpacing;
    private boolean mIsShowAll = false;
    private final ArrayList<String> mUrlList = new ArrayList<>();

    /**
     * Written by onMeasure and read by onLayout. mColumns stays 0 until a measure finds both
     * pictures and width, and onLayout does nothing before then.
     */
    private int mColumns;
    private int mCellSize;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setIsShowAll(boolean isShowAll) {
        mIsShowAll = isShowAll;
    }

    /**
     * Gap between pictures, in px.
     */
    public void setSpacing(float spacing) {
        mSpacing = spacing;
    }

    public void setUrlList(List<String> urlList) {
        mUrlList.clear();
        if (urlList != null) {
            mUrlList.addAll(urlList);
        }
        int count = getShowCount();
        // Trims or grows the children to the shown count and reuses existing views in order, so a
        // reload only replaces their images.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            RatioImageView imageView = new RatioImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < count; i++) {
            final int position = i;
            final String url = mUrlList.get(i);
            RatioImageView imageView = (RatioImageView) getChildAt(i);
            // The urlList passed to the click is this layout's own list, which the next setUrlList
            // clears and refills.
            imageView.setOnClickListener(v -> onClickImage(position, url, mUrlList));
            if (count == 1) {
                // The width is 0 before the first measure; a false return falls back to
                // displayImage.
                if (!displayOneImage(imageView, url, getMeasuredWidth())) {
                    displayImage(imageView, url);
                }
            } else {
                displayImage(imageView, url);
            }
        }
        // The child count may have changed, so measure and layout must run again.
        requestLayout();
    }

    private int getShowCount() {
        return mIsShowAll ? mUrlList.size() : Math.min(mUrlList.size(), MAX_COUNT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // min keeps the count valid if setIsShowAll changed after the last setUrlList.
        int count = Math.min(getChildCount(), getShowCount());
        int height = getPaddingTop() + getPaddingBottom();
        if (count > 0 && contentWidth > 0) {
            int rows;
            if (count == 1) {
                mColumns = 1;
                rows = 1;
                // For example, a content width of 300 gives one 200 px cell.
                mCellSize = contentWidth * 2 / 3;
            } else {
                // Four pictures use two columns, but the cell still takes a third of the width, so
                // the 2x2 block covers about two thirds.
                mColumns = count == 4 ? 2 : 3;
                // Rounds up: 5 pictures in 3 columns need 2 rows.
                rows = (count + mColumns - 1) / mColumns;
                // For example, a content width of 303 and spacing of 3 give (303 - 6) / 3 = 99 px
                // cells.
                mCellSize = (int) ((contentWidth - 2 * mSpacing) / 3);
            }
            int cellSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            // Continuing the example, 2 rows add 2 * 99 + 3 = 201 px to the padding.
            height += (int) (rows * mCellSize + (rows - 1) * mSpacing);
        }
        // The width is taken as offered; resolveSize fits the wanted height within the parent's
        // limit.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mColumns == 0) {
            return;
        }
        int count = Math.min(getChildCount(), getShowCount());
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int row = i / mColumns;
            int column = i % mColumns;
            // Cells step by cell size plus spacing, truncated to int, so in the example column 2
            // starts at padding + 204.
            int left = getPaddingLeft() + (int) (column * (mCellSize + mSpacing));
            int top = getPaddingTop() + (int) (row * (mCellSize + mSpacing));
            child.layout(left, top, left + mCellSize, top + mCellSize);
        }
    }

    /**
     * Loads the only picture.
     *
     * @param parentWidth the grid's width (0 before the first layout)
     * @return false to have it loaded through displayImage instead
     */
    protected abstract boolean displayOneImage(RatioImageView imageView, String url, int parentWidth);

    protected abstract void displayImage(RatioImageView imageView, String url);

    protected abstract void onClickImage(int position, String url, List<String> urlList);
}
