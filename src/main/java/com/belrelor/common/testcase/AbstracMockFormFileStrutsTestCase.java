/*
 * Base JUnit case for testing one Struts Action without a container. The request, response and
 * mapping are built when the test object is constructed, and setUp then gets the servlet and
 * action from subclasses and links them. Add any forwards the action will look up before the
 * action runs.
 */
package com.belrelor.common.testcase;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public abstract class AbstracMockFormFileStrutsTestCase extends TestCase {

    protected final Logger log = Logger.getLogger(getClass());
    protected MockHttpServletRequest request;
    protected MockHttpServletResponse response;
    protected ActionMapping mapping;
    protected ActionServlet actionServlet;
    protected Action action;

	public AbstracMockFormFileStrutsTestCase() {
		super();
		// The mocks are created in the constructor, so addActionForward can be called even before
		// setUp has run.
		request = new MockHttpServletRequest();
    	response = new MockHttpServletResponse();
    	mapping = new ActionMapping();
	}

	/**
     * 增加ActionForward对象,用与构建mapping的属性
     * @param forward ActionForward
     */
    public void addActionForward(ActionForward forward) {
         mapping.addForwardConfig(forward);
    }

    public void setUp() throws Exception {
        super.setUp();
        // The servlet is fetched before the action so that setServlet receives the subclass's
        // servlet and not null.
        actionServlet = getActionServlet();
        action = getAction();
        action.setServlet(actionServlet);
    }

    protected abstract Action getAction();

    protected abstract ActionServlet getActionServlet();
}
