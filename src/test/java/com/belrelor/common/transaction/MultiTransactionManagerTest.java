/*
 * Joins two H2 in-memory databases, each with its own DataSourceTransactionManager, under one
 * MultiTransactionManager. Each helper transaction writes the same row into both databases. The
 * test checks that commit, rollback and a rollback-only commit reach both databases alike, by
 * counting the rows in each.
 */
package com.belrelor.common.transaction;

import java.util.Arrays;

import junit.framework.TestCase;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class MultiTransactionManagerTest extends TestCase {
    private JdbcTemplate[] databases = new JdbcTemplate[2];
    private MultiTransactionManager manager = new MultiTransactionManager();

    protected void setUp() {
        DataSourceTransactionManager[] managers = new DataSourceTransactionManager[2];
        for (int i = 0; i < 2; i++) {
            // Each database gets its own name, tx0 and tx1. DB_CLOSE_DELAY=-1 keeps an in-memory
            // H2 database alive with no open connection, and DriverManagerDataSource opens a new
            // connection per use, so without it the table would vanish between calls.
            DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:h2:mem:tx" + i + ";DB_CLOSE_DELAY=-1", "sa", "");
            databases[i] = new JdbcTemplate(ds);
            databases[i].execute("create table T (V int)");
            managers[i] = new DataSourceTransactionManager(ds);
        }
        manager.setTransactionManagers(Arrays.asList(managers));
    }

    /**
     * The named databases outlive the test inside the JVM, so the table is dropped to let the next
     * setUp create it again.
     */
    protected void tearDown() {
        for (JdbcTemplate db : databases) db.execute("drop table T");
    }

    /**
     * Opens one transaction on the combined manager before the writes, so each JdbcTemplate uses
     * the connection already bound for its data source. The status is returned for the caller to
     * commit or roll back.
     */
    private TransactionStatus insertInTransaction(int value) {
        TransactionStatus status = manager.getTransaction(new DefaultTransactionDefinition());
        for (JdbcTemplate db : databases) db.update("insert into T (V) values (?)", new Object[] {Integer.valueOf(value)});
        return status;
    }

    private void assertRows(int count) {
        for (JdbcTemplate db : databases) assertEquals(count, db.queryForInt("select count(*) from T"));
    }

    /**
     * Expected row counts per database: 1 after the committed insert, still 1 after rolling back
     * value 2, and still 1 when value 3 is marked rollback-only before commit.
     */
    public void testCommitWritesToAllAndRollbackUndoesAll() {
        manager.commit(insertInTransaction(1));
        assertRows(1);
        manager.rollback(insertInTransaction(2));
        assertRows(1);
        TransactionStatus status = insertInTransaction(3);
        status.setRollbackOnly();
        manager.commit(status);
        assertRows(1);
    }
}
