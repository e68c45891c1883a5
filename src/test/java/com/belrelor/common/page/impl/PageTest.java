/*
 * Runs the same paging scenario against each Page implementation: ListPage over an in-memory list,
 * JdbcPage over a scrollable result set with and without a row mapper, Hibernate 3 query and
 * criteria pages, and Hibernate 2 query pages. Each test hands assertPaging a Pager lambda that
 * builds a fresh page for a requested number. assertPage then checks that page against one fixed
 * expectation of 25 consecutive IDs. The database-backed tests therefore expect TestDb's ITEM
 * table to hold exactly IDs 1 to 25.
 */
package com.belrelor.common.page.impl;

import com.belrelor.common.Item;
import com.belrelor.common.TestDb;
import com.belrelor.common.page.Page;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Document;

/** 25 elements, pages of 10: page 1, page 3 (the 5 last) and page 9 (brought back to 3). */
public class PageTest extends TestCase {

    /**
     * Building each page from its number lets every request start from a new query or result set
     * instead of reusing one that an earlier page has already moved through.
     */
    interface Pager {
        Page page(int number) throws Exception;
    }

    /**
     * Reduces the three element shapes the pages return to a number: an Item entity, a row map
     * keyed by the column name ID, or a plain Number.
     */
    private static long id(Object element) {
        if (element instanceof Item) return ((Item) element).getId().longValue();
        if (element instanceof Map) return ((Number) ((Map) element).get("ID")).longValue();
        return ((Number) element).longValue();
    }

    /**
     * Expects count consecutive IDs starting at firstId. With 25 elements and 10 per page the last
     * page is 3, so a next page exists only below 3 and a previous page only above 1.
     */
    private static void assertPage(Page page, int number, int firstId, int count) {
        assertEquals(number, page.getThisPageNumber());
        List elements = (List) page.getThisPageElements();
        assertEquals(count, elements.size());
        for (int i = 0; i < count; i++) assertEquals(firstId + i, id(elements.get(i)));
        assertEquals(25, page.getTotalNumberOfElements());
        assertEquals(number < 3, page.hasNextPage());
        assertEquals(number > 1, page.hasPreviousPage());
        assertEquals(number == 3, page.isLastPage());
    }

    /**
     * Page 9 is past the end: 25 elements need 3 pages, so the page must come back as number 3
     * holding IDs 21 to 25, the same as an explicit request for page 3.
     */
    private static void assertPaging(Pager pager) throws Exception {
        assertPage(pager.page(1), 1, 1, 10);
        assertPage(pager.page(3), 3, 21, 5);
        assertPage(pager.page(9), 3, 21, 5);
    }

    /**
     * Each call opens a new connection and statement. The scroll-insensitive, read-only type lets
     * the result set be positioned freely rather than only read forward.
     */
    private static ResultSet items() throws Exception {
        return TestDb.dataSource().getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY).executeQuery("select ID, NAME from ITEM order by ID");
    }

    public void testListPage() throws Exception {
        List list = new ArrayList();
        // Long values send id() down its Number branch, and the list order gives IDs 1 to 25 in
        // sequence.
        for (long i = 1; i <= 25; i++) list.add(Long.valueOf(i));
        assertPaging(n -> new ListPage(list, n, 10));
    }

    public void testJdbcPage() throws Exception {
        assertPaging(n -> new JdbcPage(items(), n, 10));
        // The mapper turns each row into its ID as a Long, and a checked exception from getLong is
        // rethrown wrapped in a RuntimeException.
        assertPaging(n -> new JdbcPage(items(), rs -> {
            try {
                return Long.valueOf(rs.getLong("ID"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, n, 10));
    }

    public void testHibernate3PageAndCriteriaPage() throws Exception {
        // All three pagers below share one session opened from the sessionFactory bean, and it is
        // closed only after the last of them has run.
        SessionFactory sf = (SessionFactory) new ClassPathXmlApplicationContext("applicationContext.xml").getBean("sessionFactory");
        Session s = sf.openSession();
        assertPaging(n -> new Hibernate3Page(s.createQuery("from Item order by id"), n, 10));
        // This form passes its own count query for the total instead of leaving the page to work
        // it out.
        assertPaging(n -> new Hibernate3Page(s.createQuery("from Item order by id"), s.createQuery("select count(*) from Item"), n, 10));
        // The criteria carries no order of its own, so ascending id is passed in to keep the
        // expected ID sequence.
        assertPaging(n -> new CriteriaPage(s.createCriteria(Item.class), n, 10, new Order[] {Order.asc("id")}));
        s.close();
    }

    public void testHibernate2Page() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Turns off loading of the external DTD that the mapping declares, so parsing the mapping
        // reads only the resource itself.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document mapping = factory.newDocumentBuilder().parse(getClass().getResourceAsStream("/com/belrelor/common/Item.hbm.xml"));
        // Builds a Hibernate 2 session factory from the parsed mapping with the HSQL dialect and
        // opens the session on a TestDb connection, so these queries read the same ITEM rows as
        // the other tests.
        net.sf.hibernate.Session s = new net.sf.hibernate.cfg.Configuration().addDocument(mapping)
                .setProperty("hibernate.dialect", "net.sf.hibernate.dialect.HSQLDialect").buildSessionFactory()
                .openSession(TestDb.dataSource().getConnection());
        assertPaging(n -> new Hibernate2Page(s.createQuery("from Item i order by i.id"), n, 10));
        assertPaging(n -> new Hibernate2Page(s.createQuery("from Item i order by i.id"), s.createQuery("select count(*) from Item"), n, 10));
        s.close();
    }
}
