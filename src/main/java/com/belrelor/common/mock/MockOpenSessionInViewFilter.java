/*
 * Reproduces the Spring open-session-in-view lifecycle for Hibernate tests through static methods,
 * without a servlet filter chain. setSessionFactory must be called first, because openSession
 * asserts the factory is non-null. beginFilter records in a thread-local whether an outer session
 * or deferred close is already active; if not, it opens and binds one session or starts deferred
 * close. endFilter must follow on the same thread and undoes only what beginFilter set up. The
 * session, flush mode and mode flag are static and shared across threads.
 */
package com.belrelor.common.mock;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.Assert;

public class MockOpenSessionInViewFilter {
    private static final Logger log = Logger.getLogger(MockOpenSessionInViewFilter.class);
    /**
     * Per-thread flag set by beginFilter. TRUE means an existing session or deferred close was
     * found and endFilter must leave it untouched.
     */
    private static ThreadLocal participate = new ThreadLocal();
    /**
     * Single session opened by beginFilter and closed by closeSession; being static, a later
     * beginFilter on any thread replaces it.
     */
    private static Session session;

    /**
     * Applied to each session openSession creates; NEVER turns off automatic flushing, so changes
     * reach the database only on an explicit flush.
     */
    public static FlushMode flushMode = FlushMode.NEVER;

    private static boolean singleSession = true;
    private static SessionFactory sessionFactory;

    public static void setSessionFactory(SessionFactory sessionFactory) {
        MockOpenSessionInViewFilter.sessionFactory = sessionFactory;
    }

    public static void setSingleSession(boolean singleSession) {
        MockOpenSessionInViewFilter.singleSession = singleSession;
    }

    protected static void closeSession() {
        SessionFactoryUtils.closeSession(session);
    }

    protected static Session openSession() throws DataAccessResourceFailureException {
        Assert.notNull(sessionFactory);
        // Passing true lets SessionFactoryUtils create a new session when none is bound to the
        // current thread.
        Session session = SessionFactoryUtils.getSession(sessionFactory, true);
        session.setFlushMode(flushMode);
        return session;
    }

    protected Session getSession() {
        return openSession();
    }

    public static Session newSession() {
        // Closes the stored session and returns a fresh one, which is neither stored in the static
        // field nor bound to the thread.
        closeSession();
        return openSession();
    }

    protected static boolean isSingleSession() {
        return singleSession;
    }

    public static void beginFilter() {
        participate.set(Boolean.FALSE);
        if (isSingleSession()) {
            if (TransactionSynchronizationManager.hasResource(sessionFactory)) {
                // Do not modify the Session: just set the participate flag.
                participate.set(Boolean.TRUE);
            }
            else {
                log.info("Opening single Hibernate Session in MockOpenSessionInViewFilter");
                session = openSession();
                // Binding the holder lets SessionFactoryUtils.getSession and Spring's Hibernate
                // support on this thread reuse this session until endFilter unbinds it.
                TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));
            }
        }
        else {
            if (SessionFactoryUtils.isDeferredCloseActive(sessionFactory)) {
                // Do not modify deferred close: just set the participate flag.
                participate.set(Boolean.TRUE);
            }
            else {
                // In deferred-close mode, sessions opened on this thread stay open until endFilter
                // calls processDeferredClose.
                SessionFactoryUtils.initDeferredClose(sessionFactory);
            }
        }
    }

    public static void endFilter() {
        // The flag is unboxed directly, so calling this before beginFilter on the same thread
        // throws NullPointerException.
        if (!((Boolean) participate.get()).booleanValue()) {
            if (isSingleSession()) {
                // single session mode
                TransactionSynchronizationManager.unbindResource(sessionFactory);
                log.info("Closing single Hibernate Session in OpenSessionInViewFilter");
                // Unbinding comes first so the thread is released even when closing fails; a close
                // failure is only logged.
                try {
                    closeSession();
                }
                catch (RuntimeException ex) {
                    log.error("Unexpected exception on closing Hibernate Session", ex);
                }
            }
            else {
                // deferred close mode
                SessionFactoryUtils.processDeferredClose(sessionFactory);
            }
        }
    }

}
