package com.lm.library.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes text records (logs, commands, data dumps) to a file under FileUtil.getSDPath(folder).
 */
public class ImageSaverUtil {

    /**
     * Writes one time-stamped line; append=false replaces the file's content.
     */
    public static synchronized void saveImageToInternalStorage(Context context, String content, String folder, String fileName, boolean append) {
        // folder becomes a directory; the file is created inside it.
        File dir = new File(FileUtil.getSDPath(context, folder));
        // If the directory cannot be made, the record is dropped without error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Locale.US keeps the timestamp digits ASCII whatever the device language.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName), append)) {
            out.write((time + " " + content + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write errors are printed, not thrown.
            e.printStackTrace();
        }
    }
}
