/*
 * Declares one page of a result: navigation tests and page numbers, element positions, a settable
 * total count, and the page's elements as a List or array.
 */
package com.belrelor.common.page;

import java.io.Serializable;

public interface Page extends Serializable {
    boolean isFirstPage();

    boolean isLastPage();

    boolean hasNextPage();

    boolean hasPreviousPage();

    int getLastPageNumber();

    /**
     * @return List or Array
     */
    Object getThisPageElements();

    int getTotalNumberOfElements();

    void setTotalNumberOfElements(int totalNumberOfElements);

    int getThisPageFirstElementNumber();

    int getThisPageLastElementNumber();

    int getNextPageNumber();

    int getPreviousPageNumber();

    int getPageSize();

    int getThisPageNumber();
}
