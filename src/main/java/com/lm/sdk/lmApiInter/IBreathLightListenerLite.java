package com.lm.sdk.lmApiInter;

/**
 * Breath light setting.
 */
public interface IBreathLightListenerLite {
    /**
     * result stays a raw byte rather than a success boolean.
     */
    void breathLight(byte result);
}
