package servletunit.struts;

import javax.servlet.http.HttpSession;

import junit.framework.TestCase;

import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/**
 * STAND-IN for StrutsTestCase's MockStrutsTestCase, which no registry serves. It holds only what
 * this library calls: setUp() makes a fresh mock servlet context and session for each test, and
 * getSession() returns that session.
 */
public class MockStrutsTestCase extends TestCase {

    private MockHttpSession session;

    protected void setUp() throws Exception {
        super.setUp();
        session = new MockHttpSession(new MockServletContext());
    }

    public HttpSession getSession() {
        return session;
    }
}
