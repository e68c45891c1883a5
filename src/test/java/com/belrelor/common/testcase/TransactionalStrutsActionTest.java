/*
 * Runs an anonymous action that saves Item 100 inside the transaction that
 * AbstractTransactionalMockFormFileStrutsTestCase opens around each test. The test checks the item
 * is visible, ends the transaction by calling tearDown itself, and then checks the item is gone.
 * This shows the action's write was rolled back rather than committed.
 */
package com.belrelor.common.testcase;

import com.belrelor.common.Item;
import com.belrelor.common.dao.DAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class TransactionalStrutsActionTest extends AbstractTransactionalMockFormFileStrutsTestCase {

    public TransactionalStrutsActionTest() {
        // The constructor registers the ok forward to /ok.jsp, without redirect, so that
        // mapping.findForward("ok") in the action resolves.
        addActionForward(new ActionForward("ok", "/ok.jsp", false));
    }

    public String getContextConfigLocation() {
        return "classpath:applicationContext.xml";
    }

    /**
     * The base case runs each test's transaction through the transactionManager bean of the loaded
     * context.
     */
    public PlatformTransactionManager getTransactionManager() {
        return (PlatformTransactionManager) getBean("transactionManager");
    }

    protected Action getAction() {
        return new Action() {
            public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
                DAO dao = (DAO) WebApplicationContextUtils.getRequiredWebApplicationContext(getServlet().getServletContext()).getBean("itemDao");
                dao.save(new Item(Long.valueOf(100), "new"));
                return mapping.findForward("ok");
            }
        };
    }

    public void testActionRunsInATransactionRolledBackAtTearDown() throws Exception {
        // action, mapping, request and response are supplied by the base case; the forward's path
        // confirms the registered ok forward was found.
        assertEquals("/ok.jsp", action.execute(mapping, null, request, response).getPath());
        DAO dao = (DAO) getBean("itemDao");
        assertNotNull(dao.get(Long.valueOf(100)));
        // Ending the transaction here rolls back the save before the test finishes. Clearing
        // transactionStatus keeps the tearDown that JUnit runs afterwards from handling the
        // already ended status again.
        tearDown();
        transactionStatus = null;
        try {
            // Once the rollback has happened, get throws ObjectRetrievalFailureException for the
            // missing id; fail runs only if the item is still found.
            dao.get(Long.valueOf(100));
            fail("rolled back");
        } catch (ObjectRetrievalFailureException expected) {
        }
    }
}
