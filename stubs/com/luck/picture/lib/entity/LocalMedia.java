// Stand-in for PictureSelector's LocalMedia: one picked file and its mime type.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    /** The system picker has no crop step, so the cropped file is the picked file itself. */
    public String getCutPath() {
        return path;
    }

    /** The system picker has no compress step, so the compressed file is the picked file itself. */
    public String getCompressPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }
}
