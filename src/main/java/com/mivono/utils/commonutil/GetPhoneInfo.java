/*
 * Gives the app a random id that stays stable for each installation. The first call writes a
 * random UUID to a file in the app's files dir, and the id is then read once into a static cache.
 * Calls are synchronized, so two concurrent first calls cannot both write the file.
 */
package com.mivono.utils.commonutil;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Device/installation identifiers.
 */
public class GetPhoneInfo {

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    /**
     * A random id made on first use and kept in the app's files dir, so it stays the same until
     * the app is reinstalled or its data is cleared.
     */
    public synchronized static String Installtion_ID(Context context) {
        // After the first successful read, the file is not touched again in this process.
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                e.printStackTrace();
                // On an I/O failure the empty string is returned and sID stays null, so the next
                // call tries the file again.
                return "";
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, "UTF-8");
        } finally {
            f.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
