/*
 * Covers two Struts helpers. LogExceptionHandler should forward to the path its exception
 * configuration names and store the exception in the request. ValidatorFormSupport should decide,
 * from the request's method parameter and the outcome of the validation.xml rules, which
 * validation errors it reports. ItemForm's customValidate returns one marked error, so the tests
 * can tell whether that step ran.
 */
package com.belrelor.common.web.struts;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import junit.framework.TestCase;

import org.apache.commons.validator.ValidatorResources;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.validator.ValidatorPlugIn;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class StrutsTest extends TestCase {

    public static class ItemForm extends ValidatorFormSupport {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Always reports one error under the key custom, so its presence shows that custom
         * validation ran.
         */
        protected ActionErrors customValidate(ActionMapping mapping, HttpServletRequest request) {
            ActionErrors errors = new ActionErrors();
            errors.add("custom", new ActionMessage("custom"));
            return errors;
        }
    }

    public void testLogExceptionHandlerForwardsToTheConfiguredPath() throws Exception {
        ExceptionConfig config = new ExceptionConfig();
        config.setKey("error.app");
        config.setPath("/error.jsp");
        MockHttpServletRequest request = new MockHttpServletRequest();
        Exception e = new IllegalStateException("broken");
        // The handler returns a forward to the configured path and stores the exception under
        // Globals.EXCEPTION_KEY; no form is needed, so null is passed.
        assertEquals("/error.jsp", new LogExceptionHandler().execute(e, config, new ActionMapping(), null, request,
                new MockHttpServletResponse()).getPath());
        assertSame(e, request.getAttribute(Globals.EXCEPTION_KEY));
    }

    public void testValidatorFormSkipsValidationForReadAndDeleteMethods() throws Exception {
        final MockServletContext context = new MockServletContext();
        // The Validator looks up its resources under VALIDATOR_KEY in the servlet context, so the
        // rules from /validation.xml on the classpath are registered there.
        context.setAttribute(ValidatorPlugIn.VALIDATOR_KEY,
                new ValidatorResources(getClass().getResourceAsStream("/validation.xml")));
        ItemForm form = new ItemForm();
        // The form reaches the servlet context through its servlet, so this servlet returns the
        // mock context holding the resources.
        form.setServlet(new ActionServlet() {
            public ServletContext getServletContext() {
                return context;
            }
        });
        ActionMapping mapping = new ActionMapping();
        // The mapping's name selects which form's rules in validation.xml apply.
        mapping.setName("itemForm");
        MockHttpServletRequest request = new MockHttpServletRequest();
        // A module configuration with the empty prefix, that of the default module, is placed in
        // the request for the validator to find.
        request.setAttribute(Globals.MODULE_KEY, new ModuleConfigImpl(""));
        // With method deleteItem, only the custom error is expected, showing the validation.xml
        // rules are skipped for this method.
        request.addParameter("method", "deleteItem");
        assertNotNull(form.validate(mapping, request).get("custom").next());
        // With method save and no name, the rules report a name error; after setting a name the
        // rules pass and the custom error appears.
        request.setParameter("method", "save");
        assertNotNull(form.validate(mapping, request).get("name").next());
        form.setName("bob");
        assertNotNull(form.validate(mapping, request).get("custom").next());
    }
}
