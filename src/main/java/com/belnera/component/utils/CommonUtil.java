/*
 * Reports free space on external storage in megabytes of 1000 × 1000 bytes, or -1 when it cannot
 * be read.
 */
package com.belnera.component.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class CommonUtil {
    public static long getAvailableSize() {
        try {
            String state = Environment.getExternalStorageState();
            File file = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(file.getPath());
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                long blockSize = sf.getBlockSize();
                long availableBlocks = sf.getAvailableBlocks();
                // With 4096-byte blocks and 250000 available blocks this is 1,024,000,000 bytes,
                // so 1024; integer division truncates.
                return blockSize * availableBlocks / 1000 / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when storage is not mounted or when any step throws, for example StatFs on the
        // storage path.
        return -1;
    }
}
