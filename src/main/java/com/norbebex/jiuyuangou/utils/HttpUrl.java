/*
 * Builds a product request URL by appending name=value pairs for every non-null argument. Each
 * pair gets an '&' before it unless the text already ends with one. For example, "u?" with typeid
 * 3 and page 1 becomes "u?&typeid=3&page=1".
 */
package com.norbebex.jiuyuangou.utils;

public class HttpUrl {

    /**
     * 在 url 后加上不为 null 的参数
     */
    public static String getProductUri(String url, String typeid, String keyword, String page, String num) {
        StringBuilder sb = new StringBuilder(url);
        append(sb, "typeid", typeid);
        append(sb, "keyword", keyword);
        append(sb, "page", page);
        append(sb, "num", num);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, String value) {
        if (value != null) {
            // Checks the last character of the text built so far, so a base URL ending in '&' gets
            // no doubled separator.
            if (sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(name).append('=').append(value);
        }
    }
}
