/*
 * Searches ad plans by name and lists the results page by page, with a sort dialog, a status
 * filter dialog, a batch-edit entry and an inline pause toggle on each item. One shared request,
 * paramV2, holds the keyword, page, order and status. checkSearch and the dialogs write into it,
 * then doRefresh or doLoadMore sends it through AdvManagePresenterImpl, and showAllCpcPlan2
 * appends the returned page. A pause toggle is sent through EditPresenterImpl, and on editSuccess
 * the changed plan is refetched through DetailPresenterImpl and patched into the adapter. The
 * fields loadMorePending and statusUpdateItem link each pending request to its callback, and
 * showErrorResult uses them to roll back.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.constant.PlanCons;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.advmanage.plan.AdvManageAdapterV2;
import com.evrovan.bizdev.jordan.page.advmanage.plan.AdvManageContract;
import com.evrovan.bizdev.jordan.page.advmanage.plan.AdvManagePresenterImpl;
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.CpcPlanContract;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.DetailPresenterImpl;
import com.evrovan.bizdev.jordan.page.advmanage.plan.common.EditPresenterImpl;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.dialog.AdvFilterDialog;
import com.evrovan.bizdev.jordan.ui.dialog.AdvSortDialog;
import com.evrovan.bizdev.jordan.ui.widget.filterbar.AdvFilterBar;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.jordan.utils.WindowUtils;

import java.util.ArrayList;

public class AdvSearchActivity extends BaseActivity implements AdvManageContract.View,
        CpcPlanContract.EditView, CpcPlanContract.DetailView {

    /**
     * Request codes for the two screens started for a result, told apart in onActivityResult.
     */
    public static final int REQUEST_DETAIL_EDIT = 1000;
    public static final int REQUEST_BATCH_EDIT = 1001;
    public static final String KEY_UPDATED_ITEM = "updated_item";
    /**
     * This is 1100, and it hides the inherited Activity.RESULT_OK. onActivityResult compares
     * against this value, so the other screens must return 1100 for their results to be applied
     * here.
     */
    public static final int RESULT_OK = 1100;

    private AdvFilterDialog advFilterDialog;
    private AdvSortDialog advSortDialog;
    private AdvManageContract.AbstractPresenter presenter;
    private CpcPlanContract.AbstractPresenter updatePresenter;
    private CpcPlanContract.AbstractDetailPresenter detailPresenter;
    /**
     * One request object is reused for every list load. Its body is changed in place by search,
     * sort, filter and paging, so each load sends the latest combination.
     */
    private final JordanParam<GetAllCpcPlanParamV2> paramV2 = new JordanParam<>();
    private final JordanParam<UpdateCpcPlanParam> updateParam = new JordanParam<>();
    private JordanParam<GetCpcPlanParamV2> detailParam = new JordanParam<>();

    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;
    private AdvManageAdapterV2 advManageAdapter;
    private LinearLayout advSortLinear;
    private LinearLayout advStatusFilterLinear;
    private LinearLayout batchEditLinear;
    private LinearLayout searchLinear;
    private View loadMore;
    private TextView msgTV;
    private ImageView msgImg;
    private FrameLayout msgFrame;
    private AdvFilterBar advFilterBar;
    private EditText searchBox;
    private boolean firstOpen = true;
    private boolean advSortDialogOpened = false;
    private boolean advFilterDialogOpened = false;
    /**
     * True from doLoadMore until that page's response arrives. It tells showErrorResult whether
     * the page counter must step back.
     */
    private boolean loadMorePending = false;
    /**
     * The list item whose pause flag was flipped ahead of the server reply. It is cleared in
     * editSuccess or showErrorResult.
     */
    private GetAllCpcPlanResV2.CpcPlanItem statusUpdateItem;
    private LinearLayout searchResultLinear;
    private TextView searchCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initDialog and prepareLoader, because both use views it looks
        // up. initParams runs last, and until it does paramV2.body is null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_manage_search);
        initToolbar();
        initViews();
        initDialog();
        prepareLoader();
        presenter = new AdvManagePresenterImpl(this, this);
        getLifecycle().addObserver(presenter);
        updatePresenter = new EditPresenterImpl(this, this);
        getLifecycle().addObserver(updatePresenter);
        detailPresenter = new DetailPresenterImpl(this, this);
        getLifecycle().addObserver(detailPresenter);
        initParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops focus from the search box whenever the screen comes back into view, for example
        // after returning from the detail screen.
        searchBox.clearFocus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // The toolbar is optional; without it no action bar or up navigation is set.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * Every request gets its user header from the current user. If no user is signed in, the
     * method returns early and paramV2.body stays null. The defaults are page 1, 10 per page, cost
     * from high to low, all statuses and an empty name.
     */
    private void initParams() {
        final UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        if (userInfo == null) {
            return;
        }
        JordanParamUtil.buildHeaderForUser(paramV2, userInfo);
        JordanParamUtil.buildHeaderForUser(updateParam, userInfo);
        JordanParamUtil.buildHeaderForUser(detailParam, userInfo);
        paramV2.body = new GetAllCpcPlanParamV2();
        paramV2.body.page = 1;
        paramV2.body.pageSize = 10;
        paramV2.body.order = PlanCons.ORDER_COST_HIGH_LOW;
        paramV2.body.status = PlanCons.STATUS_ALL;
        paramV2.body.planName = "";
    }

    private void initViews() {
        advFilterBar = findViewById(R.id.adv_filter_bar);
        ptrSwipeLayout = findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(R.color.app_primary_accent,
                R.color.app_primary_dark);
        recyclerList = findViewById(R.id.recycler_list);
        loadMore = findViewById(R.id.load_more);
        msgTV = findViewById(R.id.tv_msg);
        msgImg = findViewById(R.id.img_msg);
        msgFrame = findViewById(R.id.msg_frame);
        msgFrame.setVisibility(View.GONE);
        searchBox = findViewById(R.id.search_box);
        searchBox.setHint(R.string.pls_input_adv_plan_name);
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key release, so one press of Enter starts one search. Returning
                // false lets the key event continue to the box's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    if (checkSearch()) {
                        doRefresh();
                    }
                }
                return false;
            }
        });
        searchResultLinear = findViewById(R.id.search_result_linear);
        searchResultLinear.setVisibility(View.GONE);
        searchCountText = findViewById(R.id.search_count_text);
    }

    /**
     * Returns true only when the box holds text, after hiding the keyboard and storing that text
     * as planName. Any exception thrown on the way is swallowed and yields false, so no refresh
     * follows and the keyword may stay unstored.
     */
    private boolean checkSearch() {
        try {
            if (searchBox == null || StringUtils.isEmpty(searchBox.getText().toString())) {
                ToastUtil.showJordanToast(this,
                        R.string.warn_search_keyword_cannot_empty);
                return false;
            }
            final String value = searchBox.getText().toString();
            InputMethodManager imm =
                    (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            paramV2.body.planName = value;
            return true;
        } catch (Exception ignore) {

        }
        return false;
    }

    private void initDialog() {
        advSortDialog = new AdvSortDialog();
        advSortDialog.setListener(new AdvSortDialog.DialogListener() {
            @Override
            public void onSortTypeSelected(int type) {
                // Choosing a sort order or a status writes it straight into the shared request and
                // reloads from page 1.
                paramV2.body.order = type;
                doRefresh();
            }

            @Override
            public void onDismiss() {
                advSortDialogOpened = false;
                advFilterBar.unSelectItem(R.id.linear_filter_a);
            }
        });
        advFilterDialog = new AdvFilterDialog();
        advFilterDialog.setListener(new AdvFilterDialog.DialogListener() {
            @Override
            public void onFilterSelected(int status) {
                paramV2.body.status = status;
                doRefresh();
            }

            @Override
            public void onDismiss() {
                advFilterDialogOpened = false;
                // The filter bar is reset only when the status is back to "all", so an active
                // filter keeps its tab highlighted after the dialog closes.
                if (paramV2.body.status == PlanCons.STATUS_ALL) {
                    advFilterBar.resetItem();
                }
            }
        });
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
        // INVISIBLE rather than GONE, so the hidden tab keeps its space in the bar.
        searchLinear.setVisibility(View.INVISIBLE);
    }

    private void advSortLinearClick(View view) {
        // The open flag stops a second tap from showing the dialog again. onDismiss clears it.
        if (!advSortDialogOpened) {
            int[] loc = new int[]{0, 0};
            view.getLocationInWindow(loc);
            // Places the dialog just under the tapped tab, measured from below the status bar. For
            // example, a tab top at y=300 in the window, a 60 px status bar and a 100 px tab
            // height give 300 - 60 + 100 = 340.
            int topPadding = loc[1] - WindowUtils.getStatusBarHeight(this) +
                    view.getHeight();
            advSortDialog.setTopPadding(topPadding);
            advSortDialog.setCurrentSortType(paramV2.body.order);
            advSortDialog.show(getSupportFragmentManager(), "sort_dialog_search");
            advSortDialogOpened = true;
            advFilterBar.selectItem(R.id.linear_filter_a);
        }
    }

    private void advStatusFilterLinearClick(View view) {
        if (!advFilterDialogOpened) {
            int[] loc = new int[]{0, 0};
            view.getLocationInWindow(loc);
            int topPadding = loc[1] - WindowUtils.getStatusBarHeight(this) +
                    view.getHeight();
            advFilterDialog.setTopPadding(topPadding);
            advFilterDialog.setFilterType(paramV2.body.status);
            advFilterDialog.show(getSupportFragmentManager(), "filter_dialog_search");
            advFilterDialogOpened = true;
            advFilterBar.selectItem(R.id.linear_filter_b);
        }
    }

    private void batchEditLinearClick() {
        // 批量编辑
        if (advManageAdapter != null &&
                advManageAdapter.getItemCount() == 0) {
            return;
        }
        BizRouter.from(AdvSearchActivity.this)
                .to("/advmanage/batch/batchedit")
                .withParam("plan_search_value", paramV2.body.planName)
                .withParam("plan_status_value", paramV2.body.status)
                .startForResult(REQUEST_BATCH_EDIT);
    }

    private void prepareLoader() {
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        advManageAdapter = new AdvManageAdapterV2(this);
        advManageAdapter.setListener(new AdvManageAdapterV2.OnItemClickListener() {
            @Override
            public void onItemClick(GetAllCpcPlanResV2.CpcPlanItem item) {
                // The item is not passed through the router. It is stored in the PlanEditData
                // singleton under a key made from the current time in milliseconds, and only that
                // key is passed.
                String stamp = System.currentTimeMillis() + "";
                PlanEditData.getInstance().putDetailData(stamp, item);
                BizRouter.from(AdvSearchActivity.this)
                        .to("/advmanage/plan/detail")
                        .withParam("plan_edit_mode", PlanCons.EDIT_MODE_SINGLE)
                        .withParam("plan_data_stamp", stamp)
                        .startForResult(REQUEST_DETAIL_EDIT);
            }

            @Override
            public void onItemStatusChange(GetAllCpcPlanResV2.CpcPlanItem item,
                                           boolean isS) {
                // item status need reverse
                buildUpdateParamAndCommit(item, !isS);
            }
        });
        recyclerList.setAdapter(advManageAdapter);
        ptrSwipeLayout.setLoadMoreView(loadMore);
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

    private void buildUpdateParamAndCommit(GetAllCpcPlanResV2.CpcPlanItem item,
                                           boolean isP) {
        // update param
        statusUpdateItem = item;
        // The body targets just this one plan id. isPause is 1 to pause and 0 to resume.
        final UpdateCpcPlanParam body = new UpdateCpcPlanParam();
        body.cpcPlanIds = new ArrayList<>();
        body.cpcPlanIds.add(item.cpcPlanId);
        if (isP) {
            body.isPause = 1;
            // The adapter's own item is flipped before the server answers. showErrorResult flips
            // it back if the update fails.
            statusUpdateItem.isPause = 1L;
        } else {
            body.isPause = 0;
            statusUpdateItem.isPause = 0L;
        }
        updateParam.body = body;
        // The adapter stays loading until showPlanDetail2 brings back the refetched plan or an
        // error arrives.
        advManageAdapter.setLoading(true);
        updatePresenter.updateCpcPlan(updateParam);
    }

    private void doLoadMore() {
        // The page only advances here. doRefresh resets it to 1, and a failed load steps it back.
        paramV2.body.page = paramV2.body.page + 1;
        loadMorePending = true;
        presenter.cpcPlanList(paramV2);
    }

    private void doRefresh() {
        // Everything in this block runs 100 ms later on the UI thread. This includes the page
        // reset, the list request and clearing the list, the result count row and the message
        // frame.
        recyclerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restarting at page 1 and clearing loadMorePending means a failed refresh does
                // not step the page counter back.
                paramV2.body.page = 1;
                loadMorePending = false;
                presenter.cpcPlanList(paramV2);
                searchResultLinear.setVisibility(View.GONE);
                advManageAdapter.clearDataList();
                advManageAdapter.notifyDataSetChanged();
                msgFrame.setVisibility(View.GONE);
                searchBox.clearFocus();
            }
        }, 100);
    }

    @Override
    public void showLoading() {
        // Starts the refresh indicator only if it is not already showing.
        if (!ptrSwipeLayout.isRefreshing()) {
            ptrSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        ptrSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showEmptyResult() {
        msgFrame.setVisibility(View.VISIBLE);
        msgImg.setImageResource(R.drawable.search_result_empty);
        msgTV.setText(R.string.warn_search_result_empty);
    }

    @Override
    public void showErrorResult(ApiException e) {
        // Reverts and drops the pending status change so no detail refetch follows. Errors show
        // the same message as an empty result.
        if (loadMorePending) {
            loadMorePending = false;
            paramV2.body.page = paramV2.body.page - 1;
        }
        // This toggles the flag back, so a plan just set to paused (1) returns to 0. The rollback
        // runs on any error while a toggle is pending, including a failed list load.
        if (statusUpdateItem != null) {
            statusUpdateItem.isPause = statusUpdateItem.isPause == 1L ? 0L : 1L;
        }
        advManageAdapter.setLoading(false);
        advManageAdapter.notifyDataSetChanged();
        // Clearing the item means a later editSuccess triggers no detail refetch for it.
        statusUpdateItem = null;
        showEmptyResult();
    }

    @Override
    public void showPlanDetail2(GetCpcPlanResV2 resV2) {
        // 广告编辑的详情回调
        advManageAdapter.setLoading(false);
        // Only the first plan in the response is used to update the list item.
        if (resV2 != null && resV2.cpcPlanTypes != null &&
                resV2.cpcPlanTypes.size() > 0) {
            advManageAdapter.updateItem(resV2.cpcPlanTypes.get(0));
        }
    }

    @Override
    public void showAllCpcPlan2(GetAllCpcPlanResV2 resV2) {
        // 更新总数回调
        loadMorePending = false;
        try {
            // If resV2 is null or the format fails, the exception is caught and the result count
            // row stays hidden.
            final String resCountStr = String.format(getString(R.string.search_result_format),
                    resV2.total);
            searchCountText.setText(resCountStr);
            searchResultLinear.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {
            searchResultLinear.setVisibility(View.GONE);
        }
        // 广告搜索的回调
        if (resV2 != null && resV2.cpcPlanTypes != null &&
                resV2.cpcPlanTypes.size() > 0) {
            advManageAdapter.addDataList(resV2.cpcPlanTypes);
            advManageAdapter.notifyDataSetChanged();
            // More pages are assumed only when a full page arrives. With pageSize 10, a reply of
            // 10 items keeps load-more enabled, and a reply of 7 turns it off.
            if (resV2.cpcPlanTypes.size() == paramV2.body.pageSize) {
                ptrSwipeLayout.loadFinish(false, true);
            } else {
                ptrSwipeLayout.loadFinish(false, false);
            }
        } else {
            ptrSwipeLayout.loadFinish(false, false);
            // The empty message shows only when page 1 is empty. An empty later page, such as page
            // 3 after exactly 20 results, just ends paging.
            if (paramV2.body.page == 1) {
                showEmptyResult();
            }
        }
    }

    @Override
    public void editSuccess() {
        // 广告编辑更新回调
        if (statusUpdateItem != null) {
            detailParam.body = new GetCpcPlanParamV2();
            // Each refetch builds a new body holding a single plan id.
            detailParam.body.cpcPlanIds = new Long[1];
            detailParam.body.cpcPlanIds[0] = statusUpdateItem.cpcPlanId;
            statusUpdateItem = null;
            detailPresenter.getCpcPlan(detailParam);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A single edit sends back the updated item, which is patched into the list in place. If
        // reading or casting the extra fails, the list is simply redrawn.
        if (requestCode == REQUEST_DETAIL_EDIT && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    final GetAllCpcPlanResV2.CpcPlanItem item =
                            (GetAllCpcPlanResV2.CpcPlanItem)data.getSerializableExtra(KEY_UPDATED_ITEM);
                    advManageAdapter.updateItem(item);
                } catch (Exception e) {
                    advManageAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_BATCH_EDIT && resultCode == RESULT_OK) {
            // After a batch edit, any number of rows may have changed, so the whole list reloads
            // from page 1.
            doRefresh();
        }
    }
}
