package com.belrelor.common.testcase;

import com.belrelor.common.dao.DAO;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.springframework.web.context.WebApplicationContext;

public class SpringStrutsTest extends AbstractSpringMockStrutsTestCase {

    public String getContextConfigLocation() {
        return "classpath:applicationContext.xml";
    }

    public void testBeansComeFromTheNamedContext() {
        assertTrue(getBean("itemDao") instanceof DAO);
        assertSame(wac, getSession().getServletContext().getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE));
    }

    public void testJndiObejctBinderBindsTheContextsObjects() throws Exception {
        assertSame(getBean("dataSource"), (DataSource) new InitialContext().lookup("java:comp/env/jdbc/test"));
    }
}
