/*
 * Lets the user choose start or pause for a batch of ad groups and sends that choice as one update
 * request. onCreate fills a shared request param from the current user, the selection held in the
 * GroupEditData singleton and the filter extras, then wires the views and the GroupUpdateVM
 * observers. The two choice buttons set changeStatus, and the OK button validates it and the
 * selection before buildParamAndCommit adds ids, pause flag and plan id and hands the param to the
 * view model. While loading, the buttons are disabled; a result shows a toast, sets result code 51
 * and closes the screen.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupUpdateVM;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.List;

public class GroStatusEditActivity extends BaseActivity implements BaseDataView {

    private TextView planStartButton;
    private TextView planPauseButton;
    private TextView selectedCountText;
    private TextView okButton;

    private SwipeRefreshLayout loadingView;

    /**
     * Request shared by initParams, which sets header, body and filters, and buildParamAndCommit,
     * which adds the ids and pause flag just before sending.
     */
    private JordanParam<UpdateGroupParam> param = new JordanParam<>();

    // 所有参数
    private Boolean changeStatus = null;
    /**
     * Null when select-all is on, so the request carries no explicit ids; otherwise it holds the
     * ids ticked in the list screen.
     */
    private List<Long> groupIdList = null;
    /**
     * Count shown in the header; it stays -1 when no user is found or no id list exists, and the
     * text is only set when it is above zero.
     */
    private int total = -1;
    /**
     * -999 matches the intent default and means no plan filter; only a positive id is copied into
     * the request.
     */
    private Long planId = -999L;

    private GroupUpdateVM updateViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tuiguang_batch_status);

        // initParams must run before initViews because the selected-count text reads total.
        initParams();
        initToolbar();
        initViews();
        initViewModels();
    }

    private void initParams() {
        // 获取用户信息，如果没有可用信息，直接结束
        UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        // Without a user the request body is never created and total stays -1.
        if (userInfo == null) {
            return;
        }

        // 构建请求参数
        JordanParamUtil.buildHeaderForUser(param, userInfo);
        param.body = new UpdateGroupParam();

        // 选中的数据
        if (GroupEditData.getInstance().isSelectAll()) {
            // With select-all no ids are collected; the count below comes from the list total and
            // the request keeps only the filter fields.
            groupIdList = null;
        } else {
            groupIdList = GroupEditData.getInstance().getSelectedIdList();
        }
        if (GroupEditData.getInstance().isSelectAll()) {
            total = GroupEditData.getInstance().getTotal();
        } else {
            if (groupIdList != null) {
                // Example: three ticked groups give total 3; a null list leaves total at -1.
                total = groupIdList.size();
            }
        }

        // 筛选条件
        planId = getIntent().getLongExtra("group_cons_plan_id", -999L);
        // -1 is the default when the caller passed no status filter.
        param.body.status = getIntent().getIntExtra("group_cons_status", -1);
        param.body.groupName = getIntent().getStringExtra("group_name");
    }

    private void initViews() {
        selectedCountText = findViewById(R.id.selected_count_text);
        if (total > 0) {
            // Only a positive count is formatted into the text; otherwise the layout's own text
            // stays.
            String selected = String.format(getString(R.string.batch_edit_selected_group), total);
            selectedCountText.setText(selected);
        }

        okButton = findViewById(R.id.batch_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkParams returns true only when changeStatus is non-null, so unboxing it here
                // cannot throw.
                if (checkParams()) {
                    buildParamAndCommit(changeStatus.booleanValue());
                }
            }
        });

        planStartButton = findViewById(R.id.plan_start_button);
        planStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false later becomes isPause 0 in buildParamAndCommit, and the pause button's
                // true becomes isPause 1.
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

        loadingView = findViewById(R.id.loading_view);
        loadingView.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        // Disabled so it cannot be pulled; it only serves as a spinner driven by showLoading and
        // hideLoading.
        loadingView.setEnabled(false);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            return;
        }

        // set toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        TextView tv = findViewById(R.id.toolbar_title);
        tv.setText(R.string.group_batch_status);
    }

    private void initViewModels() {
        updateViewModel = ViewModelProviders.of(this)
                .get(GroupUpdateVM.class);

        // 数据回调
        updateViewModel.observeResult(this, new Observer<UpdateGroupRes>() {
            // Any emitted result, even null, is treated as success.
            @Override
            public void onChanged(@Nullable UpdateGroupRes xtRecResp) {
                changeSuccess();
            }
        });

        // loading效果
        updateViewModel.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    GroStatusEditActivity.this.showLoading();
                } else {
                    GroStatusEditActivity.this.hideLoading();
                }
            }
        });

        // 失败处理
        updateViewModel.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(@Nullable ApiException e) {
                GroStatusEditActivity.this.commonOnFail(e);
            }
        });

        // 错误处理
        updateViewModel.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(@Nullable Exception e) {
                GroStatusEditActivity.this.commonOnError(e);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void changePlanStatus(boolean status) {
        // Stores the choice and swaps the two drawables between the buttons so the current choice
        // is marked.
        changeStatus = status;
        if (status) {
            planStartButton.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid));
            planPauseButton.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid));
        } else {
            planStartButton.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid));
            planPauseButton.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid));
        }
    }

    private boolean checkParams() {
        // Each failing case shows the same warning toast: no status chosen, select-all with a
        // total of zero, or an empty explicit selection.
        if (changeStatus == null) {
            ToastUtil.showToast(this, R.string.warn_pls_select_group_status);
            return false;
        }
        if (GroupEditData.getInstance().isSelectAll()) {
            if (GroupEditData.getInstance().getTotal() <= 0) {
                ToastUtil.showToast(this, R.string.warn_pls_select_group_status);
                return false;
            }
        } else {
            if (groupIdList == null || groupIdList.size() <= 0) {
                ToastUtil.showToast(this, R.string.warn_pls_select_group_status);
                return false;
            }
        }
        return true;
    }

    private void buildParamAndCommit(boolean stop) {
        // 选中项
        param.body.groupIds = groupIdList;

        // 修改状态
        if (stop) {
            // Example: tapping pause passes stop true, giving isPause 1; tapping start gives 0.
            param.body.isPause = 1;
        } else {
            param.body.isPause = 0;
        }

        // 筛选条件
        if (planId > 0) {
            // Left unset in the body when the plan id is -999 or not positive.
            param.body.planId = planId;
        }

        // The view model reports through the loading, result and error observers registered in
        // initViewModels.
        updateViewModel.updateGroup(param);
    }

    /*==== 显示/隐藏 ====*/

    @Override
    public void showLoading() {
        // Disabling all three buttons while the request runs stops a second submit or a change of
        // choice mid-flight.
        loadingView.setRefreshing(true);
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

    @Override
    public void showEmptyResult() {

    }

    @Override
    public void showErrorResult(ApiException e) {

    }

    private void changeSuccess() {
        ToastUtil.showToast(this, R.string.edit_success);
        // 51 is the code GroupBatchActivity checks in onActivityResult to pass on and close itself
        // as well.
        setResult(51);
        finish();
    }
}
