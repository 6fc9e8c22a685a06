/*
 * PCM-to-AAC and byte helpers. convertPcmToAac reads a PCM file in 1024-byte pieces through a
 * MediaCodec AAC encoder, writing each encoded buffer to the output file as-is with nothing added
 * per frame, then signals end of stream and drains until the final buffer. The other methods read
 * a whole file into memory, join two arrays, and swap the bytes of each 2-byte pair.
 */
package com.smart.bing.rtmp;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Utils {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_COUNT = 2;
    private static final int BITRATE = 96000;
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * The input must be raw PCM at 44100 Hz with 2 channels to match the configured format. The
     * stream is signalled as ended after the last read, and the encoder is drained until its final
     * frame reaches the file.
     */
    public static void convertPcmToAac(String inputPath, String outputPath) throws IOException {
        MediaCodec encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MIME_TYPE);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BITRATE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        FileInputStream fileInputStream = new FileInputStream(inputPath);
        FileOutputStream fileOutputStream = new FileOutputStream(outputPath);
        byte[] inputBytes = new byte[1024];
        int bytesRead = 0;
        while ((bytesRead = fileInputStream.read(inputBytes)) != -1) {
            // A timeout of -1 blocks until an input buffer frees up, so this call waits instead of
            // dropping the chunk.
            int inputBufferIndex = encoder.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufferIndex);
                inputBuffer.clear();
                inputBuffer.put(inputBytes, 0, bytesRead);
                // Every chunk is queued with presentation time 0 and no flags.
                encoder.queueInputBuffer(inputBufferIndex, 0, bytesRead, 0, 0);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // After each input, output is drained with a 10 ms (10000 µs) wait per call. The inner
            // loop stops at the first negative index, including the try-again and format-changed
            // codes, so later output is picked up on the next pass or in the final drain.
            int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = encoder.getOutputBuffer(outputBufferIndex);
                byte[] outputBytes = new byte[bufferInfo.size];
                outputBuffer.get(outputBytes);
                fileOutputStream.write(outputBytes);
                encoder.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);
            }
        }
        // End of stream is signalled with an empty buffer after the last read; without it the
        // encoder's last frames would not be emitted.
        int eosInputIndex = encoder.dequeueInputBuffer(-1);
        encoder.queueInputBuffer(eosInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        MediaCodec.BufferInfo eosInfo = new MediaCodec.BufferInfo();
        // Repeats until a buffer carries the end-of-stream flag; negative indices such as
        // try-again or format-changed simply lead to another wait.
        while (true) {
            int eosOutputIndex = encoder.dequeueOutputBuffer(eosInfo, 10000);
            if (eosOutputIndex >= 0) {
                ByteBuffer outputBuffer = encoder.getOutputBuffer(eosOutputIndex);
                byte[] outputBytes = new byte[eosInfo.size];
                outputBuffer.get(outputBytes);
                fileOutputStream.write(outputBytes);
                encoder.releaseOutputBuffer(eosOutputIndex, false);
                if ((eosInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        fileInputStream.close();
        fileOutputStream.close();
        encoder.stop();
        encoder.release();
    }

    public static byte[] pcmToByteArray(String filePath) throws IOException {
        File file = new File(filePath);
        // The buffer is sized from the file length cast to int, and try-with-resources closes the
        // stream after a single read call.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(bytes);
        }
        return bytes;
    }

    /**
     * Returns a new array holding array1's bytes followed by array2's: {1,2} and {3} give {1,2,3}.
     */
    public static byte[] appendByteArrays(byte[] array1, byte[] array2) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(array1);
        outputStream.write(array2);
        return outputStream.toByteArray();
    }

    /**
     * Swaps the bytes in each pair: {0x12,0x34} becomes {0x34,0x12}. With odd length the last pair
     * is incomplete and skipped, so the final output byte stays 0.
     */
    public static byte[] convertToLittleEndian(byte[] input) {
        byte[] output = new byte[input.length];
        for (int i = 0; i < input.length; i += 2) {
            if (i + 1 < input.length) {
                output[i] = input[i + 1];
                output[i + 1] = input[i];
            }
        }
        return output;
    }
    /**
     * Same body as convertToLittleEndian: a pair swap works in both directions, so both methods
     * give identical results for the same input.
     */
    public static byte[] convertToBigEndian(byte[] input) {
        byte[] output = new byte[input.length];
        for (int i = 0; i < input.length; i += 2) {
            if (i + 1 < input.length) {
                output[i] = input[i + 1];
                output[i + 1] = input[i];
            }
        }
        return output;
    }
}
