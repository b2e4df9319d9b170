/*
 * Response of one data query: totals for the chosen range, change ratios for today and for
 * yesterday, and graph series. All metrics are doubles, and graphData stays null when not filled.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetDataInfoRes {

    // 当前请求范围内的数据
    public double click; // 3548.0
    public double pv; // 92094.0
    public double cost; // 20819.8
    public double ctr; // 3.855329126645173
    public double price; // 5.866782393573274

    // 今天相对于昨天的指标变化，为百分数。暂定0.5代表50%，呈上涨趋势
    public double clickToday2Before;
    public double costToday2Before;
    public double ctrToday2Before;
    public double priceToday2Before;
    public double pvToday2Before;

    // 昨天相对于前天的指标变化，为百分数。暂定0.5代表50%，呈上涨趋势
    public double clickYesterday2Before;
    public double costYesterday2Before;
    public double ctrYesterday2Before;
    public double priceYesterday2Before;
    public double pvYesterday2Before;

    // 单指标变化折线图，仅筛选范围小于30天才有效
    public GraphData[] graphData;

    /**
     * One line chart per metric name; point i pairs value yAxis[i] with label xAxis[i].
     */
    public static class GraphData {
        public String name; // click pv cost ctr price
        public double[] yAxis; // 折线图y轴数据点，加入当前时间，暂定7个点
        public String[] xAxis; // 折线图x轴数据点，加入当前时间，暂定7个点，前端可能只会展示头尾相隔为30的点。字符串array形式，如最新的在最后一个
    }

}
