/*
 * Lets the user start or pause, as a batch, the CPC plans picked on an earlier screen, then
 * returns the outcome as an activity result. onCreate loads the user header and the shared batch
 * data before building views, because the count label reads that data. Tapping the start or pause
 * button records the choice in changeStatus and swaps the button backgrounds. OK is accepted only
 * once a choice exists, and it then sends either a select-all body or an id-list body through the
 * presenter. The presenter's callbacks toggle the loading state, or set a result code and close
 * the screen.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.batch.status;

import android.os.Bundle;
import android.view.View;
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
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchStatusActivity extends BaseActivity implements CpcPlanContract.BatchEditView {

    private JordanParam<UpdateCpcPlanParam> param = new JordanParam<>();

    // 页面控件
    private TextView selectedCountText;
    private TextView planStartButton;
    private TextView planPauseButton;
    private TextView okButton;
    private SwipeRefreshLayout loadingView;

    /**
     * Stays null until the start or pause button is tapped: true means pause and false means
     * start. checkParams relies on the null to detect that no choice was made.
     */
    private Boolean changeStatus = null;

    // presenter
    private CpcPlanContract.AbstractPresenter presenter;
    // 数据：
    private PlanBatchData batchData;

    // ---------------------------------   启停计划 ----------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_batch_status);
        initParams();
        initToolbar();
        initViews();

        presenter = new BatchEditPresenterImpl(this, this);
        this.getLifecycle().addObserver(presenter);
    }

    /**
     * When there is no current user, this returns early and leaves batchData null, and the try
     * blocks that read it later fall back to defaults.
     */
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
        int count = 0;
        try {
            // Select-all shows the total count, otherwise the local selection count. Any failure,
            // including a null batchData, leaves the count at 0.
            if (batchData.isSelectAll()) {
                count = batchData.getTotal();
            } else {
                count = batchData.getSelectCount();
            }
        } catch (Exception e) {
        }
        String selectedText = String.format(getString(R.string.batch_edit_selected), count);
        selectedCountText.setText(selectedText);

        okButton = findViewById(R.id.top_navi_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkParams()) {
                    // Passing changeStatus unboxes the Boolean, which is safe only because
                    // checkParams has just rejected null.
                    buildParamAndCommit(changeStatus);
                }

            }
        });

        planStartButton = findViewById(R.id.plan_start_button);
        planStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlanStatus(false);
            }
        });

        planPauseButton = findViewById(R.id.plan_pause_button);
        planPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlanStatus(true);
            }
        });

        loadingView = findViewById(R.id.swiperefresh);
        loadingView.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        // Turns off the pull gesture so the layout acts only as a loading spinner.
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

    /**
     * The two buttons swap between the same two shapes, so the chosen one is always drawn with the
     * paleblue shape and the other with iceblue.
     */
    private void changePlanStatus(boolean isPause) {
        changeStatus = isPause;
        if (isPause) {
            planStartButton.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid));
            planPauseButton.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid));
        } else {
            planStartButton.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid));
            planPauseButton.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid));
        }
    }

    private boolean checkParams() {
        if (changeStatus == null) {
            ToastUtil.showToast(this, R.string.warn_pls_select_status);
            return false;
        }
        return true;
    }

    // 构建参数
    private void buildParamAndCommit(boolean isPause) {
        boolean isAll = false;
        int count = 0;
        List<AdvBatchEditAdapter.AdvBatchManageItem> dataList = null;
        try {
            // If reading the batch data throws, the defaults (false, 0, null) remain, and the
            // method returns at the count check without sending.
            isAll = batchData.isSelectAll();
            count = batchData.getSelectCount();
            dataList = batchData.getDataList();
        } catch (Exception e) {
        }

        // Select-all takes precedence over the per-row count.
        if (isAll) {
            buildSelectAllParam(isPause);
            return;
        }
        if (count == 0) {
            // 已清空
            return;
        }
        if (count >= 1) {
            buildMultiParam(dataList, isPause);
        }
    }

    private void buildSelectAllParam(boolean isPause) {
        UpdateCpcPlanParam body = new UpdateCpcPlanParam();
        // No ids are sent; instead the request carries the status filter and search text from the
        // intent. The status is -1 when that extra is missing.
        body.cpcPlanIds = null;
        if (isPause) {
            // The pause flag is sent as an int: 1 pauses and 0 starts.
            body.isPause = 1;
        } else {
            body.isPause = 0;
        }
        if (getIntent() != null) {
            body.status = getIntent().getIntExtra("plan_status_value", -1);
            body.planName = getIntent().getStringExtra("plan_search_value");
        }
        param.body = body;
        presenter.updateCpcPlan(param);
    }


    private void buildMultiParam(List<AdvBatchEditAdapter.AdvBatchManageItem> dataList, boolean isPause) {
        UpdateCpcPlanParam body = new UpdateCpcPlanParam();
        body.cpcPlanIds = new ArrayList<>();
        for (AdvBatchEditAdapter.AdvBatchManageItem item : dataList) {
            // Collects the plan ids only from rows whose selected flag is set.
            if (item.selected) {
                body.cpcPlanIds.add(item.item.cpcPlanId);
            }
        }
        if (isPause) {
            body.isPause = 1;
        } else {
            body.isPause = 0;
        }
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
        // Unlike the error path, this only sets the OK result code before closing; no message is
        // shown here.
        setResult(AdvBatchEditActivity.RESULT_BATCH_EDIT_OK);
        finish();
    }

    @Override
    public void showErrorResult(ApiException exception) {
        setResult(AdvBatchEditActivity.RESULT_BATCH_EDIT_ERROR);
        finish();
    }

    @Override
    public void showLoading() {
        loadingView.setRefreshing(true);

        // All three buttons are disabled while a request runs, so neither the chosen status nor a
        // second submit can happen mid-request.
        planStartButton.setEnabled(false);
        planPauseButton.setEnabled(false);
        okButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        loadingView.setRefreshing(false);

        planStartButton.setEnabled(true);
        planPauseButton.setEnabled(true);
        okButton.setEnabled(true);
    }

}
