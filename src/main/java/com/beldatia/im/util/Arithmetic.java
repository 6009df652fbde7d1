/*
 * Adds or subtracts two floats in BigDecimal, going through each float's decimal string and
 * rounding the exact result back to float.
 */
package com.beldatia.im.util;

import java.math.BigDecimal;

/**
 * 精确的浮点加减：按十进制计算，避免 0.1 + 0.2 这类二进制误差。
 */
public class Arithmetic {

    public static float add(float v1, float v2) {
        // NaN or an infinite input makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.add(b2).floatValue();
    }

    public static float sub(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }
}
