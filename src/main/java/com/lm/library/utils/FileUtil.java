package com.lm.library.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * Path of name inside the app's own storage folder (external files dir when mounted).
     */
    public static String getSDPath(Context context, String name) {
        // Null when shared storage is unavailable; the internal files dir is used then. The path
        // itself is not created here.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, name).getPath();
    }
}
