/*
 * Exercises the web helpers on Spring mock servlet objects. SecurityFilter is tested with strict
 * and lenient parameter rules, an error redirect and a white list. RequestUtils is tested for
 * parameter copying, gzip detection and conditional GET handling. TagUtils is tested for parsing
 * and writing attributes, and JFreeChartImageTag for rendering an image tag with its map for a
 * chart saved to the temp directory. The filter field is created per test instance and initialized
 * inside the filter test before use.
 */
package com.belrelor.common.web;

import com.belrelor.common.jfreechart.JFreeChartInfo;
import com.belrelor.common.web.filter.SecurityFilter;
import com.belrelor.common.web.tag.JFreeChartImageTag;
import com.belrelor.common.web.util.RequestUtils;
import com.belrelor.common.web.util.TagUtils;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

import junit.framework.TestCase;

import org.jfree.chart.ChartFactory;
import org.jfree.data.general.DefaultPieDataset;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class WebTest extends TestCase {
    private SecurityFilter filter = new SecurityFilter();

    /**
     * Every request gets the context path /ctx and one parameter, which the filter's redirect and
     * referer checks rely on.
     */
    private static MockHttpServletRequest request(String uri, String param, String value) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        request.setContextPath("/ctx");
        request.addParameter(param, value);
        return request;
    }

    /**
     * MockFilterChain records the request only when the filter calls it, so a null request means
     * the filter stopped it. A stopped request must be redirected to the redirect setting joined
     * to the context path, and a passed request must not be redirected at all.
     */
    private boolean passes(MockHttpServletRequest request) throws Exception {
        MockFilterChain chain = new MockFilterChain();
        MockHttpServletResponse response = new MockHttpServletResponse();
        filter.doFilter(request, response, chain);
        boolean passed = chain.getRequest() != null;
        assertEquals(passed ? null : "/ctx/error.jsp", response.getRedirectedUrl());
        return passed;
    }

    public void testSecurityFilterStopsForbiddenRequests() throws Exception {
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter("strictParams", "id");
        config.addInitParameter("easyParams", "text");
        config.addInitParameter("redirect", "error.jsp");
        config.addInitParameter("whiteList", "/public");
        filter.init(config);
        // id is a strict parameter and text a lenient one: digits pass, and text may hold
        // ampersands, semicolons and percent signs.
        assertTrue(passes(request("/ctx/a.do", "id", "42")));
        assertTrue(passes(request("/ctx/a.do", "text", "fish & chips; 50%")));
        // A semicolon fails the strict check. Script tags are refused in lenient values, even when
        // written as HTML entities in upper case.
        assertFalse(passes(request("/ctx/a.do", "id", "1;drop")));
        assertFalse(passes(request("/ctx/a.do", "text", "<script>")));
        assertFalse(passes(request("/ctx/a.do", "text", "&lt;SCRIPT src=x&gt;")));
        // A less-than sign in the request URI is refused.
        assertFalse(passes(request("/ctx/a<b.do", "id", "1")));
        MockHttpServletRequest foreign = request("/ctx/a.do", "id", "1");
        foreign.addHeader("Referer", "http://elsewhere.test/page");
        assertFalse(passes(foreign));
        // The mock request's server is localhost on port 80, so a referer naming port 8080 counts
        // as foreign just as another host does.
        foreign = request("/ctx/a.do", "id", "1");
        foreign.addHeader("Referer", "http://localhost:8080/page");
        assertFalse(passes(foreign));
        MockHttpServletRequest local = request("/ctx/a.do", "id", "1");
        local.addHeader("Referer", "http://localhost:80/ctx/b.do");
        assertTrue(passes(local));
        // A multipart request passes even with a value that fails the strict check on a normal
        // request.
        MockHttpServletRequest upload = request("/ctx/a.do", "id", "1;x");
        upload.setContentType("multipart/form-data");
        assertTrue(passes(upload));
    }

    public void testRequestUtils() {
        MockHttpServletRequest request = request("/ctx/a.do", "a", "1");
        // Adding a second value for a makes the copy keep only the first value, 1.
        request.addParameter("a", "2");
        Properties expected = new Properties();
        expected.put("a", "1");
        assertEquals(expected, RequestUtils.getParameters(request));
        assertFalse(RequestUtils.isGZIPSupported(request));
        request.addHeader("Accept-Encoding", "gzip, deflate");
        assertTrue(RequestUtils.isGZIPSupported(request));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // With no If-None-Match header the check answers false and sets Last-Modified from the
        // date; the mock response keeps date headers as millisecond Longs.
        assertFalse(RequestUtils.isNotModified("v1", new Date(1000), request, response));
        assertEquals(new Long(1000), response.getHeader("Last-Modified"));
        request.addHeader("If-None-Match", "v1");
        // A matching ETag answers true, sets status 304 and echoes the ETag, even though the date
        // differs.
        assertTrue(RequestUtils.isNotModified("v1", new Date(), request, response));
        assertEquals(304, response.getStatus());
        assertEquals("v1", response.getHeader("ETag"));
    }

    public void testTagUtils() throws Exception {
        Properties expected = new Properties();
        expected.put("a", "x y");
        expected.put("b", "it's");
        // Values may be single- or double-quoted, a double-quoted value may contain a single
        // quote, and runs of spaces separate attributes.
        assertEquals(expected, TagUtils.parseAttributes("a='x y'  b=\"it's\""));
        // Each attribute is written as name='value' followed by one space, with the number
        // converted to text.
        assertEquals("a='1' ", TagUtils.getAttributesString(Collections.singletonMap("a", 1)));
    }

    public void testChartImageTagWritesImgAndMap() throws Exception {
        DefaultPieDataset data = new DefaultPieDataset();
        data.setValue("one", 1);
        data.setValue("two", 2);
        // The constructor saves the 300 by 200 chart image into java.io.tmpdir, which the
        // following assertion checks by file name.
        JFreeChartInfo chart = new JFreeChartInfo(ChartFactory.createPieChart("pie", data, false, true, false), 300, 200,
                new MockHttpSession());
        assertTrue(new File(System.getProperty("java.io.tmpdir"), chart.getFilename()).isFile());
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setContextPath("/ctx");
        MockPageContext page = new MockPageContext(new MockServletContext(), request);
        JFreeChartImageTag tag = new JFreeChartImageTag();
        tag.setPageContext(page);
        tag.setChartInfo(chart);
        // The tag's height of 150 overrides the chart's 200, while the width stays 300 as the
        // later assertions expect.
        tag.setHeight(150);
        tag.doStartTag();
        // Flushing moves the tag's output into the mock response so it can be read back.
        page.getOut().flush();
        String html = ((MockHttpServletResponse) page.getResponse()).getContentAsString();
        // The image map must follow the img tag directly, with usemap pointing at it by the
        // chart's file name.
        assertTrue(html, html.startsWith("<img ") && html.endsWith(">" + chart.getImageMap()));
        assertTrue(html, html.contains("src='/ctx/servlet/DisplayChart?filename=" + chart.getFilename() + "'"));
        assertTrue(html, html.contains("width='300'") && html.contains("height='150'") && html.contains("border='0'"));
        assertTrue(html, html.contains("usemap='#" + chart.getFilename() + "'") && chart.getImageMap().contains("<map"));
    }
}
