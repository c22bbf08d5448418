/*
 * Intent subclass that targets PhotoPreviewActivity and fills its extras: a click_image flag set
 * at construction, plus setters for the selected paths, all paths and the starting index. The
 * setters return void, so they are called one at a time before the Intent is started.
 */
package com.belnera.component.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.belnera.component.conmon.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * @see com.belnera.component.conmon.PhotoPreviewActivity
 */

public class PhotoPreviewIntent extends Intent {

    /**
     * PhotoPreviewActivity.
     *
     * @param packageContext A Context of the application package implementing this class.
     */
    public PhotoPreviewIntent(Context packageContext, boolean clickable) {
        super(packageContext, PhotoPreviewActivity.class);
        putExtra("click_image", clickable);
    }

    public void setPhotoPaths(ArrayList<String> photoPaths) {
        putStringArrayListExtra(PhotoPreviewActivity.PREVIEW_PHOTOS_RESULT_KEY, photoPaths);
    }

    public void setAllPhotoPaths(ArrayList<String> photoPaths) {
        // This call resolves to putExtra(String, Serializable), because an ArrayList is
        // Serializable.
        putExtra("extra_all_photos", photoPaths);
    }

    public void setCurrentItem(int currentItem) {
        putExtra("currentIndex", currentItem);
    }

}
