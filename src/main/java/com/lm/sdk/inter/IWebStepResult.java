package com.lm.sdk.inter;

/**
 * Current steps from the server.
 */
public interface IWebStepResult {
    /**
     * steps is a boxed Double, and unboxing a null value throws NullPointerException.
     */
    void getCurrentSteps(Double steps);
    void error(String msg);
}
