/*
 * Screens each HTTP request before it goes down the chain. It stops the request when the URL holds
 * angle brackets, when the Referer names another host, or when scanned parameter values match a
 * forbidden pattern. init reads the parameter lists, white list and redirect page from the filter
 * configuration and compiles both patterns, so it must run before doFilter. doFilter runs the
 * checks in that order. A stopped request is redirected to the configured page, or gets no further
 * processing when none is set.
 */
package com.belrelor.common.web.filter;

import com.belrelor.common.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * WEB应用程序安全过滤器，过滤请求URL及请求参数中的禁用字符，并校验referer
 */
public class SecurityFilter implements Filter {
    protected Log log = LogFactory.getLog(getClass());

    /**
     * Set by init when neither list is configured; it skips only the parameter scan, not the URL
     * or Referer checks.
     */
    private boolean noFilter = false;
    /**
     * Names scanned with the broad pattern; a first entry of * makes doFilter scan every request
     * parameter.
     */
    private List<String> strictParams = null;
    /**
     * Names scanned with the narrow pattern, compared after digits are stripped from the request's
     * parameter name.
     */
    private List<String> easyParams = null;
    /**
     * Entries found as substrings of the request URL exempt it from the Referer check; a first
     * entry of * turns that check off.
     */
    private List<String> whiteList = null;

    /**
     * Broad pattern: it also matches tags, alert calls and single characters such as ; & $ % ' < >
     * ( ) and quotes, so nearly any punctuation rejects a value.
     */
    private static String strictFilterRegStr = "((x|(\\\\78))(p|(\\\\70))(r|(\\\\72))(e|(\\\\65))(s|(\\\\73))(s|(\\\\73))(i|(\\\\69))(o|(\\\\6f))(n|(\\\\6e))\\s*(\\(|(\\\\28)))|(WFXSSProbe)|(<script)|(<frame)|(<iframe)|(<img)|(<a )|(script>)|(frame>)|(iframe>)|(img>)|(onmouseover=)|(alert[\\s]*\\()|(;|(\\\\3B))|(&|(\\\\26))|(\\||(\\\\7C))|(\\$|(\\\\24))|(%|(\\\\25))|(@|(\\\\40))|('|(\\\\27))|(<|(\\\\3C))|(>|(\\\\3E))|(\\(|(\\\\28))|(\\)|(\\\\29))|(\\+|(\\\\2B))|(\"|(\\\\22))|(\\\\|(\\\\5C))";
    private static String easyFilterRegStr = "((x|(\\\\78))(p|(\\\\70))(r|(\\\\72))(e|(\\\\65))(s|(\\\\73))(s|(\\\\73))(i|(\\\\69))(o|(\\\\6f))(n|(\\\\6e))\\s*(\\(|(\\\\28)))|(<script)|(script>)";
    /**
     * Both patterns and redirect are static, so every instance of this filter shares the values
     * from the latest init.
     */
    private static Pattern esayPattern;
    private static Pattern strictPattern;
    private static String redirect = null;

    /**
     *
     * @param httpRequest
     * @param nameList
     *            Parameter names
     * @return
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Map<String, String> getParamsName(HttpServletRequest httpRequest, List<String> nameList) {
        // Fills nameList with every parameter name and maps each name to Arrays.toString of its
        // values. For example, a=1&a=2 gives "[1, 2]".
        Map<String, String> paramMap = new HashMap<String, String>();
        Set<String> paramNameSet = httpRequest.getParameterMap().keySet();
        Iterator<String> ite = paramNameSet.iterator();
        while (ite.hasNext()) {
            String paramName = ite.next();
            paramMap.put(paramName, Arrays.toString(httpRequest.getParameterValues(paramName)));
            nameList.add(paramName);
        }
        return paramMap;
    }

    public void destroy() {
    }

    /**
     *
     * @param request
     *            获取参数
     * @param response
     * @param chain
     * @throws IOException
     * @throws ServletException
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        log.debug("start SecurityFilter...");
        // 判断HttpRequest对象
        if (request instanceof HttpServletRequest && response instanceof HttpServletResponse) {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            String reqUrl = httpRequest.getRequestURL().toString();
            log.debug("reqUrl URL:" + reqUrl);
            if (reqUrl.indexOf("<") > 0 || reqUrl.indexOf(">") > 0) {
                if (redirect != null) {
                    ((HttpServletResponse) response).sendRedirect(httpRequest.getContextPath() + redirect);
                }
                return;
            }
            // Runs only with a non-empty white list whose first entry is not *; a request without
            // a Referer header always passes.
            if (whiteList.size()>0 && !"*".equals(whiteList.get(0))) {
                String referer = httpRequest.getHeader("Referer");
                if (referer != null && referer.length() > 0 && isNeedToValidateReferer(reqUrl)) {// referer非空，判断是否是非法分站
                    String domain = reqUrl.split("/")[2];
                    // 判断reqUrl域名和referer域名是否一致，不一致则非法
                    referer = (referer + "//").substring(referer.indexOf("//") + 2);
                    // The trailing / keeps host from accepting a referer from hostevil.
                    if (!referer.startsWith(domain + "/")) {
                        if (redirect != null) {
                            ((HttpServletResponse) response).sendRedirect(httpRequest.getContextPath() + redirect);
                        }
                        return;
                    }
                }
            }
            if (noFilter) {//与上面判断referer是两个概念
                chain.doFilter(request, response);
            } else {
                /** 文件上传直接原样转发 */
                String contentType = httpRequest.getContentType();
                if (null != contentType && contentType.indexOf("multipart") >= 0) {
                    chain.doFilter(request, response);
                } else {
                    Map<String, String> paramMap = null;
                    List<String> paramsNameList = new ArrayList<String>();
                    // A leading * in either list scans every parameter; otherwise only configured
                    // names are read, and the HashSet drops names listed twice.
                    if ((!strictParams.isEmpty() && strictParams.get(0).equals("*"))
                            || (!easyParams.isEmpty() && easyParams.get(0).equals("*"))) {
                        paramMap = getParamsName(httpRequest, paramsNameList);
                    } else {
                        paramMap = new HashMap<String, String>();
                        Set<String> paramsNameSet = new HashSet<String>();
                        paramsNameSet.addAll(strictParams);
                        paramsNameSet.addAll(easyParams);
                        for (String paramName : paramsNameSet) {
                            // A configured name absent from the request gives null values, which
                            // Arrays.toString turns into the text null.
                            paramMap.put(paramName, Arrays.toString(request.getParameterValues(paramName)));
                            paramsNameList.add(paramName);
                        }
                        paramsNameSet.clear();
                    }
                    if (null != paramsNameList) {
                        StringBuffer easyValue = new StringBuffer("");
                        StringBuffer strictValue = new StringBuffer("");

                        for (String paramName : paramsNameList) {
                            // 从参数组中获取单个参数数组
                            // （标签参数为数组时候，可以采用一个标签形式，使得参数为“标签xx[0]”方式）
                            String value = paramMap.get(paramName);
                            if(null != value){
                                //应对类似“itemDate[0]”参数名
                                if(easyParams.indexOf(paramName.replaceAll("\\d+", ""))>=0){
                                    easyValue.append(value);
                                }else{
                                    strictValue.append(value);
                                }
                            }
                        }
                        /** 比较value和预先编译的正则表达式 */
                        String esayValueStr = StringUtils.unescapeFromXML(easyValue.toString());
                        // All easy values are joined and tested as one string; a single find stops
                        // the request before the strict values are tested.
                        Matcher matcher = esayPattern.matcher(esayValueStr);
                        // 只要有一个是禁用值则终止请求,并重定向到重置页面
                        if (matcher.find()) {
                            if (redirect != null) {
                                ((HttpServletResponse) response).sendRedirect(httpRequest.getContextPath() + redirect);
                            }
                            return;
                        }
                        log.debug("strictValue:" + strictValue);
                        String strictValueStr = StringUtils.unescapeFromXML(strictValue.toString());
                        log.debug("strictValueStr:" + strictValueStr);
                        matcher = strictPattern.matcher(strictValueStr);
                        // 只要有一个是禁用值则终止请求,并重定向到重置页面
                        if (matcher.find()) {
                            if (redirect != null) {
                                ((HttpServletResponse) response).sendRedirect(httpRequest.getContextPath() + redirect);
                            }
                            return;
                        }
                    }
                    chain.doFilter(request, response);
                }
            }
        } else {
            // Anything other than an HTTP request and response is refused with a ServletException.
            throw new ServletException("LoginFilter just supports HTTP requests");
        }
    }

    /**
     * Exempts a URL containing the redirect path, so the redirect page is not turned away, or any
     * white list entry. An empty entry, left by a blank whiteList value, is found in every URL.
     */
    private boolean isNeedToValidateReferer(String reqUrl) {
        boolean isNeed = true;
        if(redirect != null && reqUrl.indexOf(redirect)>-1){
            return false;
        }
        for(String str:whiteList){
            if(reqUrl.indexOf(str)>-1){
                isNeed = false;
                break;
            }
        }
        return isNeed;
    }

    /**
     * Lists are split on commas without trimming, so spaces stay part of names. An empty value
     * still gives a one-element list holding an empty string, which keeps noFilter false.
     */
    public void init(FilterConfig config) throws ServletException {
        // 读取配置在strictParams中的参数名称
        String ps = config.getInitParameter("strictParams");
        if (null != ps) {
            strictParams = Arrays.asList(ps.split(","));
        } else {
            strictParams = new ArrayList<String>();
        }
        // 读取配置在easyParams中的参数名称
        ps = config.getInitParameter("easyParams");
        if (null != ps) {
            easyParams = Arrays.asList(ps.split(","));
        } else {
            easyParams = new ArrayList<String>();
        }
        if (strictParams.size() < 1 && easyParams.size() < 1) {
            noFilter = true;
        }
        String _redirect = config.getInitParameter("redirect");
        if (_redirect != null) {
            if (!_redirect.startsWith("/")) {
                _redirect = "/" + _redirect;
            }
            redirect = _redirect;
        }
        esayPattern = Pattern.compile(easyFilterRegStr, Pattern.CASE_INSENSITIVE);
        strictPattern = Pattern.compile(strictFilterRegStr, Pattern.CASE_INSENSITIVE);
        // 读取配置在whiteList中的参数
        ps = config.getInitParameter("whiteList");
        if (null != ps) {
            whiteList = Arrays.asList(ps.replaceAll("\\s*|\t|\r|\n", "").split(","));
        } else {
            whiteList = new ArrayList<String>();
        }
    }
}
