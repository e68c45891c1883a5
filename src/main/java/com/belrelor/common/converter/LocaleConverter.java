/*
 * Converts between Locale and lower-case, hyphen-separated text in both directions. convert
 * returns null and values already of the target type unchanged, formats a Locale when the target
 * is String, and otherwise parses a string split on hyphens or underscores into one to three
 * Locale parts. The single instance is created lazily by getInstance.
 */
package com.belrelor.common.converter;

import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public class LocaleConverter implements Converter,ToStringConverter {
    
    private LocaleConverter(){
        super();
    }
    
    private static LocaleConverter instance;
    
    public static LocaleConverter getInstance(){
        if (instance==null){
            instance=new LocaleConverter();
        }
        return instance;
    }
    
    public Object convert(Class type, Object value) {
        if (value==null) return null;
        if (type.isInstance(value)) return value;
        if (type==String.class) return convertToString(value);
        return convertToLocale(value);
    }
    
    public String convertToString(Object value){
        Locale locale=(Locale)value;
        //将zh_CN转换成zh-cn
        return locale.toString().replace('_','-').toLowerCase();
    }

    private Object convertToLocale(Object value) {
        if (value instanceof String){
            String result=(String)value;
            // For example en-us splits into two parts and becomes new Locale("en","us"); four or
            // more parts throw ConversionException.
            String params[]=result.split("[-_]");
            if (params.length==1) return new Locale(params[0]);
            if (params.length==2) return new Locale(params[0],params[1]);
            if (params.length==3) return new Locale(params[0],params[1],params[2]);
            throw new ConversionException("unknow locale value="+value);
        }else 
            throw new ConversionException("cannot convert value to Locale: value="+value+" value.class="+value.getClass());
    }
}
