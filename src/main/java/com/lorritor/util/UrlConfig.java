/*
 * Builds an endpoint URL by appending its name to a configurable server base.
 */
package com.lorritor.util;

public class UrlConfig {
    /**
     * 服务地址取自系统属性 lorritor.server（如 http://127.0.0.1:8080/）
     */
    public static String getUrl(String name) {
        return System.getProperty("lorritor.server", "http://localhost:8080/") + name;
    }
}
