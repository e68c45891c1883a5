/*
 * Builds mock servlet contexts in which ContextLoaderListener has loaded a Spring root context,
 * and builds ActionServlets initialized on them. Contexts are cached in a static map keyed by
 * config location, so each location is loaded once per JVM. getWebApplicationContext reads the
 * root context back from the cached servlet context.
 */
package com.belrelor.common.testcase;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;

/**
 * 此类提供用于构建Action的ActionServlet的类方法，和几个常用到的Spring对象的类方法。
 *
 */
public class StrutsTestUtils {

    /**
     * A plain HashMap from config location to servlet context. Nothing in this class removes
     * entries.
     */
    private static Map servletContextCache = new HashMap();

    
    public WebApplicationContext getWebApplicationContext(String contextConfigLocation) {
        // Returns the context that ContextLoaderListener stored under the root attribute, loading
        // it first if it is not cached.
        return (WebApplicationContext)
                    getHasSpringServletContext(contextConfigLocation)
                    .getAttribute
                        (
                         WebApplicationContext
                            .ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE
                        );
    }

    public static ServletContext getHasSpringServletContext(String contextConfigLocation) {
    	if (servletContextCache.get(contextConfigLocation)!=null)
    		return (ServletContext)servletContextCache.get(contextConfigLocation);
        MockServletContext servletContext = new MockServletContext("");
        // ContextLoaderListener reads this init parameter to find the Spring configuration files
        // to load.
        servletContext.addInitParameter("contextConfigLocation", contextConfigLocation);
        ServletContextListener contextListener = new ContextLoaderListener();
        ServletContextEvent event = new ServletContextEvent(servletContext);
        // This builds the Spring context and stores it in the servlet context under the root web
        // application context attribute.
        contextListener.contextInitialized(event);
        // The context is cached only after loading succeeds, so a failed load leaves no entry and
        // the next call tries again.
        servletContextCache.put(contextConfigLocation, servletContext);
        return servletContext;
    }

    public static ActionServlet getHasSpringActionServlet(String contextConfigLocation) {
        ActionServlet servlet = new ActionServlet();
        try {
            servlet.init(new MockServletConfig(getHasSpringServletContext(contextConfigLocation)));
        } catch (ServletException e) {
            // Wraps the checked ServletException so that callers such as getActionServlet need not
            // declare it.
            throw new RuntimeException("servlet初始化失败", e);
        }
        return servlet;
    }

}
