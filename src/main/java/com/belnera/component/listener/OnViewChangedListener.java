/*
 * Callback that is notified with a view, which may be null.
 */
package com.belnera.component.listener;

import android.support.annotation.Nullable;
import android.view.View;

public interface OnViewChangedListener {

    void onViewChanged(@Nullable View view);
}
