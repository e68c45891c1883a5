/*
 * A JSP tag that writes an img element for a chart already rendered to a file, followed by the
 * chart's image map markup, and skips any tag body. The src points at a chart servlet, with the
 * chart's filename as the query parameter. Width and height come from NumberUtils.zeroValue, given
 * the tag's value and the chart's own. setChartInfo must be called before the tag starts, since
 * every attribute reads it.
 */
package com.belrelor.common.web.tag;

import com.belrelor.common.jfreechart.JFreeChartInfo;
import com.belrelor.common.util.NumberUtils;
import com.belrelor.common.util.ObjectUtils;
import com.belrelor.common.web.util.TagUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class JFreeChartImageTag extends TagSupport {
    private JFreeChartInfo chartInfo;
    private String chartServlet;

    /**
     * Read once, at class loading, from the jfreechart.servlet.path system property; it is passed
     * with chartServlet to ObjectUtils.nullValue to pick the src path.
     */
    public static final String DISPLAY_CHART_SERVLET_PATH = System.getProperty("jfreechart.servlet.path", "/servlet/DisplayChart");

    /**
     * Tag attributes that stay 0 unless their setter runs; border is written exactly as set.
     */
    int width = 0;
    int height = 0;
    int border = 0;

    public JFreeChartInfo getChartInfo() {
        return chartInfo;
    }

    public void setChartInfo(JFreeChartInfo chartInfo) {
        this.chartInfo = chartInfo;
    }

    public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        String contextPath = request.getContextPath();
        TagUtils.write(pageContext, getHtmlText(chartInfo, contextPath));
        return Tag.SKIP_BODY;
    }

    public String getHtmlText(JFreeChartInfo chartInfo, String contextPath) {
        Map attrs = getTagAttributes(chartInfo, contextPath);
        StringBuffer result = new StringBuffer();
        result.append("<img ").append(TagUtils.getAttributesString(attrs)).append(">").append(chartInfo.getImageMap());
        return result.toString();
    }

    private Map getTagAttributes(JFreeChartInfo chartInfo, String contextPath) {
        Map attributes = new HashMap();

        attributes.put("src", contextPath + ObjectUtils.nullValue(chartServlet, DISPLAY_CHART_SERVLET_PATH)
                + "?filename=" + chartInfo.getFilename());
        attributes.put("width", new Integer(NumberUtils.zeroValue(width, chartInfo.getWidth())));
        attributes.put("height", new Integer(NumberUtils.zeroValue(height, chartInfo.getHeight())));
        attributes.put("border", new Integer(border));
        // Names the map by the chart's filename, the same text placed in src.
        attributes.put("usemap", "#" + chartInfo.getFilename());
        return attributes;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setChartServlet(String chartServlet) {
        this.chartServlet = chartServlet;
    }
}
