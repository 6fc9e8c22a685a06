/*
 * Writes a folder tree into one zip archive, recursing into subfolders so each regular file
 * becomes an entry named by its path under the top folder's own name. compressFolder owns both
 * output streams and closes them through try-with-resources; zipFolder walks and copies.
 */
package com.smart.bing.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FolderCompressor {

    public static void compressFolder(String folderPath, String zipFilePath) throws IOException {
        try (FileOutputStream fileOutputStream = new FileOutputStream(zipFilePath);
             ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream)) {
            File folderToZip = new File(folderPath);
            zipFolder(folderToZip, folderToZip.getName(), zipOutputStream);
        }
    }

    private static void zipFolder(File folder, String parentFolderName, ZipOutputStream zipOutputStream) throws IOException {
        File[] files = folder.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, and then
        // nothing is added.
        if (files != null) {
            for (File file : files) {
                // Directories get no entry of their own, so empty subfolders are absent from the
                // archive.
                if (file.isDirectory()) {
                    zipFolder(file, parentFolderName + "/" + file.getName(), zipOutputStream);
                } else {
                    try (FileInputStream fileInputStream = new FileInputStream(file)) {
                        // For a top folder "docs" holding "a/b.txt", the entry name becomes
                        // "docs/a/b.txt".
                        ZipEntry zipEntry = new ZipEntry(parentFolderName + "/" + file.getName());
                        zipOutputStream.putNextEntry(zipEntry);
                        byte[] buffer = new byte[1024];
                        int length;
                        // read returns -1 only at end of file, so the loop copies the file in
                        // chunks of up to 1024 bytes.
                        while ((length = fileInputStream.read(buffer)) >= 0) {
                            zipOutputStream.write(buffer, 0, length);
                        }
                    }
                }
            }
        }
    }

}
