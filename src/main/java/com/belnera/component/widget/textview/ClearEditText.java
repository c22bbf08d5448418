/*
 * Adds a clear icon and an optional search action to an edit text. The icon shows only while the
 * field is focused and non-empty. Focus and text changes recompute its visibility, and a tap on
 * its area empties the text.
 */
package com.belnera.component.widget.textview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belnera.component.widget.textview.base.CustomEditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点它清空内容；
 * 设置 SearchListener 后，软键盘的搜索键（或回车）触发搜索。
 */
public class ClearEditText extends CustomEditText {

    /**
     * This drawable goes into the right compound slot; whether that slot is non-null is how the
     * icon's visibility is tested.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables uses a drawable's bounds as they are, so bounds must be set before
        // the drawable can appear.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        // The check ignores calls that arrive before the constructor assigns the drawable, such as
        // text callbacks from the super constructor.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Slots 0, 1 and 3 (left, top, bottom) are passed back unchanged, so only the right slot
        // is replaced.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Clearing the text lands here with an empty text, which hides the icon again.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with width 600, right padding 20 and an icon 48 wide, a release at any x of 532
        // or more counts as tapping the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            setText("");
            // The event is consumed so that the cleared field does not also get the normal touch
            // handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setSearchListener(final SearchListener searchListener) {
        // Switches the keyboard action to search. A hardware Enter press is accepted too, but only
        // on key down, so a single press fires once.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || isEnter) {
                    if (searchListener != null) {
                        searchListener.onSearch(getText().toString());
                    }
                    // The action is consumed even without a listener, so the keyboard does not
                    // carry out its default action.
                    return true;
                }
                return false;
            }
        });
    }

    public interface SearchListener {
        void onSearch(String keyword);
    }
}
