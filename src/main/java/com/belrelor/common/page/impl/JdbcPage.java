package com.belrelor.common.page.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JdbcPage extends BasePage{

    /**
     * Pagination Bean
     * <p/>
     * @param rs          The ResultSet to be paged.
     * @param pageNumber The page of this pagination.
     * @param pageSize The amount of elements of this pagination.
     *
     * @exception RuntimeException
     *     Always thrown after the pagination fields are set up.
     */
    public JdbcPage(ResultSet rs, int pageNumber, int pageSize) {

        try {
            //mv the cursor to last to get the total quantity of elements
            rs.last();
            // Calls setTotalNumberOfElements before init with the same count.
            setTotalNumberOfElements(rs.getRow());

            //init pagination fields
            init(pageNumber, pageSize, rs.getRow());

            // This constructor always fails after the count has been set up.
            throw new RuntimeException("需要JDK1.5以上版本才能编译,现在注释掉实现代码");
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
            this.elements = populateIntoList(rs, creator, pageNumber, pageSize);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static List populateIntoList(ResultSet rs, BusinessObjectCreator creator, int pageNumber, int pageSize) throws SQLException {
        List list = new ArrayList();

        // Positions on the last row of the previous page so that next() reaches its first row;
        // page 3 of size 10 moves to row 20 and reads 21 to 30.
        if(pageNumber > 1)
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
