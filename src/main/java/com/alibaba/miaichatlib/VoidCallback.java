/*
 * Declares a no-argument callback; invoke does not use the type parameter.
 */
package com.alibaba.miaichatlib;

public interface VoidCallback<T> {

    void invoke();

}
