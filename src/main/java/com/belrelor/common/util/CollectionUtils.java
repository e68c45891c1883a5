/*
 * Returns a shallow HashMap copy; entries are shared, order not kept.
 */
package com.belrelor.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 集合工具类
 */
public class CollectionUtils {

    /**
     * 复制一个新的Map,原Map不变
     */
    public static Map copy(Map map) {
        return new HashMap(map);
    }
}
