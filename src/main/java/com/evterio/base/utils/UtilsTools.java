package com.evterio.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UtilsTools {
    /**
     * The URL-decoded value that follows key (such as "title=") in url, up to the next '&';
     * "" when url lacks the key.
     */
    public static String decodeUrlInfo(String url, String key) {
        int at = url.indexOf(key);
        if (at < 0) {
            return "";
        }
        int start = at + key.length();
        int end = url.indexOf('&', start);
        String value = end < 0 ? url.substring(start) : url.substring(start, end);
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
