/*
 * Resolves a file or content Uri to a local File through the media DATA column, and separately
 * extracts the last underscore-separated token from a name ending in ".bin".
 */
package com.smart.bing.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /**
     * Resolves a file or content uri to a local file, or null if no path is known.
     */
    public static File uriToFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath());
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {

            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            String imagePath = null;

            // Only the first row is read; if the provider lacks the DATA column,
            // getColumnIndexOrThrow throws instead of returning null.
            Cursor cursor = context.getContentResolver().query(uri,filePathColumn, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    imagePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            if (imagePath != null) {
                return new File(imagePath);
            }

        }
        // Reached for any other scheme, or for a content Uri whose query gave no row or no path.
        return null;

    }


// "2021-11-27 05:23_0004_6.bin"
    public static String  getFileType(String fileName) {
        // Cuts at the last ".bin" and splits on "_", so "x_12_6.bin" gives "x_12_6", then "6"; a
        // name without ".bin" makes lastIndexOf return -1 and substring throw.
        String substring = fileName.substring(0, fileName.lastIndexOf(".bin"));
        String[] split  = substring.split("_");
        String fileType = split[split.length - 1];
        System.out.println("getFileType:" +fileType);
        return fileType == null ? "": fileType;

    }

}
