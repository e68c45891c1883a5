/*
 * Describes a page request: sort column and direction, a filter map, and the page number and size.
 */
package com.belrelor.common.page;

import java.util.Map;

/**
 * 请不要限定此接口所封装的查询条款为String
 * 应当通过自己的PageInfo子类设计具体的属性，例如在子类中可以定义成Order,Map,Criteria,以利于客户类的编写
 */
public interface PageInfo {
    String getSortingDirection();
    String getSortingColumn();
    Map getFilters();
    int getPageNumber();
    int getPageSize();
}
