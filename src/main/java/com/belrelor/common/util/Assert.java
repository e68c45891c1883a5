/*
 * Argument checks that report a broken precondition as IllegalArgumentException carrying the
 * caller's message.
 */
package com.belrelor.common.util;

/**
 * 参数断言,条件不满足时抛出IllegalArgumentException
 */
public class Assert {

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isInstanceOf(Class type, Object obj) {
        if (!type.isInstance(obj)) {
            // A null obj is never an instance of anything, so it fails here and is reported as
            // class "null".
            throw new IllegalArgumentException("Object of class [" + (obj == null ? "null" : obj.getClass().getName())
                    + "] must be an instance of " + type.getName());
        }
    }
}
