/*
 * Static helpers for servlet requests: one copies every request parameter into a Properties, one
 * checks the Accept-Encoding header for gzip, and one answers a conditional GET by ETag. The class
 * extends the Struts RequestUtils, so that class's static helpers can also be called through this
 * name.
 */
package com.belrelor.common.web.util;

import com.belrelor.common.util.Assert;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 封装WEB请求的一些信息
 * 
 * 
 */
public class RequestUtils
        extends
        org.apache.struts.util.RequestUtils {

    /**
     * 得到请求参数列表
     * 
     * @param request
     * @return
     */
    public static Properties getParameters(HttpServletRequest request) {
        Assert.notNull(request, "request arg must not null");
        Enumeration names = request.getParameterNames();
        // A null name enumeration gives an empty result rather than null.
        if (names == null) {
            return new Properties();
        }
        Properties result = new Properties();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // getParameter returns only the first value of a repeated parameter, so for a=1&a=2
            // the result holds a=1.
            result.put(name, request.getParameter(name));
        }
        return result;
    }

    /**
     * 判断是否请求支持GZIP回应
     * 
     * @param req
     * @return
     */
    public static boolean isGZIPSupported(HttpServletRequest req) {
        // 得到浏览器支持的格式
        String browserEncodings = req.getHeader("accept-encoding");
        // 判断浏览器是否支持ZIP格式
        boolean supported = ((browserEncodings != null) && (browserEncodings
                .indexOf("gzip") != -1));
        // Any header containing the text gzip counts, whatever quality value follows it.
        return supported;
    }

    /**
     * 根据资源的ETag、Last-Modified属性判断资源是否被更改了
     * 
     * @param ETag
     * @param lastModified
     * @param request
     * @param response
     * @return
     */
    public static boolean isNotModified(String ETag, Date lastModified, HttpServletRequest request,
            HttpServletResponse response) {
        // 将文件的日期存放在Last-Modified
        response.setDateHeader("Last-Modified", lastModified.getTime());

        // 将文件的Etag存放在头文件
        response.setHeader("ETag", ETag);

        // 取得request请求发过来头文件中的If-None-Match
        String IfNoneMatch = request.getHeader("If-None-Match");

        // 向浏览器发送Etag,判断If-None-Match具体有何值
        if (ETag.equals(IfNoneMatch)) {
            // 如果没修改,设置返回代码304
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            // Last-Modified and ETag are written on every call, and both arguments are
            // dereferenced, so neither may be null. True needs an exact string match, e.g.
            // If-None-Match "abc" against ETag "abc"; a header listing several tags returns false.
            return true;
        } else {
            // 否则就返回修改后的资源给客户端,资源并不用在这里读取了
            return false;
        }
    }

}
