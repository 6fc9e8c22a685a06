package com.smart.bing.rtmp;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AudioEncoder {

    private MediaCodec mediaCodec;
    private MediaFormat mediaFormat;


    /**
     * Builds, starts and releases a new encoder on each call, and feeds the whole pcmData as one
     * input buffer. pcmData must fit in that buffer or put throws. The input is queued with time 0
     * and with an end-of-stream flag.
     */
    public AacBean encodePcmToAac(byte[] pcmData, int SAMPLE_RATE, int CHANNEL_COUNT) throws Exception {
        mediaFormat = new MediaFormat();
        mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        // 设置声道数
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
        // 设置采样率
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
        // 设置比特率
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        // 设置编码级别
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        // 获取输入和输出缓冲区
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();


        ArrayList<byte[]> chunkAudio = new ArrayList<byte[]>();

        // A timeout of -1 blocks until an input buffer is free.
        int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(pcmData);
            mediaCodec.queueInputBuffer(inputBufferIndex, 0, pcmData.length, 0,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Output is drained, waiting 10 ms (10000 µs) per call, until the end-of-stream buffer
        // has been received and kept, so no output is left inside the encoder when it stops.
        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
        while (true) {

            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The new format is read here but not used.
                mediaCodec.getOutputFormat();
            } else if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                chunkAudio.add(outData);
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
        }
        // The chunks are joined in order. For example, chunks of 200 and 180 bytes give a 380-byte
        // array.
        int chunkAudioLength = 0;
        for (byte[] data : chunkAudio) {
            chunkAudioLength += data.length;
        }

        byte[] aacByte = new byte[chunkAudioLength];
        int lebgth = 0;
        for (byte[] data : chunkAudio) {
            System.arraycopy(data, 0, aacByte, lebgth, data.length);
            lebgth += data.length;
        }

        mediaCodec.stop();
        mediaCodec.release();

        AacBean bean = new AacBean();
        // The timestamp comes from the last BufferInfo filled, which is the one from the
        // end-of-stream buffer.
        bean.setTimestamp(bufferInfo.presentationTimeUs);
        bean.setAccDatas(aacByte);
        return bean;
    }

}
