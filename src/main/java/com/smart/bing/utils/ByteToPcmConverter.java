package com.smart.bing.utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends decoded audio (16-bit little-endian PCM) from the ring to a .pcm file.
 */
public class ByteToPcmConverter {

    public static void convertByteToPcm(byte[] pcm, String outputPath) throws IOException {
        // The second argument opens the file in append mode, so each call adds to it and never
        // truncates it.
        try (FileOutputStream out = new FileOutputStream(outputPath, true)) {
            out.write(pcm);
        }
    }
}
