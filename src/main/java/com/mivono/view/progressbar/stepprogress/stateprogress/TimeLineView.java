/*
 * Draws a horizontal step timeline of labelled circles, spread evenly across the width and joined
 * by line segments. Circles up to the current progress use the complete colour; later ones use the
 * other colour. Each draw recomputes the circle X positions from the view width and label widths,
 * and records every circle centre. A tap released inside a recorded circle reports that circle's
 * index to the listener, if one is set. setPointStrings and setStep change the labels and the
 * fractional progress; any fractional part is shown as an extra partial segment after the last
 * complete circle.
 */
package com.mivono.view.progressbar.stepprogress.stateprogress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mivono.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeLineView extends View {

    private Paint mPaint; //画笔
    /**
     * Progress, capped at the label count by the setters; its integer part indexes the last
     * complete circle and its fraction sets the length of the partial segment.
     */
    private float mStep = 0; //进度
    private List<String> pointStringList;
    private Float[] pointXArray; //x轴坐标值
    private float mTextSize;
    private float mRadius;
    private float mLineWidth;
    private int mCompleteColor;
    private int mNoCompleteColor;
    private float mTextHeight;
    private Paint exPaint;
    /**
     * Distance between neighbouring circle centres, written by initViewsPos and read by
     * drawExtrasLine.
     */
    float sectionLength;
    /**
     * Filled in draw order by drawCirlceAndText, so index i matches label i; cleared at the start
     * of every draw.
     */
    List<CircleCenter> circleCenterList;
    BigDecimal bigDecimal;
    OnTimeLineStepClickListener onTimeLineStepClickListener;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(attrs);
        init();
    }

    /**
     * getDimension returns pixels; without attributes the same fallbacks apply as for missing
     * ones: 20 px text and radius, 5 px line, green and gray.
     */
    private void initAttr(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineView);
            mTextSize = typedArray.getDimension(R.styleable.TimeLineView_textSize, 20);
            mRadius = typedArray.getDimension(R.styleable.TimeLineView_tlradius, 20);
            mLineWidth = typedArray.getDimension(R.styleable.TimeLineView_tllinewidth, 5);
            mCompleteColor = typedArray.getColor(R.styleable.TimeLineView_CompleteColor, Color.GREEN);
            mNoCompleteColor = typedArray.getColor(R.styleable.TimeLineView_NoCompleteColor, Color.GRAY);
            typedArray.recycle();
        } else {
            mTextSize = 20;
            mRadius = 20;
            mLineWidth = 5;
            mCompleteColor = Color.GREEN;
            mNoCompleteColor = Color.GRAY;
        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setStrokeWidth(mLineWidth);
        exPaint = new Paint();
        // ascent is negative, so this is the full line height that measureHeight reserves for
        // text.
        mTextHeight = mPaint.descent() - mPaint.ascent();

        // Three placeholder labels let the view draw something before setPointStrings is called.
        pointStringList = new ArrayList<>();
        pointStringList.add("第一步");
        pointStringList.add("第二步");
        pointStringList.add("第三步");
        circleCenterList = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minimumWidth = getSuggestedMinimumWidth();
        int preferredHeight = getSuggestedMinimumHeight();
        int width = measureWidth(minimumWidth, widthMeasureSpec);
        int height = measureHeight(preferredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int defaultWidth, int measureSpec) {
        int result = defaultWidth;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = getWidth();
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultWidth, specSize);
                break;
        }
        return result;
    }

    private int measureHeight(int defaultHeight, int measureSpec) {
        int result = defaultHeight;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // Leaves room for two text lines and one circle diameter plus vertical padding,
                // e.g. text height 24 and radius 20 give 88 px before padding.
                result = (int) (mTextHeight * 2 + mRadius * 2) + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultHeight, specSize);
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointStringList.size() > 0) {
            mPaint.setColor(mCompleteColor);
            boolean showExtrasLine = false;
            initViewsPos();
            for (int i = 0; i < pointXArray.length; i++) {
                // The paint is never switched back, so every circle from the first index above
                // mStep onward is gray; with mStep 1.5 and three labels, circles 0 and 1 are
                // complete and circle 2 is gray. Each segment is drawn after the circle at its
                // right end, so it takes that circle's colour.
                if (i > mStep ) {
                    mPaint.setColor(mNoCompleteColor);
                    showExtrasLine = true;
                }
                drawCirlceAndText(canvas, pointStringList.get(i), pointXArray[i]);
                if (i >= 1) {
                    drawLine(canvas, pointXArray[i - 1], pointXArray[i]);
                }
            }
            if(showExtrasLine){
                // Rounding to two decimals and then removing the integer part leaves the fraction,
                // e.g. 1.5 becomes 1.50 and then 0.5.
                bigDecimal=new BigDecimal(mStep);
                float extrasLine = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                drawExtrasLine(canvas,extrasLine-(int)extrasLine);
            }

        } else {
            mPaint.setColor(Color.RED);
            String str = "传入步数为0，请重新传入数据";
            // Centred horizontally on the same baseline the step labels use.
            canvas.drawText(str, getWidth() / 2 - mPaint.measureText(str) / 2, getHeight() - mRadius - 1, mPaint);
        }
    }

    /**
     * 初始化各步骤坐标
     **/
    private void initViewsPos() {
        // 圆心每次绘制都会重新记录，先清空旧的
        circleCenterList.clear();
        int len = pointStringList.size();
        pointXArray = new Float[len];
        // Each end margin is the larger of the radius and half the end label's width, so the end
        // circles and their labels stay inside the view.
        float startMargin = Math.max(mRadius, mPaint.measureText(pointStringList.get(0)) / 2);
        float endMargin = Math.max(mRadius, mPaint.measureText(pointStringList.get(pointStringList.size() - 1)) / 2);

        //计算一个步骤的长度
        float One = (getWidth() - startMargin - endMargin) / (len - 1);

        //计算第N个步骤坐标
        for (int i = 0; i < len; i++) {
            //第一个
            if (i == 0) {
                pointXArray[i] = startMargin; //第一个圆的圆心X轴坐标
            }
            //最后一个
            else if (i == len - 1) {
                // With width 300 and both margins 20, the spacing is (300 - 40) / 2 = 130, giving
                // centres 20, 150 and 280; the last centre is taken from the width directly.
                pointXArray[i] = getWidth() - endMargin;
            }
            // 第i个
            else {
                pointXArray[i] = One * (i) + startMargin;  //第N个圆的圆心X轴坐标
            }
        }
        sectionLength=One;
    }

    /**
     * 绘制圆形和文字
     **/
    private void drawCirlceAndText(Canvas canvas, String text, float cx) {
        // The circle centre sits 2r + 30 above the bottom edge and the label baseline sits r + 1
        // above it; the line methods use the same centre y, and the recorded centre is what hit
        // testing measures against.
        canvas.drawCircle(cx, getHeight() - mRadius * 2 - 30, mRadius, mPaint);
        circleCenterList.add(new CircleCenter(cx,getHeight() - mRadius * 2 - 30));
        Log.e("mTextHeight:", mTextHeight + "");

        canvas.drawText(text, cx - mPaint.measureText(text) / 2, getHeight() - mRadius - 1, mPaint);
    }

    /**
     * 绘制直线
     **/
    private void drawLine(Canvas canvas, float prev, float next){
        // The segment stops one radius short of each centre, so it meets the circle edges rather
        // than crossing them.
        canvas.drawLine(prev + mRadius, getHeight() - mRadius * 2 - 30, next - mRadius, getHeight() - mRadius * 2 - 30, mPaint);
    }

    /**
     * 绘制额外的直线
     **/
    private void drawExtrasLine(Canvas canvas,float step){
        // The partial segment starts at the circle given by the integer part of mStep and runs
        // fraction × sectionLength further, e.g. 0.5 × 130 = 65 px, with both ends shifted right
        // by the radius.
        float prevX= pointXArray[(int)mStep];
        float nexX=prevX+sectionLength*step;
        exPaint.setColor(mCompleteColor);
        exPaint.setStrokeWidth(mLineWidth);
        canvas.drawLine(prevX + mRadius, getHeight() - mRadius * 2 - 30, nexX + mRadius, getHeight() - mRadius * 2 - 30, exPaint);
    }

    /**
     * An empty array clears the labels, the centres and the progress, so onDraw shows the error
     * text on its next pass. Otherwise the array is wrapped as a list, and the progress is capped
     * at the label count before the redraw is requested.
     */
    public void setPointStrings(@Size(min = 2) String[] pointStrings, @FloatRange(from = 1)float step) {
        if (pointStrings.length == 0){
            pointStringList = new ArrayList<>();
            circleCenterList.clear();
            mStep=0;
        }
        else {
            pointStringList = Arrays.asList(pointStrings);
            mStep = Math.min(step,pointStringList.size());
            invalidate();
        }
    }

    public void setStep(@FloatRange(from = 1) float step) {
        // Capped at the label count, so drawing never marks more steps than exist.
        mStep = Math.min(step,pointStringList.size());
        invalidate();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Since getLeft() + x < getRight() means x is less than the width, only releases
                // left of the right edge and above the bottom edge are tested.
                if (getLeft()+x<getRight() && getTop()+y<getBottom()){
                    int position=isInTheCircles(x,y);
                    if (position>=0 && onTimeLineStepClickListener!=null){
                        onTimeLineStepClickListener.onStepClick(position);
                    }
                }
                break;
        }
        // Returning true for every event keeps the view receiving the UP that follows each DOWN.
        return true;
    }

    /**
     * Returns the first circle whose centre is within the radius, or -1 when none is, including
     * before the first draw. The distance is truncated to an int before the comparison, so with
     * radius 20 a distance of 20.9 still counts as a hit.
     */
    private int isInTheCircles(float x, float y) {
        for (int i = 0; i < circleCenterList.size(); i++) {
            CircleCenter circleCenter = circleCenterList.get(i);
            float absX=Math.abs(circleCenter.getX() - x);
            float absY=Math.abs(circleCenter.getY() - y);
            double distance = Math.sqrt(Math.pow(absX, 2) + Math.pow(absY, 2));
            if ((int) distance <=mRadius)
                return i;

        }
        return -1;

    }

    public void setOnTimeLineStepChangeListener(OnTimeLineStepClickListener onTimeLineStepClickListener){
        this.onTimeLineStepClickListener=onTimeLineStepClickListener;
    }

    /**
     * 圆心坐标
     */
    class CircleCenter{
        float x,y;
        private CircleCenter(float x,float y){
            this.x=x;
            this.y=y;
        }

        private float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        private float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
    /**
     * The tapped circle's index arrives as a float.
     */
    public interface OnTimeLineStepClickListener{
        void onStepClick(float step);
    }
}
