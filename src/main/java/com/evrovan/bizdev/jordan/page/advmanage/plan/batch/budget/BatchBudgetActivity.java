/*
 * Sets one daily budget on a batch of plans, either no limit or a per-day amount typed by the
 * user. It looks up the shared PlanBatchData by the stamp passed in the intent, shows how many
 * plans are affected, checks the input and sends one UpdateCpcPlanParam through the presenter.
 * Under select-all, the request carries no plan ids and passes on the list's status and name
 * filters from the intent instead; otherwise it lists the ids of the selected rows. The
 * presenter's success or error callback sets a result code for the batch-edit screen and closes
 * this one.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.batch.budget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.PlanBatchData;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit.AdvBatchEditActivity;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit.AdvBatchEditAdapter;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.BatchEditPresenterImpl;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.CpcPlanContract;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.ActivityUtils;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchBudgetActivity extends BaseActivity implements CpcPlanContract.BatchEditView, View.OnClickListener {

    // 批量操作的中间数据
    private PlanBatchData batchData;
    /**
     * Id of the chosen budget option, -1 meaning none; initViews preselects per-day, so it starts
     * as that option in practice.
     */
    private int checkedId = -1;
    // 输入的预算
    private double inputBudget = -1;

    private SwipeRefreshLayout loadingView;
    private LinearLayout noLimitedLinear;
    private LinearLayout limitedPerDayLinear;
    private TextView tvNoLimited;
    private TextView tvLimitPerDay;
    private TextView selectedCountText;
    private EditText budgetEdit;
    private TextView okButton;

    private CpcPlanContract.AbstractPresenter presenter;

    /**
     * The user header is filled once in initParams, and the body is replaced on each submit.
     */
    private JordanParam<UpdateCpcPlanParam> param = new JordanParam<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_batch_budget);
        initParams();
        initToolbar();
        initViews();

        presenter = new BatchEditPresenterImpl(this, this);
        // Registered as a lifecycle observer so the presenter follows this screen's lifecycle.
        getLifecycle().addObserver(presenter);
    }

    private void initParams() {
        UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        // Without a current user, batchData stays null; the catch blocks in getSelectedCount and
        // buildParamAndCommit then give a count of 0 and nothing is sent.
        if (user == null) {
            return;
        }
        JordanParamUtil.buildHeaderForUser(param, user);

        String planDataStamp = getIntent().getStringExtra("plan_data_stamp");
        batchData = PlanEditData.getInstance().getBatchData(planDataStamp);
    }

    private void initViews() {
        noLimitedLinear = findViewById(R.id.linear_no_limited);
        noLimitedLinear.setOnClickListener(this);
        limitedPerDayLinear = findViewById(R.id.linear_limited_per_day);
        limitedPerDayLinear.setOnClickListener(this);
        tvNoLimited = findViewById(R.id.tv_no_limited);
        tvLimitPerDay = findViewById(R.id.tv_limit_per_day);
        selectedCountText = findViewById(R.id.selected_count_text);
        // The affected count comes from getSelectedCount, so under select-all it is the full total
        // and not just the loaded rows.
        final int count = getSelectedCount();
        String text = String.format(getString(R.string.batch_edit_selected), count);
        selectedCountText.setText(text);
        budgetEdit = findViewById(R.id.budget_edit);
        // Tapping the amount field also selects the per-day option through onClick and
        // checkBudget.
        budgetEdit.setOnClickListener(this);
        // 更新预算选择
        checkBudget(R.id.linear_limited_per_day);
        budgetEdit.setEnabled(true);

        okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkParams()) {
                    // 收起键盘
                    ActivityUtils.hideKeyBoard(BatchBudgetActivity.this);
                    // 构建并提交参数
                    buildParamAndCommit();
                }
            }
        });
        loadingView = findViewById(R.id.lv_loading);
        loadingView.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        // Pull-to-refresh is disabled; the view serves only as a spinner that showLoading and
        // hideLoading drive.
        loadingView .setEnabled(false);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Remove default title text
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        checkBudget(v.getId());
    }

    /**
     * Returns the PlanBatchData total under select-all and the selected count otherwise; any
     * exception, such as a missing batchData, gives 0.
     */
    private int getSelectedCount() {
        int count = 0;
        try {
            boolean selectAll = batchData.isSelectAll();
            if (selectAll) {
                count = batchData.getTotal();
            } else {
                count = batchData.getSelectCount();
            }
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Highlights the chosen option and dims the other; a tap on the amount field counts as
     * per-day, and any other id changes nothing.
     */
    private void checkBudget(int id) {
        if (id == R.id.linear_no_limited) {
            checkedId = id;
            noLimitedLinear.setBackgroundResource(R.drawable.shape_card_paleblue_mid);
            UIElementUtils.selectText(tvNoLimited, true);
            limitedPerDayLinear.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
            UIElementUtils.selectText(tvLimitPerDay, false);
        } else if (id == R.id.linear_limited_per_day || id == R.id.budget_edit) {
            checkedId = R.id.linear_limited_per_day;
            noLimitedLinear.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
            UIElementUtils.selectText(tvNoLimited, false);
            limitedPerDayLinear.setBackgroundResource(R.drawable.shape_card_paleblue_mid);
            UIElementUtils.selectText(tvLimitPerDay, true);
        }
    }

    /**
     * Checks the input and stores the amount in inputBudget; returns false after showing a toast
     * when the option or amount is unusable.
     */
    private boolean checkParams() {
        if (checkedId == -1) {
            ToastUtil.showToast(this, R.string.warn_pls_select_budget);
            return false;
        }
        String budgetStr = budgetEdit.getText().toString();
        double budget = -1;
        // Empty or non-numeric text leaves the amount at -1, which the per-day branch rejects as
        // missing.
        try {
            budget = Double.parseDouble(budgetStr);
        } catch (NumberFormatException e) {
        }
        // No-limit skips the range check entirely; the builders then send -0.01 in place of
        // inputBudget.
        if (checkedId == R.id.linear_no_limited) {
            // 不限额，提交时传-0.01
            inputBudget = 0;
            return true;
        } else if (checkedId == R.id.linear_limited_per_day) {
            if (budget < 0 ) {
                ToastUtil.showToast(this, R.string.warn_pls_input_budget);
                return false;
            }
        }

        // Per-day amounts must lie between 50 and 10,000,000: "30" is refused as out of range,
        // "50" passes, and "" has already been refused as missing.
        if (budget < 50.0 || budget > 10000000) {
            ToastUtil.showToast(this, R.string.warn_pls_input_budget_amount);
            return false;
        }
        inputBudget = budget;
        return true;
    }

    /**
     * Chooses the request shape from the shared selection: select-all wins, otherwise the ids of
     * the selected rows are sent, and nothing is sent when no row is selected.
     */
    private void buildParamAndCommit() {
        // 该批量操作的状态
        int count = 0;
        boolean selectAll = false;
        List<AdvBatchEditAdapter.AdvBatchManageItem> list;
        try {
            selectAll = batchData.isSelectAll();
            int selectCount = batchData.getSelectCount();
            list = batchData.getDataList();
            count = selectCount;
        } catch (Exception e) {
            list = null;
        }
        // Select-all is checked before the count, so it applies even when the selected count is 0.
        if (selectAll) {
            buildSelectAllParam();
            return;
        }
        if (count == 0) {
            // 未选中任何计划
            return;
        }
        if (count >= 1) {
            // 用编辑列表接口修改
            buildMultiParam(list);
        }
    }

    private void buildSelectAllParam() {
        UpdateCpcPlanParam planParam = new UpdateCpcPlanParam();
        // 该值可以为空
        planParam.cpcPlanIds = null;

        // -0.01 marks an unlimited budget in the request, and a per-day choice sends the checked
        // amount.
        if (checkedId == R.id.linear_no_limited) {
            planParam.budget = -0.01;
        } else {
            // 限额每天
            planParam.budget = inputBudget;
        }

        if (getIntent() != null) {
            // The list's status and name filters travel with the request, with -1 when no status
            // was passed and null when no name was passed.
            planParam.status = getIntent().getIntExtra("plan_status_value", -1);
            planParam.planName = getIntent().getStringExtra("plan_search_value");
        }

        param.body = planParam;
        presenter.updateCpcPlan(param);
    }

    private void buildMultiParam(List<AdvBatchEditAdapter.AdvBatchManageItem> list) {
        UpdateCpcPlanParam planParam = new UpdateCpcPlanParam();
        // 该参数不为空
        planParam.cpcPlanIds = new ArrayList<>();
        // Only rows flagged as selected contribute their plan ids.
        for (AdvBatchEditAdapter.AdvBatchManageItem item : list) {
            if (item.selected) {
                planParam.cpcPlanIds.add(item.item.cpcPlanId);
            }
        }

        if (checkedId == R.id.linear_no_limited) {
            planParam.budget = -0.01;
        } else {
            // 限额每天
            planParam.budget = inputBudget;
        }

        if (getIntent() != null) {
            planParam.status = getIntent().getIntExtra("plan_status_value", -1);
            planParam.planName = getIntent().getStringExtra("plan_search_value");
        }

        param.body = planParam;
        presenter.updateCpcPlan(param);
    }

    @Override
    public void showEmptyResult() {

    }

    @Override
    public void batchEditSuccess() {
        // 当前操作个数
        final int selectedCount = getSelectedCount();
        // The count is read again from PlanBatchData when the success callback arrives, so it
        // reflects the selection at that moment.
        ToastUtil.showToast(this, String.format(this.getString(R.string.plan_batch_edit_success_format), selectedCount));
        setResult(AdvBatchEditActivity.RESULT_BATCH_EDIT_OK);
        finish();
    }

    @Override
    public void showLoading() {
        // Disabling the button while the request runs stops a second submit; hideLoading enables
        // it again.
        loadingView.setRefreshing(true);
        okButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        loadingView.setRefreshing(false);
        okButton.setEnabled(true);
    }

    @Override
    public void showErrorResult(ApiException exception) {
        // Any API error closes the screen with the error result, and no message is shown here.
        setResult(AdvBatchEditActivity.RESULT_BATCH_EDIT_ERROR);
        finish();
    }
}
