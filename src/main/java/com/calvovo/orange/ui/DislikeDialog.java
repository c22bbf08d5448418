/*
 * Builds the dialog's whole view tree in code, with no layout file: a title row, then one
 * clickable text row per non-null reason, all inside a ScrollView so long lists stay reachable.
 * The reason list is copied once in the constructor. The listener may be set any time before a row
 * is tapped, because each click reads the field at that moment. A tap calls the listener, if there
 * is one, with that row's FilterWord and then always dismisses.
 */
package com.calvovo.orange.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

/**
 * "Not interested" dialog of a feed ad: one row per reason the ad offers. Choosing a reason
 * reports it and closes the dialog.
 */
public class DislikeDialog extends Dialog {

    /**
     * Own copy of the caller's list. A null list leaves it empty, so only the title is shown.
     */
    private final List<FilterWord> words = new ArrayList<>();
    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        if (words != null) {
            this.words.addAll(words);
        }
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converted once and reused: the full value pads the outer edges, and half of it is the
        // gap under the title and above and below each row. At a density of 2, 16dp is 32px and
        // each row gap is 16px.
        int padding = dp(16);

        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        title.setText("不感兴趣");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        title.setPadding(0, 0, 0, padding / 2);
        list.addView(title);

        for (final FilterWord word : words) {
            // Null entries are skipped rather than shown as blank rows.
            if (word == null) {
                continue;
            }
            TextView item = new TextView(getContext());
            item.setText(word.getName());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(0, padding / 2, 0, padding / 2);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null-checked because no listener is required; dismiss still runs, so the
                    // dialog closes either way.
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(word);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        setContentView(scrollView);
    }

    private int dp(float value) {
        // The cast truncates the float pixel value toward zero. For example, 16dp at density 1.5
        // gives 24.0 and so 24px, while 16dp at 1.33 gives 21.28 and so 21px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
