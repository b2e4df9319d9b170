/*
 * Shows a data card made of two filter buttons, a horizontal grid of metric tabs, and a web-based
 * line chart with an empty-state placeholder. A caller passes a result and its query parameters to
 * updateBoardData, which feeds the grid, selects the first tab and draws the cost series.
 * Selecting another tab redraws the chart with the series whose name matches that tab. The chart
 * page must be loaded through initChart before data can render, and the host forwards pause,
 * resume and destroy to the embedded web view. Once destroyChart runs, the chart reference is null
 * and every chart method here returns without effect.
 */
package com.evrovan.bizdev.jordan.ui.widget.datachart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;
import com.evrovan.bizdev.jordan.ui.widget.FilterButton;
import com.evrovan.bizdev.jordan.utils.StringUtils;

/**
 * 客户主页数据面板
 */
public class BizDataBoard extends FrameLayout {

    /**
     * Numeric chart type codes handed to DataChartView.setGraphData, which passes them to the page
     * as its type field; each one pairs with the series name of the same kind below.
     */
    private static final int GRAPH_TYPE_COST = 90;
    private static final int GRAPH_TYPE_HIT = 91;
    private static final int GRAPH_TYPE_PV = 92;
    private static final int GRAPH_TYPE_CTR = 93;
    private static final int GRAPH_TYPE_AVG_PRICE = 94;

    /**
     * Series names matched against GraphData.name in getGraphData; the tab listener and
     * updateBoardData choose among them.
     */
    private static final String GRAPH_TYPE_COST_STR = "cost";
    private static final String GRAPH_TYPE_HIT_STR = "click";
    private static final String GRAPH_TYPE_PV_STR = "pv";
    private static final String GRAPH_TYPE_CTR_STR = "ctr";
    private static final String GRAPH_TYPE_AVG_PRICE_STR = "price";

    private FilterButton filterButtonAlpha;
    private FilterButton filterButtonBeta;

    private FrameLayout frameDataChart;
    private DataChartView dataChart;
    private RecyclerView grid;
    private DataGridAdapter gridAdapter;
    private boolean detailMode = false;

    private LinearLayout linearChartEmpty;

    private GetDataInfoParam mParam;
    private GetDataInfoRes mResult;

    /**
     * Set to true only when the posted load task runs, after which initChart returns early;
     * destroyChart leaves it set.
     */
    private boolean hasInitChart = false;

    public BizDataBoard(@NonNull Context context) {
        this(context, null);
    }

    public BizDataBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BizDataBoard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the card layout as this frame's child, so the findViewById calls in initViews
        // resolve against it.
        LayoutInflater.from(context).inflate(R.layout.layout_data_chart_card, this, true);

        initViews(context);
    }

    private void initViews(Context context) {
        filterButtonAlpha = findViewById(R.id.filter_device);
        filterButtonAlpha.setLabelTextId(R.string.tab_all);

        filterButtonBeta = findViewById(R.id.filter_time);
        filterButtonBeta.setLabelTextId(R.string.today);

        grid = findViewById(R.id.data_category_grid);
        grid.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        gridAdapter = new DataGridAdapter(context);
        // Tab positions 0 to 4 map in order to cost, click, pv, ctr and price; any other position
        // leaves the chart as it is.
        gridAdapter.setListener(new DataGridAdapter.GridSelectListener() {
            @Override
            public void onGridSelected(final int position) {
                switch (position) {
                    case 0:
                        updateChartData(GRAPH_TYPE_COST_STR);
                        break;
                    case 1:
                        updateChartData(GRAPH_TYPE_HIT_STR);
                        break;
                    case 2:
                        updateChartData(GRAPH_TYPE_PV_STR);
                        break;
                    case 3:
                        updateChartData(GRAPH_TYPE_CTR_STR);
                        break;
                    case 4:
                        updateChartData(GRAPH_TYPE_AVG_PRICE_STR);
                        break;
                    default:
                        break;
                }
            }
        });
        grid.setAdapter(gridAdapter);

        frameDataChart = findViewById(R.id.home_data_chart);
        // The chart is built in code and added to the placeholder frame, which is where
        // destroyChart removes it from.
        dataChart = new DataChartView(getContext());
        frameDataChart.addView(dataChart);

        linearChartEmpty = findViewById(R.id.linear_chart_empty);
    }


    /**
     * Loads the chart page. The load is posted to the chart's message queue, so it runs on the UI
     * thread after pending work such as layout. The null check inside repeats because destroyChart
     * may clear the field before the task runs.
     */
    public void initChart() {
        if (hasInitChart) {
            return;
        }

        if (dataChart == null) {
            return;
        }

        dataChart.post(new Runnable() {
            @Override
            public void run() {
                if (dataChart == null) {
                    return;
                }
                hasInitChart = true;
                dataChart.initLocalFile();
            }
        });

    }

    /**
     * 销毁图表
     */
    public void destroyChart() {
        // The web view is detached from its parent before it is stopped and destroyed. After this
        // the field is null, so initChart, the listener setter, pause and resume do nothing.
        if (frameDataChart != null) {
            frameDataChart.removeAllViews();
        }
        if (null != dataChart) {
            dataChart.stopLoading();

            dataChart.removeAllViews();
            dataChart.destroy();
            dataChart = null;
        }
    }

    /**
     * A listener passed after destroyChart is dropped, because the chart no longer exists.
     */
    public void setH5LoadListener(DataChartView.WebViewLoadFinishListener listener) {
        if (dataChart != null) {
            dataChart.setListener(listener);
        }
    }

    /**
     * resumeTimers and pauseTimers act on every WebView in the process, while onResume and onPause
     * act on this view only.
     */
    public void resumeWebView() {
        if (dataChart != null) {
            dataChart.resumeTimers();
            dataChart.onResume();
        }
    }

    public void pauseWebView() {
        if (dataChart != null) {
            dataChart.pauseTimers();
            dataChart.onPause();
        }
    }


    public void setButtonAlphaListener(OnClickListener listener) {
        filterButtonAlpha.setOnClickListener(listener);
    }

    public void setButtonBetaListener(OnClickListener listener) {
        filterButtonBeta.setOnClickListener(listener);
    }

    public void setButtonAlphaTextId(int textId) {
        filterButtonAlpha.setLabelTextId(textId);
    }

    public void setButtonAlphaText(String text) {
        filterButtonAlpha.setLabelText(text);
    }

    public void setButtonBetaTextId(int textId) {
        filterButtonBeta.setLabelTextId(textId);
    }

    public void setButtonBetaText(String text) {
        filterButtonBeta.setLabelText(text);
    }

    /**
     * Toggles clickability of both buttons together; their listeners stay attached.
     */
    public void setFilterEnabled(boolean enabled) {
        filterButtonAlpha.setClickable(enabled);
        filterButtonBeta.setClickable(enabled);
    }

    /**
     * 样式变为看板
     */
    public void openDetailMode() {
        // Any exception, such as a missing home_card view, is printed and swallowed. If the
        // background step throws, the grid is not switched to detail mode.
        try {
            LinearLayout linearLayout = findViewById(R.id.home_card);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.white));


            if (gridAdapter != null) {
                gridAdapter.setDetailMode(true);
                gridAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * When false, onInterceptTouchEvent claims every touch event, so the buttons, grid and chart
     * inside receive none.
     */
    private boolean canTouch = true;

    public void enableTouch() {
        canTouch = true;
    }

    public void disableTouch() {
        canTouch = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Stores both objects for later tab switches. The grid is reset to tab 0 to match the cost
     * series drawn at the end. The placeholder is hidden first, and updateChartData shows it again
     * if the cost series is missing or empty.
     */
    public void updateBoardData(GetDataInfoRes result, GetDataInfoParam param) {
        mResult = result;
        mParam = param;

        if (gridAdapter != null) {
            gridAdapter.setData(mResult);
            gridAdapter.setParam(mParam);
            gridAdapter.setSelected(0);
            gridAdapter.notifyDataSetChanged();
        }


        linearChartEmpty.setVisibility(GONE);

        updateChartData(GRAPH_TYPE_COST_STR);
    }

    private void updateChartData(String type) {
        // With no result or no chart view, nothing is redrawn. The previous chart and placeholder
        // state remain. With no graph data, the chart is cleared and the placeholder shown.
        if (mResult == null || dataChart == null) {
            return;
        }
        if (mResult.graphData == null) {
            dataChart.setGraphData(null, GRAPH_TYPE_COST);
            linearChartEmpty.setVisibility(VISIBLE);
            return;
        }

        // Example: type "click" with series named cost and click returns the click entry. A list
        // with no click entry yields null, which shows the placeholder.
        GetDataInfoRes.GraphData graphData = getGraphData(type, mResult.graphData);
        if (graphData == null || graphData.yAxis == null || graphData.yAxis.length == 0) {
            dataChart.setGraphData(null, GRAPH_TYPE_COST);
            linearChartEmpty.setVisibility(VISIBLE);
            return;
        }

        // Translates the series name into the numeric code the page expects. It stays -1 only for
        // a name outside the five constants, which falls to the default branch below.
        int convertType = -1;
        switch (type) {
            case GRAPH_TYPE_COST_STR:
                convertType = GRAPH_TYPE_COST;
                break;
            case GRAPH_TYPE_HIT_STR:
                convertType = GRAPH_TYPE_HIT;
                break;
            case GRAPH_TYPE_PV_STR:
                convertType = GRAPH_TYPE_PV;
                break;
            case GRAPH_TYPE_CTR_STR:
                convertType = GRAPH_TYPE_CTR;
                break;
            case GRAPH_TYPE_AVG_PRICE_STR:
                convertType = GRAPH_TYPE_AVG_PRICE;
                break;
            default:
                break;
        }
        switch (convertType) {
            case GRAPH_TYPE_COST:
                dataChart.setGraphData(graphData, GRAPH_TYPE_COST);
                break;
            case GRAPH_TYPE_HIT:
                dataChart.setGraphData(graphData, GRAPH_TYPE_HIT);
                break;
            case GRAPH_TYPE_PV:
                dataChart.setGraphData(graphData, GRAPH_TYPE_PV);
                break;
            case GRAPH_TYPE_CTR:
                dataChart.setGraphData(graphData, GRAPH_TYPE_CTR);
                break;
            case GRAPH_TYPE_AVG_PRICE:
                dataChart.setGraphData(graphData, GRAPH_TYPE_AVG_PRICE);
                break;
            default:
                dataChart.setGraphData(null, GRAPH_TYPE_COST);
                break;
        }

        linearChartEmpty.setVisibility(GONE);
    }

    /**
     * A linear scan that returns the last entry whose non-empty name equals indexName, so with
     * duplicate names the later one wins; entries with null or empty names are skipped. The caller
     * has already checked data for null.
     */
    private GetDataInfoRes.GraphData getGraphData(String indexName, GetDataInfoRes.GraphData[] data) {
        GetDataInfoRes.GraphData result = null;
        for (GetDataInfoRes.GraphData graphData : data) {
            if (StringUtils.isNotEmpty(graphData.name) && indexName.equals(graphData.name)) {
                result = graphData;
            }
        }
        return result;
    }

}
