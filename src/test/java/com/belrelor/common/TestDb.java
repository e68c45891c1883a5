/*
 * Creates the shared H2 in-memory database on first use and hands the same DataSource to every
 * later caller.
 */
package com.belrelor.common;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** The tests' H2 in-memory database: table ITEM with 25 rows, ID 1..25 and NAME item1..item25. */
public class TestDb {
    private static DataSource dataSource;

    /**
     * synchronized so concurrent first calls create and fill the table only once.
     */
    public static synchronized DataSource dataSource() throws Exception {
        if (dataSource == null) {
            // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
            // closes, so closing c below does not drop ITEM.
            dataSource = new DriverManagerDataSource("jdbc:h2:mem:test;DB_CLOSE_DELAY=-1", "sa", "");
            Connection c = dataSource.getConnection();
            c.createStatement().execute("create table ITEM (ID bigint primary key, NAME varchar(50))");
            PreparedStatement ps = c.prepareStatement("insert into ITEM (ID, NAME) values (?, ?)");
            for (int i = 1; i <= 25; i++) {
                ps.setLong(1, i);
                ps.setString(2, "item" + i);
                ps.executeUpdate();
            }
            c.close();
        }
        return dataSource;
    }
}
