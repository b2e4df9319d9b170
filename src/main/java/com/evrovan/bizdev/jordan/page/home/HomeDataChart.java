/*
 * A WebView that draws a chart from a bundled HTML page and feeds it data as JSON. The constructor
 * applies JavaScript, zoom and viewport settings; initLocalFile then registers the pageObserver
 * bridge and loads the asset page, whose script reports readiness through loadFinish, which
 * forwards to the listener. setGraphData and resetMockData both call the page's setData function,
 * so callers should wait for that listener before calling them.
 */
package com.evrovan.bizdev.jordan.page.home;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;

import java.util.ArrayList;
import java.util.List;

public class HomeDataChart extends WebView {

    interface WebViewLoadFinishListener {
        void onLoadFinish();
    }

    private WebViewLoadFinishListener listener;

    public HomeDataChart(Context context) {
        this(context, null);
    }

    public HomeDataChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeDataChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor no settings are applied, so the preview can render without a
        // working WebView.
        if (isInEditMode()) {
            return;
        }

        initDefaultSettings();
    }

    public void setListener(WebViewLoadFinishListener listener) {
        this.listener = listener;
    }

    public void initLocalFile() {
        // The bridge is added before loadUrl so the object is already present when the page's
        // script runs.
        addJavascriptInterface(new WebViewLoadFinishObserver(), "pageObserver");
        loadUrl("file:///android_asset/www/datachart.html");
    }

    private void initDefaultSettings() {
        WebSettings mWebSettings = getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // 禁止缩放
        mWebSettings.setSupportZoom(false);
        // 不使用内置的缩放控件
        mWebSettings.setBuiltInZoomControls(false);
        // 隐藏ZOOM控件
        mWebSettings.setDisplayZoomControls(false);

        mWebSettings.setUseWideViewPort(true); // 支持viewport
        // 自适应放宽浏览器可视宽度
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true); // 缩小内容以适应屏幕宽度
        mWebSettings.setDomStorageEnabled(true); // 启用 H5 的localstorage
    }

    /**
     * 设置页面数据
     */
    public void setGraphData(GetDataInfoRes.GraphData graphData, int type) {
        GraphDataFormat format = new GraphDataFormat();
        format.data = graphData.yAxis;
        format.time = graphData.xAxis;
        format.type = type;

        // maxY stays 0 for a null or empty array; otherwise it starts from the first value, so
        // all-negative data gives a negative maximum.
        double maxY = 0;
        if (graphData.yAxis != null && graphData.yAxis.length > 0) {
            maxY = graphData.yAxis[0];
            for (int i = 0; i < graphData.yAxis.length; i++) {
                maxY = Math.max(maxY, graphData.yAxis[i]);
            }
        }
        // Aims at about ten or five steps, truncated to int: max 250 gives 25, max 60 gives 12,
        // max 15 gives 2, and max 8, exactly 10, an empty array or negative data gives 1.
        if (maxY > 100) {
            format.yInterval = (int) (maxY / 10);
        } else if (maxY > 20) {
            format.yInterval = (int) (maxY / 5);
        } else if (maxY > 10) {
            format.yInterval = 2;
        } else {
            format.yInterval = 1;
        }


        // 封装 WebView 回调 JS类型的格式化数据
        loadUrl("javascript:setData(" + new Gson().toJson(format) + ")");

    }

    /**
     * 提供给前端的数据格式
     */
    private class GraphDataFormat {
        /**
         * y轴数据
         */
        double[] data;

        /**
         * 时间
         */
        String[] time;

        /**
         * 类型
         */
        int type;

        /**
         * y轴分段间隔
         */
        int yInterval;
    }

    /**
     * 用于重置mock数据
     */
    public void resetMockData() {
        List<String> times = new ArrayList<>();
        // d is 0 to 9, so labels run from "2.d" to "2.(d+6)"; for example d = 3 gives "2.3"
        // through "2.9".
        int d = (int) (System.currentTimeMillis() % 10);
        for (int i = 0; i < 7; i++) {
            times.add("2." + (d + i));
        }
        String timeArray[] = new String[times.size()];
        for (int i = 0; i < timeArray.length; i++) {
            timeArray[i] = times.get(i);
        }

        List<String> numbers = new ArrayList<>();
        // Each value is the next two low decimal digits of nanoTime; for example s = 123456789
        // yields 89, 67, 45, 23, 1, 0, 0.
        long s = System.nanoTime();
        for (int i = 0; i < 7; i++) {
            long k = s % 100;
            s = s / 100;
            numbers.add("" + k);
        }
        String numberArray[] = new String[numbers.size()];
        for (int i = 0; i < numberArray.length; i++) {
            numberArray[i] = numbers.get(i);
        }

        TestData testData = new TestData();
        testData.time = timeArray;
        testData.data = numberArray;
        // Unlike setGraphData, this sends its values as strings and sets neither type nor
        // yInterval.
        loadUrl("javascript:setData(" + new Gson().toJson(testData) + ")");
    }

    private class TestData {
        String[] time;
        String[] data;
    }

    private class WebViewLoadFinishObserver {

        @JavascriptInterface
        public void loadFinish() {
            if (listener != null) {
                listener.onLoadFinish();
            }
        }

    }
}
