/*
 * Edits one CPC plan's mobile price ratio. initParam builds the user header and loads the plan
 * cached in PlanEditData under the intent's stamp, while the prefilled ratio and plan name come
 * from the "ratio" and "plan_name" extras. The OK button runs checkParam, which accepts a number
 * from 0.1 to 10 and stores it in inputRatio. buildParamAndCommit then sends it as mobilePriceRate
 * through the presenter. Unlike onCreate in the budget screen, a missing plan does not close this
 * screen; it is reported only when the user submits.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.single.ratio;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.evrovan.bizdev.jordan.ui.widget.DecimalInputTextWatcher;
import com.evrovan.bizdev.jordan.utils.ActivityUtils;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;

public class RatioEditActivity extends BaseActivity implements CpcPlanContract.EditView {
    private EditText ratioEdit;
    private TextView planName;
    private TextView okButton;
    private SwipeRefreshLayout loadingView;

    /**
     * Stays -1 until checkParam succeeds, and is read only by buildParamAndCommit.
     */
    private double inputRatio = -1;
    private CpcPlanContract.AbstractPresenter presenter;

    /**
     * Stays null unless initParam finds both a user and a cached plan.
     */
    private GetAllCpcPlanResV2.CpcPlanItem detailData = null;
    private final JordanParam<UpdateCpcPlanParam> param = new JordanParam<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tuiguang_ratio);

        // The header and plan are loaded before the views, and the presenter is created last and
        // bound to the lifecycle.
        initParam();
        initToolbar();
        initViews();

        presenter = new EditPresenterImpl(this, this);
        getLifecycle().addObserver(presenter);
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        loadingView.setColorSchemeResources(R.color.app_primary_accent,
                R.color.app_primary_dark);
        loadingView.setEnabled(false);

        ratioEdit = findViewById(R.id.ratio_edit);
        String ratio = getIntent().getStringExtra("ratio");
        // A missing extra becomes empty text, so setSelection gets 0 instead of a null length.
        ratio = ratio == null ? "" : ratio;
        ratioEdit.setText(ratio);
        ratioEdit.setSelection(ratio.length());
        // The watcher is added after setText, so the prefilled value does not pass through it.
        TextWatcher watcher = new DecimalInputTextWatcher(ratioEdit, 15, 2);
        ratioEdit.addTextChangedListener(watcher);

        okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkParam()) {
                    ActivityUtils.hideKeyBoard(RatioEditActivity.this);
                    // No remaining-count check is made here, unlike the budget screen.
                    buildParamAndCommit();
                }
            }
        });

        planName = findViewById(R.id.plan_name);
        // The name comes from the intent extra, not from detailData.
        String planNameString = getIntent().getStringExtra("plan_name");
        if (!StringUtils.isEmpty(planNameString)) {
            planName.setText(planNameString);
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
     * Without a user this returns early, leaving detailData null, which shows up as a toast on
     * commit.
     */
    private void initParam() {
        // 准备参数
        UserInfoJordan currentUser = UserManagerUtils.getCurrentUserJordan();
        if (null == currentUser) return;
        JordanParamUtil.buildHeaderForUser(param, currentUser);

        String stamp = getIntent().getStringExtra("plan_data_stamp");
        detailData = PlanEditData.getInstance().getDetailData(stamp);
    }

    /**
     * Range is inclusive: "0.1" and "10" pass, "0.05" or "12" fail, and empty or non-numeric text
     * throws and gets the same toast.
     */
    private boolean checkParam() {
        String input = ratioEdit.getText().toString();
        try {
            double ratio = Double.parseDouble(input);
            if (!(ratio >= 0.1 && ratio <= 10)) {
                ToastUtil.showToast(this, R.string.warn_wrong_ratio);
                return false;
            }
            inputRatio = ratio;
            return true;
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, R.string.warn_wrong_ratio);
            return false;
        }
    }

    private void buildParamAndCommit() {
        UpdateCpcPlanParam body = new UpdateCpcPlanParam();

        GetAllCpcPlanResV2.CpcPlanItem planData = detailData;
        // A null plan or a plan id of 0 stops the commit here, since onCreate does not check the
        // plan.
        if (null == planData || 0 == planData.cpcPlanId) {
            ToastUtil.showToast(this, R.string.warn_wrong_param);
            return;
        }

        Long planId = planData.cpcPlanId;
        body.cpcPlanIds = new ArrayList<>();
        body.cpcPlanIds.add(planId);
        // inputRatio holds a checked value because this only runs after checkParam returns true.
        body.mobilePriceRate = inputRatio;

        param.body = body;
        presenter.updateCpcPlan(param);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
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
     * Left empty, so no message is shown for these presenter outcomes.
     */
    @Override
    public void showEmptyResult() {

    }

    @Override
    public void showErrorResult(ApiException apiException) {

    }
}
