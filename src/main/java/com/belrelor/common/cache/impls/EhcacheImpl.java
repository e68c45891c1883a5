/*
 * Adapts an Ehcache Cache to the ICache interface: keys and values must be Serializable, get
 * unwraps the stored Element's value, put wraps the key and value in a new Element, and clean and
 * destroy both empty the cache. The Cache is injected through setCache and must be set before any
 * other method runs, since each operation dereferences it. Failures inside clean and get are
 * rethrown as CacheException, while put and remove let the library's exceptions pass through
 * unchanged.
 */
package com.belrelor.common.cache.impls;

import com.belrelor.common.cache.CacheException;
import com.belrelor.common.cache.ICache;
import com.belrelor.common.util.Assert;

import java.io.Serializable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

public class EhcacheImpl implements ICache {

    //==========================================================================
    private Cache cache;
    
    //==========================================================================
    public EhcacheImpl() {
        super();
    }
    
    //==========================================================================
    public void clean() {
        try {
            cache.removeAll();
        } catch (Exception e) {
            throw new CacheException(e);
        }
    }

    //==========================================================================
    public void destroy() {
        // destroy only removes the entries; the Cache object itself is kept and is not disposed.
        clean();
    }

    //==========================================================================
    public Object get(Object key) {
        Assert.isInstanceOf(Serializable.class, key);
        try {
            Element elm = cache.get((Serializable)key);
            // A key that is absent yields a null Element and is reported as null, and a stored
            // null value also comes back as null, so a caller cannot tell the two apart.
            if (elm==null) return null;
            return elm.getValue();
        } catch (Exception e) {
            throw new CacheException(e);
        }
    }

    //==========================================================================
    public void put(Object key, Object value) {
        Assert.isInstanceOf(Serializable.class,key);
        Assert.isInstanceOf(Serializable.class,value);
        Element e=new Element((Serializable)key,(Serializable)value);
        cache.put(e);
    }

    //==========================================================================
    public void remove(Object key) {
        Assert.isInstanceOf(Serializable.class,key);
        cache.remove((Serializable)key);
    }

    //==========================================================================
    public Cache getCache() {
        return cache;
    }

    //==========================================================================
    public void setCache(Cache cache) {
        this.cache = cache;
    }
    
    
}
