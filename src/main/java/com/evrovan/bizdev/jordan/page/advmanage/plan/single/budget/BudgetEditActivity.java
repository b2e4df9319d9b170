/*
 * Lets the user switch one CPC plan's budget between unlimited and a fixed per-day amount, then
 * submit the change. onCreate builds the user header, loads the plan cached in PlanEditData under
 * the intent's stamp, and finishes at once if no plan is found. It then pre-selects an option from
 * the plan's stored budget. The OK button runs checkParam, which leaves the validated amount in
 * inputBudget, checks the intent's remaining adjust count, and then buildParamAndCommit sends the
 * update through the presenter. The presenter calls back showLoading, hideLoading and editSuccess.
 * checkedId is shared by the click handler, validation and commit, and records which option is
 * chosen.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.single.budget;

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
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.CpcPlanContract;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.EditPresenterImpl;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.ActivityUtils;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;

public class BudgetEditActivity extends BaseActivity implements CpcPlanContract.EditView, View.OnClickListener {
    private LinearLayout noLimitedLinear;
    private LinearLayout limitedPerDayLinear;
    private TextView tvNoLimited, tvLimitedPerDay;
    private EditText budgetEdit;
    private TextView planName;
    private TextView okButton;
    private TextView tvMessage;
    private SwipeRefreshLayout loadingView;

    /**
     * -1 means nothing is selected yet; otherwise it holds linear_no_limited or
     * linear_limited_per_day, and a tap on budget_edit also maps to the latter.
     */
    private int checkedId = -1;
    /**
     * Set only when checkParam or noLimit succeeds; buildParamAndCommit reads it, so validation
     * must run before every commit.
     */
    private double inputBudget = -1;
    private CpcPlanContract.AbstractPresenter presenter;

    /**
     * Its header is built once in initParam, and its body is replaced on each commit.
     */
    private final JordanParam<UpdateCpcPlanParam> param = new JordanParam<>();
    private GetAllCpcPlanResV2.CpcPlanItem detailData;
    /**
     * Snapshot of the budget at open time, used to refuse a submit that changes nothing.
     */
    private boolean initIsNoLimited = false;
    private int initBudget = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_budget);

        initParam();
        // detailData stays null when no user is logged in or the stamp matches no cached plan;
        // returning here keeps initViews from dereferencing it.
        if (null == detailData) {
            ToastUtil.showToast(this, R.string.warn_wrong_param);
            finish();
            return;
        }
        initToolbar();
        initViews();

        // The presenter is only created for a valid plan and is bound to this activity's
        // lifecycle.
        presenter = new EditPresenterImpl(this, this);
        getLifecycle().addObserver(presenter);
    }

    private void initViews() {
        noLimitedLinear = findViewById(R.id.linear_no_limited);
        noLimitedLinear.setOnClickListener(this);
        limitedPerDayLinear = findViewById(R.id.linear_limited_per_day);
        limitedPerDayLinear.setOnClickListener(this);
        tvNoLimited = findViewById(R.id.tv_no_limited);
        tvLimitedPerDay = findViewById(R.id.tv_limit_per_day);
        budgetEdit = findViewById(R.id.budget_edit);
        budgetEdit.setOnClickListener(this);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setColorSchemeResources(R.color.app_primary_accent,
                R.color.app_primary_dark);
        loadingView.setEnabled(false);

        String budgetString = detailData.budget;
        double budget = 0;
        // A null or unparsable budget leaves 0, so such a plan opens as unlimited.
        try {
            budget = Double.parseDouble(budgetString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (budget == 0) {
            checkBudget(R.id.linear_no_limited);
            initIsNoLimited = true;
        } else {
            checkBudget(R.id.linear_limited_per_day);
            // The cast truncates: a stored "150.75" shows as "150" and initBudget becomes 150.
            int budgetInt = (int) budget;
            String budgetIntString = budgetInt + "";
            budgetEdit.setText(budgetIntString);
            budgetEdit.setSelection(budgetIntString.length());
            initIsNoLimited = false;
            initBudget = budgetInt;
        }

        okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkParam()) {
                    ActivityUtils.hideKeyBoard(BudgetEditActivity.this);
                    // The remaining count is read from the intent extra, not from detailData; a
                    // missing extra gives -1, which blocks the commit with the same toast as zero.
                    int remainAdjustTime = getIntent().getIntExtra("remain_count", -1);
                    if (remainAdjustTime > 0) {
                        buildParamAndCommit();
                    } else {
                        ToastUtil.showJordanToast(BudgetEditActivity.this, R.string.budget_adjust_count_limited);
                    }
                }
            }
        });

        planName = findViewById(R.id.plan_name);
        String planNameString = detailData.cpcPlanName;
        if (!StringUtils.isEmpty(planNameString)) {
            planName.setText(planNameString);
        }

        tvMessage = findViewById(R.id.tv_message);
        int remainAdjustTime = detailData.remainAdjustTime;
        // -1 hides the whole message row instead of showing a count.
        if (remainAdjustTime != -1) {
            String processString = StringUtils.safeFormat(getString(R.string.budget_adjust_count_format),
                    remainAdjustTime, getString(R.string.budget_adjust_count_format));
            tvMessage.setText(processString);
        } else {
            findViewById(R.id.linear_message).setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (null == toolbar) return;

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * Without a user this returns before the stamp is read, so detailData stays null and onCreate
     * reports a wrong parameter.
     */
    private void initParam() {
        // 准备参数
        UserInfoJordan currentUser = UserManagerUtils.getCurrentUserJordan();
        if (null == currentUser) return;
        JordanParamUtil.buildHeaderForUser(param, currentUser);

        String stamp = getIntent().getStringExtra("plan_data_stamp");
        detailData = PlanEditData.getInstance().getDetailData(stamp);
    }

    @Override
    public void onClick(View v) {
        // All three click listeners end here; a tap on the edit box counts as choosing the per-day
        // option, so starting to type selects it.
        checkBudget(v.getId());
    }

    /**
     * Ids other than the two options and the edit box are ignored and leave the selection
     * unchanged.
     */
    private void checkBudget(int resId) {
        if (resId == R.id.linear_no_limited) {
            checkedId = R.id.linear_no_limited;
            noLimitedLinear.setBackgroundResource(R.drawable.shape_card_paleblue_mid);
            UIElementUtils.selectText(tvNoLimited, true);
            limitedPerDayLinear.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
            UIElementUtils.selectText(tvLimitedPerDay, false);
        } else if (resId == R.id.linear_limited_per_day || resId == R.id.budget_edit) {
            checkedId = R.id.linear_limited_per_day;
            noLimitedLinear.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
            UIElementUtils.selectText(tvNoLimited, false);
            limitedPerDayLinear.setBackgroundResource(R.drawable.shape_card_paleblue_mid);
            UIElementUtils.selectText(tvLimitedPerDay, true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Checks run in order: selection, unlimited path, blank input, unchanged value, range. With an
     * initial 200, input "200" is refused as unchanged, "40" fails the range and "500" passes.
     */
    private boolean checkParam() {
        if (checkedId == -1) {
            ToastUtil.showToast(this, R.string.warn_pls_select_budget);
            return false;
        }

        double inputBudget = getInput();
        if (checkedId == R.id.linear_no_limited) {
            return noLimit();
        }

        if (checkedId == R.id.linear_limited_per_day) {
            if (inputBudget < 0) {
                // 用户选择每日限额却未输入
                ToastUtil.showToast(this, R.string.warn_pls_input_budget);
                return false;
            }
        }

        // Skipped when the plan started unlimited, because any valid amount is then a change.
        if (!initIsNoLimited) {
            // initBudget is truncated, so an input of 100.5 against a stored 100.5 gives 0.5 here
            // and counts as changed.
            double change = inputBudget - initBudget;
            if (change == 0.0d) {
                // 用户没有对其进行修改 预算不能为0.00 0.00为不限额的标识
                ToastUtil.showToast(this, R.string.warn_not_changed);
                return false;
            }
        }

        // The bounds are inclusive, 50 through 10,000,000; a NaN input fails both comparisons and
        // is refused too.
        if (!(inputBudget >= 50 && inputBudget <= 10000000)) {
            ToastUtil.showToast(this, R.string.warn_pls_input_budget_amount);
            return false;
        }

        this.inputBudget = inputBudget;
        return true;
    }

    /**
     * Passes only when switching from a limited budget to unlimited.
     */
    private boolean noLimit() {
        if (initIsNoLimited) {
            // 初始为不限额 未作修改
            ToastUtil.showToast(this, R.string.warn_not_changed);
            return false;
        }

        this.inputBudget = 0.0d;
        return true;
    }

    private double getInput() {
        String result = budgetEdit.getText().toString();
        // -1 marks empty or non-numeric text, which checkParam treats as no input.
        double inputValue = -1;

        try {
            inputValue = Double.parseDouble(result);
        } catch (NumberFormatException ignore) { }

        return inputValue;
    }

    private void buildParamAndCommit() {
        UpdateCpcPlanParam body = new UpdateCpcPlanParam();

        GetAllCpcPlanResV2.CpcPlanItem planData = detailData;
        // A plan id of 0 is treated as a wrong parameter, and nothing is sent.
        if (null == planData || 0 == planData.cpcPlanId) {
            ToastUtil.showToast(this, R.string.warn_wrong_param);
            return;
        }

        Long planId = planData.cpcPlanId;
        body.cpcPlanIds = new ArrayList<>();
        body.cpcPlanIds.add(planId);

        if (checkedId == R.id.linear_no_limited) {
            // The unlimited choice is sent as -0.01, not as the 0 that noLimit stored in
            // inputBudget.
            body.budget = -0.01d;
        } else {
            body.budget = inputBudget;
        }

        param.body = body;
        presenter.updateCpcPlan(param);
    }

    @Override
    public void editSuccess() {
        ToastUtil.showToast(this, R.string.edit_success);
        finish();
    }

    @Override
    public void showLoading() {
        loadingView.setRefreshing(true);
        okButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        loadingView.setRefreshing(false);
        okButton.setEnabled(true);
    }

    /**
     * Left empty, so this screen shows nothing for these presenter outcomes.
     */
    @Override
    public void showEmptyResult() {

    }

    @Override
    public void showErrorResult(ApiException apiException) {

    }
}
