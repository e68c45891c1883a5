package com.belrelor.common.web.util;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * JSP标签的辅助方法
 * 
 * 
 */
public class TagUtils {

    /**
     * Write the specified text as the response to the writer associated with
     * this page.
     * 
     * @param text
     *            Text to be written
     * @throws JspException
     *             if an input/output error occurs
     */
    public static void write(PageContext pageContext, String text) throws JspException {

        try {
            pageContext.getOut().print(text);
        } catch (IOException e) {
            // The IOException is wrapped so callers deal only with JspException.
            throw new JspException(e);
        }

    }

    /**
     * Generates the HTML markup to render the specified attributes.
     * 
     * NOTE - This implementation only generates &lt;key&gt;=&lt;'value'&gt;
     * [&lt;space&gt;&lt;key&gt;=&lt;'value'&gt;]
     * 
     * @param attrs
     *            Attributes to be rendered
     */
    public static String getAttributesString(Map attrs) {
        StringBuffer buffer = new StringBuffer();
        Iterator it = attrs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Values are written inside single quotes without escaping, so a value containing a
            // quote breaks the markup. Each pair ends with a space, so {a=1} gives "a='1' ".
            buffer.append(entry.getKey()).append("='").append(entry.getValue()).append("' ");
        }
        return buffer.toString();
    }

    /**
     * 解析形如name1='value1' name2="value2"格式的字符串为Map,值的第一个字符为包围符,空格为键值对之间的分割符
     * 
     * @param str
     * @return
     */
    public static Properties parseAttributes(String str) {
        Properties result = new Properties();
        StringBuffer key = new StringBuffer();
        StringBuffer value = new StringBuffer();
        boolean isKeyScanEnded = false;
        char valueSurroundChar = 0; // 值开始字符

        // The string is scanned once as a state machine. Spaces and '=' are dropped from the key,
        // the first non-space after '=' opens the value, and the next matching character closes
        // it.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // key - beg
            if (isKeyScanEnded || c == ' ' || c == '=') {
                // Only the first '=' ends the key; later '=' characters fall into the value
                // handling.
                if ((!isKeyScanEnded) && (c == '=')) {
                    isKeyScanEnded = true; // key扫描结束
                    continue;
                }
            } else {
                key.append(c);
            }
            // key - end
            // value-beg
            if (isKeyScanEnded) {
                if ((valueSurroundChar == 0) && (c != ' ')) {
                    // Whatever non-space character follows '=' becomes the delimiter, so a='x' and
                    // a="x" both give "x", and a=|x| gives "x" too.
                    valueSurroundChar = c;
                    continue;
                }
                if (valueSurroundChar != 0) {
                    if (valueSurroundChar != c) {
                        // The delimiter cannot be escaped inside a value; its next occurrence
                        // always closes the value.
                        value.append(c);
                    } else {
                        // A repeated key overwrites the earlier value. A pair whose value is never
                        // closed is dropped.
                        result.setProperty(key.toString(), value.toString());
                        key.setLength(0);
                        value.setLength(0);
                        isKeyScanEnded = false;
                        valueSurroundChar = 0;
                    }
                }
            }
            // value-end
        }
        return result;
    }
}
