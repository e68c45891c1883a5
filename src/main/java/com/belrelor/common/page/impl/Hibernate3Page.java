package com.belrelor.common.page.impl;

import com.belrelor.common.page.Page;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.ScrollableResults;

public class Hibernate3Page extends BasePage implements Page {

	/**
	 * Create my associated private used fields.
	 * <p/>
	 * This Query is used for scrolling, It contains some property of
	 * pagination.
	 * 
	 * @param query
	 *            before-executed query
	 * @param pageNumber
	 *            used for query's first position parameter(the query element's
	 *            line number).
	 * @param pageSize
	 *            used for query's maximum line of elements in a paged result
	 *            set.
	 */
	public Hibernate3Page(Query query, int pageNumber, int pageSize) {
		try {
			// scroll to last
			ScrollableResults scrollableResults = query.scroll();
			scrollableResults.last();

			// setup private fields; the row number is zero-based
			init(pageNumber, pageSize, scrollableResults.getRowNumber() + 1);
			scrollableResults.close();

			// set the paged result set
			elements = query.setFirstResult((this.pageNumber - 1) * this.pageSize).setMaxResults(this.pageSize).list();

		} catch (HibernateException he) {
			throw new RuntimeException(he);
		}
	}

	/**
	 * Create my associated private used fields.
	 * <p/>
	 * This Query is used for a ordinary query which return a number. Return a
	 * count number.
	 * 
	 * @param selectQuery
	 *            before-executed query(selectQuery) which used for querying
	 *            paged elements.
	 * @param countQuery
	 *            count query, which used for count total number.
	 * @param pageNumber
	 *            used for query's first position parameter(the query element's
	 *            line number).
	 * @param pageSize
	 *            used for query's maximum line of elements in a paged result
	 *            set.
	 */
	public Hibernate3Page(Query selectQuery, Query countQuery, int pageNumber, int pageSize) {
		this(selectQuery,countQuery,pageNumber,pageSize,true);
	}
	
	public Hibernate3Page(Query selectQuery, Query countQuery, int pageNumber, int pageSize,Boolean cacheable) {
		try {
			// executing countQuery,
			init(pageNumber, pageSize, Integer.valueOf(countQuery.uniqueResult().toString()).intValue());

			// A null flag turns caching off; the four-argument constructor turns it on.
			selectQuery.setCacheable(cacheable!=null && cacheable);
			
			// set the paged result set
			elements = selectQuery.setFirstResult((this.pageNumber - 1) * this.pageSize)
					.setMaxResults(this.pageSize).list();
		} catch (HibernateException e) {
			throw new RuntimeException(e);
		}
	}
}
