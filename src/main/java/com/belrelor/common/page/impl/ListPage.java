package com.belrelor.common.page.impl;

import java.util.List;

public class ListPage extends BasePage {

    /**
     * Create my associated private used fields.
     *
     * @param list       before-populated list
     * @param pageNumber used for fetching certain range of elements of the big-list.
     * @param pageSize   used for fetching enough num of elements from a big-list.
     */
    public ListPage(List list, int pageNumber, int pageSize) {
    	// Keeps the whole list; slicing happens only when the elements are read.
    	this.elements = list;

        //init my private parameters
        init(pageNumber, pageSize, list.size());
    }

	@Override
	public Object getThisPageElements() {
		 // The end index is exclusive; for elements 1 to 10 it returns indexes 0 to 9.
		 return ((List) elements).subList(getThisPageFirstElementNumber()-1, getThisPageLastElementNumber());
	}
}
