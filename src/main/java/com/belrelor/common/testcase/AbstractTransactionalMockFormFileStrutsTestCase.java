/*
 * Builds the test's ActionServlet from a Spring-loaded servlet context for
 * getContextConfigLocation and reads the application context back from that servlet. In setUp, the
 * parent first creates the servlet and action, then the context and the transaction manager are
 * fetched. Subclasses can set defaultRollback to false before tearDown to commit the test's work
 * instead.
 */
package com.belrelor.common.testcase;

import org.apache.struts.action.ActionServlet;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 此类用于构建带有事务的Action测试，此类中引入了Spring对事务测试的支持。
 * setUp方法中开启事务，tearDown方法中根据defaultRollback回滚或提交事务。
 *
 */
public abstract class AbstractTransactionalMockFormFileStrutsTestCase extends AbstracMockFormFileStrutsTestCase{

    protected ApplicationContext applicationContext;
	protected PlatformTransactionManager transactionManager;
	protected TransactionStatus transactionStatus;
	/**
	 * True by default, so changes made during a test are undone unless a subclass sets it to
	 * false.
	 */
	protected boolean defaultRollback = true;

    public AbstractTransactionalMockFormFileStrutsTestCase() {
        super();
    }

    /**
     * 获取applicationContext和transactionManager，transactionManager不为null时开启一个新事务。
     * 
     * @throws Exception allows any exception to be thrown for maximum
     * flexibility of subclasses
     */
    public void setUp() throws Exception {
        super.setUp();
        // This must follow super.setUp, because getApplicationContext reads the servlet context of
        // actionServlet, which is only assigned there.
        this.applicationContext = getApplicationContext();
    	this.transactionManager = getTransactionManager();
        if (this.transactionManager != null) {
        	// DefaultTransactionDefinition gives the standard propagation and isolation settings.
        	this.transactionStatus = 
        		this.transactionManager.getTransaction(new DefaultTransactionDefinition());
            log.info("start transaction defaultRollback:" + defaultRollback + 
            		" transactionManager:" +transactionManager);
        }
    }

	protected WebApplicationContext getApplicationContext() {
		// This throws IllegalStateException when no root context is registered. Here the root
		// context comes from the ContextLoaderListener run by StrutsTestUtils.
		return WebApplicationContextUtils.getRequiredWebApplicationContext(
				actionServlet.getServletContext());
	}

    /**
     * Returns the <code>PlatformTransactionManager</code> to use to drive
     * transactions. 返回null时不开启事务。
     * 
     * @return the {@link org.springframework.transaction.PlatformTransactionManager} instance
     * to use to drive tests/ transactions
     */
    public abstract PlatformTransactionManager getTransactionManager();

    /**
     * 若已开启事务，defaultRollback为true时回滚事务，否则提交事务。
     */
    public void tearDown() {
        // A null status means getTransactionManager returned null, so there is nothing to end.
        if (this.transactionStatus != null) {
            if (this.defaultRollback) {
                log.info("Rolled back transaction after test execution");
            	transactionManager.rollback(transactionStatus);
            }
            else {
                log.info("Committed transaction after test execution");
            	transactionManager.commit(transactionStatus);
            }
        }
    }

    /**
     * Subclasses must implement this method to return the location of their
     * configuration files.
     * @return the config location
     */
    
    public abstract String getContextConfigLocation();

    /**
     * 从当前applicationContext中按名称获取bean。
     */
    
    public Object getBean(String name) {
        // Valid only after setUp has assigned applicationContext.
        return this.applicationContext.getBean(name);
    }

	@Override
	protected ActionServlet getActionServlet() {
		// A new ActionServlet is built on each call, but its servlet context is cached per
		// location, so Spring loads each configuration once.
		return StrutsTestUtils.getHasSpringActionServlet(getContextConfigLocation());
	}

}
