/*
 * Formats a value as text; implementations are registered per class in StringConverter.
 */
package com.belrelor.common.converter;

public interface ToStringConverter {
    public String convertToString(Object value);
}
