/*
 * Marks a serializable persistent object identified by a serializable id.
 */
package com.belrelor.common.model;

import java.io.Serializable;

public interface Entity extends Serializable {
    Serializable getId();

    void setId(Serializable id);
}
