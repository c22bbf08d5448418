/*
 * Adds float progress updates to a callback whose success value is a String.
 */
package com.calvovo.orange.ui.main.interfaces;

public interface VideoEditCallback<T> extends BaseCallBack<String>{
    void onProgress(float progress);
}
