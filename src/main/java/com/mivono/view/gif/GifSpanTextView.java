/*
 * Every setText rescans the stored text for ImageSpans, makes this view the callback of their
 * drawables and starts those that animate. verifyDrawable and invalidateDrawable then accept those
 * drawables, so each new frame redraws the view.
 */
package com.mivono.view.gif;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that keeps animated drawables in its ImageSpans (GIF emoji) running: it starts them
 * and redraws itself on each of their frames.
 */
public class GifSpanTextView extends TextView {

    private List<Drawable> mSpanDrawables;

    public GifSpanTextView(Context context) {
        super(context);
    }

    public GifSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // called from TextView's constructor too, before this class's fields are set
        if (mSpanDrawables == null) {
            mSpanDrawables = new ArrayList<>();
        }
        // Old drawables lose this view as their callback, so they stop causing redraws once their
        // text is replaced.
        for (Drawable old : mSpanDrawables) {
            old.setCallback(null);
        }
        mSpanDrawables.clear();
        // Reads the text TextView stored, which can differ from the argument for some buffer
        // types, so the spans come from what is shown.
        CharSequence shown = getText();
        if (!(shown instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) shown;
        for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
            Drawable drawable = span.getDrawable();
            if (drawable == null) {
                continue;
            }
            // Unless this view is the callback, the drawable's frame changes never reach
            // invalidateDrawable.
            drawable.setCallback(this);
            mSpanDrawables.add(drawable);
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // View allows a drawable to schedule its frames only if this returns true for it.
        return super.verifyDrawable(who) || (mSpanDrawables != null && mSpanDrawables.contains(who));
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (mSpanDrawables != null && mSpanDrawables.contains(drawable)) {
            // Redraws the whole view instead of only the drawable's bounds.
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }
}
