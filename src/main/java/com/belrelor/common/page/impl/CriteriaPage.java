package com.belrelor.common.page.impl;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.transform.ResultTransformer;

public class CriteriaPage extends BasePage {

    public CriteriaPage(Criteria criteria, int pageNumber, int pageSize, Order[] orders) {
        this(criteria, pageNumber, pageSize, orders, CriteriaSpecification.ROOT_ENTITY);
    }

    /**
     * create my associated private used fields.
     *
     * @param criteria    before-executed criteria
     * @param pageNumber  pageNumber
     * @param pageSize    pageSize
     * @param orders      before-executed orders
     * @param resultTransformer applied to the paged result set when not null
     */
    public CriteriaPage(Criteria criteria, int pageNumber, int pageSize, Order[] orders, ResultTransformer resultTransformer) {
        //count the total elements with a row count projection
        totalElementsCount = ((Integer) criteria.setProjection(Projections.rowCount()).uniqueResult()).intValue();
        init(pageNumber, pageSize, totalElementsCount);
        // Without this reset the paged query would return only the row count.
        criteria.setProjection(null);    //we need to reset back the projection

         //get the paged result set
        if(orders != null)
            for(Order order : orders){
                criteria.addOrder(order);
            }

        if(resultTransformer != null){
			criteria.setResultTransformer(resultTransformer);
		}

        // Fetches pageSize rows; for page 2 of size 10 it reads rows 10 to 19 (zero-based).
        elements = criteria.setFirstResult((this.pageNumber - 1) * this.pageSize)
                           .setMaxResults(this.pageSize).list();
    }
}
