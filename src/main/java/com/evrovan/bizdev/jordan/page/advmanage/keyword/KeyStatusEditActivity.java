/*
 * Shows a screen where the user chooses to start or pause a batch of keywords and then sends one
 * update request for them. initParams reads the selection from the shared KeywordEditData
 * singleton and the launching intent's extras into a request object. The two status buttons record
 * the choice in changeStatus, and the OK button checks the input and then passes the request to
 * KeywordUpdateVM. The view model's observers drive the rest: the loading flag toggles the spinner
 * and buttons, and a success result shows a toast, sets result code 51 and closes the screen.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordUpdateVM;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ListUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.List;

/**
 * 批量修改关键词状态
 *
 */
public class KeyStatusEditActivity extends BaseActivity implements BaseDataView {

    private KeywordUpdateVM updateViewModel;
    private TextView planStartButton, planPauseButton, okButton;
    private TextView selectedCountText;
    private SwipeRefreshLayout loadingView;

    /**
     * Stays null until a status button is clicked, and checkParams refuses to submit while it is
     * null; true means pause and false means start.
     */
    private Boolean changeStatus = null;//关键词状态

    /**
     * The header and body are filled in initParams, and buildParamAndCommit fills the remaining
     * body fields on each OK click.
     */
    private JordanParam<UpdateKeywordParam> param = new JordanParam<>();
    /**
     * Null in select-all mode, so the request then carries no ID list and only the status, name
     * and plan or group filters describe the keywords.
     */
    private List<Long> keywordIdList = null;
    /**
     * -1 means the count is unknown, and initViews only writes the count text when this is above
     * zero.
     */
    private int total = -1;
    /**
     * -999 is the default when the intent has no plan or group extra; buildParamAndCommit only
     * sends IDs above zero.
     */
    private Long planId = -999L;
    private Long groupId =-999L ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_batch_status);
        // initParams must run before initViews, because initViews reads total to build the
        // selected-count text.
        initParams();
        initToolbar();
        initViews();
        initViewModels();
    }

    private void initParams() {
        UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        if (userInfo == null) {
            return;
        }
        JordanParamUtil.buildHeaderForUser(param, userInfo);
        param.body = new UpdateKeywordParam();

        if (KeywordEditData.getInstance().isSelectAll()) {
            //全选
            keywordIdList = null;
        } else {
            keywordIdList = KeywordEditData.getInstance().getSelectedIdList();
        }

        // In select-all mode the count comes from the singleton's total, otherwise from the size
        // of the ID list.
        if (KeywordEditData.getInstance().isSelectAll()) {
            total = KeywordEditData.getInstance().getTotal();
        } else {
            if (keywordIdList != null) {
                total = keywordIdList.size();
            }
        }
        planId = getIntent().getLongExtra("keyword_cons_plan_id", -999L);
        groupId = getIntent().getLongExtra("keyword_cons_group_id" ,-999L);
        int[] statusArray = getIntent().getIntArrayExtra("keyword_cons_status");
        param.body.statusList = ListUtils.toList(statusArray);
        param.body.cpcName = getIntent().getStringExtra("keyword_name");
    }

    private void initViews() {
        selectedCountText = findViewById(R.id.selected_count_text);

        if (total > 0) {
            // For example, with 12 keywords selected, 12 is formatted into the
            // batch_edit_selected_keyword string.
            String selectedKeyword = String.format(getString(R.string.batch_edit_selected_keyword), total);
            selectedCountText.setText(selectedKeyword);
        }
        okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkParams()) {
                    buildParamAndCommit(changeStatus);
                }
            }
        });
        planStartButton = findViewById(R.id.plan_start_button);
        planStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start button passes false because the value means "paused", so starting is
                // not-paused.
                changePlanStatus(false);
            }
        });
        planPauseButton = findViewById(R.id.plan_pause_button);
        planPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePlanStatus(true);
            }
        });
        loadingView = findViewById(R.id.adv_state_load);
        loadingView.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        // The refresh layout is used only as a spinner, so it is disabled to stop the pull gesture
        // from starting a refresh.
        loadingView.setEnabled(false);
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(R.string.keyword_batch_status);
    }

    private void initViewModels() {
        updateViewModel = ViewModelProviders.of(this).get(KeywordUpdateVM.class);
        //更新关键词 数据返回
        updateViewModel.observeResult(this, new Observer<UpdateKeywordRes>() {
            @Override
            public void onChanged(UpdateKeywordRes updateKeywordRes) {
                changeSuccess();
            }
        });
        //loading
        updateViewModel.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        //后端返回错误
        updateViewModel.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });
        //本地错误
        updateViewModel.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Sets the chosen status and gives the two buttons opposite backgrounds so the selected one
     * stands out; clicking again only repeats the same state.
     */
    private void changePlanStatus(boolean bStop) {
        changeStatus = bStop;
        if (bStop) {
            planStartButton.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid));
            planPauseButton.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid));
        } else {
            planStartButton.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid));
            planPauseButton.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid));
        }
    }

    /**
     * Rejects a missing status, a select-all batch with a total of zero or less, and a manual
     * selection with no IDs; each case shows the same warning toast.
     */
    private boolean checkParams() {
        if (changeStatus == null) {
            ToastUtil.showToast(this, R.string.warn_pls_select_keyword_status);
            return false;
        }
        if (KeywordEditData.getInstance().isSelectAll() && KeywordEditData.getInstance().getTotal() <= 0) {
            ToastUtil.showToast(this, R.string.warn_pls_select_keyword_status);
            return false;
        }
        if (!KeywordEditData.getInstance().isSelectAll() && (keywordIdList == null || keywordIdList.size() <= 0)) {
            ToastUtil.showToast(this, R.string.warn_pls_select_keyword_status);
            return false;
        }
        return true;
    }

    /**
     * isPause is sent as 1 for pause and 0 for start. The plan ID takes precedence over the group
     * ID, so with planId 42 and groupId 7 only planId 42 is set, and with planId -999 and groupId
     * 7 only groupId 7 is set.
     */
    private void buildParamAndCommit(boolean bStop) {
        param.body.cpcIds = keywordIdList;
        if (bStop) {
            param.body.isPause = 1;
        } else {
            param.body.isPause = 0;
        }
        if (planId > 0) {
            param.body.planId = planId;
        }else if (groupId > 0){
            param.body.groupId = groupId;
        }
        updateViewModel.updateKeyword(param);
    }


    /**
     * Disables all three buttons while the request runs so the status cannot change and the batch
     * cannot be submitted twice.
     */
    @Override
    public void showLoading(){
        loadingView.setRefreshing(true);
        planStartButton.setEnabled(false);
        planPauseButton.setEnabled(false);
        okButton.setEnabled(false);
    }

    @Override
    public void hideLoading(){
        // Re-enables the buttons whether the request ended in success or failure, so the user can
        // retry after an error.
        loadingView.setRefreshing(false);
        planStartButton.setEnabled(true);
        planPauseButton.setEnabled(true);
        okButton.setEnabled(true);
    }

    private void changeSuccess() {
        ToastUtil.showToast(this, R.string.edit_success);
        // Result code 51 tells the calling screen that the batch update succeeded, so it can
        // refresh its list.
        setResult(51);
        finish();
    }

    /**
     * Left empty: this screen shows no result list, so it has nothing to do for an empty result.
     */
    @Override
    public void showEmptyResult() {

    }

    /**
     * Left empty; API errors reach the user through the observeApiException observer instead.
     */
    @Override
    public void showErrorResult(ApiException error) {

    }

}
