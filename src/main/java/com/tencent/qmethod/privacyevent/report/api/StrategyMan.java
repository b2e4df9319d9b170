/*
 * Lists the selectable report strategies, each tied to the fully qualified class name that the
 * factory loads by reflection.
 */
package com.tencent.qmethod.privacyevent.report.api;

/**
 * support multiple save strategy
 */
@SuppressWarnings("all")
public enum StrategyMan {
    DBReportStrategy("com.tencent.qmethod.privacyevent.report.impl.DBReportStrategy"),
    DBMemoryCacheStrategy("com.tencent.qmethod.privacyevent.report.impl.DBMemoryCacheStrategy");
    /**
     * The compiler does not check these names, so moving or renaming an implementation class means
     * editing its string here.
     */
    String mStrategy = "";

    StrategyMan(String strategy) {
        mStrategy = strategy;
    }

    public String getStrategy() {
        return mStrategy;
    }
}
