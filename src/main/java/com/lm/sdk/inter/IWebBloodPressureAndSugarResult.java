package com.lm.sdk.inter;

/**
 * Blood pressure / sugar computed by the server.
 */
public interface IWebBloodPressureAndSugarResult {
    /**
     * Both pressures arrive as strings and must be parsed before any arithmetic.
     */
    void bloodPressureResult(String diastolicPressure, String systolicPressure);
    void bloodSugarResult(String bloodSugar);
    void serviceError(String errorMsg);
}
