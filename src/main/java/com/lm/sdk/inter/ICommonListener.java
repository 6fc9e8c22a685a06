package com.lm.sdk.inter;

/**
 * Plain success / failure of a command.
 */
public interface ICommonListener {
    /**
     * Neither outcome carries detail, and error passes no code.
     */
    void success();
    void error();
}
