/*
 * Runs one behavioural check of CachingDecorator over two ICache backends. The check counts create
 * calls per key, so it shows which reads hit the cache. Values and null results are created once.
 * remove forces a new create. A failing create is wrapped in CacheException and is not cached.
 */
package com.belrelor.common.cache;

import com.belrelor.common.cache.impls.EhcacheImpl;
import com.belrelor.common.cache.impls.OSCacheImpl;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

public class CachingDecoratorTest extends TestCase {

    private static void assertCaching(ICache cache) {
        final Map<Object, Integer> calls = new HashMap<Object, Integer>();
        // The anonymous subclass supplies values on a miss and records how often each key was
        // created.
        CachingDecorator decorator = new CachingDecorator(cache) {
            protected Object create(Object key) throws Exception {
                calls.merge(key, 1, Integer::sum);
                if ("bad".equals(key)) throw new Exception("create fails");
                return "nothing".equals(key) ? null : "value of " + key;
            }
        };
        assertEquals("value of a", decorator.get("a"));
        assertEquals("value of a", decorator.get("a"));
        assertNull(decorator.get("nothing"));
        assertNull(decorator.get("nothing"));
        assertEquals(1, (int) calls.get("a"));
        // A null result is cached as well: two gets of "nothing" cause one create.
        assertEquals(1, (int) calls.get("nothing"));
        decorator.remove("a");
        assertEquals("value of a", decorator.get("a"));
        assertEquals(2, (int) calls.get("a"));
        for (int i = 0; i < 2; i++) {
            try {
                decorator.get("bad");
                fail("create failed");
            } catch (CacheException expected) {
            }
        }
        // Two failed gets mean two create calls, so failures are retried rather than remembered.
        assertEquals(2, (int) calls.get("bad"));
    }

    public void testOverEhcache() {
        // An eternal, in-memory Ehcache of up to 100 entries, registered with the CacheManager
        // singleton.
        Cache cache = new Cache("test", 100, false, true, 0, 0);
        CacheManager.create().addCache(cache);
        EhcacheImpl ehcache = new EhcacheImpl();
        ehcache.setCache(cache);
        assertCaching(ehcache);
    }

    public void testOverOSCache() {
        assertCaching(new OSCacheImpl());
    }
}
