/*
 * Holds the app's base URL in a lazily created singleton and returns a built-in default URL until
 * a non-empty one is set.
 */
package com.evrovan.bizdev.jordan.common;

/**
 * 功能：APP配置
 */

public class AppConfig {

    private String baseUrl = "";

    private static class ConfigHolder {
        private static AppConfig singleton = new AppConfig();
    }

    public void setBaseUrl(String BaseUrl) {
        baseUrl = BaseUrl;
    }

    public static AppConfig getInstance() {
        return ConfigHolder.singleton;
    }

    public String getBaseUrl() {
        return baseUrl != null && !baseUrl.isEmpty() ? baseUrl : "https://api.example";
    }
}
