/*
 * Lists the current user's CPC plans page by page so that several can be selected and edited
 * together. A plan's pause state can also be toggled inline, and bottom-bar buttons open status,
 * budget, price ratio or region editors for the selection. List requests go to presenter with
 * paramV2, and the replies arrive in showAllCpcPlan2, which replaces the rows for page 1 and
 * appends them for later pages. An inline toggle runs from updatePresenter through editSuccess to
 * detailPresenter and ends in showPlanDetail2, with statusUpdateItem carrying the row between
 * these steps. The batch editors read the selection from PlanEditData under batchDataKey, and an
 * OK or error result from them closes this screen with the matching result.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.constant.PlanCons;
import com.evrovan.bizdev.jordan.common.constant.RegionCons;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.advmanage.plan.AdvPlanFragment;
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.PlanBatchData;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.CpcPlanContract;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.DetailPresenterImpl;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.EditPresenterImpl;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.navbar.NavbarIcon;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvBatchEditActivity extends BaseActivity implements
        AdvBatchEditContract.View, CpcPlanContract.EditView, CpcPlanContract.DetailView {

    /**
     * 修改结果，成功
     */
    public static final int RESULT_BATCH_EDIT_OK = 1001;

    /**
     * 修改结果，失败
     */
    public static final int RESULT_BATCH_EDIT_ERROR = 1002;

    /**
     * 修改结果，取消修改
     */
    public static final int RESULT_BATCH_EDIT_CANCEL = 1003;

    /**
     * 批量修改的激活请求码定义
     */
    public static final int REQUEST_BATCH_EDIT = 1000;

    /**
     * This is the list query shared by refresh and load more. Its page field is the paging cursor,
     * and its status and planName are forwarded to the batch editors.
     */
    private final JordanParam<GetAllCpcPlanParamV2> paramV2 = new JordanParam<>();

    private AdvBatchEditAdapter editAdapter;

    private AdvBatchEditContract.AbstractPresenter presenter;

    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;
    private View loadMore;
    private TextView msgTV;
    private LinearLayout bottomBar;
    private TextView selectAllButton;
    private TextView batchStatusButton;
    private TextView batchBudgetButton;
    private TextView batchRatioButton;

    private TextView toolbarTitle;

    // 数据工具包，缓存数据
    private String batchDataKey = "" + System.currentTimeMillis();
    /**
     * The adapter is built around this same instance in prepareLoader, so selection made in the
     * list is stored here. onDestroy sets it to null.
     */
    private PlanBatchData batchData = new PlanBatchData();

    /**
     * updateParam sends the pause change for a single plan, and detailParam then reloads that
     * plan.
     */
    private final JordanParam<UpdateCpcPlanParam> updateParam = new JordanParam<>();
    private final JordanParam<GetCpcPlanParamV2> detailParam = new JordanParam<>();

    private CpcPlanContract.AbstractPresenter updatePresenter;
    private CpcPlanContract.AbstractDetailPresenter detailPresenter;

    /**
     * This is the row whose pause change is in flight. It is set in buildUpdateParamAndCommit and
     * cleared by editSuccess or showErrorResult.
     */
    private GetAllCpcPlanResV2.CpcPlanItem statusUpdateItem;
    /**
     * This is true only while a load-more request is outstanding, so that showErrorResult knows to
     * step the page back.
     */
    private boolean loadMorePending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_plan_edit);
        initParams();
        initToolbar();
        initViews();
        prepareLoader();

        // Each presenter is registered as a lifecycle observer of this activity.
        presenter = new AdvBatchEditPresenterImpl(this, this);
        getLifecycle().addObserver(presenter);

        updatePresenter = new EditPresenterImpl(this, this);
        getLifecycle().addObserver(updatePresenter);

        detailPresenter = new DetailPresenterImpl(this, this);
        getLifecycle().addObserver(detailPresenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list loads only while the adapter is empty, so coming back from a cancelled batch
        // editor keeps the loaded rows and their selection.
        if (editAdapter.getItemCount() == 0) {
            doRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK or error results from a batch editor close this screen and pass the outcome up as the
        // plan list's result codes. Any other result, such as cancel, keeps the screen open.
        if (resultCode == RESULT_BATCH_EDIT_OK) {
            setResult(AdvPlanFragment.RESULT_OK);
            finish();
        } else if (resultCode == RESULT_BATCH_EDIT_ERROR) {
            setResult(AdvPlanFragment.RESULT_FAILURE);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        batchData.clearData();
        batchData = null;
    }

    private void initParams() {
        final UserInfoJordan jordan = UserManagerUtils.getCurrentUserJordan();
        // With no current user the method returns before any headers or list query body are built.
        if (jordan == null) {
            return;
        }
        JordanParamUtil.buildHeaderForUser(paramV2, jordan);
        JordanParamUtil.buildHeaderForUser(updateParam, jordan);
        JordanParamUtil.buildHeaderForUser(detailParam, jordan);

        paramV2.body = new GetAllCpcPlanParamV2();
        paramV2.body.page = 1;
        paramV2.body.pageSize = 10;
        paramV2.body.order = PlanCons.ORDER_COST_HIGH_LOW;
        paramV2.body.status = PlanCons.STATUS_ALL;
        paramV2.body.planName = "";
        // Intent extras override these defaults. getStringExtra returns null when the extra is
        // absent, so planName can end up null, while a missing status falls back to STATUS_ALL.
        try {
            paramV2.body.planName = getIntent().getStringExtra("plan_search_value");
            paramV2.body.status = getIntent().getIntExtra("plan_status_value", PlanCons.STATUS_ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        ptrSwipeLayout = findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        recyclerList = findViewById(R.id.recycler_list);
        loadMore = findViewById(R.id.load_more);
        msgTV = findViewById(R.id.tv_msg);

        initBottombar();
        selectAllButton = findViewById(R.id.select_all_button);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter changes the selection, and the whole list is then redrawn so every
                // checkbox shows the new state.
                editAdapter.toggleSelectAll();
                editAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initBottombar() {
        bottomBar = findViewById(R.id.batch_bottom_bar);

        // Each of the four buttons first checks for a selection through checkSelect before it
        // opens its editor.
        NavbarIcon statusButton = NavbarIcon.generateIcon(this, R.string.start_or_pause, R.drawable.svg_qiyongzanting);
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBatchStatus();
            }
        });
        bottomBar.addView(statusButton);

        NavbarIcon budgetButton = NavbarIcon.generateIcon(this, R.string.adjust_budget, R.drawable.svg_xiugaiyusuan);
        budgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBatchBudget();
            }
        });
        bottomBar.addView(budgetButton);

        NavbarIcon ratioButton = NavbarIcon.generateIcon(this, R.string.adjust_price_ratio, R.drawable.svg_chuajiabili);
        ratioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBatchRatio();
            }
        });
        bottomBar.addView(ratioButton);

        NavbarIcon regionButton = NavbarIcon.generateIcon(this, R.string.adjust_region, R.drawable.svg_toufangdiqu);
        regionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBatchRegion();
            }
        });
        bottomBar.addView(regionButton);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbarTitle = findViewById(R.id.toolbar_title);
    }

    private void prepareLoader() {
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares batchData, so its selection changes and the count it reports go into
        // the same object the editors receive.
        editAdapter = new AdvBatchEditAdapter(this, batchData);
        editAdapter.setListener(new AdvBatchEditAdapter.OnBatchItemListener() {
            @Override
            public void onItemStatusChange(GetAllCpcPlanResV2.CpcPlanItem item, boolean isPause) {
                // The commit's second argument is the negation of the flag the adapter reports.
                buildUpdateParamAndCommit(item, !isPause);
            }

            @Override
            public void onSelectChange(int totalSelected) {
                // With no selection the plain title is shown; otherwise the count is formatted
                // into the title string.
                if (totalSelected == 0) {
                    toolbarTitle.setText(R.string.tuiguang_plan);
                } else {
                    String tmp = StringUtils.safeFormat(getString(
                            R.string.tuiguang_plan_format), totalSelected, getString(R.string.tuiguang_plan));
                    toolbarTitle.setText(tmp);
                }
            }
        });
        recyclerList.setAdapter(editAdapter);
        ptrSwipeLayout.setLoadMoreView(loadMore);
        // There is no load-more until a first page arrives and showAllCpcPlan2 sets hasMore.
        ptrSwipeLayout.setHasMore(false);
        ptrSwipeLayout.setOnLoadListener(new PtrSwipeRefreshLayout.OnLoadAndRefreshListener() {
            @Override
            public void onLoadMore() {
                doLoadMore();
            }

            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
    }

    private void doLoadMore() {
        // The page advances before the request, and a failed load steps it back. showAllCpcPlan2
        // uses it to choose between replacing and appending.
        paramV2.body.page = paramV2.body.page + 1;
        loadMorePending = true;
        presenter.cpcPlanList(paramV2);
    }

    private void doRefresh() {
        // The load waits 800 ms. batchData can be null by the time this runs, because onDestroy
        // sets it to null.
        recyclerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (batchData == null) {
                    return;
                }
                paramV2.body.page = 1;
                // The flag is cleared so that a failed refresh does not step the page back from 1
                // to 0.
                loadMorePending = false;
                presenter.cpcPlanList(paramV2);
                // 需要清空之前保存的数据
                batchData.clearData();
            }
        }, 800);
    }

    /**
     * The row's isPause is set before the server replies, so the list shows the new state at once,
     * and showErrorResult flips it back if the call fails.
     */
    private void buildUpdateParamAndCommit(GetAllCpcPlanResV2.CpcPlanItem statusUpdateItem, boolean isPause) {
        this.statusUpdateItem = statusUpdateItem;
        UpdateCpcPlanParam body = new UpdateCpcPlanParam();
        body.cpcPlanIds = new ArrayList<>();
        body.cpcPlanIds.add(statusUpdateItem.cpcPlanId);
        if (isPause) {
            body.isPause = 1;
            this.statusUpdateItem.isPause = 1L;
        } else {
            body.isPause = 0;
            this.statusUpdateItem.isPause = 0L;
        }
        updateParam.body = body;
        // The loading state is cleared in showPlanDetail2 once the reloaded plan arrives, or on an
        // error.
        editAdapter.setLoading(true);
        updatePresenter.updateCpcPlan(updateParam);
    }

    /**
     * 选择检查，也适用于全选
     */
    private boolean checkSelect() {
        // Select all passes even when getSelectedIdList would be empty, for example when the
        // flagged rows have no item.
        if (batchData.isSelectAll()) {
            return true;
        }
        return batchData.getSelectedIdList().size() != 0;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void showAllCpcPlan2(GetAllCpcPlanResV2 response) {
        loadMorePending = false;
        if (response == null) {
            return;
        }
        // Page 1 replaces the list. An empty first page shows the empty result and returns without
        // calling loadFinish or updating the totals.
        if (paramV2.body.page == 1) {
            editAdapter.clearDataList();
            if (response == null || response.cpcPlanTypes == null || response.cpcPlanTypes.size() == 0) {
                editAdapter.notifyDataSetChanged();
                showEmptyResult();
                return;
            }
        }
        int count = response.cpcPlanTypes != null ? response.cpcPlanTypes.size() : 0;
        // Rows up to this page are compared with the server total. On page 3 with pageSize 10, 5
        // rows and total 25, 20 + 5 = 25 >= 25, so there is no more to load. On page 2 with 10
        // rows and total 25, 10 + 10 = 20 < 25, so load-more stays on.
        if ((paramV2.body.page - 1) * paramV2.body.pageSize + count >= response.total) {
            ptrSwipeLayout.loadFinish(false, false);
        } else {
            ptrSwipeLayout.loadFinish(false, true);
        }
        editAdapter.setTotal(response.total);
        editAdapter.addDataList(response.cpcPlanTypes);
        editAdapter.notifyDataSetChanged();
        // The total is kept in batchData so that setSelectAll counts every plan on the server, not
        // just the loaded rows.
        batchData.setTotal(response.total);
    }

    @Override
    public void showPlanDetail2(GetCpcPlanResV2 response) {
        // This ends the loading state started in buildUpdateParamAndCommit. The row is replaced
        // with the first plan the detail call returns.
        editAdapter.setLoading(false);
        if (response != null && response.cpcPlanTypes != null && response.cpcPlanTypes.size() > 0) {
            editAdapter.updateItem(response.cpcPlanTypes.get(0));
        }
        editAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyResult() {

    }

    @Override
    public void showErrorResult(ApiException e) {
        // Steps back a page that failed to load, and reverts and drops the pending status change,
        // as the server did not take it.
        if (loadMorePending) {
            loadMorePending = false;
            paramV2.body.page = paramV2.body.page - 1;
        }
        if (statusUpdateItem != null) {
            // The optimistic pause change made in buildUpdateParamAndCommit is undone by flipping
            // the flag, and the row is dropped.
            statusUpdateItem.isPause = statusUpdateItem.isPause == 1L ? 0L : 1L;
            statusUpdateItem = null;
        }
        editAdapter.setLoading(false);
        editAdapter.notifyDataSetChanged();
    }

    private void toBatchStatus() {
        if (!checkSelect()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_plan);
            return;
        }
        // batchData is stored under this screen's fixed key, and the editor gets that key as
        // plan_data_stamp. The same key is reused for every editor opened from this screen.
        PlanEditData.getInstance().putBatchData(batchDataKey, batchData);
        BizRouter.from(this).to("/advmanage/batch/statusedit")
                .withParam("plan_edit_mode", PlanCons.EDIT_MODE_BATCH)
                .withParam("plan_data_stamp", batchDataKey)
                .withParam("plan_status_value", paramV2.body.status)
                .withParam("plan_search_value", paramV2.body.planName)
                .startForResult(REQUEST_BATCH_EDIT);
    }

    private void toBatchBudget() {
        if (!checkSelect()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_plan);
            return;
        }
        PlanEditData.getInstance().putBatchData(batchDataKey, batchData);
        BizRouter.from(this).to("/advmanage/batch/budgetedit")
                .withParam("plan_edit_mode", PlanCons.EDIT_MODE_BATCH)
                .withParam("plan_data_stamp", batchDataKey)
                .withParam("plan_status_value", paramV2.body.status)
                .withParam("plan_search_value", paramV2.body.planName)
                .startForResult(REQUEST_BATCH_EDIT);
    }

    private void toBatchRatio() {
        if (!checkSelect()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_plan);
            return;
        }
        PlanEditData.getInstance().putBatchData(batchDataKey, batchData);
        BizRouter.from(this).to("/advmanage/batch/ratioedit")
                .withParam("plan_edit_mode", PlanCons.EDIT_MODE_BATCH)
                .withParam("plan_data_stamp", batchDataKey)
                .withParam("plan_status_value", paramV2.body.status)
                .withParam("plan_search_value", paramV2.body.planName)
                .startForResult(REQUEST_BATCH_EDIT);
    }

    private void toBatchRegion() {
        if (!checkSelect()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_plan);
            return;
        }
        List<Long> idList = new ArrayList<>();
        // Explicit ids are sent only without select all. With select all the id array stays empty,
        // and plan_total_count carries batchData's total instead.
        if (!batchData.isSelectAll()) {
            idList.addAll(batchData.getSelectedIdList());
        }
        long[] ids = new long[idList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = idList.get(i);
        }
        PlanEditData.getInstance().putBatchData(batchDataKey, batchData);
        BizRouter.from(this).to("/region/plan")
                .withParam("plan_edit_mode", PlanCons.EDIT_MODE_BATCH)
                .withParam("plan_data_stamp", batchDataKey)
                .withParam("plan_id_list", ids)
                .withParam("use_account_region", RegionCons.VALUE_USE_ACCOUNT_REGION)
                .withParam("plan_total_count", batchData.getTotal())
                .startForResult(REQUEST_BATCH_EDIT);
    }

    @Override
    public void editSuccess() {
        // Only an inline status change gets a follow-up, which reloads that one plan.
        // statusUpdateItem is cleared before the detail request, so an error from that request
        // does not revert the pause change the server already accepted.
        if (statusUpdateItem != null) {
            detailParam.body = new GetCpcPlanParamV2();
            detailParam.body.cpcPlanIds = new Long[1];
            detailParam.body.cpcPlanIds[0] = statusUpdateItem.cpcPlanId;
            statusUpdateItem = null;
            detailPresenter.getCpcPlan(detailParam);
        }
    }

    @Override
    public void showLoading() {
        // Pull-to-refresh is disabled while a request runs, so it cannot start a second load.
        ptrSwipeLayout.setEnabled(false);
        if (!ptrSwipeLayout.isRefreshing()) {
            ptrSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        // The refresh gesture is enabled again and the spinner is stopped without checking whether
        // it was running.
        ptrSwipeLayout.setEnabled(true);
        ptrSwipeLayout.setRefreshing(false);
    }
}
