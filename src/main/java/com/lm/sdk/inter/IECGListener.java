package com.lm.sdk.inter;

/**
 * Raw ECG packets (LmAPI).
 */
public interface IECGListener {
    /**
     * Each call passes one packet as unparsed bytes, so the receiver does all decoding.
     */
    void resultData(byte[] data);
}
