/*
 * Drives the home tab, which shows account details, the budget, the promotion region, a
 * budget-over notice banner and a chart data board. refresh() sends three requests: account info
 * through the presenter, the budget-over notice through BudgetNotifyVM and the region through
 * AccountRegionVM. showAccountInfo then chains the data-info request, and showDataInfo passes its
 * result to the board. The filter dialogs and the custom-time result change the shared
 * dataInfoParam and call refresh() again. The isLoading flag, set in showLoading and cleared after
 * hideLoading, drops refreshes that arrive while a load is running.
 */
package com.evrovan.bizdev.jordan.page.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.constant.RegionCons;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.viewmodels.AccountBudgetLiveData;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRegionParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRegionRes;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetBudgetOverParam;
import com.evrovan.bizdev.jordan.model.jordan.GetBudgetOverRes;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.ui.AbstractBaseFragment;
import com.evrovan.bizdev.jordan.ui.dialog.DeviceFilterDialog;
import com.evrovan.bizdev.jordan.ui.dialog.TimeFilterDialog;
import com.evrovan.bizdev.jordan.ui.dialog.UserListDialog;
import com.evrovan.bizdev.jordan.ui.widget.datachart.BizDataBoard;
import com.evrovan.bizdev.jordan.ui.widget.datachart.DataChartView;
import com.evrovan.bizdev.jordan.ui.widget.navbar.NavTabContract;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;
import com.evrovan.bizdev.jordan.utils.JordanBroadcast;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.jordan.viewmodel.AccountRegionVM;
import com.evrovan.bizdev.jordan.viewmodel.BudgetNotifyVM;

public class HomeFragment extends AbstractBaseFragment implements HomeContract.View, NavTabContract {

    /**
     * Tags for dialogs shown in the child fragment manager; findFragmentByTag checks them so a
     * second copy of a dialog is not shown.
     */
    private static final String TAG_DEVICE_FILTER_DIALOG = "device_filter_dialog";
    private static final String TAG_TIME_FILTER_DIALOG = "time_filter_dialog";
    private static final String TAG_USER_LIST_DIALOG = "user_list_dialog";

    /**
     * Intent extra keys that onActivityResult reads from the custom-time page's result.
     */
    public static final String PARAM_START_TIME = "start_time";
    public static final String PARAM_END_TIME = "end_time";

    private MainActivity mainActivity;
    private HomeContract.AbstractPresenter presenter;

    private TextView accountNameText;
    private ImageView accountSwitchIcon;
    private TextView accountStatusText;
    private ImageView accountLevel;
    private TextView accountBudgetText;

    private SwipeRefreshLayout homePtr;
    private BizDataBoard bizDataBoard;
    private UserListDialog userListDialog;
    private DeviceFilterDialog deviceFilterDialog;
    private TimeFilterDialog timeFilterDialog;
    private BudgetNotifyVM budgetNotifyVM;
    private AccountRegionVM accountRegionVM;

    private FrameLayout homeNoticeMsg;
    private TextView accountBalance;
    private ProgressBar regionLoading;
    private TextView regionText;
    private ImageView regionBtn;

    /**
     * Set true in showLoading and false 100 ms after hideLoading; while true, refresh() returns at
     * once.
     */
    private boolean isLoading = false;

    /**
     * Reused request parameters, passed to JordanParamUtil.buildParamFromPool on every request, so
     * filter changes made to dataInfoParam carry into all later refreshes.
     */
    private final GetAccountParam accountParam = new GetAccountParam();
    private final GetDataInfoParam dataInfoParam = new GetDataInfoParam();
    private final GetBudgetOverParam budgetOverParam = new GetBudgetOverParam();
    private final GetAccountRegionParam accountRegionParam = new GetAccountRegionParam();

    private final UserChangeReceiver userChangeReceiver = new UserChangeReceiver();

    /**
     * Read only by checkRefresh, which clears it after its first refresh so later calls do
     * nothing.
     */
    private boolean firstIn = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the parameters before the presenter and view models exist, so the first refresh
        // already carries the user's raw/target values and the default filters.
        initParams();
        presenter = new HomePresenterImpl(getActivity(), this);
        getLifecycle().addObserver(presenter);
        initViewModel();

        // Registered here and unregistered in onDestroy, so account-change broadcasts reach the
        // receiver for the fragment's whole life, not just while its view exists.
        JordanBroadcast.registerReceiver(getContext(), userChangeReceiver, "bizdev.jordan.action.CHANGE_ACCOUNT");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The board is null until onCreateView has run, so a hide/show change arriving before that
        // is ignored.
        if (bizDataBoard != null) {
            if (hidden) {
                bizDataBoard.pauseWebView();
            } else {
                bizDataBoard.resumeWebView();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        JordanBroadcast.unregisterReceiver(getContext(), userChangeReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guanjia_home, container, false);
        initDialog();
        initViews(view);

        //设置账户预算与显示
        AccountBudgetLiveData.getInstance().observe(getViewLifecycleOwner(), new Observer<AccountBudgetLiveData.Info>() {
            @Override
            public void onChanged(AccountBudgetLiveData.Info info) {
                Log.d("LiveDataTest", "home fragment onChanged");

                String budgetText;

                // 不限额
                if (info.budgetType == AccountBudgetLiveData.BUDGET_UNLIMITED) {
                    budgetText = getString(R.string.account_budget_unlimit);
                } else {
                    budgetText = String.format(getString(R.string.account_budget_format), info.budgetValue);
                }
                accountBudgetText.setText(budgetText);
            }
        });


        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the load-finish callback so a late H5 load cannot call refreshOnUIThread after
        // the view is gone.
        bizDataBoard.setH5LoadListener(null);
    }


    private void initDialog() {
        userListDialog = new UserListDialog();
        // Any dismissal, even with no new choice, broadcasts CHANGE_ACCOUNT, which
        // UserChangeReceiver turns into a refresh, and asks MainActivity to reload its compliance
        // list.
        userListDialog.setUserListDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                JordanBroadcast.sendBroadcast(getContext(), "bizdev.jordan.action.CHANGE_ACCOUNT");
                mainActivity.loadComplianceList();
            }
        });

        deviceFilterDialog = new DeviceFilterDialog();
        deviceFilterDialog.setListener(new DeviceFilterDialog.OnDeviceClickListener() {
            @Override
            public void onDeviceClicked(int buttonId) {
                // Each option sets the device code ("all", "mb" or "pc"), updates the board's
                // alpha button label and refreshes; an unknown id leaves everything unchanged.
                switch (buttonId) {
                    case R.id.option_1:
                        dataInfoParam.deviceType = "all";
                        bizDataBoard.setButtonAlphaTextId(R.string.tab_all);
                        refresh();
                        break;
                    case R.id.option_2:
                        dataInfoParam.deviceType = "mb";
                        bizDataBoard.setButtonAlphaTextId(R.string.tab_mobile);
                        refresh();
                        break;
                    case R.id.option_3:
                        dataInfoParam.deviceType = "pc";
                        bizDataBoard.setButtonAlphaTextId(R.string.tab_pc);
                        refresh();
                        break;
                    default:
                        break;
                }
            }
        });

        timeFilterDialog = new TimeFilterDialog();
        // The same listener is set again before each show in initBizDataBoard.
        timeFilterDialog.setListener(timeFilterListener);
    }

    private void initParams() {
        UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        // With no current user, the parameters keep their defaults, including unset deviceType and
        // dateType.
        if (userInfo == null) return;

        accountParam.raw = userInfo.captchaRaw;
        accountParam.target = userInfo.captchaTarget;

        dataInfoParam.deviceType = "all";
        // Starting filters are all devices and today; the device and time dialogs later overwrite
        // these fields.
        dataInfoParam.dateType = GetDataInfoParam.DATETYPE_TODAY;
    }

    // 初始化推送消息
    private void initViewModel() {
        // 1.观察推送结果
        budgetNotifyVM = ViewModelProviders.of(this).get(BudgetNotifyVM.class);
        budgetNotifyVM.observeResult(this, new Observer<GetBudgetOverRes>() {
            @Override
            public void onChanged(GetBudgetOverRes res) {
                // A missing response, id or message hides the banner if it is showing and shows
                // nothing new.
                if (res == null || res.id == null || StringUtils.isEmpty(res.message)) {
                    if (homeNoticeMsg.getVisibility() == View.VISIBLE) {
                        homeNoticeMsg.setVisibility(View.GONE);
                    }
                    return;
                }

                // The id saved when the user closed a notice suppresses it: if notice 42 was
                // closed, a later response with id 42 keeps the banner as it is.
                if (SharePreferenceUtils.getLong("last_budget_notify_id") == res.id.longValue()) {
                    return;
                }

                TextView textView = homeNoticeMsg.findViewById(R.id.home_notice_msg_text);
                textView.setText(res.message);
                homeNoticeMsg.setVisibility(View.VISIBLE);
                // The response is kept on the view so the close button can save its id.
                homeNoticeMsg.setTag(res);
            }
        });
        budgetNotifyVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
            }
        });
        budgetNotifyVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException ex) {
            }
        });
        budgetNotifyVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception ex) {
            }
        });

        // 1.观察地域结果
        accountRegionVM = ViewModelProviders.of(this).get(AccountRegionVM.class);
        accountRegionVM.observeResult(this, new Observer<GetAccountRegionRes>() {
            @Override
            public void onChanged(GetAccountRegionRes res) {
                // A result with an empty showRegion keeps the previous text and tag, so the button
                // still opens the last known region.
                if (res == null || StringUtils.isEmpty(res.showRegion)) {
                    return;
                }
                regionText.setText(res.showRegion);
                // The click handler on regionBtn reads this tag to build the region page
                // parameters.
                regionBtn.setTag(res);
            }
        });

        // 2.观察网络状态
        accountRegionVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The button is disabled while the region request runs and enabled when it ends,
                // with the spinner shown only in between.
                if (aBoolean) {
                    regionBtn.setEnabled(false);
                    regionLoading.setVisibility(View.VISIBLE);
                } else {
                    regionLoading.setVisibility(View.GONE);
                    regionBtn.setEnabled(true);
                }
            }
        });

        // 3.观察Api级别错误
        accountRegionVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException ex) {
            }
        });

        // 4.观察真正的Exception
        accountRegionVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception ex) {
            }
        });

    }


    private void initViews(View view) {
        accountNameText = view.findViewById(R.id.account_name);
        accountStatusText = view.findViewById(R.id.account_status_text);
        accountLevel = view.findViewById(R.id.account_level);
        accountSwitchIcon = view.findViewById(R.id.account_switch_icon);
        // Chooses the click handlers for the account name and switch icon from the current user's
        // type.
        setUserInfo();

        homePtr = view.findViewById(R.id.guanjia_home_ptr);
        homePtr.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        homePtr.setEnabled(true);
        // Pull-to-refresh calls refresh(), which does nothing while isLoading is set.
        homePtr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // 推送信息消息框
        homeNoticeMsg = view.findViewById(R.id.home_notice_msg);
        homeNoticeMsg.findViewById(R.id.home_notice_msg_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeNoticeMsg.setVisibility(View.GONE);
                // The tag is null until some notice has been shown, in which case closing only
                // hides the banner.
                GetBudgetOverRes res = (GetBudgetOverRes) homeNoticeMsg.getTag();
                if (res != null) {
                    SharePreferenceUtils.setValue("last_budget_notify_id", res.id.longValue());
                }
            }
        });
        homeNoticeMsg.setVisibility(View.GONE);

        // 个人信息
        ViewGroup accountInfoLayout = view.findViewById(R.id.account_info_banner);
        accountBalance = accountInfoLayout.findViewById(R.id.account_balance);
        accountBudgetText = view.findViewById(R.id.account_budget);

        LinearLayout accountBudgetLinear = view.findViewById(R.id.account_budget_linear);
        accountBudgetLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the budget row opens the budget edit page through the router.
                BizRouter.from(getActivity()).to("/account/budgetedit").start();
            }
        });

        // 数据看板
        initBizDataBoard(view);

        // 推广地域
        regionLoading = view.findViewById(R.id.home_region_loading);
        regionText = view.findViewById(R.id.home_region_content);
        regionBtn = view.findViewById(R.id.home_region_img);
        regionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = regionBtn.getTag();
                // Until a region result has arrived the tag is not a GetAccountRegionRes and the
                // tap does nothing; otherwise region and city go to the region page as its
                // preselection.
                if (tag instanceof GetAccountRegionRes) {
                    GetAccountRegionRes res = (GetAccountRegionRes) tag;
                    BizRouter.from(HomeFragment.this)
                            .to("/region/account")
                            .withParam("region_setting_type", RegionCons.TYPE_ACCOUNT_REGION)
                            .withParam("primary_str", res.region)
                            .withParam("select_city", res.city)
                            .start();
                }
            }
        });
    }

    private void initBizDataBoard(View view) {
        bizDataBoard = view.findViewById(R.id.data_board);
        // Each time the H5 chart finishes loading, a refresh is posted to the UI thread so the
        // board gets data.
        bizDataBoard.setH5LoadListener(new DataChartView.WebViewLoadFinishListener() {
            @Override
            public void onLoadFinish() {
                refreshOnUIThread();
            }
        });
        bizDataBoard.initChart();

        bizDataBoard.setButtonAlphaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the live dataInfoParam so it can show the current choice, and it
                // is shown only if no fragment with its tag is already attached.
                Fragment f = getChildFragmentManager().findFragmentByTag(TAG_DEVICE_FILTER_DIALOG);
                if (f == null) {
                    deviceFilterDialog.setCurrentParam(dataInfoParam);
                    DialogUtilsV2.safeShow(deviceFilterDialog, getChildFragmentManager(), TAG_DEVICE_FILTER_DIALOG);
                }
            }
        });
        bizDataBoard.setButtonBetaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment f = getChildFragmentManager().findFragmentByTag(TAG_TIME_FILTER_DIALOG);
                if (f == null) {
                    timeFilterDialog.setCurrentParam(dataInfoParam);
                    timeFilterDialog.setListener(timeFilterListener);
                    DialogUtilsV2.safeShow(timeFilterDialog, getChildFragmentManager(), TAG_TIME_FILTER_DIALOG);
                }
            }
        });
    }


    private void setUserInfo() {
        UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        // Agency users go to the agent user list page; everyone else gets the in-place user list
        // dialog.
        if (UserManagerUtils.isAgency(user)) {
            accountNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAgentAccountList();
                }
            });
            accountSwitchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAgentAccountList();
                }
            });
        } else {
            accountNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCustomerAccountList();
                }
            });
            accountSwitchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCustomerAccountList();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the web view and posts a refresh, so returning from the budget,
        // region or user list pages reloads the data.
        bizDataBoard.resumeWebView();
        refreshOnUIThread();
    }

    // 检查是否需要刷新首页
    private void checkRefresh() {
        if (firstIn) {
            refresh();
            firstIn = false;
        }
    }

    private void refresh() {
        // A refresh requested during a load is dropped, not queued, so a filter changed mid-load
        // has effect only on the next refresh.
        if (isLoading) {
            return;
        }
        // The data-info request is not sent here; showAccountInfo sends it once account info comes
        // back.
        presenter.getAccountInfo(JordanParamUtil.buildParamFromPool(accountParam));
        budgetNotifyVM.getAccountBudgetOverNotify(JordanParamUtil.buildParamFromPool(budgetOverParam));
        accountRegionVM.getAccountRegion(JordanParamUtil.buildParamFromPool(accountRegionParam));
    }

    private void refreshOnUIThread() {
        // View.post runs refresh on the main thread after the current work, which lets callbacks
        // such as the web view load listener trigger it.
        homePtr.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void showAccountInfo(GetAccountRes result) {
        // Even when the result or its accountInfoType is null, execution falls through to the
        // data-info request at the end.
        if (result != null) {
            if (result.accountInfoType != null) {
                GetAccountRes.AccountInfoType accountInfo = result.accountInfoType;
                // Stores the account data in the AccountInfoData singleton so other screens can
                // read it.
                AccountInfoData.getInstance().setData(accountInfo);

                accountBalance.setText(accountInfo.balance + "");
                accountNameText.setText(result.accountInfoType.companyName);
                // If formatting the status string throws, the raw status is shown instead.
                try {
                    String statusStr = String.format(getString(R.string.account_status_foramt), accountInfo.status);
                    accountStatusText.setText(statusStr);
                } catch (Exception e) {
                    accountStatusText.setText(result.accountInfoType.status);
                }

                // A budget of 0 after the int cast counts as unlimited; any other value, e.g. 300,
                // is stored as limited with 300, and the AccountBudgetLiveData observer then
                // updates the label.
                if ((int) accountInfo.budget == 0) {
                    AccountBudgetLiveData.getInstance().setBudget(AccountBudgetLiveData.BUDGET_UNLIMITED, (int) accountInfo.budget);
                } else {
                    AccountBudgetLiveData.getInstance().setBudget(AccountBudgetLiveData.BUDGET_LIMITED, (int) accountInfo.budget);
                }
                AccountBudgetLiveData.getInstance().setRemainCount(accountInfo.remainAdjustTime);

                // Null or negative levels show icon_v0; levels 1 to 4 map to their icons, and 0 or
                // anything above 4 falls back to icon_v0. Only the non-negative branch sets the
                // view visible.
                if (accountInfo.accountLevel == null || accountInfo.accountLevel < 0) {
                    accountLevel.setImageResource(R.drawable.icon_v0);
                } else {
                    accountLevel.setVisibility(View.VISIBLE);
                    switch (accountInfo.accountLevel) {
                        case 1:
                            accountLevel.setImageResource(R.drawable.icon_v1);
                            break;
                        case 2:
                            accountLevel.setImageResource(R.drawable.icon_v2);
                            break;
                        case 3:
                            accountLevel.setImageResource(R.drawable.icon_v3);
                            break;
                        case 4:
                            accountLevel.setImageResource(R.drawable.icon_v4);
                            break;
                        default:
                            accountLevel.setImageResource(R.drawable.icon_v0);
                            break;
                    }
                }
            }
        }

        // Always sent after the account callback, using the current device and date filters in
        // dataInfoParam.
        presenter.getDataInfo(JordanParamUtil.buildParamFromPool(dataInfoParam));
    }

    @Override
    public void showDataInfo(final GetDataInfoRes result) {
        if (result != null) {
            // Posted to the board's queue, and the board is checked again inside because the
            // runnable runs later.
            bizDataBoard.post(new Runnable() {
                @Override
                public void run() {
                    if (bizDataBoard != null) {
                        bizDataBoard.updateBoardData(result, dataInfoParam);
                    }
                }
            });
        }
    }

    @Override
    public void showEmptyResult() {

    }


    @Override
    public void showErrorResult(ApiException ex) {

    }

    private void updateParamsHeader() {

    }

    private void showCustomerAccountList() {
        DialogUtilsV2.safeShow(userListDialog, getChildFragmentManager(), TAG_USER_LIST_DIALOG);
    }

    private void showAgentAccountList() {
        BizRouter.from(getActivity()).to("/agent/userlist2").start();
    }

    @Override
    public void showLoading() {
        // Setting the flag blocks further refreshes, and chart touches are disabled until
        // hideLoading's delayed runnable runs.
        isLoading = true;
        homePtr.setRefreshing(true);
        // loading时禁止与图表交互
        bizDataBoard.disableTouch();
    }

    @Override
    public void hideLoading() {

        // 延迟结束刷新状态
        homePtr.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                if (homePtr != null) {
                    homePtr.setRefreshing(false);
                }
                if (bizDataBoard != null) {
                    bizDataBoard.enableTouch();
                }
            }
        }, 100);

    }


    /**
     * Options 1 to 5 set a preset dateType, update the beta button label and refresh; option 6
     * opens the custom time page instead and waits for onActivityResult before refreshing.
     */
    private TimeFilterDialog.OnTimeClickListener timeFilterListener = new TimeFilterDialog.OnTimeClickListener() {
        @Override
        public void onTimeClicked(int buttonId) {
            switch (buttonId) {
                case R.id.option_1:
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_LAST_7_DAYS;
                    bizDataBoard.setButtonBetaTextId(R.string.last_7_days);
                    refresh();
                    break;
                case R.id.option_2:
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_TODAY;
                    bizDataBoard.setButtonBetaTextId(R.string.today);
                    refresh();
                    break;
                case R.id.option_3:
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_YESTERDAY;
                    bizDataBoard.setButtonBetaTextId(R.string.yesterday);
                    refresh();
                    break;
                case R.id.option_4:
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_THIS_WEEK;
                    bizDataBoard.setButtonBetaTextId(R.string.this_week);
                    refresh();
                    break;
                case R.id.option_5:
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_THIS_MONTH;
                    bizDataBoard.setButtonBetaTextId(R.string.this_month);
                    refresh();
                    break;
                case R.id.option_6:
                    BizRouter.from(HomeFragment.this).to("/datainfo/customtime")
                            .startForResult(REQUEST_CUSTOM_TIME);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Request code for the custom time page and the result code onActivityResult accepts; any
     * other result code leaves the filter unchanged.
     */
    public static final int REQUEST_CUSTOM_TIME = 70;
    public static final int RESULT_CUSTOM_TIME_OK = 71;
    public static final int RESULT_CUSTOM_TIME_CANCEL = 72;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent, such as a plain back press, changes nothing.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CUSTOM_TIME && resultCode == RESULT_CUSTOM_TIME_OK) {
            // 更新界面
            dataInfoParam.dateType = GetDataInfoParam.DATETYPE_CUSTOM;
            String startTime = data.getStringExtra(PARAM_START_TIME);
            String endTime = data.getStringExtra(PARAM_END_TIME);

            try {
                // Each "-" in the two times becomes "/", so the only dash left in the label is the
                // separator between start and end; if either time is null the replace throws and
                // the raw values are joined instead.
                String newStartTime = startTime.replace("-", "/");
                String newEndTime = endTime.replace("-", "/");
                bizDataBoard.setButtonBetaText(newStartTime + "-" + newEndTime);
            } catch (Exception e) {
                bizDataBoard.setButtonBetaText(startTime + "-" + endTime);
            }

            // Only non-empty extras overwrite the stored dates.
            if (!StringUtils.isEmpty(data.getStringExtra(PARAM_START_TIME))) {
                dataInfoParam.startDate = startTime;
            }
            if (!StringUtils.isEmpty(data.getStringExtra(PARAM_END_TIME))) {
                dataInfoParam.endDate = endTime;
            }
            refresh();
        }
    }


    /**
     * Refreshes on every CHANGE_ACCOUNT broadcast, including the one this fragment sends when the
     * user list dialog is dismissed.
     */
    private class UserChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }


}
