package com.lm.sdk.inter;

/**
 * Reply to a custom command, as hex text.
 */
public interface ICustomizeCmdListener {
    /**
     * The hex text has to be turned back into bytes before any field of the reply is read.
     */
    void cmdData(String data);
}
