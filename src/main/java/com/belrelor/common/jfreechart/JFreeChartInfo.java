/*
 * Renders a chart once, in the constructor, to a PNG file that ServletUtilities saves for the
 * given session, and keeps the file name, size and an HTML image map for the page. The object
 * holds no reference to the chart afterwards, so later changes to the chart are not reflected in
 * the file or the map.
 */
package com.belrelor.common.jfreechart;

import java.io.IOException;

import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.servlet.ServletUtilities;

/**
 * 为页面生成的图表: PNG文件由ServletUtilities保存(DisplayChart按filename输出),并保留图像映射
 */
public class JFreeChartInfo {
    private String filename;
    private String imageMap;
    private int width;
    private int height;

    public JFreeChartInfo(JFreeChart chart, int width, int height, HttpSession session) throws IOException {
        ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
        this.filename = ServletUtilities.saveChartAsPNG(chart, width, height, info, session);
        // The ChartRenderingInfo is filled while the PNG is rendered, so it has to be saved first.
        // The map is then named after the generated file name, which the page uses to match image
        // and map.
        this.imageMap = ChartUtilities.getImageMap(filename, info);
        this.width = width;
        this.height = height;
    }

    public String getFilename() {
        return filename;
    }

    public String getImageMap() {
        return imageMap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
