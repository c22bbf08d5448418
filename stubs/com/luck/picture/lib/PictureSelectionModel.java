// Stand-in for PictureSelector's selection model: the picker settings, started through the system gallery or camera.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.luck.picture.lib.config.PictureMimeType;

/**
 * Preview, crop, compress, zoom and bottom-bar settings belong to a picker screen of its own; the
 * system pickers used here have none, so those setters change nothing.
 */
public class PictureSelectionModel {

    private static final int SINGLE = 1;

    private final Activity activity;
    private final int mimeType;
    private final boolean camera;
    private boolean cameraInGallery;
    private int maxSelectNum = 1;
    private int selectionMode;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /** Offers the camera next to the gallery. */
    public PictureSelectionModel isCamera(boolean enable) {
        cameraInGallery = enable;
        return this;
    }

    /**
     * The system picker cannot cap how many files are chosen, so here max only decides whether
     * several may be picked at all. PictureSelector's own picker stops at max.
     */
    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float multiplier) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    /** The picked files come back to the activity's onActivityResult; read them with obtainMultipleResult. */
    public void forResult(int requestCode) {
        // This starts the system camera or document picker instead of the library's own picker
        // screen. The capture intent has no output uri, so the camera returns only a small
        // thumbnail bitmap. The library instead has the camera write a full-size file.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent intent;
        if (camera) {
            intent = capture;
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1 && selectionMode != SINGLE);
            intent = pick;
            if (cameraInGallery) {
                intent = Intent.createChooser(pick, null);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
            }
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("PictureSelector", "no app can pick here", e);
        }
    }
}
