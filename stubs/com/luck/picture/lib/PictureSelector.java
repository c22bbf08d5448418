// Stand-in for PictureSelector: opens the system gallery or camera for a result and turns the answer into LocalMedia files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Kept from create() so that obtainMultipleResult can read picked content. */
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        // obtainMultipleResult reads content through this static context. So here it returns an
        // empty list unless create() ran earlier in the same process. PictureSelector itself reads
        // the result from the intent alone.
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /**
     * Files picked from the gallery are copied into the cache so that each has a file path; a camera
     * without an output uri returns a small bitmap, which is saved there as a JPEG.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The library stores its selected LocalMedia list in the result intent. Here the list is
        // rebuilt from what the system app returned.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || appContext == null) return result;
        try {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    result.add(fromUri(clip.getItemAt(i).getUri(), i));
                }
            } else if (data.getData() != null) {
                result.add(fromUri(data.getData(), 0));
            } else {
                Bundle extras = data.getExtras();
                Object bitmap = extras == null ? null : extras.get("data");
                if (bitmap instanceof Bitmap) {
                    File file = cacheFile(0, "jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                    result.add(new LocalMedia(file.getPath(), "image/jpeg"));
                }
            }
        } catch (IOException | SecurityException e) {
            Log.w("PictureSelector", "cannot read the picked media", e);
        }
        return result;
    }

    private static LocalMedia fromUri(Uri uri, int index) throws IOException {
        ContentResolver resolver = appContext.getContentResolver();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            String ext = MimeTypeMap.getFileExtensionFromUrl(path);
            return new LocalMedia(path, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
        }
        String type = resolver.getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = cacheFile(index, ext == null ? "bin" : ext);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new LocalMedia(file.getPath(), type);
    }

    private static File cacheFile(int index, String ext) {
        File dir = new File(appContext.getCacheDir(), "picked");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + index + "." + ext);
    }
}
