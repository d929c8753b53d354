package com.brinovio.util;

import android.os.Environment;

import java.io.File;

/**
 * Where files are saved: a removable SD card when there is a writable one, else the primary
 * external storage.
 */
public class SdUtil {

    /**
     * The removable card's path (the first of SECONDARY_STORAGE), or null without a writable one.
     */
    public static String extSDCardPath() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary == null || secondary.isEmpty()) {
            return null;
        }
        // SECONDARY_STORAGE may list several paths joined by ':'; only the first is tried.
        String path = secondary.split(":")[0];
        return canWrite(path) ? path : null;
    }

    public static String SDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean canWrite(String dir) {
        File file = new File(dir);
        // False when dir is missing or is a file.
        return file.isDirectory() && file.canWrite();
    }
}
