/*
 * Lets the user switch a batch of ideas between running and paused, then submit that change. The
 * selection comes from the IdeaEditData singleton, which is either select-all or an explicit id
 * list. Plan id, group id and status come from intent extras read in initParams. The two toggle
 * buttons set changeStatus; the OK button validates the input, fills an UpdateIdeaParam and hands
 * it to IdeaUpdateVM. Observers on the view model drive the spinner and failure handling, and on
 * success show a toast, set result code 51 and finish.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaRes;
import com.evrovan.bizdev.jordan.page.advmanage.idea.vm.IdeaUpdateVM;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

import java.util.List;

public class IdeaStatusEditActivity extends BaseActivity implements BaseDataView {

    private IdeaUpdateVM updateViewModel;

    private TextView selectedCountText;

    private TextView planStartButton;

    private TextView planPauseButton;

    private TextView okButton;

    private SwipeRefreshLayout loadingView;

    /**
     * Stays null until a toggle is pressed; true means pause and false means start. checkParams
     * refuses to submit while it is null.
     */
    private Boolean changeStatus = null;

    /**
     * A single request object, refilled by buildParamAndCommit on every OK press.
     */
    private UpdateIdeaParam updateIdeaParam = new UpdateIdeaParam();

    /**
     * Null in select-all mode, so the request then carries no id list.
     */
    private List<Long> ideaIdList = null;

    /**
     * -1 means unknown; the count label is only filled when this is above zero.
     */
    private int total = -1;

    /**
     * -999 matches the default used when reading the intent extra; only positive plan or group ids
     * are sent.
     */
    private Long planId = -999L;

    private Long groupId = -999L;

    private int status = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_batch_status);
        // Must run before initViews, which formats the selected-count label from total.
        initParams();
        initToolbar();
        initViews();
        initViewModels();
    }

    private void initParams() {
        // In select-all mode the count is IdeaEditData's total; otherwise it is the list size, so
        // three selected ids give a total of 3.
        if(IdeaEditData.getInstance().isSelectAll()) {
            ideaIdList = null;
        } else {
            ideaIdList = IdeaEditData.getInstance().getSelectedIdList();
        }

        if(IdeaEditData.getInstance().isSelectAll()) {
            total = IdeaEditData.getInstance().getTotal();
        } else {
            // When select-all is off and the list is null, total stays -1 and the label keeps its
            // layout text.
            if(ideaIdList != null) {
                total = ideaIdList.size();
            }
        }
        // Missing extras fall back to -999 for plan and group and -1 for status.
        planId = getIntent().getLongExtra("creative_cons_plan_id",-999);
        groupId = getIntent().getLongExtra("creative_cons_group_id",-999);
        status = getIntent().getIntExtra("creative_cons_status",-1);
    }

    private void initViews() {
        selectedCountText = findViewById(R.id.selected_count_text);

        if(total > 0) {
            // For example, a total of 12 fills the format placeholder with 12.
            String selectedText = String.format(getString(R.string.batch_edit_selected_idea),total);
            selectedCountText.setText(selectedText);
        }

        okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkParams guarantees changeStatus is non-null here, so unboxing it into the
                // boolean parameter cannot throw.
                if(checkParams()) {
                    buildParamAndCommit(changeStatus);
                }
            }
        });

        planStartButton = findViewById(R.id.plan_start_button);
        planStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start is sent as "not paused".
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
        // Disabled so the pull gesture cannot trigger it; the view only serves as a spinner
        // through setRefreshing.
        loadingView.setEnabled(false);
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // A layout without this toolbar skips the title setup entirely.
        if(toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.idea_batch_status);
    }

    private void initViewModels() {
        updateViewModel = ViewModelProviders.of(this) .get(IdeaUpdateVM.class);
        // Any emitted result counts as success; the response content is not inspected.
        updateViewModel.observeResult(this, new Observer<UpdateIdeaRes>() {
            @Override
            public void onChanged(UpdateIdeaRes updateIdeaRes) {
                changeSuccess();
            }
        });
        updateViewModel.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showLoading) {
                if(showLoading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        updateViewModel.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });
        updateViewModel.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                commonOnError(exception);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The chosen button gets the pale-blue background and the other gets ice-blue. For example,
     * pause=true marks the pause button.
     */
    private void changePlanStatus(boolean pause) {
        this.changeStatus = pause;
        if(pause) {
            planStartButton.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid));
            planPauseButton.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid));
        } else {
            planStartButton.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid));
            planPauseButton.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid));
        }

    }

    /**
     * Rejects three cases with the same warning: no status chosen, select-all with a zero or
     * negative total, or an explicit list that is null or empty.
     */
    private boolean checkParams() {
        if(changeStatus == null) {
            ToastUtil.showToast(this,R.string.warn_pls_select_idea_status);
            return false;
        }
        if(IdeaEditData.getInstance().isSelectAll() && IdeaEditData.getInstance().getTotal() <= 0) {
            ToastUtil.showToast(this,R.string.warn_pls_select_idea_status);
            return false;
        }
        if(!IdeaEditData.getInstance().isSelectAll()) {
            if (ideaIdList == null || ideaIdList.size() <= 0) {
                ToastUtil.showToast(this, R.string.warn_pls_select_idea_status);
                return false;
            }
        }

        return true;
    }

    private void buildParamAndCommit(boolean pause) {
        // Null in select-all mode.
        updateIdeaParam.cpcIdeaIds = ideaIdList;
        if(pause) {
            updateIdeaParam.isPause = 1;
        } else {
            updateIdeaParam.isPause = 0;
        }
        // The plan id takes precedence; the group id is sent only when the plan id is not
        // positive.
        if(planId > 0) {
            updateIdeaParam.planId = planId;
        } else if (groupId > 0){
            updateIdeaParam.groupId = groupId;
        }
        updateIdeaParam.status=status;
        // The typed param is converted by JordanParamUtil.buildParamFromPool before it reaches the
        // view model.
        updateViewModel.updateIdea(JordanParamUtil.buildParamFromPool(updateIdeaParam));
    }

    @Override
    public void showLoading() {
        loadingView.setRefreshing(true);
        // The toggles and OK stay disabled while a request runs, so status cannot change and a
        // second submit cannot start mid-request.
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
    public void showErrorResult(ApiException exception) {

    }

    @Override
    public void showEmptyResult() {

    }

    private void changeSuccess() {
        ToastUtil.showToast(this,R.string.edit_success);
        // Result code 51 tells the calling screen that the edit succeeded.
        setResult(51);
        finish();
    }
}
