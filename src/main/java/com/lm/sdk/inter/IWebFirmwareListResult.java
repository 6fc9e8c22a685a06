package com.lm.sdk.inter;

import com.lm.sdk.mode.Firmware;
import java.util.List;

/**
 * Firmware list from the server.
 */
public interface IWebFirmwareListResult {
    /**
     * Firmware fields are public and unchecked, so test each for null before use.
     */
    void firmwareListResult(List<Firmware> firmwareList);
    void serviceError(String errorMsg);
}
