/*
 * Draws a trapezoid screen with its name at the top, a grid of rounded seats below it and row
 * numbers on the left, and turns single taps into seat selections. A SeatChecker answers every
 * question about a place and receives every check and uncheck; the view itself owns only the set
 * of selected positions. onDraw recomputes the seat size and grid origin on each pass, and onTap
 * maps taps with those values, so taps do nothing before the first draw with a positive seat size.
 * With zero rows or columns, only the screen is drawn.
 */
package com.calvovo.orange.film.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * Seat map of a cinema hall. The grid has the size given to setData; rows and columns are
 * numbered from 1, as the seat data is, and every question about a seat goes to the SeatChecker.
 * A tap selects or releases a free seat (both halves of a love seat together) and reports it
 * through the checker, up to the maximum number of seats.
 */
public class SeatTable extends View {

    private static final int COLOR_FREE = Color.WHITE;
    private static final int COLOR_FREE_BORDER = Color.parseColor("#9E9E9E");
    private static final int COLOR_SOLD = Color.parseColor("#BDBDBD");
    private static final int COLOR_CHECKED = Color.parseColor("#FF9800");
    private static final int COLOR_LOVE_BORDER = Color.parseColor("#F06292");
    private static final int COLOR_SCREEN = Color.parseColor("#E0E0E0");
    private static final int COLOR_TEXT = Color.parseColor("#616161");

    private final Paint seatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final RectF seatRect = new RectF();
    private final Path screenPath = new Path();
    /**
     * The only selection state the view owns; each entry is a row and column packed by key().
     */
    private final Set<Long> checkedSeats = new HashSet<>();

    /**
     * Upper bound for a seat cell, 32dp; smaller views shrink the cells below it.
     */
    private final float maxSeatSize;
    private final float screenHeight;
    private final float rowLabelWidth;

    private SeatChecker seatChecker;
    private String screenName = "";
    /**
     * Starts at 0, so selection is unlimited until setMaxSelected is called.
     */
    private int maxSelected;
    private int rows;
    private int columns;

    /**
     * Geometry of the last drawing, used to map a tap to a seat.
     */
    private float seatSize;
    private float gridLeft;
    private float gridTop;

    public SeatTable(Context context) {
        this(context, null);
    }

    public SeatTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSeatSize = dp(32);
        screenHeight = dp(28);
        rowLabelWidth = dp(20);
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep the gesture and later report the
                // single tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setSeatChecker(SeatChecker seatChecker) {
        this.seatChecker = seatChecker;
        invalidate();
    }

    public void setScreenName(String screenName) {
        // A null name becomes an empty string, so drawText never receives null.
        this.screenName = screenName == null ? "" : screenName;
        invalidate();
    }

    /**
     * Most seats that may be selected at once; 0 or less leaves the number open.
     */
    public void setMaxSelected(int maxSelected) {
        // Only later additions are checked against the new limit; seats already selected stay even
        // if they exceed it, and nothing is redrawn.
        this.maxSelected = maxSelected;
    }

    /**
     * Sets the grid size and drops any earlier selection.
     */
    public void setData(int rows, int columns) {
        // Negative sizes are clamped to 0, which makes fitSeatSize return 0 and hides the grid.
        this.rows = Math.max(0, rows);
        this.columns = Math.max(0, columns);
        // The dropped seats are not reported to the checker through unCheck.
        checkedSeats.clear();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken as given and height as unlimited, so only width limits the seat size.
        // Example at density 3: width 360, 10 columns and 60px labels give (360-120)/10 = 24; with
        // 8 rows the wanted height is 84 + 24*9 = 300.
        float size = fitSeatSize(width, Float.MAX_VALUE);
        int wanted = (int) (getPaddingTop() + getPaddingBottom() + screenHeight + size * (rows + 1));
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    private float fitSeatSize(float width, float height) {
        if (rows == 0 || columns == 0) {
            return 0;
        }
        // Label width is reserved on both sides, even though row numbers are drawn only on the
        // left, which keeps the grid centred.
        float byWidth = (width - getPaddingLeft() - getPaddingRight() - rowLabelWidth * 2) / columns;
        // Dividing by rows+1 leaves half a seat of margin above the first row and below the last.
        float byHeight = (height - getPaddingTop() - getPaddingBottom() - screenHeight) / (rows + 1);
        // Clamped between 0 and maxSeatSize, so a view narrower than its padding and labels yields
        // 0 rather than a negative size.
        return Math.max(0, Math.min(maxSeatSize, Math.min(byWidth, byHeight)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScreen(canvas);
        // Uses the real size, so a height smaller than the one measured shrinks the seats to fit.
        seatSize = fitSeatSize(getWidth(), getHeight());
        if (seatChecker == null || seatSize <= 0) {
            return;
        }
        // Centres the columns across the full width, ignoring padding. Example: width 360, seat
        // 24, 10 columns: (360-240)/2 = 60.
        gridLeft = (getWidth() - seatSize * columns) / 2f;
        // The first row starts half a seat below the screen, matching the half-seat margin in
        // fitSeatSize.
        gridTop = getPaddingTop() + screenHeight + seatSize / 2f;
        // 10% of the cell is inset on each side, so a seat body is 80% of its cell.
        float gap = seatSize * 0.1f;

        for (int row = 1; row <= rows; row++) {
            float top = gridTop + (row - 1) * seatSize;
            textPaint.setColor(COLOR_TEXT);
            textPaint.setTextSize(seatSize * 0.4f);
            // The row number is centred in the label strip left of the grid; a baseline at 65% of
            // the cell roughly centres it vertically.
            canvas.drawText(String.valueOf(row), gridLeft - rowLabelWidth / 2f, top + seatSize * 0.65f, textPaint);
            for (int column = 1; column <= columns; column++) {
                // Places without a seat stay blank but still take a cell, so columns keep their
                // positions.
                if (!seatChecker.isValidSeat(row, column)) {
                    continue;
                }
                float left = gridLeft + (column - 1) * seatSize;
                seatRect.set(left + gap, top + gap, left + seatSize - gap, top + seatSize - gap);
                drawSeat(canvas, row, column);
            }
        }
    }

    private void drawScreen(Canvas canvas) {
        float centerX = getWidth() / 2f;
        // The screen is a trapezoid 60% of the width across the top and 50% across the bottom, and
        // 80% of screenHeight tall.
        float halfTop = getWidth() * 0.3f;
        float halfBottom = getWidth() * 0.25f;
        float top = getPaddingTop();
        screenPath.reset();
        screenPath.moveTo(centerX - halfTop, top);
        screenPath.lineTo(centerX + halfTop, top);
        screenPath.lineTo(centerX + halfBottom, top + screenHeight * 0.8f);
        screenPath.lineTo(centerX - halfBottom, top + screenHeight * 0.8f);
        screenPath.close();
        seatPaint.setStyle(Paint.Style.FILL);
        seatPaint.setColor(COLOR_SCREEN);
        canvas.drawPath(screenPath, seatPaint);
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextSize(screenHeight * 0.4f);
        canvas.drawText(screenName, centerX, top + screenHeight * 0.55f, textPaint);
    }

    private void drawSeat(Canvas canvas, int row, int column) {
        // A seat counts as love if it is either half; it counts as sold if the checker reports it
        // sold either way.
        boolean love = seatChecker.isLoveSeatLeft(row, column) || seatChecker.isLoveSeatRight(row, column);
        boolean sold = seatChecker.isSold(row, column) || seatChecker.isLoveSeatSold(row, column);
        // Sold wins over selected, so a selected seat that becomes sold is drawn as sold.
        boolean checked = !sold && checkedSeats.contains(key(row, column));
        float radius = seatSize * 0.15f;

        seatPaint.setStyle(Paint.Style.FILL);
        seatPaint.setColor(sold ? COLOR_SOLD : checked ? COLOR_CHECKED : COLOR_FREE);
        canvas.drawRoundRect(seatRect, radius, radius, seatPaint);
        seatPaint.setStyle(Paint.Style.STROKE);
        seatPaint.setStrokeWidth(Math.max(1f, seatSize * 0.05f));
        // Border colour priority is love, then sold, then selected, then free, so love seats keep
        // their border in every state.
        seatPaint.setColor(love ? COLOR_LOVE_BORDER : sold ? COLOR_SOLD : checked ? COLOR_CHECKED : COLOR_FREE_BORDER);
        canvas.drawRoundRect(seatRect, radius, radius, seatPaint);

        if (checked) {
            // The first text line sits just above the centre and the second below it. A null array
            // draws nothing, and missing or null entries are skipped.
            String[] text = seatChecker.checkedSeatTxt(row, column);
            if (text != null) {
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(seatSize * 0.25f);
                float centerX = seatRect.centerX();
                if (text.length > 0 && text[0] != null) {
                    canvas.drawText(text[0], centerX, seatRect.centerY() - seatSize * 0.02f, textPaint);
                }
                if (text.length > 1 && text[1] != null) {
                    canvas.drawText(text[1], centerX, seatRect.centerY() + seatSize * 0.25f, textPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; super handles the event only when the detector
        // returns false.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        if (seatChecker == null || seatSize <= 0) {
            return;
        }
        // Cells include their gaps, so a tap between two seat bodies still hits a cell. Example:
        // gridLeft 60, seat 24, x = 100 gives floor(40/24)+1 = column 2; with no top padding,
        // gridTop = 84+12 = 96 and y = 130 gives row 2.
        int column = (int) Math.floor((x - gridLeft) / seatSize) + 1;
        int row = (int) Math.floor((y - gridTop) / seatSize) + 1;
        // floor keeps taps left of or above the grid at 0 or below, so they are rejected here
        // rather than rounding into row or column 1.
        if (row < 1 || row > rows || column < 1 || column > columns) {
            return;
        }
        // Taps on empty places or sold seats are ignored without any message.
        if (!seatChecker.isValidSeat(row, column) || seatChecker.isSold(row, column)
                || seatChecker.isLoveSeatSold(row, column)) {
            return;
        }
        if (seatChecker.isLoveSeatLeft(row, column) || seatChecker.isLoveSeatRight(row, column)) {
            toggleLoveSeat(row, column);
        } else {
            toggleSeat(row, column);
        }
        // performClick lets click listeners and accessibility services see each accepted tap;
        // invalidate redraws the new selection.
        performClick();
        invalidate();
    }

    private void toggleSeat(int row, int column) {
        long key = key(row, column);
        // remove returns true only when the seat was selected, so the same tap either releases the
        // seat or goes on to try adding it.
        if (checkedSeats.remove(key)) {
            seatChecker.unCheck(row, column);
            return;
        }
        // The limit is checked only when adding, so releasing always works.
        if (isFull(1)) {
            return;
        }
        checkedSeats.add(key);
        seatChecker.checked(row, column);
    }

    /**
     * The two halves of a love seat are taken or released together; the other half sits to the
     * right of a left half and to the left of a right half.
     */
    private void toggleLoveSeat(int row, int column) {
        // The checker's left/right answer decides the partner; a seat reported as both is treated
        // as a left half.
        int partner = seatChecker.isLoveSeatLeft(row, column) ? column + 1 : column - 1;
        // A partner outside the grid, missing or sold is ignored, and the tapped half is then
        // taken or released on its own.
        boolean hasPartner = partner >= 1 && partner <= columns && seatChecker.isValidSeat(row, partner)
                && !seatChecker.isSold(row, partner) && !seatChecker.isLoveSeatSold(row, partner);
        // On release, the partner is reported only if it really was in the set.
        if (checkedSeats.contains(key(row, column))) {
            checkedSeats.remove(key(row, column));
            seatChecker.isLoveSeatUnChecked(row, column);
            if (hasPartner && checkedSeats.remove(key(row, partner))) {
                seatChecker.isLoveSeatUnChecked(row, partner);
            }
            return;
        }
        // Both halves must fit. Example: limit 4 with 3 selected and a free partner gives 3+2 > 4,
        // so the toast shows and neither half is taken.
        if (isFull(hasPartner ? 2 : 1)) {
            return;
        }
        checkedSeats.add(key(row, column));
        seatChecker.isLoveSeatChecked(row, column);
        // add returns false when the partner was already selected, so the checker is not told
        // twice.
        if (hasPartner && checkedSeats.add(key(row, partner))) {
            seatChecker.isLoveSeatChecked(row, partner);
        }
    }

    private boolean isFull(int adding) {
        // A limit of 0 or less never blocks; otherwise a short toast naming the limit is shown and
        // the addition is refused.
        if (maxSelected > 0 && checkedSeats.size() + adding > maxSelected) {
            Toast.makeText(getContext(), "最多只能选择" + maxSelected + "个座位", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static long key(int row, int column) {
        // The row goes in the high 32 bits and the column in the low 32. The mask stops a negative
        // column from sign-extending over the row bits. Example: row 2, column 5 gives
        // 0x0000000200000005.
        return ((long) row << 32) | (column & 0xffffffffL);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Everything the table asks about the seats, and where it reports selections. Rows and
     * columns start at 1.
     */
    public interface SeatChecker {

        /**
         * Whether a seat stands at this place at all; places without one are left blank.
         */
        boolean isValidSeat(int row, int column);

        /**
         * Used both for drawing the love border and for finding a tapped half's partner.
         */
        boolean isLoveSeatLeft(int row, int column);

        boolean isLoveSeatRight(int row, int column);

        /**
         * Reports that one half of a love seat was selected.
         */
        boolean isLoveSeatChecked(int row, int column);

        /**
         * Reports that one half of a love seat was released.
         */
        boolean isLoveSeatUnChecked(int row, int column);

        boolean isLoveSeatSold(int row, int column);

        boolean isSold(int row, int column);

        /**
         * Called only for seats that are not love halves, after the seat has been added to the
         * selected set.
         */
        void checked(int row, int column);

        void unCheck(int row, int column);

        /**
         * Row and column text drawn on a selected seat.
         */
        String[] checkedSeatTxt(int row, int column);
    }
}
