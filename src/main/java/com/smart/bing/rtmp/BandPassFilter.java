/*
 * Helpers for 16-bit little-endian PCM: an 8th-order IIR filter run sample by sample with fixed
 * coefficients, byte-to-short and short-to-byte converters, and a linear interpolator.
 * linearInterpolate chains the other static methods: bytes to shorts, 6x upsampling, then back to
 * bytes. bandPassFilter works on short arrays and is the only instance method.
 */
package com.smart.bing.rtmp;

public class BandPassFilter {
    private static final int ORDER = 8;
    private static final int SAMPLE_RATE_RATIO = 6;
    private static final double[] NUMERATOR = {0.0271374, 0, -0.10854958, 0, 0.16282437, 0, -0.10854958, 0, 0.0271374};
    private static final double[] DENOMINATOR = {1,-4.87385045, 10.51880123,-13.41823635, 11.27199894,-6.40593024,2.37434448,-0.52062379, 0.05361778};

    /**
     * length must not exceed either array's size. Each input sample is read before its output slot
     * is written, so input and output may be the same array.
     */
    public void bandPassFilter(short[] input, short[] output, int length) {
        // Filter history starts at zero on every call and is not kept between calls, so filtering
        // a signal in chunks restarts the filter at each chunk boundary.
        double[] x = new double[ORDER + 1];
        double[] y = new double[ORDER + 1];
        for (int i = 0; i < length; i++) {
            x[0] = input[i];
            // Direct-form difference equation: y[n] is the sum of NUMERATOR[k]*x[n-k] minus the
            // sum of DENOMINATOR[k]*y[n-k] for k from 1, with DENOMINATOR[0] equal to 1 so no
            // division is needed.
            y[0] = NUMERATOR[0] * x[0] + NUMERATOR[1] * x[1] + NUMERATOR[2] * x[2] + NUMERATOR[3] * x[3] + NUMERATOR[4] * x[4] +
                    NUMERATOR[5] * x[5] + NUMERATOR[6] * x[6] + NUMERATOR[7] * x[7] + NUMERATOR[8] * x[8] - DENOMINATOR[1] * y[1] -
                    DENOMINATOR[2] * y[2] - DENOMINATOR[3] * y[3] - DENOMINATOR[4] * y[4] - DENOMINATOR[5] * y[5] - DENOMINATOR[6] * y[6] -
                    DENOMINATOR[7] * y[7] - DENOMINATOR[8] * y[8];
            // Math.round returns a long and the cast to short keeps only the low 16 bits, so a
            // result outside -32768..32767 wraps around instead of being clamped.
            output[i] = (short) Math.round(y[0]);
            // Shifts both histories one step so that index k holds the value from k samples ago
            // for the next iteration.
            for (int j = ORDER; j > 0; j--) {
                x[j] = x[j - 1];
                y[j] = y[j - 1];
            }
        }
    }

    /**
     * 将字节数组转换为short数组
     *
     * @param src 字节数组
     * @return short数组
     */
    public static short[] convertByteArrayToShortArray(byte[] src) {
        // Null or odd-length input gives an empty array instead of throwing, so a stray trailing
        // byte discards the whole buffer.
        if (src == null || src.length % 2 != 0) return new short[0]; // 长度必须是2的倍数
        int length = src.length / 2;
        short[] dst = new short[length];
        for (int i = 0; i < length; i++) {
            int lowByte = src[i * 2] & 0xFF; // 低位字节
            int highByte = src[i * 2 + 1] & 0xFF; // 高位字节
            // Little-endian pairs: bytes 0x34, 0x12 give 0x1234 (4660); bytes 0xFF, 0xFF give
            // 0xFFFF, which the cast turns into -1.
            dst[i] = (short) ((highByte << 8) | lowByte); // 合并成short
        }
        return dst;
    }

    /**
     * 将short数组转换为字节数组（小端）
     *
     * @param src short数组
     * @return 字节数组
     */
    public static byte[] convertShortArrayToByteArray(short[] src) {
        if (src == null) return new byte[0];
        byte[] dst = new byte[src.length * 2];
        for (int i = 0; i < src.length; i++) {
            short s = src[i];
            // The shift sign-extends a negative short, but the byte cast keeps only the low 8
            // bits, so -1 still becomes 0xFF, 0xFF.
            dst[i * 2 + 1] = (byte) (s >> 8); // 高位字节
            dst[i * 2] = (byte) (s & 0xFF); // 低位字节
        }
        return dst;
    }
    /**
     * 对字节数组进行线性插值
     *
     * @param input 输入字节数组
     * @return 插值后的字节数组
     */
    public static byte[] linearInterpolate(byte[] input) {
        short[] inputArray = convertByteArrayToShortArray(input);
        if (inputArray.length == 0) return new byte[0];
        // Each of the n-1 gaps gets 6 slots, plus one for the final sample: 3 samples give
        // (3-1)*6+1 = 13. A single sample gives length 1, the loop is skipped, and only that
        // sample is copied.
        int outputLength = (inputArray.length - 1) * SAMPLE_RATE_RATIO + 1;
        short[] outputArray = new short[outputLength];
        for (int i = 0; i < inputArray.length - 1; i++) {
            int start = inputArray[i];
            int end = inputArray[i + 1];
            for (int j = 0; j < SAMPLE_RATE_RATIO; j++) {
                double a = j / (double) SAMPLE_RATE_RATIO;
                // The int cast truncates toward zero: start 0, end 5, j 1 gives 0.83, stored as 0.
                int value = (int) (start + a * (end - start));
                outputArray[i * SAMPLE_RATE_RATIO + j] = (short) value;
            }
        }
        // The loop fills indices 0 to (n-1)*6-1, so this last slot needs the final input sample
        // written separately.
        outputArray[outputLength-1] = inputArray[inputArray.length - 1];
        return convertShortArrayToByteArray(outputArray);
    }
}
