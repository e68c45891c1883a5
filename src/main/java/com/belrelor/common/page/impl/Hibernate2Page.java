package com.belrelor.common.page.impl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.ScrollableResults;

public class Hibernate2Page extends BasePage {

    /**
     * Create my associated private used fields.
     * <p/>
     * This Query is used for scrolling, It contains some property of pagination.
     *
     * @param query       before-executed query
     * @param pageNumber  used for query's first position parameter(the query element's line number).
     * @param pageSize    used for query's maximum line of elements in a paged result set.
     */
    public Hibernate2Page(Query query, int pageNumber, int pageSize) {
        try {
            //scroll to last
            ScrollableResults scrollableResults = query.scroll();
            scrollableResults.last();

            //setup private fields; the row number is zero-based
            init(pageNumber, pageSize, scrollableResults.getRowNumber() + 1);
            scrollableResults.close();

            //set the paged result set
            elements = query.setFirstResult((this.pageNumber - 1) * this.pageSize)
                    .setMaxResults(this.pageSize).list();

        } catch (HibernateException he) {
            throw new RuntimeException(he);
        }
    }


    /**
     * Create my associated private used fields.
     * <p/>
     * This Query is used for a ordinary query which return a number. Return a count number.
     *
     * @param selectQuery before-executed query(selectQuery) which used for querying paged elements.
     * @param countQuery  count query, which used for count total number.
     * @param pageNumber  used for query's first position parameter(the query element's line number).
     * @param pageSize    used for query's maximum line of elements in a paged result set.
     */
    public Hibernate2Page(Query selectQuery, Query countQuery, int pageNumber, int pageSize) {
        try {
            //executing countQuery,
            init(pageNumber, pageSize, ((Integer) countQuery.uniqueResult()).intValue());

            //set the paged result set
            elements = selectQuery.setFirstResult((this.pageNumber - 1) * this.pageSize)
                    .setMaxResults(this.pageSize).list();
        } catch (HibernateException e) {
            throw new RuntimeException(e);
        }
    }
}
