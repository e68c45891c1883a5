/*
 * Operations a cache backend supplies to CachingDecorator, which forwards get, put, remove, clean
 * and destroy to it.
 */
package com.belrelor.common.cache;

/**
 * 缓存接口
 */
public interface ICache { 
	public Object get(Object key) throws CacheException;
	public void remove(Object key) throws CacheException;
	public void put(Object key, Object value) throws CacheException; 
	public void clean() throws CacheException;
	public void destroy() throws CacheException;
	 
}
