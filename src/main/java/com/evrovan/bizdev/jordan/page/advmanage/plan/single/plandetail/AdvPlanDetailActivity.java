/*
 * Shows one CPC plan's details, lets the user pause or resume it, and charts its performance data.
 * onCreate reads the plan from PlanEditData using the intent key, then builds the views, dialogs,
 * view model and two presenters. The detail presenter fills the screen through showPlanDetail2;
 * the status switch sends an update through the edit presenter, whose editSuccess triggers another
 * detail load. The chart board, a web view, is queried through DataInfoVM using the shared
 * dataInfoParam, which the device and time filter dialogs change. The loading and editSuccess
 * flags gate input and decide whether leaving the screen returns the latest item to the caller.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.single.plandetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.constant.RegionCons;
import com.evrovan.bizdev.jordan.common.constant.PlanCons;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.advmanage.plan.AdvPlanFragment;
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.CpcPlanContract;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.DetailPresenterImpl;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.EditPresenterImpl;
import com.evrovan.bizdev.jordan.page.home.AccountInfoData;
import com.evrovan.bizdev.jordan.page.home.HomeFragment;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.dialog.DeviceFilterDialog;
import com.evrovan.bizdev.jordan.ui.dialog.TimeFilterDialog;
import com.evrovan.bizdev.jordan.ui.widget.datachart.BizDataBoard;
import com.evrovan.bizdev.jordan.ui.widget.datachart.DataChartView;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.jordan.viewmodel.DataInfoVM;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;

public class AdvPlanDetailActivity extends BaseActivity implements CpcPlanContract.DetailView {

    private final static String TAG = AdvPlanDetailActivity.class.getSimpleName();

    /**
     * Dialog tags used with findFragmentByTag, so a filter dialog that is already showing is not
     * added a second time.
     */
    private final static String TAG_DEVICE_FILTER_DIALOG = "device_filter_dialog_1";
    private final static String TAG_TIME_FILTER_DIALOG = "time_filter_dialog_1";

    /**
     * 获取计划详情的请求
     */
    private JordanParam<GetCpcPlanParamV2> detailParam = new JordanParam<>();

    /**
     * 更新计划的请求
     */
    private final JordanParam<UpdateCpcPlanParam> updateParam = new JordanParam<>();

    /**
     * 获取数据
     */
    private DataInfoVM dataInfoVM;
    /**
     * The chart's single filter state (date type, device, level, id, custom range). The filter
     * dialogs and the custom-time result change it, and every refreshChart reads it.
     */
    private final GetDataInfoParam dataInfoParam = new GetDataInfoParam();

    private ImageView budgetEditButton;
    private ImageView ratioEditButton;
    private SwipeRefreshLayout loadingView;

    private TextView planName;
    private TextView planStatus;
    private TextView planTouFangStatus;

    private TextView planBudget;
    private TextView planRatio;
    private TextView planRegion;
    private TextView planSchedule;
    private SwitchButton planStatusButton;
    private TextView planGroupCount;
    private TextView planKeywordCount;
    private TextView planIdeaCount;
    private TextView planDenyWord;

    private BizDataBoard bizDataBoard;

    private LinearLayout planBudgetLinear;
    private LinearLayout planRatioLinear;
    private ViewGroup planRegionLinear;
    private ViewGroup planScheduleLinear;
    private ViewGroup planDenyWordLinear;
    private LinearLayout planGroupLinear;
    private LinearLayout planKeywordLinear;
    private LinearLayout planIdeaLinear;

    /**
     * 从列表页面带入的本页面数据
     */
    private GetAllCpcPlanResV2.CpcPlanItem dataFrom = null;

    /**
     * 展现过程当中的最新数据
     */
    private GetAllCpcPlanResV2.CpcPlanItem currentShowItem = null;

    /**
     * 是否正在加载数据
     */
    private boolean loading = false;

    /**
     * 是否完成了编辑操作
     */
    private boolean editSuccess = false;

    /**
     * -1 means no plan is known. refresh, refreshChart and buildParamAndCommit each return early
     * when it is <= 0.
     */
    private long targetPlanId = -1l;

    /**
     * Read from the "allow_subpage" extra, default true. When false, the group, keyword and idea
     * arrows are hidden and their click handlers return without navigating.
     */
    private boolean allowSubPageJump = true;

    private CpcPlanContract.AbstractDetailPresenter detailPresenter;
    private CpcPlanContract.AbstractPresenter updatePresenter;

    private DeviceFilterDialog deviceFilterDialog;
    /**
     * Set true only by the chart's load-finish callback. Until then, onResume starts the chart and
     * onPause leaves the web view alone.
     */
    private boolean h5LoadFinished = false;

    /**
     * Key under which the list page stored this plan in PlanEditData, passed in the
     * "plan_data_stamp" extra.
     */
    private String dataKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams must run before initViews, because initView reads allowSubPageJump and the
        // chart filter must hold the plan id before any load. The presenters are created last and
        // registered as lifecycle observers so they follow this activity's lifecycle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang_detail);
        initParams();
        initToolbar();
        initViews();
        initDialogs();
        initViewModels();
        detailPresenter = new DetailPresenterImpl(this, this);
        updatePresenter = new EditPresenterImpl(this, this);
        getLifecycle().addObserver(detailPresenter);
        getLifecycle().addObserver(updatePresenter);
    }

    @Override
    protected void onDestroy() {
        // The load listener is detached before the chart is destroyed, so the board no longer
        // holds a callback into this activity.
        bizDataBoard.setH5LoadListener(null);
        bizDataBoard.destroyChart();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load is driven by the chart: initChart leads to the load-finish callback,
        // which reloads both details and chart. Once the page has loaded, a resume only reloads
        // the details.
        bizDataBoard.resumeWebView();
        if (h5LoadFinished) {
            refresh();
        } else {
            bizDataBoard.initChart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing is skipped if the web page never finished loading, while onResume always calls
        // resumeWebView.
        if (h5LoadFinished) {
            bizDataBoard.pauseWebView();
        }
    }

    private void initParams() {
        // With no current user the method returns at once: no headers are built, targetPlanId
        // stays -1 and allowSubPageJump stays true, so every later load and commit is skipped.
        UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        if (user == null) {
            return;
        }
        // 获取数据需要用的header
        JordanParamUtil.buildHeaderForUser(detailParam, user);
        JordanParamUtil.buildHeaderForUser(updateParam, user);

        dataKey = getIntent().getStringExtra("plan_data_stamp");
        if (StringUtils.isNotEmpty(dataKey)) {
            dataFrom = PlanEditData.getInstance().getDetailData(dataKey);
        }

        if (dataFrom != null) {
            targetPlanId = dataFrom.cpcPlanId;
        }

        // Default is true when the extra is absent.
        allowSubPageJump = getIntent().getBooleanExtra("allow_subpage", true);

        // Initial chart filter: today, all devices, plan level, for this plan, with an empty
        // custom range.
        dataInfoParam.dateType = GetDataInfoParam.DATETYPE_TODAY;
        dataInfoParam.deviceType = "all";
        dataInfoParam.level = GetDataInfoParam.LEVEL_PLAN;
        dataInfoParam.id = targetPlanId;
        dataInfoParam.startDate = "";
        dataInfoParam.endDate = "";
    }

    private void initViews() {
        budgetEditButton = findViewById(R.id.budget_edit);
        ratioEditButton = findViewById(R.id.ratio_edit);

        loadingView = findViewById(R.id.swipe_refresh_layout);
        loadingView.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        // Pull-to-refresh reloads only the plan details, not the chart data.
        loadingView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        planBudgetLinear = findViewById(R.id.plan_budget_linear);
        planBudgetLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planBudgetLinearClick();
            }
        });

        planRatioLinear = findViewById(R.id.plan_ratio_linear);
        planRatioLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planRatioLinearClick();
            }
        });

        planRegionLinear = findViewById(R.id.plan_region_linear);
        planRegionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planRegionLinearClick();
            }
        });

        planScheduleLinear = findViewById(R.id.plan_schedule_linear);
        planScheduleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planScheduleLinearClick();
            }
        });

        planDenyWordLinear = findViewById(R.id.plan_deny_word_linear);
        planDenyWordLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planDenyWordLinearClick();
            }
        });

        // Must run after initParams, because it hides the sub-page arrows based on
        // allowSubPageJump.
        initView();

        planName = findViewById(R.id.plan_name);
        planStatus = findViewById(R.id.plan_status);
        planTouFangStatus = findViewById(R.id.plan_toufang_status);

        planBudget = findViewById(R.id.plan_budget);
        planRatio = findViewById(R.id.plan_ratio);
        planRegion = findViewById(R.id.plan_region);
        planSchedule = findViewById(R.id.plan_schedule);

        planStatusButton = findViewById(R.id.plan_status_button);
        planStatusButton.setEnableEffect(false);

        planGroupCount = findViewById(R.id.plan_group_count);
        planKeywordCount = findViewById(R.id.plan_keyword_count);
        planIdeaCount = findViewById(R.id.plan_idea_count);

        planDenyWord = findViewById(R.id.plan_deny_word);

        setBizDataBoard();
    }

    //初始化子页面入口
    private void initView() {
        planGroupLinear = findViewById(R.id.plan_group_linear);
        planGroupLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planGroupLinearClick();
            }
        });
        if (!allowSubPageJump) {
            ImageView tmp = findViewById(R.id.plan_group_btn);
            tmp.setVisibility(View.GONE);
        }

        planKeywordLinear = findViewById(R.id.plan_keyword_linear);
        planKeywordLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planKeywordLinearClick();
            }
        });
        if (!allowSubPageJump) {
            ImageView tmp = findViewById(R.id.plan_keyword_btn);
            tmp.setVisibility(View.GONE);
        }

        planIdeaLinear = findViewById(R.id.plan_idea_linear);
        planIdeaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planIdeaLinearClick();
            }
        });
        if (!allowSubPageJump) {
            ImageView tmp = findViewById(R.id.plan_idea_btn);
            tmp.setVisibility(View.GONE);
        }
    }

    private void setBizDataBoard() {
        bizDataBoard = findViewById(R.id.data_board);
        bizDataBoard.openDetailMode();
        // When the web page finishes loading, the flag is set and both details and chart are
        // requested through refreshOnUIThread.
        bizDataBoard.setH5LoadListener(new DataChartView.WebViewLoadFinishListener() {
            @Override
            public void onLoadFinish() {
                h5LoadFinished = true;
                refreshOnUIThread();
            }
        });

        bizDataBoard.setButtonAlphaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the device dialog only if no fragment with its tag is present. The single
                // deviceFilterDialog instance is reused and receives the current dataInfoParam
                // before each show.
                Fragment dialog = getSupportFragmentManager().findFragmentByTag(TAG_DEVICE_FILTER_DIALOG);
                if (dialog == null) {
                    deviceFilterDialog.setCurrentParam(dataInfoParam);
                    DialogUtilsV2.safeShow(deviceFilterDialog, getSupportFragmentManager(), TAG_DEVICE_FILTER_DIALOG);
                }
            }
        });

        bizDataBoard.setButtonBetaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment dialog = getSupportFragmentManager().findFragmentByTag(TAG_TIME_FILTER_DIALOG);
                if (dialog == null) {
                    // Unlike the device dialog, a new time dialog is built on every click and
                    // wired to the shared timeDialogListener.
                    TimeFilterDialog dialog1 = new TimeFilterDialog();
                    dialog1.setListener(timeDialogListener);
                    dialog1.setCurrentParam(dataInfoParam);
                    DialogUtilsV2.safeShow(dialog1, getSupportFragmentManager(), TAG_TIME_FILTER_DIALOG);
                }
            }
        });
    }

    //子项： 关键词
    private void planKeywordLinearClick() {
        // The same two guards appear in all three sub-page handlers: sub-pages must be allowed,
        // and a plan must already have been shown, since the id and name come from
        // currentShowItem.
        if (!allowSubPageJump) {
            return;
        }
        if (currentShowItem == null) {
            return;
        }

        BizRouter.from(this)
                .to("/advmanage/keyword/list")
                .withParam("keyword_cons_page_type", 90)
                .withParam("keyword_cons_plan_id", currentShowItem.cpcPlanId)
                .withParam("keyword_cons_plan_name", currentShowItem.cpcPlanName)
                .start();
    }

    //子项： 创意
    private void planIdeaLinearClick() {
        if (!allowSubPageJump) {
            return;
        }
        if (currentShowItem == null) {
            return;
        }

        BizRouter.from(this)
                .to("/advmanage/idea/list")
                .withParam("creative_cons_page_type", 90)
                .withParam("creative_cons_plan_id", currentShowItem.cpcPlanId)
                .withParam("creative_cons_plan_name", currentShowItem.cpcPlanName)
                .start();
    }

    //子项： 组
    private void planGroupLinearClick() {
        if (!allowSubPageJump) {
            return;
        }
        if (currentShowItem == null) {
            return;
        }
        BizRouter.from(this)
                .to("/advmanage/group/list")
                .withParam("group_cons_plan_id", currentShowItem.cpcPlanId)
                .withParam("group_cons_plan_name", currentShowItem.cpcPlanName)
                .start();
    }

    //若否定词上限为0，则不进入编辑
    private void planDenyWordLinearClick() {
        if (currentShowItem == null) {
            return;
        }
        // The limit is checked only when account data is available; a null account level is looked
        // up as level 0. With no account data, navigation goes ahead without the check.
        GetAccountRes.AccountInfoType accountRes = AccountInfoData.getInstance().getData();
        if (accountRes != null) {
            int maxCount = 0;
            if (accountRes.accountLevel == null) {
                 maxCount = getDenyWordByAccountLevel(0);
            } else {
                maxCount = getDenyWordByAccountLevel(accountRes.accountLevel);
            }

            if (maxCount == 0) {
                ToastUtil.showJordanToast(this, R.string.warn_cannot_add_deny_word_account_level);
                return;
            }
        }

        BizRouter.from(this)
                .to("/denyword/list")
                .withParam("adv_page_mode", 100)
                .withParam("plan_id", currentShowItem.cpcPlanId)
                .withParam("plan_name", currentShowItem.cpcPlanName)
                .start();
    }

    //日程编辑
    private void planScheduleLinearClick() {
        if (currentShowItem == null) {
            return;
        }

        // Hands the whole item to the next page by storing it in PlanEditData under a
        // millisecond-timestamp key and passing that key, the same way initParams receives its
        // data.
        String key = "" + System.currentTimeMillis();
        PlanEditData.getInstance().putDetailData(key, currentShowItem);

        BizRouter.from(this)
                .to("/schedule/detail")
                .withParam("plan_edit_mode", PlanCons.EDIT_MODE_SINGLE)
                .withParam("plan_data_stamp", key)
                .withParam("plan_name", currentShowItem.cpcPlanName)
                .startForResult(PlanCons.CODE_REQUEST_SET_PLAN_SCHEDULE);
    }

    //区域编辑
    private void planRegionLinearClick() {
        if (currentShowItem == null) {
            return;
        }
        //isUseAccountRegion为null时按1处理
        int isUseAccountRegion = currentShowItem.isUseAccountRegion != null ? currentShowItem.isUseAccountRegion : RegionCons.VALUE_USE_ACCOUNT_REGION;
        // The region page takes a list of plan ids, so this single plan is wrapped in a
        // one-element array.
        BizRouter.from(this)
                .to("/region/plan")
                .withParam("plan_id_list", new long[]{currentShowItem.cpcPlanId})
                .withParam("plan_name", currentShowItem.cpcPlanName)
                .withParam("primary_str", currentShowItem.region)
                .withParam("select_city", currentShowItem.city)
                .withParam("use_account_region", isUseAccountRegion)
                .start();
    }

    //移动出价比例
    private void planRatioLinearClick() {
        if (currentShowItem == null) {
            return;
        }

        // Same PlanEditData handoff as the schedule editor. The current ratio is also passed
        // directly, and this page is not started for a result.
        String key = "" + System.currentTimeMillis();
        PlanEditData.getInstance().putDetailData(key, currentShowItem);

        BizRouter.from(this)
                .to("/advmanage/plan/ratioedit")
                .withParam("plan_edit_mode", PlanCons.EDIT_MODE_SINGLE)
                .withParam("plan_data_stamp", key)
                .withParam("plan_name", currentShowItem.cpcPlanName)
                .withParam("ratio", currentShowItem.mobilePriceRate)
                .start();
    }

    //预算编辑
    private void planBudgetLinearClick() {
        if (currentShowItem == null) {
            return;
        }

        // Same handoff again. The budget and remainAdjustTime (remaining adjustment count) are
        // passed so the budget page can show them.
        String key = "" + System.currentTimeMillis();
        PlanEditData.getInstance().putDetailData(key, currentShowItem);

        BizRouter.from(this)
                .to("/advmanage/plan/budgetedit")
                .withParam("plan_edit_mode", PlanCons.EDIT_MODE_SINGLE)
                .withParam("plan_data_stamp", key)
                .withParam("plan_name", currentShowItem.cpcPlanName)
                .withParam("budget", currentShowItem.budget)
                .withParam("remain_count", currentShowItem.remainAdjustTime)
                .start();
    }

    private void initToolbar() {
        Toolbar actionToolbar = findViewById(R.id.toolbar_actionbar);
        if (actionToolbar == null) {
            return;
        }

        //toolbar
        setSupportActionBar(actionToolbar);
        // After setSupportActionBar, getSupportActionBar returns this toolbar, so the calls below
        // act on it. The title is blanked because the plan name is shown in its own view.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void initDialogs() {
        deviceFilterDialog = new DeviceFilterDialog();
        // Each option sets deviceType to "all", "mb" or "pc", relabels the board's first button
        // and reloads only the chart.
        deviceFilterDialog.setListener(new DeviceFilterDialog.OnDeviceClickListener() {
            @Override
            public void onDeviceClicked(int optionId) {
                switch (optionId) {
                    case R.id.option_1: {
                        // 全部
                        dataInfoParam.deviceType = "all";
                        bizDataBoard.setButtonAlphaTextId(R.string.tab_all);
                        refreshChart();
                    } break;
                    case R.id.option_2: {
                        //移动端
                        dataInfoParam.deviceType = "mb";
                        bizDataBoard.setButtonAlphaTextId(R.string.tab_mobile);
                        refreshChart();
                    } break;
                    case R.id.option_3: {
                        //PC端
                        dataInfoParam.deviceType = "pc";
                        bizDataBoard.setButtonAlphaTextId(R.string.tab_pc);
                        refreshChart();
                    } break;
                }
            }
        });
    }

    private void initViewModels() {
        dataInfoVM = ViewModelProviders.of(this).get(DataInfoVM.class);
        // The view model reports results, loading state, API errors and other errors on separate
        // channels. Loading drives the same showLoading and hideLoading used by the presenters.
        dataInfoVM.observerResult(this, new Observer<GetDataInfoRes>() {
            @Override
            public void onChanged(@Nullable GetDataInfoRes getDataInfoRes) {
                showDataInfo(getDataInfoRes);
            }
        });

        dataInfoVM.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // The Boolean is unboxed here, so this observer expects the view model never to
                // post null.
                if (loading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });

        dataInfoVM.observerApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(@Nullable ApiException e) {
                commonOnFail(e);
            }
        });

        dataInfoVM.observerError(this, new Observer<Exception>() {
            @Override
            public void onChanged(@Nullable Exception e) {
                commonOnError(e);
            }
        });
    }

    private void refreshOnUIThread() {
        if (loadingView == null) {
            return;
        }

        // Posting to loadingView queues the reloads on the main thread's message queue, where the
        // view and presenter calls below run.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                refresh();
                refreshChart();
            }
        });
    }

    private void refresh() {
        if (targetPlanId <= 0) {
            return;
        }

        // Each call builds a new request for just this plan, e.g. id 42 gives cpcPlanIds = [42],
        // and replaces the body of the reused detailParam that already carries the user headers.
        GetCpcPlanParamV2 param = new GetCpcPlanParamV2();
        param.cpcPlanIds = new Long[1];
        param.cpcPlanIds[0] = targetPlanId;

        detailParam.body = param;

        detailPresenter.getCpcPlan(detailParam);
    }

    private void refreshChart() {
        if (targetPlanId <= 0) {
            return;
        }
        dataInfoVM.getDataInfo(JordanParamUtil.buildParamFromPool(dataInfoParam));
    }

    /**
     * Sends a pause or resume for this plan only. isPause true is sent as 1, false as 0. On
     * success the presenter calls editSuccess, which reloads the details.
     */
    private void buildParamAndCommit(boolean isPause) {
        UpdateCpcPlanParam planParam = new UpdateCpcPlanParam();
        if (targetPlanId <= 0) {
            ToastUtil.showToast(this, R.string.warn_wrong_param);
            return;
        }

        planParam.cpcPlanIds = new ArrayList<>();
        planParam.cpcPlanIds.add(targetPlanId);

        if (isPause) {
            planParam.isPause = 1;
        } else {
            planParam.isPause = 0;
        }

        updateParam.body = planParam;
        updatePresenter.updateCpcPlan(updateParam);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back is ignored while loading is true. loading is set by showLoading and is cleared by
        // showPlanDetail2 or hideLoading.
        if (loading) {
            return false;
        }
        tellEditSuccess();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same guard as up-navigation: back does nothing while a load runs.
        if (loading) {
            return;
        }
        tellEditSuccess();
        super.onBackPressed();
    }

    @Override
    public void showPlanDetail2(GetCpcPlanResV2 result) {
        // A null result, a null list or an empty list leaves the screen and both flags unchanged.
        // Only the first item is shown.
        if (result == null || result.cpcPlanTypes == null) {
            return;
        }

        if (result.cpcPlanTypes.size() == 0) {
            return;
        }

        // Becomes the source for every sub-page handoff and for the result returned by
        // tellEditSuccess.
        GetAllCpcPlanResV2.CpcPlanItem item = result.cpcPlanTypes.get(0);
        currentShowItem = item;

        planName.setText(item.cpcPlanName); //计划名称

        //预算
        if ("不限额".equals(item.budget)) {
            planBudget.setText(R.string.plan_budget_unlimit_2);
        } else {
            // Any other budget value is inserted into the plan_budget_format_2 template.
            String budgetNumber = String.format(getString(R.string.plan_budget_format_2), item.budget);
            planBudget.setText(budgetNumber);
        }

        // Concatenating with an empty string turns each count into text; setText with an int would
        // be read as a resource id instead.
        planGroupCount.setText("" + item.groupNumber);
        planKeywordCount.setText("" + item.cpcNumber);
        planIdeaCount.setText("" + item.cpcIdeaNumber);

        //计划状态
        setPlanStatus(item);

        //开关：正常|暂停；
        //文本：推广正常|已暂停
        if (item.isPause != null && item.isPause == 1) {
            // Only isPause == 1 shows the switch off with the paused text. Null or any other value
            // shows it on with the running text.
            planStatusButton.setChecked(false);
            planTouFangStatus.setText(R.string.plan_toufang_status_pause);
        } else {
            planStatusButton.setChecked(true);
            planTouFangStatus.setText(R.string.plan_toufang_status_normal);
        }

        //移动出价比例
        String ratioStr = item.mobilePriceRate == null ? "" : item.mobilePriceRate;
        // A null ratio is shown as empty text.
        planRatio.setText(ratioStr);

        //区域
        if (item.isUseAccountRegion != null && item.isUseAccountRegion == RegionCons.VALUE_USE_ACCOUNT_REGION) {
            planRegion.setText(R.string.use_account_region);
        } else {
            // Unlike the region click handler, which treats a null flag as using the account
            // region, here a null flag falls through to showing showRegion.
            planRegion.setText(item.showRegion);
        }

        //日程
        String scheduleStr = UIElementUtils.convertSchduleStr(item.schedule);
        // UIElementUtils turns the raw schedule into display text.
        planSchedule.setText(scheduleStr);

        //否定词
        try {
            // Formats the broad and exact negative-word counts. If formatting throws for any
            // reason, both counts are shown as 0 instead.
            String denyWidText = String.format(getString(R.string.deny_word_format), item.negativeWordNum, item.exactNegativeNum);
            planDenyWord.setText(denyWidText);
        } catch (Exception e) {
            String denyWidText = String.format(getString(R.string.deny_word_format), 0, 0);
            planDenyWord.setText(denyWidText);
        }

        // The listener is set after setChecked above, so on the first load setting the state
        // cannot trigger a commit. On later loads the earlier listener is still attached, but it
        // returns while loading is true, and loading is only cleared at the end of this method. A
        // user toggle sends the opposite of the new state as isPause: switching off pauses the
        // plan.
        planStatusButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (loading) {
                    return;
                }
                buildParamAndCommit(!isChecked);
            }
        });

        // Re-enables the switch, which showLoading turned off.
        planStatusButton.setEnabled(true);

        // Any shown detail, including a plain first load, marks the result as worth returning to
        // the caller.
        loading = false;
        editSuccess = true;
    }

    private void setPlanStatus(GetAllCpcPlanResV2.CpcPlanItem item) {
        planStatus.setText(item.status);
        // Exact text "暂停" (paused) gets yellow styling, "正常" (normal) gets green, and any other
        // status, including null, gets red. The text itself is shown as received.
        if ("暂停".equals(item.status)) {
            planStatus.setTextColor(getResources().getColor(R.color.plan_status_yellow_text));
            planStatus.setBackgroundResource(R.drawable.shape_card_plan_yellow);
        } else if ("正常".equals(item.status)) {
            planStatus.setTextColor(getResources().getColor(R.color.plan_status_green_text));
            planStatus.setBackgroundResource(R.drawable.shape_card_plan_green);
        } else {
            planStatus.setTextColor(getResources().getColor(R.color.plan_status_red_text));
            planStatus.setBackgroundResource(R.drawable.shape_card_plan_red);
        }
    }

    public void showDataInfo(GetDataInfoRes result) {
        if (bizDataBoard != null) {
            // The current filter is passed along with the data so the board can show it against
            // the matching settings.
            bizDataBoard.updateBoardData(result, dataInfoParam);
        }
    }

    @Override
    public void editSuccess() {
        // After a successful update the details are loaded again, so the screen and
        // currentShowItem reflect the server's values.
        ToastUtil.showToast(this, R.string.edit_success);
        editSuccess = true;
        refresh();  //重新刷新详情
    }

    @Override
    public void showLoading() {
        // Sets the flag that blocks back, up-navigation and switch commits, and disables the edit
        // buttons, the switch and chart touch until hideLoading.
        loading = true;
        loadingView.setRefreshing(true);

        //禁止提交
        budgetEditButton.setEnabled(false);
        ratioEditButton.setEnabled(false);
        planStatusButton.setEnabled(false);
        bizDataBoard.disableTouch();
    }

    @Override
    public void hideLoading() {
        // Reverses every effect of showLoading.
        loading = false;
        loadingView.setRefreshing(false);

        //恢复提交
        budgetEditButton.setEnabled(true);
        ratioEditButton.setEnabled(true);
        planStatusButton.setEnabled(true);
        bizDataBoard.enableTouch();
    }

    @Override
    public void showEmptyResult() {
        // An empty result only clears editSuccess; the displayed item stays as it was.
        editSuccess = false;
    }

    @Override
    public void showErrorResult(ApiException error) {
        // Re-renders the last shown item so the switch and texts return to its state after a
        // failed update. Because showPlanDetail2 sets editSuccess back to true, the false set here
        // only stays when no item has been shown yet.
        editSuccess = false;
        if (currentShowItem != null) {
            GetCpcPlanResV2 result = new GetCpcPlanResV2();
            result.cpcPlanTypes = new ArrayList<>();
            result.cpcPlanTypes.add(currentShowItem);
            showPlanDetail2(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A schedule result returns here, so neither the details nor the chart are reloaded.
        if (requestCode == PlanCons.CODE_REQUEST_SET_PLAN_SCHEDULE && resultCode == PlanCons.CODE_RESULT_SET_PLAN_SCHEDULE) {
            // 日程回来了不要刷新详情
            return;
        }

        if (requestCode == HomeFragment.REQUEST_CUSTOM_TIME && resultCode == HomeFragment.RESULT_CUSTOM_TIME_OK) {
            // 刷新曲线图
            if (data == null) {
                return;
            }

            // The date type becomes custom as soon as a result with data arrives, even if a date
            // below is empty.
            dataInfoParam.dateType = GetDataInfoParam.DATETYPE_CUSTOM;
            String start = data.getStringExtra("start_time");
            String end = data.getStringExtra("end_time");

            // 完善格式
            try {
                // Dashes in each date are turned into slashes so the "-" placed between start and
                // end is the only dash in the label. If either value is null, replace throws and
                // the raw values are joined instead.
                String startText = start.replace("-", "/");
                String endText = end.replace("-", "/");
                bizDataBoard.setButtonBetaText(startText + "-" + endText);
            } catch (Exception e) {
                bizDataBoard.setButtonBetaText(start + "-" + end);
            }

            // An empty or missing date keeps the previous value in dataInfoParam.
            if (!StringUtils.isEmpty(data.getStringExtra("start_time"))) {
                dataInfoParam.startDate = start;
            }

            if (!StringUtils.isEmpty(data.getStringExtra("end_time"))) {
                dataInfoParam.endDate = end;
            }
            refreshChart();
        }
    }

    //编辑是否由成功
    private void tellEditSuccess() {
        // Only when editSuccess is true is a result set. It is a new item holding the listed
        // fields of currentShowItem, returned under "updated_item" with AdvPlanFragment.RESULT_OK
        // so the list can update its row. Otherwise the caller gets no result from this method.
        if (editSuccess) {
            GetAllCpcPlanResV2.CpcPlanItem tmp = new GetAllCpcPlanResV2.CpcPlanItem();
            // acp, click, cost and mobilePriceRate are converted to text with + "".
            tmp.acp = currentShowItem.acp + "";
            tmp.budget = currentShowItem.budget;
            tmp.click = currentShowItem.click + "";
            tmp.cost = currentShowItem.cost + "";
            tmp.cpcPlanId = currentShowItem.cpcPlanId;
            tmp.cpcPlanName = currentShowItem.cpcPlanName;
            tmp.mobilePriceRate = currentShowItem.mobilePriceRate + "";
            tmp.status = currentShowItem.status;
            tmp.isPause = currentShowItem.isPause;

            Intent resultData = new Intent();
            resultData.putExtra("updated_item", tmp);
            setResult(AdvPlanFragment.RESULT_OK, resultData);
        }
    }

    private TimeFilterDialog.OnTimeClickListener timeDialogListener = new TimeFilterDialog.OnTimeClickListener() {
        @Override
        public void onTimeClicked(int optionId) {
            // Options 1 to 5 set a preset date type, relabel the board's second button and reload
            // the chart. Option 6 opens the custom-time page, whose reply is handled in
            // onActivityResult under REQUEST_CUSTOM_TIME.
            switch (optionId) {
                case R.id.option_1: {
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_LAST_7_DAYS;
                    bizDataBoard.setButtonBetaTextId(R.string.last_7_days);
                    refreshChart();
                } break;
                case R.id.option_2: {
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_TODAY;
                    bizDataBoard.setButtonBetaTextId(R.string.today);
                    refreshChart();
                } break;
                case R.id.option_3: {
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_YESTERDAY;
                    bizDataBoard.setButtonBetaTextId(R.string.yesterday);
                    refreshChart();
                } break;
                case R.id.option_4: {
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_THIS_WEEK;
                    bizDataBoard.setButtonBetaTextId(R.string.this_week);
                    refreshChart();
                } break;
                case R.id.option_5: {
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_THIS_MONTH;
                    bizDataBoard.setButtonBetaTextId(R.string.this_month);
                    refreshChart();
                } break;
                case R.id.option_6: {
                    BizRouter.from(AdvPlanDetailActivity.this)
                            .to("/datainfo/customtime")
                            .startForResult(HomeFragment.REQUEST_CUSTOM_TIME);
                } break;
            }
        }
    };

    private int getDenyWordByAccountLevel(int accountLevel) {
        // Maps account level to the negative-word limit: levels 1 and 2 give 300, level 3 gives
        // 350, level 4 gives 400, and any other level, including 0, gives 200.
        int maxCount = 200;
        switch (accountLevel) {
            case 3:  maxCount = 350; break;
            case 4:  maxCount = 400; break;
            case 1:
            case 2:  maxCount = 300; break;
            default: maxCount = 200; break;
        }
        return maxCount;
    }
}
