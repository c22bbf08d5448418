/*
 * Builds an emoji keyboard inside views the caller owns. The code-point table is split into pages,
 * and each page is shown as a grid in the pager with a delete key added at the end, while a row of
 * dots marks the current page. Key taps edit the EditText directly. Page changes make a round trip
 * through the caller's Handler before the dot moves. The pages list is filled once in the
 * constructor and only read afterwards by the adapters.
 */
package com.mivono.view.Emoji;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji keyboard: pages of emoji in the given ViewPager with one dot per page in cursorBox. A tap
 * types the emoji into the EditText at the cursor; the last key of each page deletes. A page
 * change is sent to the handler as message "what" (arg1 = page), and the handler's owner passes
 * it back to refreshWidgetUI to move the dot.
 */
public class EmojiWidget1 {

    /**
     * Seven columns by three rows make 21 cells per page, so 20 emoji plus the delete key fill the
     * grid exactly.
     */
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /** One key per page is the delete key. */
    private static final int EMOJI_PER_PAGE = COLUMNS * ROWS - 1;
    private static final String DELETE_KEY = "\u232B";

    /** Smileys and gestures, by code point. */
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60E, 0x1F60D, 0x1F618, 0x1F617, 0x1F619, 0x1F61A, 0x1F642, 0x1F917, 0x1F914, 0x1F610,
            0x1F611, 0x1F636, 0x1F644, 0x1F60F, 0x1F623, 0x1F625, 0x1F62E, 0x1F910, 0x1F62F, 0x1F62A,
            0x1F62B, 0x1F634, 0x1F60C, 0x1F61B, 0x1F61C, 0x1F61D, 0x1F612, 0x1F613, 0x1F614, 0x1F615,
            0x1F643, 0x1F632, 0x1F641, 0x1F616, 0x1F61E, 0x1F61F, 0x1F624, 0x1F622, 0x1F62D, 0x1F626,
            0x1F627, 0x1F628, 0x1F629, 0x1F62C, 0x1F630, 0x1F631, 0x1F633, 0x1F635, 0x1F621, 0x1F620,
            0x1F637, 0x1F912, 0x1F915, 0x1F607, 0x1F913, 0x1F608, 0x1F47B, 0x1F480, 0x1F44D, 0x1F44E,
            0x1F44F, 0x1F64F, 0x1F44C, 0x1F44B, 0x1F4AA, 0x1F91D, 0x1F339, 0x1F494, 0x1F525, 0x1F389
    };

    private final ViewPager mViewPager;
    private final LinearLayout mCursorBox;
    private final Activity mActivity;
    private final int mWhat;
    private final Handler mHandler;
    private final EditText mEditText;
    /**
     * One list of emoji strings per page, filled by buildPages; its size sets both the pager's
     * page count and the number of dots.
     */
    private final List<List<String>> mPages = new ArrayList<>();

    public EmojiWidget1(ViewPager viewPager, LinearLayout cursorBox, Activity activity, int what,
                        Handler handler, EditText editText) {
        mViewPager = viewPager;
        mCursorBox = cursorBox;
        mActivity = activity;
        mWhat = what;
        mHandler = handler;
        mEditText = editText;
        // Pages must exist before the adapter and the dots are set up, since both take their
        // counts from mPages.
        buildPages();
        mViewPager.setAdapter(new EmojiPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHandler != null) {
                    // arg1 carries the new page and arg2 the total page count; the dot does not
                    // move until the handler's owner hands this message back to refreshWidgetUI.
                    mHandler.obtainMessage(mWhat, position, mPages.size()).sendToTarget();
                }
            }
        });
        buildCursors();
        // The first page starts selected without any message being sent.
        selectCursor(0);
    }

    /**
     * Moves the page dot to msg.arg1.
     */
    public void refreshWidgetUI(Message msg) {
        // Messages with another what are ignored, so one handler can serve several widgets if each
        // is given its own what.
        if (msg != null && msg.what == mWhat) {
            selectCursor(msg.arg1);
        }
    }

    /**
     * Cuts the table into runs of EMOJI_PER_PAGE, starting a new list whenever the index is a
     * multiple of 20: the 80 entries give four full pages, indexes 0–19, 20–39, 40–59 and 60–79,
     * and a shorter tail would make a last, partial page.
     */
    private void buildPages() {
        List<String> page = null;
        for (int i = 0; i < EMOJI.length; i++) {
            if (i % EMOJI_PER_PAGE == 0) {
                page = new ArrayList<>();
                mPages.add(page);
            }
            // Character.toChars gives a surrogate pair for code points above U+FFFF, so every key
            // string here is two chars long.
            page.add(new String(Character.toChars(EMOJI[i])));
        }
    }

    private void buildCursors() {
        if (mCursorBox == null) {
            return;
        }
        // Clears old dots first so a rebuild does not add a second row; each dot is a plain 6 dp
        // view whose look is set by selectCursor.
        mCursorBox.removeAllViews();
        int size = dp(6);
        int margin = dp(4);
        for (int i = 0; i < mPages.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            mCursorBox.addView(new View(mActivity), lp);
        }
    }

    /**
     * Gives every dot a fresh oval background, dark for the chosen page and light for the others;
     * a page outside the dot range leaves all dots light.
     */
    private void selectCursor(int page) {
        if (mCursorBox == null) {
            return;
        }
        for (int i = 0; i < mCursorBox.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == page ? Color.parseColor("#888888") : Color.parseColor("#DDDDDD"));
            mCursorBox.getChildAt(i).setBackground(dot);
        }
    }

    private void onKey(String key) {
        if (mEditText == null) {
            return;
        }
        if (DELETE_KEY.equals(key)) {
            // a key event deletes a whole emoji, surrogate pair included
            mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        Editable editable = mEditText.getText();
        // A selection of -1, meaning no cursor, is clamped to 0, so the emoji then goes at the
        // start of the text.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        // Ordering the ends handles a selection made backwards; a non-empty selection is replaced
        // by the emoji, and an empty one gets it inserted at the cursor.
        editable.replace(Math.min(start, end), Math.max(start, end), key);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }

    private class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Copies the page so the delete key goes into the grid's list only; appending to
            // mPages itself would add one more delete key every time a page is re-created.
            final List<String> keys = new ArrayList<>(mPages.get(position));
            keys.add(DELETE_KEY);
            GridView gridView = new GridView(mActivity);
            gridView.setNumColumns(COLUMNS);
            gridView.setGravity(Gravity.CENTER);
            gridView.setAdapter(new EmojiAdapter(keys));
            // The tapped position indexes the same copy the adapter shows, so the last cell always
            // maps to DELETE_KEY.
            gridView.setOnItemClickListener((parent, view, pos, id) -> onKey(keys.get(pos)));
            // The grid itself is the page's key object, matched by isViewFromObject and removed by
            // destroyItem.
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class EmojiAdapter extends BaseAdapter {

        private final List<String> mKeys;

        EmojiAdapter(List<String> keys) {
            mKeys = keys;
        }

        @Override
        public int getCount() {
            return mKeys.size();
        }

        @Override
        public String getItem(int position) {
            return mKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when the grid offers one and only otherwise builds and
            // styles a new one; every cell is 44 dp tall and spans its column.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(mActivity);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            }
            textView.setText(getItem(position));
            return textView;
        }
    }
}
