package com.tencent.qmethod.protection.api;

/**
 * The switch of one privacy API call: api is the API group (e.g. privacy_p_location), name the call's
 * signature (e.g. getLastKnownLocation()), rule whether the system API may run.
 */
public class Config {
    /** the system API runs */
    public static final String RULE_NORMAL = "normal";
    /** the system API never runs */
    public static final String RULE_BAN = "ban";
    /** the system API runs only while the app is in the foreground */
    public static final String RULE_FOREGROUND = "foreground";

    public final String api;
    public final String name;
    public final String rule;

    public Config(String api, String name, String rule) {
        this.api = api;
        this.name = name;
        this.rule = rule;
    }
}
