package com.lm.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ArithUtil {

    /**
     * v1 / v2 rounded half-up to scale decimal places.
     */
    public static double div(double v1, double v2, int scale) {
        // valueOf keeps the decimal text, e.g. div(2, 3, 2) is 0.67; a v2 of 0 throws
        // ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
