/*
 * Null-tolerant helpers: isEquals(null, x) is true only for null x, else a.equals(b); nullValue
 * substitutes a default.
 */
package com.belrelor.common.util;

/**
 * 对象工具类
 */
public class ObjectUtils {

    /**
     * null安全的equals,两个null相等
     */
    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 如果value==null返回defaultValue
     */
    public static Object nullValue(Object value, Object defaultValue) {
        return value == null ? defaultValue : value;
    }
}
