/*
 * Treats zero as unset: zeroValue(0, 10) gives 10, zeroValue(5, 10) gives 5.
 */
package com.belrelor.common.util;

/**
 * 数字工具类
 */
public class NumberUtils {

    /**
     * 如果value==0返回defaultValue
     */
    public static int zeroValue(int value, int defaultValue) {
        return value == 0 ? defaultValue : value;
    }
}
