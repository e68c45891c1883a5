/*
 * Converts strings to java.util.Date for commons-beanutils and formats dates back to text. convert
 * returns null and values already of the target type unchanged, and sends anything else to
 * convertToDate, which accepts only strings: an empty string gives null, and any other is tried
 * against the static dateFormats list in order, four date-time patterns first and then four
 * date-only ones, with the first successful parse winning. convertToString always formats as
 * yyyy-MM-dd HH:mm:ss. The formats are shared statics, and each use locks the format it touches.
 */
package com.belrelor.common.converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang.StringUtils;

public class DateConverter implements Converter,ToStringConverter {

    /**
     * SimpleDateFormat instances are shared statically and are not thread-safe, so each parse or
     * format holds the lock of its format.
     */
    private static DateFormat datetimeFormat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat datetimeFormat2=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    private static DateFormat datetimeFormat3=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static DateFormat datetimeFormat4=new SimpleDateFormat("yyyy\\MM\\dd HH:mm:ss");
    
    private static DateFormat dateFormat1=new SimpleDateFormat("yyyy-MM-dd");
    private static DateFormat dateFormat2=new SimpleDateFormat("yyyy.MM.dd");
    private static DateFormat dateFormat3=new SimpleDateFormat("yyyy/MM/dd");
    private static DateFormat dateFormat4=new SimpleDateFormat("yyyy\\MM\\dd");
    
    private static DateFormat defaultToStringDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //=========================================================================
    public Object convert(Class type, Object value) {
        if (value==null) return null;
        // A Timestamp requested as a Date is returned as is, since Timestamp is a subclass of
        // Date.
        if (type.isInstance(value)) return value;
        return convertToDate(type,value);
    }
    
    //=========================================================================
    public String convertToString(Object dt){
        synchronized (defaultToStringDateFormat) {
            // The argument is cast straight to Date, so any other type raises ClassCastException.
            return defaultToStringDateFormat.format((Date)dt);
        }
    }

    //=========================================================================
    protected Date convertToDate(Class type, Object value) {
        if (value instanceof String) {
            if(StringUtils.isEmpty(value.toString()))return null;
            return parseByDefaultDateFormats((String) value);
        } else {
            throw new ConversionException("cannot convert "+value.getClass()+" to "+type);
        }
    }

    //=========================================================================
    private Date parseByDefaultDateFormats(String strDate) {
        int i=0;
        while (i<dateFormats.size()) {
            DateFormat dateFormat=(DateFormat)dateFormats.get(i);
            try {
                synchronized (dateFormat) {
                    // Date-time patterns come first because parse reads only a leading prefix: a
                    // date-time string tried against yyyy-MM-dd would succeed and silently drop
                    // its time, while a date-only string fails each date-time pattern for lack of
                    // a time part and falls through to its date-only pattern.
                    return dateFormat.parse(strDate);
                }
            } catch (ParseException e) {
                // Only ParseException moves on to the next format; any other exception propagates
                // at once.
                i++;
            }
        }
        
        // Reached when none of the eight formats parse, for example a string of only spaces, which
        // passes the isEmpty check above.
        throw new ConversionException("cannot convert "+strDate+" to date");
    }
    
    /**
     * List order is the parse priority; static initializers run in textual order, so the formats
     * declared above already exist when the block below adds them.
     */
    static List dateFormats=new ArrayList();
    static {
        dateFormats.add(datetimeFormat1);
        dateFormats.add(datetimeFormat2);
        dateFormats.add(datetimeFormat3);
        dateFormats.add(datetimeFormat4);
        dateFormats.add(dateFormat1);
        dateFormats.add(dateFormat2);
        dateFormats.add(dateFormat3);
        dateFormats.add(dateFormat4);
    }

   
}
