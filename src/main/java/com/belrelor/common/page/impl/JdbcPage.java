package com.belrelor.common.page.impl;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JdbcPage extends BasePage{

    /**
     * Pagination Bean
     * <p/>
     * Each row becomes a Map from column label to value.
     * @param rs          The ResultSet to be paged.
     * @param pageNumber The page of this pagination.
     * @param pageSize The amount of elements of this pagination.
     *
     * @exception RuntimeException
     *     Wraps any SQLException.
     */
    public JdbcPage(ResultSet rs, int pageNumber, int pageSize) {

        try {
            //mv the cursor to last to get the total quantity of elements
            rs.last();
            // Calls setTotalNumberOfElements before init with the same count.
            setTotalNumberOfElements(rs.getRow());

            //init pagination fields
            init(pageNumber, pageSize, rs.getRow());

            this.elements = populateIntoList(rs, new BusinessObjectCreator() {
                public Object getBusinessObject(ResultSet row) {
                    try {
                        ResultSetMetaData meta = row.getMetaData();
                        Map map = new HashMap();
                        for (int i = 1; i <= meta.getColumnCount(); i++) {
                            map.put(meta.getColumnLabel(i), row.getObject(i));
                        }
                        return map;
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }
            }, this.pageNumber, this.pageSize);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Pagination bean constructor
     * <p/>
     * @param rs          The ResultSet to be paged.
     *                    We use 'populateIntoList' method to travel to certain recorder to populate data.
     * @param creator The creator that builds one business object from the current row.
     * @param pageNumber The page of this pagination.
     * @param pageSize The amount of elements of this pagination.
     *
     * @exception RuntimeException
     *     Wraps any SQLException.
     */
    public JdbcPage(ResultSet rs, BusinessObjectCreator creator, int pageNumber, int pageSize) {
        try {
            //mv the cursor to last to get the total quantity of elements
            rs.last();

            //init paination fields
            init(pageNumber, pageSize, rs.getRow());

            //initialize the paged result set from ResultSet
            this.elements = populateIntoList(rs, creator, this.pageNumber, this.pageSize);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static List populateIntoList(ResultSet rs, BusinessObjectCreator creator, int pageNumber, int pageSize) throws SQLException {
        List list = new ArrayList();

        // Positions on the last row of the previous page so that next() reaches its first row;
        // page 3 of size 10 moves to row 20 and reads 21 to 30, page 1 moves before the first row.
        rs.absolute((pageNumber - 1) * pageSize);

        int counter = 0;
        while(counter < pageSize){
            if(rs.next()){
            	list.add(creator.getBusinessObject(rs));
                counter++;
            }
            else{
                //if not row of data in this page, then return null.
                if(counter == 0)
                    return null;
                else   //Maybe the data are just ended.
                    break;
            }
        }

        return list;
    }
}
