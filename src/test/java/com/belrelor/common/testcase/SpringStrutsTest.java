/*
 * Runs Struts through AbstractSpringMockStrutsTestCase with the Spring context built from
 * applicationContext.xml. One test checks that a real action reaches the context's itemDao through
 * the servlet context. The other checks that the test case binds the context's dataSource in JNDI
 * under java:comp/env/jdbc/test.
 */
package com.belrelor.common.testcase;

import com.belrelor.common.dao.DAO;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringStrutsTest extends AbstractSpringMockStrutsTestCase {

    /** The action of WEB-INF/struts-config.xml: loads an Item through the Spring context of the servlet context. */
    public static class ItemAction extends Action {
        /**
         * getRequiredWebApplicationContext throws IllegalStateException if no Spring context is
         * registered in the servlet context. The id parameter goes through Long.valueOf, so a
         * missing or non-numeric id fails with NumberFormatException.
         */
        public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
            DAO dao = (DAO) WebApplicationContextUtils.getRequiredWebApplicationContext(getServlet().getServletContext()).getBean("itemDao");
            request.setAttribute("item", dao.get(Long.valueOf(request.getParameter("id"))));
            return mapping.findForward("ok");
        }
    }

    public String getContextConfigLocation() {
        return "classpath:applicationContext.xml";
    }

    /**
     * Item 1 must exist in the context's database for the attribute to be non-null.
     */
    public void testActionReachesTheSpringContextsBeans() {
        setRequestPathInfo("/item");
        addRequestParameter("id", "1");
        actionPerform();
        verifyForward("ok");
        assertNotNull(getRequest().getAttribute("item"));
    }

    public void testJndiObejctBinderBindsTheContextsObjects() throws Exception {
        // assertSame requires the JNDI lookup to return the very bean instance, not merely an
        // equal object.
        assertSame(getBean("dataSource"), (DataSource) new InitialContext().lookup("java:comp/env/jdbc/test"));
    }
}
