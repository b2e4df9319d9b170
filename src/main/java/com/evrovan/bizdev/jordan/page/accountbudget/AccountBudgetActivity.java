/*
 * Lets the user switch the account between an unlimited budget and a daily limit, then submits the
 * change. The current budget and the number of adjustments left come from the shared
 * AccountBudgetLiveData, which fills the fields and keeps the highlighted card in step. The OK
 * button runs checkParams, and if that passes, buildParamAndCommit hands the request to the
 * presenter. editSuccess writes the new budget and a decremented count back to the LiveData and
 * closes the screen. Meanwhile showLoading and hideLoading toggle the spinner and the OK button.
 */
package com.evrovan.bizdev.jordan.page.accountbudget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.viewmodels.AccountBudgetLiveData;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.ActivityUtils;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

public class AccountBudgetActivity extends BaseActivity implements AccountBudgetContract.View, View.OnClickListener {

    private LinearLayout noLimitedLinear;
    private LinearLayout limitedPerDayLinear;
    private TextView okButton;
    private EditText editText;
    private LinearLayout linearMessage;
    private TextView tvMessage;

    private SwipeRefreshLayout swipeRefreshLayout;

    private AccountBudgetContract.AbstractPresenter presenter;

    /**
     * Holds the amount to send: 0 for unlimited, otherwise the parsed daily limit. It is set only
     * when checkParams passes.
     */
    private double inputBudget;
    /**
     * Copied from the LiveData in initViews. It stays 0 when the LiveData has no value, and then
     * every submit is refused.
     */
    private int remainCount;
    /**
     * The header is filled once in initParams, and each commit replaces only the body.
     */
    private final JordanParam<UpdateAccountParam> param = new JordanParam<>();
    /**
     * Records which card is chosen. It is -1 until a choice is made, and with -1 checkParams
     * returns false without any toast.
     */
    private int checkedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_budget);

        // initViews must run before the observer below, because checkBudget changes the card views
        // that initViews looks up.
        initViews();
        initToolbar();
        initParams();

        // LiveData delivers its current value when this activity becomes active and again on each
        // change, and this re-marks the chosen card. It does not refresh the text field or the
        // remaining count.
        AccountBudgetLiveData.getInstance().observe(this, new Observer<AccountBudgetLiveData.Info>() {
            @Override
            public void onChanged(AccountBudgetLiveData.Info info) {
                if (info.budgetType == AccountBudgetLiveData.BUDGET_UNLIMITED) {
                    checkBudget(R.id.linear_no_limited);
                } else {
                    checkBudget(R.id.linear_limited_per_day);
                }
            }
        });

        // Added as a lifecycle observer so the presenter receives this activity's lifecycle
        // events.
        presenter = new BudgetPresenterImpl(this, this);
        getLifecycle().addObserver(presenter);
    }

    private void initParams() {
        UserInfoJordan userInfoJordan = UserManagerUtils.getCurrentUserJordan();
        // With no current user, the header is never filled.
        if (userInfoJordan == null) {
            return;
        }

        JordanParamUtil.buildHeaderForUser(param, userInfoJordan);
    }

    private void initViews() {
        noLimitedLinear = findViewById(R.id.linear_no_limited);
        limitedPerDayLinear = findViewById(R.id.linear_limited_per_day);
        okButton = findViewById(R.id.ok_edit_button);
        linearMessage = findViewById(R.id.linear_message);
        tvMessage = findViewById(R.id.tv_message);
        editText = findViewById(R.id.budget_edit);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        // Pull-to-refresh is turned off, so the layout serves only as the spinner driven by
        // showLoading and hideLoading.
        swipeRefreshLayout.setEnabled(false);

        noLimitedLinear.setOnClickListener(this);
        limitedPerDayLinear.setOnClickListener(this);
        // Tapping the text field also selects the daily-limit card, because checkBudget maps
        // budget_edit to that card.
        editText.setOnClickListener(this);

        if (AccountBudgetLiveData.getInstance().getValue() != null) {
            AccountBudgetLiveData.Info info = AccountBudgetLiveData.getInstance().getValue();
            if (info != null) {
                if (info.budgetType == AccountBudgetLiveData.BUDGET_UNLIMITED) {
                    editText.setText("");
                } else {
                    // For example, a budgetValue of 500 becomes "500", and the cursor goes after
                    // its third character.
                    String budget = "" + info.budgetValue;
                    editText.setText(budget);
                    editText.setSelection(budget.length());
                }

                remainCount = info.remainCount;
                // A positive count shows the formatted remaining-count text, hidden if formatting
                // gives an empty string. Zero or less shows the limit-reached text.
                if (info.remainCount > 0) {
                    String budgetCountMessage = StringUtils.safeFormat(getString(R.string.budget_adjust_count_format), info.remainCount, null);
                    if (StringUtils.isEmpty(budgetCountMessage)) {
                        linearMessage.setVisibility(View.GONE);
                    } else {
                        linearMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(budgetCountMessage);
                    }
                } else {
                    linearMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(R.string.budget_adjust_count_limited);
                }
            }
        }

        if (AccountBudgetLiveData.getInstance().getValue() != null) {
            if (AccountBudgetLiveData.getInstance().getValue().budgetType == AccountBudgetLiveData.BUDGET_UNLIMITED) {
                checkBudget(R.id.linear_no_limited);
            } else {
                checkBudget(R.id.linear_limited_per_day);
            }
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the request sent only after validation passes.
                if (checkParams()) {
                    ActivityUtils.hideKeyBoard(AccountBudgetActivity.this);
                    buildParamAndCommit();
                }
            }
        });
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
    }

    @Override
    public void onClick(View view) {
        checkBudget(view.getId());
    }

    /**
     * The chosen card gets the paleblue shape and the other card the iceblue one. Any other id
     * leaves the choice and the backgrounds unchanged.
     */
    private void checkBudget(int id) {
        if (id == R.id.linear_no_limited) {
            checkedId = id;
            noLimitedLinear.setBackgroundResource(R.drawable.shape_card_paleblue_mid);
            limitedPerDayLinear.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
        } else if (id == R.id.linear_limited_per_day || id == R.id.budget_edit) {
            checkedId = R.id.linear_limited_per_day;
            noLimitedLinear.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
            limitedPerDayLinear.setBackgroundResource(R.drawable.shape_card_paleblue_mid);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private boolean checkParams() {
        // Checked first, so when no adjustments are left, no other check runs.
        if (remainCount <= 0) {
            ToastUtil.showJordanToast(this, R.string.budget_adjust_count_limited);
            return false;
        }

        try {
            AccountBudgetLiveData.Info info = AccountBudgetLiveData.getInstance().getValue();
            if (checkedId == R.id.linear_no_limited) {
                // Choosing unlimited when the budget is already unlimited is rejected as
                // unchanged.
                if (info != null && info.budgetType == AccountBudgetLiveData.BUDGET_UNLIMITED) {
                    ToastUtil.showToast(this, R.string.warn_not_changed);
                    return false;
                }
                inputBudget = 0;
                return true;
            } else if (checkedId == R.id.linear_limited_per_day) {
                // The local variable shadows the field, so the field changes only after the checks
                // pass. Text such as an empty field makes parseDouble throw, which shows the input
                // hint.
                double inputBudget = Double.parseDouble(editText.getText().toString());
                // An equal amount is rejected; for example, a current 500 and an input of 500.0
                // differ by 0.
                if (info.budgetValue - inputBudget == 0) {
                    ToastUtil.showToast(this, R.string.warn_not_changed);
                    return false;
                }
                // A negative amount falls through and returns false without a toast.
                if (inputBudget >= 0) {
                    this.inputBudget = inputBudget;
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, R.string.hint_input_budget);
        }
        return false;
    }

    private void buildParamAndCommit() {
        UpdateAccountParam updateAccountParam = new UpdateAccountParam();
        updateAccountParam.accountInfoType = new UpdateAccountParam.AccountInfoType();
        updateAccountParam.accountInfoType.budget = inputBudget;
        param.body = updateAccountParam;

        presenter.updateAccountInfo(param);
        // Disabled at once so a second tap cannot send the request again; hideLoading turns the
        // button back on.
        okButton.setEnabled(false);
    }

    @Override
    public void editSuccess() {
        if (checkedId == R.id.linear_no_limited) {
            // The unlimited choice stores 0 as the budget value.
            AccountBudgetLiveData.getInstance().setBudget(AccountBudgetLiveData.BUDGET_UNLIMITED, 0);
        } else if (checkedId == R.id.linear_limited_per_day) {
            // The amount is cast to int, so 123.9 is stored as 123.
            AccountBudgetLiveData.getInstance().setBudget(AccountBudgetLiveData.BUDGET_LIMITED, (int) inputBudget);
        }

        // Counts down from the value read at startup, so 3 becomes 2, then the screen closes.
        AccountBudgetLiveData.getInstance().setRemainCount(remainCount - 1);
        finish();
    }

    @Override
    public void showEmptyResult() {

    }

    @Override
    public void showLoading() {
        // Turns off OK while the spinner is showing.
        swipeRefreshLayout.setRefreshing(true);
        okButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
        okButton.setEnabled(true);
    }

    @Override
    public void showErrorResult(ApiException error) {

    }
}
