/*
 * Holds a fixed, unmodifiable one-element list of trusted page addresses.
 */
package com.alibaba.miaichatlib;

import java.util.Collections;
import java.util.List;

public final class TrustedUrls {
    public final static List<String> trustedUrls = Collections.singletonList("https://render.example/p/yuyan");
}
