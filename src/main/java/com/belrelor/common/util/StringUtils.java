package com.belrelor.common.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 如果value==null返回""
     */
    public static String nullValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * Replaces every literal occurrence of oldPattern in str by newPattern.
     */
    public static String replace(String str, String oldPattern, String newPattern) {
        // An empty oldPattern would match at the same position forever, so it returns str
        // unchanged, as null arguments do.
        if (str == null || oldPattern == null || oldPattern.length() == 0 || newPattern == null) {
            return str;
        }
        StringBuffer result = new StringBuffer();
        int pos = 0;
        int index;
        while ((index = str.indexOf(oldPattern, pos)) >= 0) {
            result.append(str.substring(pos, index)).append(newPattern);
            // Search resumes after the match, so inserted text is never rescanned: replacing "aa"
            // by "b" in "aaa" gives "ba".
            pos = index + oldPattern.length();
        }
        result.append(str.substring(pos));
        return result.toString();
    }

    /**
     * Turns the XML entities &amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;amp; back into their characters.
     */
    public static String unescapeFromXML(String str) {
        String result = replace(str, "&lt;", "<");
        result = replace(result, "&gt;", ">");
        result = replace(result, "&quot;", "\"");
        result = replace(result, "&apos;", "'");
        // &amp; last, so "&amp;lt;" gives "&lt;" and not "<"
        return replace(result, "&amp;", "&");
    }
}
