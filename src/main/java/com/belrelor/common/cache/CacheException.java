/*
 * Wraps an underlying cache failure in an unchecked exception.
 */
package com.belrelor.common.cache;

/**
 * 缓存操作失败时抛出的非受检异常
 */
public class CacheException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CacheException(Throwable cause) {
        super(cause);
    }
}
