/*
 * Wraps a WebView that renders a line chart from a bundled HTML page. initLocalFile registers a
 * JavaScript bridge and loads the page, and the page reports completion through that bridge to the
 * registered listener. setGraphData serializes a series with Gson and hands it to the page's
 * setData function through a javascript: URL, together with a type code and a y-axis step derived
 * from the largest value.
 */
package com.evrovan.bizdev.jordan.ui.widget.datachart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据折线图表
 */
public class DataChartView extends WebView {

    private WebViewLoadFinishListener listener;

    public DataChartView(Context context) {
        this(context, null);
    }

    public DataChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In a layout editor preview the web settings are skipped.
        if (isInEditMode()) {
            return;
        }

        initDefaultSettings();
    }

    public void setListener(WebViewLoadFinishListener listener) {
        this.listener = listener;
    }


    public void initLocalFile() {
        // The bridge is registered before loadUrl so that the loaded page can call
        // pageObserver.loadFinish.
        addJavascriptInterface(new WebViewLoadFinishObserver(), "pageObserver");
        this.loadUrl("file:///android_asset/www/datachart.html");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initDefaultSettings() {
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);//设定支持viewport
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   //自适应屏幕
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);
    }


    public void setGraphData(GetDataInfoRes.GraphData graphData, int graphType) {
        // With no usable series, the page still gets a setData call with the given type and a step
        // of 1. Gson leaves out null fields by default, so the JSON is, for example,
        // {"type":90,"yInterval":1}.
        if (graphData == null || graphData.yAxis == null || graphData.yAxis.length == 0) {
            GraphDataFormat format = new GraphDataFormat();
            format.data = null;
            format.time = null;
            format.type = graphType;
            format.yInterval = 1;
            this.loadUrl("javascript:setData(" + new Gson().toJson(format) + ")");
            return;
        }

        GraphDataFormat format = new GraphDataFormat();
        format.data = graphData.yAxis;
        format.time = graphData.xAxis;
        format.type = graphType;
        // maxY starts from the first value rather than 0, so an all-negative series keeps its true
        // maximum and falls to the step-1 branch.
        double maxY = 0;
        if (graphData.yAxis != null && graphData.yAxis.length > 0) {
            maxY = graphData.yAxis[0];
            for (int i = 0; i < graphData.yAxis.length; i++) {
                double yVal = graphData.yAxis[i];
                maxY = Math.max(maxY, yVal);
            }
        }
        // Step examples: a maximum of 250 gives 25, 100 gives 100/5 = 20, 60 gives 12, 15 gives 2
        // and 8 gives 1. The int cast truncates, so 101.9 gives 10.
        if (maxY > 100) {
            format.yInterval = (int) (maxY / 10);
        } else if (maxY > 20) {
            format.yInterval = (int) (maxY / 5);
        } else if (maxY > 10) {
            format.yInterval = 2;
        } else {
            format.yInterval = 1;
        }

        this.loadUrl("javascript:setData(" + new Gson().toJson(format) + ")");
    }

    /**
     * Sends seven generated points. The labels come from the current milliseconds modulo 10, so a
     * seed of 3 gives "2.3" to "2.9". The values are successive base-100 digits of
     * System.nanoTime, each sent as a string, and no type or yInterval is included.
     */
    public void resetMockData() {
        final int seed = (int) (System.currentTimeMillis() % 10);
        final List<String> fakeTimeList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            fakeTimeList.add("2." + (seed + i));
        }
        final String[] fakeXArr = new String[fakeTimeList.size()];
        for (int i = 0; i < fakeXArr.length; i++) {
            fakeXArr[i] = fakeTimeList.get(i);
        }

        long fakeSeed = System.nanoTime();
        final List<String> fakeValueList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            long d = fakeSeed % 100;
            fakeSeed = fakeSeed / 100;
            fakeValueList.add("" + d);
        }
        final String[] fakeYArr = new String[fakeValueList.size()];
        for (int i = 0; i < fakeYArr.length; i++) {
            fakeYArr[i] = fakeValueList.get(i);
        }

        final TestData testData = new TestData();
        testData.time = fakeXArr;
        testData.data = fakeYArr;

        this.loadUrl("javascript:setData(" + new Gson().toJson(testData) + ")");
    }

    private class WebViewLoadFinishObserver {

        /**
         * Invoked from the page's JavaScript. WebView runs bridge calls on a background thread,
         * not the UI thread, so the listener is called there as well.
         */
        @JavascriptInterface
        public void loadFinish() {
            if (listener != null) {
                listener.onLoadFinish();
            }
        }

    }

    public interface WebViewLoadFinishListener {
        void onLoadFinish();
    }

    /**
     * The field names time, data, type and yInterval become the keys of the JSON object passed to
     * setData.
     */
    private static class GraphDataFormat {
        String[] time;
        double[] data;
        int type;
        int yInterval;
    }

    private static class TestData {
        String[] time;
        String[] data;
    }

}
