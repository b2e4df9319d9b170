/*
 * Lets the user enter one price ratio and apply it to a batch of CPC plans picked on an earlier
 * screen, then reports the outcome back to that screen as an activity result. onCreate must run
 * initParams before initViews, because the selected-count label reads the shared batch data that
 * initParams looks up by the intent's stamp. A tap on OK validates the ratio into inputRatio and
 * builds either a select-all body or an id-list body. Both bodies go through the presenter, which
 * calls back into the loading, success and error methods of the view contract.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.batch.ratio;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.evrovan.bizdev.jordan.ui.widget.DecimalInputTextWatcher;
import com.evrovan.bizdev.jordan.utils.ActivityUtils;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchRatioActivity extends BaseActivity implements CpcPlanContract.BatchEditView {

    /**
     * Built once per screen: initParams sets the user header on it, and each commit replaces only
     * its body.
     */
    private JordanParam<UpdateCpcPlanParam> param = new JordanParam<>();

    // 页面控件
    private TextView selectedCountText;
    private EditText ratioEdit;
    private TextView okButton;
    private SwipeRefreshLayout loadingView;

    /**
     * Written by checkParams and read by both body builders, so checkParams must succeed before
     * either builder runs.
     */
    private double inputRatio;

    // presenter
    private CpcPlanContract.AbstractPresenter presenter;
    // 数据：
    private PlanBatchData batchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_batch_ratio);
        // If no user is logged in, initParams returns before loading batchData, so batchData stays
        // null. Later reads of it are wrapped in try blocks and fall back to zero or false.
        initParams();
        initToolbar();
        initViews();

        // The presenter is added as a lifecycle observer, so it receives this activity's lifecycle
        // events.
        presenter = new BatchEditPresenterImpl(this, this);
        this.getLifecycle().addObserver(presenter);
    }

    private void initParams() {
        UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        if (userInfo != null) {
            JordanParamUtil.buildHeaderForUser(param, userInfo);
        } else {
            return;
        }

        String startTag = getIntent().getStringExtra("plan_data_stamp");
        batchData = PlanEditData.getInstance().getBatchData(startTag);
    }


    private void initViews() {
        selectedCountText = findViewById(R.id.selected_count_text);

        int count = getSelectedCount();
        // For example, with select-all on and a total of 37, the label shows 37 even if only a few
        // rows were loaded.
        String selectedText = String.format(getString(R.string.batch_edit_selected), count);
        selectedCountText.setText(selectedText);

        ratioEdit = findViewById(R.id.ratio_edit);
        ratioEdit.addTextChangedListener(new DecimalInputTextWatcher(ratioEdit, 15, 2));

        okButton = findViewById(R.id.top_navi_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkParams()) {
                    ActivityUtils.hideKeyBoard(BatchRatioActivity.this);
                    // The keyboard is hidden only after validation passes, so on a bad value it
                    // stays open for correction.
                    buildParamAndCommit();
                }

            }
        });

        loadingView = findViewById(R.id.swiperefresh);
        loadingView.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        // The swipe gesture is turned off, so the layout serves only as a progress spinner that
        // showLoading and hideLoading drive.
        loadingView.setEnabled(false);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (null == toolbar) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    // ------------------------------------- toolbar --------------------------------------------
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // 获取选中数目
    private int getSelectedCount() {
        int count = 0;
        try {
            if (batchData.isSelectAll()) {
                count = batchData.getTotal();
            } else {
                count = batchData.getSelectCount();
            }
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Accepts only values that parse as a double within 0.1 to 10 inclusive. For example, "0.05"
     * and "12" are rejected, "2.5" is stored, and an empty field throws NumberFormatException and
     * shows the same toast.
     */
    private boolean checkParams() {
        String ratioText = ratioEdit.getText().toString();
        try {
            double iRatio = Double.parseDouble(ratioText);
            if (iRatio >= 0.1 && iRatio <= 10) {
                inputRatio = iRatio;
                return true;
            } else {
                ToastUtil.showToast(this, R.string.warn_wrong_ratio);
            }
        } catch (NumberFormatException exception) {
            ToastUtil.showToast(this, R.string.warn_wrong_ratio);
        }
        return false;
    }

    // 构建参数
    private void buildParamAndCommit() {
        boolean isAll = false;
        int count = 0;
        List<AdvBatchEditAdapter.AdvBatchManageItem> dataList = null;
        // If reading the batch data fails, the defaults remain (false, 0, null), so the count
        // check below returns without sending anything.
        try {
            isAll = batchData.isSelectAll();
            count = batchData.getSelectCount();
            dataList = batchData.getDataList();
        } catch (Exception e) {
        }

        // Select-all is checked before the count, so it wins even when no individual rows are
        // flagged.
        if (isAll) {
            buildSelectAllParam();
            return;
        }
        if (count == 0) {
            // 已清空
            return;
        }
        if (count >= 1) {
            buildMultiParam(dataList);
        }
    }

    private void buildSelectAllParam() {
        UpdateCpcPlanParam body = new UpdateCpcPlanParam();
        // With no ids, the request carries the list's status filter and search text from the
        // intent instead. The status falls back to -1 when that extra is absent.
        body.cpcPlanIds = null;
        body.mobilePriceRate = inputRatio;

        if (getIntent() != null) {
            body.status = getIntent().getIntExtra("plan_status_value", -1);
            body.planName = getIntent().getStringExtra("plan_search_value");
        }
        param.body = body;
        presenter.updateCpcPlan(param);
    }


    private void buildMultiParam(List<AdvBatchEditAdapter.AdvBatchManageItem> dataList) {
        UpdateCpcPlanParam body = new UpdateCpcPlanParam();
        body.cpcPlanIds = new ArrayList<>();
        for (AdvBatchEditAdapter.AdvBatchManageItem item : dataList) {
            // Only rows whose selected flag is set contribute their plan id.
            if (item.selected) {
                body.cpcPlanIds.add(item.item.cpcPlanId);
            }
        }
        body.mobilePriceRate = inputRatio;

        if (getIntent() != null) {
            body.status = getIntent().getIntExtra("plan_status_value", -1);
            body.planName = getIntent().getStringExtra("plan_search_value");
        }
        param.body = body;
        presenter.updateCpcPlan(param);
    }

    // -------------------------------- 回调/加载状态 ---------------------------------------------------
    @Override
    public void showEmptyResult() {
    }

    @Override
    public void batchEditSuccess() {
        // The count is recomputed here, so a select-all batch reports its total.
        String text = String.format(getString(R.string.plan_batch_edit_success_format), getSelectedCount());
        ToastUtil.showToast(this, text);
        // 返回 1001
        setResult(AdvBatchEditActivity.RESULT_BATCH_EDIT_OK);
        finish();
    }

    @Override
    public void showErrorResult(ApiException exception) {
        // The exception isn't shown here; the caller learns of the failure only through the error
        // result code.
        setResult(AdvBatchEditActivity.RESULT_BATCH_EDIT_ERROR);
        finish();
    }

    @Override
    public void showLoading() {
        loadingView.setRefreshing(true);
        // Disabling OK while a request is pending prevents a second tap from starting another
        // update.
        okButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        loadingView.setRefreshing(false);
        okButton.setEnabled(true);
    }

}
