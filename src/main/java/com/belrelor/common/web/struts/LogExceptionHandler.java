/*
 * A Struts exception handler. It logs each exception it handles at warn level, with its stack
 * trace, then leaves the choice of forward and all other handling to the standard
 * ExceptionHandler.
 */
package com.belrelor.common.web.struts;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;

public class LogExceptionHandler extends ExceptionHandler {
    private static final Logger log = Logger.getLogger(LogExceptionHandler.class);

    public ActionForward execute(Exception e,
                                 ExceptionConfig exceptionConfig,
                                 ActionMapping actionMapping,
                                 ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ServletException {

        // Logging comes before delegation, so the exception is recorded even if the inherited
        // handling throws.
        log.warn("App Internal Exception: " + e.toString(), e);

        return super.execute(e, exceptionConfig, actionMapping, actionForm,
                request, response);
    }

}
