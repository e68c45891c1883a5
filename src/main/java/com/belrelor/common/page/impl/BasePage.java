/*
 * Holds the shared paging state for concrete pages. init stores size and total and clamps the
 * requested page number. The navigation methods then derive first, last, next and previous values
 * from those three fields.
 */
package com.belrelor.common.page.impl;

import com.belrelor.common.page.Page;

/**
 * Shared paging rules: the page number is kept within 1..last page, the last page is at least 1.
 */
public abstract class BasePage implements Page {

    protected int pageNumber;
    protected int pageSize;
    protected int totalElementsCount;
    protected Object elements;

    /**
     * Stores the paging fields and brings pageNumber into 1..getLastPageNumber().
     */
    protected void init(int pageNumber, int pageSize, int totalElements) {
        this.pageSize = pageSize;
        this.totalElementsCount = totalElements;
        // pageSize and the total must be set before this line, because getLastPageNumber reads
        // them. With 25 elements and size 10, init(7, 10, 25) gives page 3 and init(0, 10, 25)
        // gives page 1.
        this.pageNumber = Math.max(1, Math.min(pageNumber, getLastPageNumber()));
    }

    public boolean isFirstPage() {
        return pageNumber == 1;
    }

    public boolean isLastPage() {
        return pageNumber >= getLastPageNumber();
    }

    public boolean hasNextPage() {
        return !isLastPage();
    }

    public boolean hasPreviousPage() {
        return pageNumber > 1;
    }

    public int getLastPageNumber() {
        // Rounds up without floating point: (25 + 10 - 1) / 10 = 3. A total of 0 gives 0, which
        // the next line lifts to 1. pageSize must be above zero, or the division throws
        // ArithmeticException.
        int last = (totalElementsCount + pageSize - 1) / pageSize;
        return Math.max(1, last);
    }

    public Object getThisPageElements() {
        return elements;
    }

    public int getTotalNumberOfElements() {
        return totalElementsCount;
    }

    /**
     * The stored page number is not re-clamped here.
     */
    public void setTotalNumberOfElements(int totalNumberOfElements) {
        this.totalElementsCount = totalNumberOfElements;
    }

    public int getThisPageFirstElementNumber() {
        // Page 3 of size 10 starts at element 21.
        return (pageNumber - 1) * pageSize + 1;
    }

    public int getThisPageLastElementNumber() {
        // Caps the end at the total: page 3 of size 10 with 25 elements ends at 25, not 30.
        return Math.min(pageNumber * pageSize, totalElementsCount);
    }

    public int getNextPageNumber() {
        return hasNextPage() ? pageNumber + 1 : pageNumber;
    }

    public int getPreviousPageNumber() {
        return hasPreviousPage() ? pageNumber - 1 : pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getThisPageNumber() {
        return pageNumber;
    }
}
