/*
 * Infers soft keyboard visibility from height changes of a view, either the Activity's content
 * view or one passed in, by handling its global layout passes. The first nonzero height becomes
 * the baseline, and each later change is reported to the KeyboardListener.
 */
package com.belnera.component.listener;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private int mPreHeight;
    private KeyboardListener mKeyboardListener;
    private int mOriginHeight;
    private View mContentView;

    /**
     * Registers this object on the view's layout observer before storing the callback, which is
     * the only way the view constructor starts observing.
     */
    public void setKeyboardLisener(KeyboardListener listener){
        if (mContentView != null){
            addContentTreeObserver();
        }

        mKeyboardListener = listener;
    }

    public KeyboardChangeListener(View view) {
        mContentView = view;
    }

    public KeyboardChangeListener(Activity contextObject) {
        if (contextObject == null){
            return;
        }

        mContentView = findContentView(contextObject);
        if (mContentView != null){
            addContentTreeObserver();
        }

    }

    private View findContentView(Activity context){
        return context.findViewById(android.R.id.content);
    }

    private void addContentTreeObserver(){
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        int height = mContentView.getHeight();

        // Skipping zero keeps an unmeasured view from becoming the baseline, because a zero
        // mPreHeight also means no baseline has been set yet.
        if (height == 0) return;

        boolean isChange = false;

        if (mPreHeight == 0){
            mPreHeight = height;
            mOriginHeight = height;
        }else {
            if (mPreHeight != height){
                isChange = true;
                mPreHeight = height;
            }
        }

        if (isChange){
            // The keyboard counts as shown whenever the height differs from the baseline. For
            // example, a baseline of 1800 and a height of 1000 give true and 800, and a return to
            // 1800 gives false and 0.
            boolean show = (mPreHeight - mOriginHeight) != 0;

            int keyboardHeight = 0;

            if (show){
                keyboardHeight = mOriginHeight - height;
            }

            if (mKeyboardListener != null){
                mKeyboardListener.onKeyboardChange(show,keyboardHeight);
            }
        }
    }

    /**
     * Removes the layout listener only on API 16 and later, so it stays registered on older
     * versions.
     */
    public void destroy(){
        if(mContentView != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    public interface KeyboardListener{
        void onKeyboardChange(boolean show,int keyboardHeight);
    }

}
