/*
 * A base form that runs the Struts Validator checks unless the request's method parameter starts
 * with an ignored prefix, and then a custom hook. validate returns the declarative errors when
 * there are any. Otherwise, or when validation is skipped, it returns what customValidate gives,
 * which by default is doValidate's null. getBean reads beans from the Spring web context.
 */
package com.belrelor.common.web.struts;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ValidatorFormSupport extends ValidatorForm {

    /**
     * Looked up on the first getBean call and then shared by every form instance; the lookup
     * throws when no Spring web context is present.
     */
    private static WebApplicationContext wac = null;

    protected Object getBean(String name) {
        if (wac == null) {
            wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servlet.getServletContext());
        }
        return wac.getBean(name);
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        if (isValidate(mapping, request)) {
            ActionErrors errors = super.validate(mapping, request);

            if (!errors.isEmpty()) {
                return errors;
            }
        }

        // Reached when the declarative checks pass or are skipped; Struts reads a null result as
        // no errors.
        return customValidate(mapping, request);
    }

    protected List getIgnoreStartWithMethods() {
        List result = new ArrayList();

        String[] names = {"delete", "cancel", "remove", "view", "find", "list"};

        for (String name : names) {
            result.add(name);
        }

        return result;
    }

    /**
     * 如果参数method的值以getIgnoreStartWithMethods返回的值开头，则不进行验证。
     * 也可以覆盖此方法，定制忽略的方法。
     *
     * @param mapping
     * @param request
     * @return true，进行表单验证；false，不进行表单验证。默认为true.
     * @see #getIgnoreStartWithMethods()
     */
    protected boolean isValidate(ActionMapping mapping, HttpServletRequest request) {
        String method = request.getParameter("method");
        List ignoreMethods = getIgnoreStartWithMethods();

        if (method != null) {
            for (int i = 0; i < ignoreMethods.size(); i++) {
                // This is a prefix match, so deleteAll or viewer both skip validation; with no
                // method parameter, validation always runs.
                if (method.startsWith((String) ignoreMethods.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 自定义验证，特殊问题，特殊处理。
     *
     * @param mapping
     * @param request
     * @return
     */
    @Deprecated
    protected ActionErrors doValidate(ActionMapping mapping, HttpServletRequest request) {
        return null;
    }

    /**
     * 自定义验证，特殊问题，特殊处理。默认调用<code>doValidate</code>方法
     *
     * @param mapping
     * @param request
     * @return
     */
    protected ActionErrors customValidate(ActionMapping mapping, HttpServletRequest request) {
        return doValidate(mapping, request);
    }
}
