package com.tencent.qmethod.protection.core;

import com.tencent.qmethod.protection.api.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The switches of the monitored API calls, by API group and signature. A call with no switch runs.
 */
public class ConfigManager {
    private static final Map<String, Config> CONFIGS = new HashMap<>();

    public static synchronized Config getConfig(String api, String name) {
        return CONFIGS.get(api + "#" + name);
    }

    public static synchronized boolean updateConfig(Config config) {
        if (config == null || config.api == null || config.name == null) {
            return false;
        }
        CONFIGS.put(config.api + "#" + config.name, config);
        return true;
    }
}
