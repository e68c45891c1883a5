/*
 * Converts any value to String for commons-beanutils: null and strings pass through, a value whose
 * exact class has a registered ToStringConverter is formatted by it, and anything else uses
 * toString. The registry is a static HashMap shared by all callers and filled through
 * registerToStringConverter.
 */
package com.belrelor.common.converter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.Converter;

/**
 * 把非String类型的值用Object.toString()转换成String类型
 */
public class StringConverter implements Converter {
    
    private static Map toStringConverters=new HashMap(2);
    private static StringConverter instance=null;
    
    private StringConverter(){
        super();
    }
    
    /**
     * 得到唯一实例
     */
    public static synchronized StringConverter getInstance(){
        if (instance==null) {
            instance=new StringConverter();
        }
        return instance;
    }

    /**
     * 把value转换成String类型
     */
    public Object convert(Class type, Object value) {
        if(value==null)return null;
        if(value instanceof String)return value;
        // Lookup uses the exact runtime class, so a subclass of a registered type with no entry of
        // its own falls back to toString.
        if(toStringConverters.get(value.getClass())!=null){
            ToStringConverter c = (ToStringConverter) toStringConverters.get(value.getClass());
            return c.convertToString(value);
        }
        return value.toString();
    }
    
    /**
     * 注册toString转换器
     */
    public static void registerToStringConverter(Class type,ToStringConverter c){
        toStringConverters.put(type,c);
    }
    
    /**
     * 删除toString转换器
     */
    public static void removeToStringConverter(Class type){
        toStringConverters.remove(type);
    }
}
