/*
 * Wraps an ICache as a read-through cache: get returns the cached value for a key or, on a miss,
 * calls the subclass's create, stores the result and returns it. A null result is stored as the
 * NULL_VALUE marker, so the miss is not repeated, and it is turned back into null on return. The
 * other operations pass straight to targetCache, which must be set by the constructor or setter
 * before any call.
 */
package com.belrelor.common.cache;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

/**
 * 使用指定的cache做缓存<br>
 * 缓存未命中时调用子类的create创建值,null值也会被缓存
 */

public abstract class CachingDecorator {
	
	
	ICache targetCache ;
	 Logger logger = Logger.getLogger(CachingDecorator.class);
	private static NullValue NULL_VALUE = NullValue.INSTANCE;
	public CachingDecorator(){}
	public CachingDecorator(ICache c){
		Assert.notNull(c,"targetCache must not null");
		targetCache=c;
	}
	
	private static class NullValue	implements Serializable {
		private static final long serialVersionUID = 1L;
	
		public static NullValue INSTANCE=new NullValue();
		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		*/
		@Override
		public boolean equals(Object anObject) {
			if (this == anObject) {
		        return true;
		    } 
			// Any NullValue instance counts, so a copy the cache hands back, for example after
			// serializing its values, is still read as the null marker.
			if (anObject instanceof NullValue) {
		        return true;
		    }
			return false;
		}
	
	 
	}
	public void clean() throws CacheException { 
		targetCache.clean();
	}
	public void destroy() throws CacheException { 
		targetCache.destroy();
	}

	public Object get(Object key) throws CacheException {
		Object value = targetCache.get(key);
		if (value == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Creating new expensive value for key '" + key+"'");
			}
			try {
				value = create(key);
			} catch (Exception e) {
				// Any failure in create, checked or not, comes out as CacheException, and nothing
				// is stored for that key.
				throw new CacheException(e);
			}
			if (value == null) {
				value = NULL_VALUE;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Caching expensive value: " + value);
			}
			put(key, value);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("For key '" + key + "', returning cached value: " + 
						(NULL_VALUE.equals(value) ? null : value));
			}
		}
		return NULL_VALUE.equals(value) ? null : value;
	}
	//具体创建实例
	protected abstract Object create(Object key)  throws Exception;
	
	public void put(Object key, Object value) throws CacheException {
		targetCache.put(key, value);
	}
	public void remove(Object key) throws CacheException {
		targetCache.remove(key);
	}
	
	public ICache getTargetCache() {
		return targetCache;
	}

	public void setTargetCache(ICache targetCache) {
		this.targetCache = targetCache;
	}

	

}
