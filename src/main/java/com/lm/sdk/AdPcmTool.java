package com.lm.sdk;

/**
 * IMA ADPCM to 16-bit little-endian PCM. Each input byte holds two 4-bit codes, low nibble
 * first. Mono: both codes are samples of the one channel. Dual: the low nibble is the left
 * channel and the high nibble the right, giving one interleaved stereo frame per byte.
 * The decoders keep their state across calls until resetAllDecoders; the one behind
 * adpcmToPcmFromJNI was the native library's, one for the whole process.
 */
public class AdPcmTool {

    /**
     * Indexed by the full 4-bit code; the sign bit 8 does not change the step move, so both halves
     * match.
     */
    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

    /**
     * 89 entries; decode keeps index in 0..88.
     */
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    private static class Decoder {
        int predictor;
        int index;

        int decode(int code) {
            int step = STEP_TABLE[index];
            // diff is about (magnitude + 0.5) * step / 4: at index 0 (step 7), code 4 gives 0 + 7
            // = 7, and index rises to 2.
            int diff = step >> 3;
            if ((code & 4) != 0) diff += step;
            if ((code & 2) != 0) diff += step >> 1;
            if ((code & 1) != 0) diff += step >> 2;
            predictor += (code & 8) != 0 ? -diff : diff;
            // Clamped to the signed 16-bit range.
            predictor = Math.max(-32768, Math.min(32767, predictor));
            index = Math.max(0, Math.min(88, index + INDEX_TABLE[code]));
            return predictor;
        }
    }

    /**
     * Static, so every AdPcmTool instance shares it; hence the lock on it.
     */
    private static final Decoder JNI = new Decoder();
    private final Decoder mono = new Decoder();
    private final Decoder left = new Decoder();
    private final Decoder right = new Decoder();

    /** Mono decode of a whole buffer (was a native call). */
    public byte[] adpcmToPcmFromJNI(byte[] adpcm) {
        synchronized (JNI) {
            return decode(JNI, adpcm, adpcm.length);
        }
    }

    public byte[] decodeADPCMMonoChannel(byte[] adpcm, int length) {
        return decode(mono, adpcm, length);
    }

    private static byte[] decode(Decoder d, byte[] adpcm, int length) {
        // Four output bytes per input byte: two 16-bit samples, e.g. 100 bytes give 400. length
        // must not exceed adpcm.length.
        byte[] pcm = new byte[length * 4];
        int o = 0;
        for (int i = 0; i < length; i++) {
            o = put(pcm, o, d.decode(adpcm[i] & 0x0F));
            // >> sign-extends the byte; & 0x0F keeps only the high nibble.
            o = put(pcm, o, d.decode((adpcm[i] >> 4) & 0x0F));
        }
        return pcm;
    }

    public byte[] decodeADPCMDualChannel(byte[] adpcm, int length) {
        byte[] pcm = new byte[length * 4];
        int o = 0;
        for (int i = 0; i < length; i++) {
            o = put(pcm, o, left.decode(adpcm[i] & 0x0F));
            o = put(pcm, o, right.decode((adpcm[i] >> 4) & 0x0F));
        }
        return pcm;
    }

    public void resetAllDecoders() {
        synchronized (JNI) {
            // Predictor and index go back to 0 so a new stream starts fresh.
            JNI.predictor = JNI.index = 0;
        }
        mono.predictor = mono.index = 0;
        left.predictor = left.index = 0;
        right.predictor = right.index = 0;
    }

    private static int put(byte[] pcm, int offset, int sample) {
        // Low byte first.
        pcm[offset] = (byte) sample;
        pcm[offset + 1] = (byte) (sample >> 8);
        return offset + 2;
    }
}
