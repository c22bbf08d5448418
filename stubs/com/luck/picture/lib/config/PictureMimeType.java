// Stand-in for PictureSelector's PictureMimeType: which kind of media a picker opens.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
