/*
 * Adapts an OSCache GeneralCacheAdministrator to ICache, turning each key into a string with
 * String.valueOf before it reaches the administrator. Two getter and setter pairs read and write
 * the same single field, so either property name can inject the administrator; otherwise a new one
 * is created with the object. clean flushes all entries, destroy calls the administrator's
 * destroy, and remove flushes one entry. Because keys are stringified, distinct keys with equal
 * string forms share one entry, and a null key becomes the string "null".
 */
package com.belrelor.common.cache.impls;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;
import com.belrelor.common.cache.CacheException;
import com.belrelor.common.cache.ICache;

public class OSCacheImpl implements ICache {

    //=========================================================================
    private GeneralCacheAdministrator cache= new GeneralCacheAdministrator();
    
    //=========================================================================
    public GeneralCacheAdministrator getCache() {
        return this.cache;
    }

    //=========================================================================
    public void setCache(GeneralCacheAdministrator cache) {
        this.cache = cache;
    }

    //=========================================================================
    public GeneralCacheAdministrator getGeneralCacheAdministrator() {
        return this.cache;
    }

    //=========================================================================
    public void setGeneralCacheAdministrator(GeneralCacheAdministrator cache) {
        this.cache = cache;
    }

    //=========================================================================
    public void clean() throws CacheException {
        cache.flushAll();
    }

    //=========================================================================
    public void destroy() throws CacheException {
        cache.destroy();
    }

    //=========================================================================
    public Object get(Object key) throws CacheException {
        try {
            return cache.getFromCache(String.valueOf(key));
        } catch (NeedsRefreshException e) {
            // Thrown both for a missing key and for a stale entry: the update is cancelled so
            // other threads do not block on the key, and the miss is returned as null.
            cache.cancelUpdate(String.valueOf(key));
            return null;
        }
    }

    //=========================================================================
    public void put(Object key, Object value) throws CacheException {
        // Values are stored as given with no Serializable check, unlike the Ehcache adapter.
        cache.putInCache(String.valueOf(key), value);
    }

    //=========================================================================
    public void remove(Object key) throws CacheException {
        cache.flushEntry(String.valueOf(key));
    }
}
