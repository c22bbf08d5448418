/*
 * Receives the loaded item list, plus start and finish notifications.
 */
package com.calronor.videoedit_lib.media;

import java.util.List;

public interface OnGetVideoFromLocalCallback<T> {

    void onGetVideoCallback(List<T> itemList);

    void onStart();

    void onFinish();

}
