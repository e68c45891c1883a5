/*
 * Builds one object from the ResultSet's current row.
 */
package com.belrelor.common.page.impl;

import java.sql.ResultSet;

public interface BusinessObjectCreator {
    Object getBusinessObject(ResultSet rs);
}
