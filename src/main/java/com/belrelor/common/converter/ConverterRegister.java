/*
 * Registers the project's Date, Timestamp and Locale converters with commons-beanutils
 * ConvertUtils, and registers the same types as to-string converters in StringConverter so that
 * converting those values to String uses their formats. The static registed flag makes every call
 * after the first do nothing.
 */
package com.belrelor.common.converter;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.log4j.Logger;

public class ConverterRegister {
    static boolean registed=false;
    static final Logger log=Logger.getLogger(ConverterRegister.class);
    
    public static void registerConverters(){
        if (!registed){
            StringConverter.registerToStringConverter(Date.class,new DateConverter());
            StringConverter.registerToStringConverter(Timestamp.class,new TimestampConverter());
            StringConverter.registerToStringConverter(Locale.class,LocaleConverter.getInstance());
            
            // String.class is routed through StringConverter, which consults the to-string map
            // filled just above, so a java.util.Date converted to String comes out as yyyy-MM-dd
            // HH:mm:ss.
            ConvertUtils.register(StringConverter.getInstance(),String.class);
            ConvertUtils.register(new TimestampConverter(),Timestamp.class);
            ConvertUtils.register(new DateConverter(),Date.class);
            ConvertUtils.register(LocaleConverter.getInstance(),Locale.class);
            
            if (log.isInfoEnabled()){
                log.info("StringConverter.registerToStringConverter(Date.class,new DateConverter())\n" +
                		"StringConverter.registerToStringConverter(Timestamp.class,new TimestampConverter())\n" +
                		"StringConverter.registerToStringConverter(Locale.class,LocaleConverter.getInstance())\n" +
                		"ConvertUtils.register(StringConverter.getInstance(),String.class)\n" +
                		"ConvertUtils.register(new TimestampConverter(),Timestamp.class)\n" +
                		"ConvertUtils.register(new DateConverter(),Date.class)\n" +
                		"ConvertUtils.register(LocaleConverter.getInstance(),Locale.class)\n");
            }
            
            // The flag is set only after all registrations, so an exception partway through leaves
            // it false and a later call runs the whole sequence again.
            registed=true;
        }
    }
}
