/*
 * Shows a paged list of CPC plans that can be sorted, filtered by status, pulled to refresh and
 * extended by load-more, and lets each row be paused or resumed. The sort and filter dialogs write
 * into the shared request body listBody and call doRefresh, which resets it to page 1 and asks
 * PlanListVM for data; the observers then hand the response to showAllCpcPlan2. A status toggle
 * runs buildUpdateParamAndCommit, then PlanUpdateVM, then editSuccess, then PlanDetailVM, and
 * showPlanDetail2 finally replaces that one row. uiLoading, set by showLoading and hideLoading,
 * blocks filter-bar taps and refreshes while a list load runs. Account-change broadcasts and
 * results from the detail and batch-edit screens also trigger a refresh.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.constant.PlanCons;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanRes;
import com.evrovan.bizdev.jordan.page.advmanage.plan.vm.PlanDetailVM;
import com.evrovan.bizdev.jordan.page.advmanage.plan.vm.PlanListVM;
import com.evrovan.bizdev.jordan.page.advmanage.plan.vm.PlanUpdateVM;
import com.evrovan.bizdev.jordan.ui.AbstractBaseFragment;
import com.evrovan.bizdev.jordan.ui.dialog.AdvFilterDialog;
import com.evrovan.bizdev.jordan.ui.dialog.AdvSortDialog;
import com.evrovan.bizdev.jordan.ui.dialog.JordanLoadingDialog;
import com.evrovan.bizdev.jordan.ui.widget.filterbar.AdvFilterBar;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanBroadcast;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.jordan.utils.WindowUtils;

import java.util.ArrayList;

public class AdvPlanFragment extends AbstractBaseFragment implements BaseDataView {

    private AdvFilterBar advFilterBar;
    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;
    private View loadMore;

    private FrameLayout msgFrame;
    private ImageView msgImg;
    private TextView msgTV;

    private AdvSortDialog advSortDialog;
    private AdvFilterDialog advFilterDialog;

    private AdvManageAdapterV2 advManageAdapter;

    /**
     * One request body shared by refresh, load-more, both dialogs and the batch-edit launch; its
     * page field is changed in place and never copied per request.
     */
    private final GetAllCpcPlanParamV2 listBody = new GetAllCpcPlanParamV2();
    /**
     * Makes onResume start the initial load only once per fragment instance; later loads come from
     * user actions, broadcasts or screen results.
     */
    private boolean firstOpen = true;
    /**
     * True from the list VM's loading signal until hideLoading; while set, doRefresh and every
     * filter-bar click handler return early.
     */
    private boolean uiLoading = false;
    /**
     * Stop repeated taps from opening a second copy of a dialog; each is reset in that dialog's
     * onDismiss callback.
     */
    private boolean advSortDialogOpened = false, advFilterDialogOpened = false;

    private LinearLayout advSortLinear, advStatusFilterLinear, batchEditLinear, searchLinear;
    private JordanLoadingDialog loadingDialog;

    // request response: update
    private GetAllCpcPlanResV2.CpcPlanItem statusUpdateItem;

    private PlanListVM planListVM;
    private PlanUpdateVM planUpdateVM;
    private PlanDetailVM planDetailVM;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment,
     * not its view.
     */
    private UserChangeReceiver userChangeReceiver = new UserChangeReceiver();

    /**
     * Passed to safeDismiss for delayed dialog dismissal; onDestroy drops its pending callbacks.
     */
    private final Handler mHandler = new Handler();

    /**
     * Intent extra key under which the detail screen returns the edited item, read in
     * onActivityResult.
     */
    public static final String KEY_UPDATED_ITEM = "updated_item";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initParams();
        // Any account-change broadcast reloads page 1 through doRefresh, which is ignored while a
        // list load is running.
        JordanBroadcast.registerReceiver(getContext(), userChangeReceiver, "bizdev.jordan.action.CHANGE_ACCOUNT");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        JordanBroadcast.unregisterReceiver(getContext(), userChangeReceiver);

        // Removes pending dismiss runnables so none fire after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuiguang_plan, container, false);
        initViews(view);
        initDialog();

        // The adapter and the refresh layout are set up before the observers that call into them
        // are attached.
        prepareLoader();

        // Observers use getViewLifecycleOwner, so they are tied to this view and re-attached when
        // onCreateView runs again.
        initViewModels();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(firstOpen) {
            firstOpen = false;
            // load data
            doRefresh();
        }
    }

    private void initParams() {
        // With no current user the request body keeps whatever defaults its class gives it.
        if(UserManagerUtils.getCurrentUserJordan() == null) {
            return;
        }

        // First page of 10 items, sorted by cost high to low, all statuses, no name filter.
        listBody.page = 1;
        listBody.pageSize = 10;
        listBody.order = PlanCons.ORDER_COST_HIGH_LOW;
        listBody.status = PlanCons.STATUS_ALL;
        listBody.planName = "";
    }

    private class UserChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            doRefresh();
        }
    }

    // internal methods

    private void updateParamsHeader() {
    }

    private void initViews(View baseView) {
        advFilterBar = baseView.findViewById(R.id.adv_filter_bar);
        ptrSwipeLayout = baseView.findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        recyclerList = baseView.findViewById(R.id.recycler_list);
        loadMore = baseView.findViewById(R.id.load_more);
        msgTV = baseView.findViewById(R.id.tv_msg);
        msgImg = baseView.findViewById(R.id.img_msg);
        msgFrame = baseView.findViewById(R.id.msg_frame);
        // Hidden until showEmptyResult reports an empty first page.
        msgFrame.setVisibility(View.GONE);
    }

    private void initDialog() {

        /*
           sort dialog
         */
        advSortDialog = new AdvSortDialog();
        advSortDialog.setListener(new AdvSortDialog.DialogListener() {
            @Override
            public void onSortTypeSelected(int orderType) {
                // The chosen order goes into listBody and the list reloads from page 1.
                listBody.order = orderType;
                doRefresh();
            }

            @Override
            public void onDismiss() {
                // Clearing the flag lets the next tap reopen the dialog; the sort tab is
                // deselected on every dismissal.
                advSortDialogOpened = false;
                advFilterBar.unSelectItem(R.id.linear_filter_a);
            }
        });

        /*
           filter dialog
         */
        advFilterDialog = new AdvFilterDialog();
        advFilterDialog.setListener(new AdvFilterDialog.DialogListener() {
            @Override
            public void onFilterSelected(int selected) {
                listBody.status = selected;
                doRefresh();
            }

            @Override
            public void onDismiss() {
                advFilterDialogOpened = false;
                // The bar is reset only when the status is back to STATUS_ALL; any other status
                // leaves the bar as it is.
                if(listBody.status == PlanCons.STATUS_ALL) {
                    advFilterBar.resetItem();
                }
            }
        });

        /*
         * filter bar
         */
        advSortLinear = advFilterBar.findViewById(R.id.linear_filter_a);
        advSortLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advSortLinearClick(v);
            }
        });

        advStatusFilterLinear = advFilterBar.findViewById(R.id.linear_filter_b);
        advStatusFilterLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advStatusFilterLinearClick(v);
            }
        });

        batchEditLinear = advFilterBar.findViewById(R.id.linear_filter_c);
        batchEditLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchEditLinearClick();
            }
        });

        searchLinear = advFilterBar.findViewById(R.id.linear_filter_d);
        searchLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLinearClick();
            }
        });

        // Shown for status toggles in prepareLoader and dismissed through hideLoading.
        loadingDialog = new JordanLoadingDialog();
    }

    private void searchLinearClick() {
        if(uiLoading) {
            return ;
        }

        BizRouter.from(getActivity()).to("/advmanage/search").start();
    }

    private void batchEditLinearClick() {
        if(uiLoading) {
            return ;
        }
        // With an empty list there is nothing to batch-edit, so navigation is skipped.
        if(advManageAdapter != null && advManageAdapter.getItemCount() == 0) {

            return ;
        }

        // Passes the current name and status filters; a RESULT_OK result with REQUEST_BATCH_EDIT
        // reloads the list in onActivityResult.
        BizRouter.from(this).to("/advmanage/batch/batchedit")
                .withParam("plan_search_value", listBody.planName)
                .withParam("plan_status_value", listBody.status)
                .startForResult(REQUEST_BATCH_EDIT);
    }

    private void advStatusFilterLinearClick(View v) {
        if(uiLoading) {
            return ;
        }

        // 点击时判断对话框是否已经打开
        if(!advFilterDialogOpened) {
            // Dialog top padding is the view's window y, minus the status bar height, plus the
            // view height, so the dialog starts just under the tapped tab; for example y 300,
            // status bar 60 and height 120 give 360.
            int location_y[] = {0, 0};
            v.getLocationInWindow(location_y);
            int offset_y = location_y[1] - WindowUtils.getStatusBarHeight(getContext()) + v.getHeight();
            advFilterDialog.setTopPadding(offset_y);
            // Preselects the current status so the dialog shows the active filter.
            advFilterDialog.setFilterType(listBody.status);
            advFilterDialog.safeShow(getChildFragmentManager(), "filter_dialog");
            // Set right after showing; only the dialog's onDismiss callback clears it.
            advFilterDialogOpened = true;

            advFilterBar.selectItem(R.id.linear_filter_b);
        }
    }

    private void advSortLinearClick(View v) {
        if(uiLoading) {
            return ;
        }

        // 点击时判断对话框是否已经打开
        if(!advSortDialogOpened) {
            int location_y[] = {0, 0};
            v.getLocationInWindow(location_y);
            // Same offset as the filter dialog: window y minus status bar height plus view height.
            int offset_y = location_y[1] - WindowUtils.getStatusBarHeight(getContext()) + v.getHeight();
            advSortDialog.setTopPadding(offset_y);
            advSortDialog.setCurrentSortType(listBody.order);
            advSortDialog.safeShow(getChildFragmentManager(), "sort_dialog");
            advSortDialogOpened = true;

            advFilterBar.selectItem(R.id.linear_filter_a);
        }
    }

    private void prepareLoader() {
        recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        advManageAdapter = new AdvManageAdapterV2(getContext());
        advManageAdapter.setListener(new AdvManageAdapterV2.OnItemClickListener() {
            @Override
            public void onItemClick(GetAllCpcPlanResV2.CpcPlanItem item) {
                // The item travels through the PlanEditData singleton under a timestamp key, and
                // only the key is passed to the detail screen.
                String stamp = ""+System.currentTimeMillis();
                PlanEditData.getInstance().putDetailData(stamp, item);
                BizRouter.from(AdvPlanFragment.this).to("/advmanage/plan/detail")
                        .withParam("plan_edit_mode", PlanCons.EDIT_MODE_SINGLE)
                        .withParam("plan_data_stamp", stamp)
                        .startForResult(REQUEST_DETAIL_EDIT);
            }

            @Override
            public void onItemStatusChange(GetAllCpcPlanResV2.CpcPlanItem item, boolean isOpenStatus) {
                // isPause is the negation of the adapter's flag: true sends isPause 0 and false
                // sends isPause 1.
                buildUpdateParamAndCommit(item, !isOpenStatus);

                // Opened after the update request is issued; hideLoading dismisses it when the
                // follow-up detail load ends or the update result finds no pending row.
                loadingDialog.safeShow(getChildFragmentManager(), "loading_dialog");
            }
        });
        recyclerList.setAdapter(advManageAdapter);

        ptrSwipeLayout.setLoadMoreView(loadMore);
        // Load-more stays off until showAllCpcPlan2 learns from the response total that more pages
        // exist.
        ptrSwipeLayout.setHasMore(false);
        ptrSwipeLayout.setOnLoadListener(new PtrSwipeRefreshLayout.OnLoadAndRefreshListener() {
            @Override
            public void onLoadMore() {
                doLoadMore();
            }

            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
    }

    private void initViewModels() {
        planListVM = ViewModelProviders.of(this).get(PlanListVM.class);
        planListVM.observeResult(getViewLifecycleOwner(), new Observer<GetAllCpcPlanResV2>() {
            @Override
            public void onChanged(GetAllCpcPlanResV2 response) {
                showAllCpcPlan2(response);
            }
        });
        planListVM.observeLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if(loading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        planListVM.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                // A failed load-more gives back the page that doLoadMore added, so the next
                // attempt asks for the same page; page 1 is never lowered.
                if(listBody.page > 1) {
                    listBody.page--;
                }
                commonOnFail(e);
            }
        });
        planListVM.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                if(listBody.page > 1) {
                    listBody.page--;
                }
                commonOnError(e);
            }
        });

        planUpdateVM = ViewModelProviders.of(this).get(PlanUpdateVM.class);
        planUpdateVM.observeResult(getViewLifecycleOwner(), new Observer<UpdateCpcPlanRes>() {
            @Override
            public void onChanged(UpdateCpcPlanRes response) {
                // A null row means no toggle is pending, so the flow just ends; otherwise
                // editSuccess must read the row before it is cleared, hence this order.
                if(statusUpdateItem == null) {
                    hideLoading();
                } else {
                    editSuccess();
                    statusUpdateItem = null;
                }
            }
        });
        planUpdateVM.observeLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
            //  nothing; hiding is left to the detail request started by editSuccess
            }
        });
        planUpdateVM.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });
        planUpdateVM.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });

        planDetailVM = ViewModelProviders.of(this).get(PlanDetailVM.class);
        planDetailVM.observerResult(getViewLifecycleOwner(), new Observer<GetCpcPlanResV2>() {
            @Override
            public void onChanged(GetCpcPlanResV2 response) {
                showPlanDetail2(response);
            }
        });
        planDetailVM.observerLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // Only the end of the detail load matters: it closes the toggle flow by hiding the
                // refresh indicator, clearing the adapter's loading state and dismissing the
                // dialog.
                if(!loading) {
                    hideLoading();
                }
            }
        });
        planDetailVM.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });
        planDetailVM.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });
    }

    // if user enabled/disabled status
    // should call update-plan
    private void buildUpdateParamAndCommit(GetAllCpcPlanResV2.CpcPlanItem statusUpdateItem, boolean isPause) {
        // Kept in the field so the update result observer and editSuccess know which row to
        // refetch.
        this.statusUpdateItem = statusUpdateItem;
        UpdateCpcPlanParam updateCpcPlanParam = new UpdateCpcPlanParam();
        updateCpcPlanParam.cpcPlanIds = new ArrayList<>();
        updateCpcPlanParam.cpcPlanIds.add(statusUpdateItem.cpcPlanId);

        if(isPause) {
            // isPause 1 pauses the plan and 0 resumes it.
            updateCpcPlanParam.isPause = 1;
        } else {
            updateCpcPlanParam.isPause = 0;
        }

        // Adapter loading state stays on until hideLoading or showPlanDetail2 turns it off.
        advManageAdapter.setLoading(true);
        // commit request
        planUpdateVM.updatePlan(JordanParamUtil.buildParamFromPool(updateCpcPlanParam));
    }

    // doXXX do request
    private void doLoadMore() {
        // The page is raised before the request; the list error observers roll it back on failure.
        listBody.page++;
        planListVM.getPlanList(JordanParamUtil.buildParamFromPool(listBody));
    }

    private void doRefresh() {
        // uiLoading to control some state
        if(uiLoading) {
            // While a list load runs, refresh requests from dialogs, broadcasts, results or the
            // pull gesture are dropped.
            return ;
        }

        // reload the first page after a short delay
        recyclerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is reset when the delayed task runs, so the request always asks for
                // page 1 and showAllCpcPlan2 replaces the old rows.
                listBody.page = 1;
                msgFrame.setVisibility(View.GONE);
                planListVM.getPlanList(JordanParamUtil.buildParamFromPool(listBody));
            }
        }, 100);

    }

    @Override
    public void showLoading() {
        uiLoading = true;
        // Skips the call when the user's own pull gesture already shows the indicator.
        if(!ptrSwipeLayout.isRefreshing()) {
            ptrSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        // Reached from the list, update and detail observers, so it also clears row loading state
        // and the loading dialog.
        uiLoading = false;
        ptrSwipeLayout.setRefreshing(false);
        advManageAdapter.setLoading(false);

        // try to dismiss loading dialog; it may has not showed, but will target to "hidden" status on timing
        AbstractBaseJordanDialog.safeDismiss(loadingDialog, mHandler, -1);
    }

    @Override
    public void showEmptyResult() {
        // get empty result
        msgImg.setImageResource(R.drawable.content_empty);
        msgTV.setText(R.string.warn_content_empty);
        msgFrame.setVisibility(View.VISIBLE);

        // Old rows are cleared so they do not remain under the empty-content message.
        advManageAdapter.clearDataList();
        advManageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorResult(ApiException err) {
        // Only the indicator is stopped here; uiLoading is left unchanged.
        ptrSwipeLayout.setRefreshing(false);
        // it may error when update status
        statusUpdateItem = null;
        advManageAdapter.notifyDataSetChanged();
    }


    /**
     *
     * @param response
     * result Plan Detail from VM
     */
    public void showPlanDetail2(GetCpcPlanResV2 response) {
        advManageAdapter.setLoading(false);
        // A null or empty detail response leaves the row unchanged, though adapter loading is
        // already cleared.
        if(response == null || response.cpcPlanTypes == null || response.cpcPlanTypes.size() <= 0) {
            return ;
        }
        // The detail request holds a single plan id, so only the first returned item is used.
        GetAllCpcPlanResV2.CpcPlanItem sg = response.cpcPlanTypes.get(0);
        advManageAdapter.updateItem(sg);
    }

    /**
     *
     * @param response
     * result of all cpc plans from VM, this method shoud display result in UI
     */
    public void showAllCpcPlan2(GetAllCpcPlanResV2 response) {
        if(response == null) {
            return ;
        }
        msgFrame.setVisibility(View.GONE);

        // if it's first load page
        if(listBody.page == 1) {
            // clear old data
            advManageAdapter.clearDataList();
            // show empty if size <= 0
            if(response.cpcPlanTypes == null || response.cpcPlanTypes.size() == 0) {
                advManageAdapter.notifyDataSetChanged();
                // show empty result
                showEmptyResult();

                return ;
            }
        }

        // get result size
        int itemsSize = response.cpcPlanTypes != null ? response.cpcPlanTypes.size() : 0;

        // page size is ok ? reached max size
        if((listBody.page - 1) * listBody.pageSize + itemsSize < response.total) {
            ptrSwipeLayout.loadFinish(false, true);
        } else {
            ptrSwipeLayout.loadFinish(false, false);
        }

        // set new data
        advManageAdapter.addDataList(response.cpcPlanTypes);
        // notify
        advManageAdapter.notifyDataSetChanged();
    }


    /**
     *
     * get plan detail if update-operation success
     */
    public void editSuccess() {
        // get detail from net
        if(statusUpdateItem != null) {
            GetCpcPlanParamV2 params = new GetCpcPlanParamV2();
            // Refetches only the toggled plan so its row shows the server's new state.
            params.cpcPlanIds = new Long[]{statusUpdateItem.cpcPlanId};

            planDetailVM.getPlanDetail(JordanParamUtil.buildParamFromPool(params));
        }

        // The toast is shown even when no row was pending and no detail refetch starts.
        ToastUtil.showToast(null, R.string.edit_success);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_DETAIL_EDIT) {
            // An OK result replaces the single edited row with the returned item; if reading or
            // casting the extra throws, the rows are only redrawn, and RESULT_FAILURE reloads the
            // whole list.
            if(resultCode == RESULT_OK && data != null) {
                try {
                    GetAllCpcPlanResV2.CpcPlanItem updatedItem = (GetAllCpcPlanResV2.CpcPlanItem) data.getSerializableExtra(KEY_UPDATED_ITEM);
                    advManageAdapter.updateItem(updatedItem);
                }catch (Exception e) {
                    advManageAdapter.notifyDataSetChanged();
                }
            } else if(resultCode == RESULT_FAILURE){
                doRefresh();
            }
        } else if(requestCode == REQUEST_BATCH_EDIT){
            if(resultCode == RESULT_OK) {
                doRefresh();
            }
        }
    }

    /**
     * onActivityResult compares against these fragment-local codes, not Android's Activity result
     * values, so the launched screens must return them.
     */
    public static final int REQUEST_DETAIL_EDIT = 1000;
    public static final int REQUEST_BATCH_EDIT = 1001;
    public static final int RESULT_OK = 1100;
    public static final int RESULT_FAILURE = 1101;
}
