package com.norsazo.xuexi.util;

/**
 * Splits a url: getFullName() is the file name after the last '/'.
 */
public class SubStrUtil {
    private final String url;

    public SubStrUtil(String url) {
        this.url = url == null ? "" : url;
    }

    public String getFullName() {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
