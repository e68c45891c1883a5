/*
 * Drives MockOpenSessionInViewFilter's static begin and end calls against the test SessionFactory
 * in its two modes. In single-session mode, beginFilter binds a session that endFilter unbinds and
 * closes. In deferred mode, sessions released during the request stay open until endFilter closes
 * them.
 */
package com.belrelor.common.mock;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class MockOpenSessionInViewFilterTest extends TestCase {

    public void testBindsThenClosesSingleAndDeferredSessions() {
        SessionFactory sf = (SessionFactory) new ClassPathXmlApplicationContext("applicationContext.xml").getBean("sessionFactory");
        MockOpenSessionInViewFilter.setSessionFactory(sf);
        MockOpenSessionInViewFilter.beginFilter();
        // allowCreate false: this only succeeds because beginFilter already bound a session to the
        // thread.
        Session single = SessionFactoryUtils.getSession(sf, false);
        assertTrue(single.isOpen());
        MockOpenSessionInViewFilter.endFilter();
        assertFalse(TransactionSynchronizationManager.hasResource(sf));
        assertFalse(single.isOpen());

        MockOpenSessionInViewFilter.setSingleSession(false);
        try {
            MockOpenSessionInViewFilter.beginFilter();
            Session deferred = SessionFactoryUtils.getSession(sf, true);
            // In deferred mode, release only registers the session for closing, so it is still
            // open here.
            SessionFactoryUtils.releaseSession(deferred, sf);
            assertTrue(deferred.isOpen());
            MockOpenSessionInViewFilter.endFilter();
            assertFalse(deferred.isOpen());
        } finally {
            // The mode is static, so it is put back to single session even when an assertion
            // fails.
            MockOpenSessionInViewFilter.setSingleSession(true);
        }
    }
}
