/*
 * Adds and multiplies Double values through BigDecimals built from their decimal strings.
 */
package com.veltanex.yrd.feas.tools;

import java.math.BigDecimal;

/**
 * 精确的加法、乘法（按十进制计算，避免 0.07*100 之类的误差）
 */
public class CalcUtils {

    public static Double add(Double v1, Double v2) {
        // Example: 0.1 + 0.2 goes through "0.1" and "0.2" and returns 0.3, not
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static Double multiply(Double v1, Double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
