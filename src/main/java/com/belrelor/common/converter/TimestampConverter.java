package com.belrelor.common.converter;

import java.sql.Timestamp;

/**
 * Parses strings into Timestamp with the patterns of DateConverter and formats them like it.
 */
public class TimestampConverter extends DateConverter {

    //=========================================================================
    public Object convert(Class type, Object value) {
        // The superclass may return null or a Timestamp, which pass unchanged.
        Object result = super.convert(type, value);
        if (result == null || result instanceof Timestamp) return result;
        // Any other Date is wrapped with the same milliseconds since the epoch.
        return new Timestamp(((java.util.Date) result).getTime());
    }
}
