package com.lm.sdk.inter;

/**
 * Key verification and MCU id of the ring.
 */
public interface IFDListener {
    /**
     * result is a raw status byte, and mcuId comes as raw bytes.
     */
    void key_verification(byte result);
    void mcu_id_fd(byte[] mcuId);
}
