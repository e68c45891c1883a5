/*
 * MockStrutsTestCase base that puts a Spring root web application context into the mock servlet
 * context before each test. The context is loaded once, from getContextConfigLocation, and kept in
 * the static wac, which every subclass in the JVM shares. setUp and tearDown are final, so
 * subclasses use onSetUp and onTearDown instead.
 */
package com.belrelor.common.testcase;

import javax.servlet.ServletContext;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import servletunit.struts.MockStrutsTestCase;

public abstract class AbstractSpringMockStrutsTestCase extends MockStrutsTestCase {

    public static WebApplicationContext wac = null;

    /**
     * {@inheritDoc}
     */
    public final void setUp() throws Exception {
        super.setUp();
        // The first setUp in the JVM loads the context through StrutsTestUtils and stores it in
        // wac. Later setUps reuse wac, so a subclass with a different config location still gets
        // the first context.
        if (wac == null) {
            ServletContext servletContext = StrutsTestUtils.getHasSpringServletContext(getContextConfigLocation());
            getSession().getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, servletContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE));
            wac = WebApplicationContextUtils.getRequiredWebApplicationContext(getSession().getServletContext());
        } else {
            getSession().getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
        }
        // onSetUp runs after the context is registered, so beans are available through getBean.
        onSetUp();
    }

    /**
     * {@inheritDoc}
     */
    protected final void tearDown() throws Exception {
        onTearDown();
    }

    protected void onSetUp() throws Exception {
    }

    protected void onTearDown() throws Exception {
    }

    protected Object getBean(String beanName) {
        return wac.getBean(beanName);
    }

    public abstract String getContextConfigLocation();
}
