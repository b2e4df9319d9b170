/*
 * Shows a paged, selectable list of ad groups and opens the batch status and batch price screens
 * for the selection. The list request is built once in initParams; refresh resets its page to 1,
 * load-more increments it, and showResult appends each page to GroupListEditAdapter and records
 * the total in the GroupEditData singleton. Toggling a row sends a single-group update through
 * GroupUpdateVM, then fetches that group's detail through GroupDetailVM and patches the row.
 * uiLoading blocks refreshes, toggles and navigation while a request runs, and a child returning
 * 51 closes this screen.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupRes;
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupDetailVM;
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupListVM;
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupUpdateVM;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.navbar.NavbarIcon;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupBatchActivity extends BaseActivity implements BaseDataView {
    private TextView toolbarTitle;
    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;
    private View loadMore;
    private TextView msgTV;
    private TextView selectAllButton;
    private LinearLayout bottomBar;
    private GroupListEditAdapter groupListAdapter;

    /**
     * List request; after initParams only its page changes, and the failure callbacks roll a
     * load-more increment back.
     */
    private final JordanParam<GetGroupListParam> param = new JordanParam<>();
    /**
     * Reused for every single-row toggle; groupIds and isPause are overwritten each time.
     */
    private final JordanParam<UpdateGroupParam> updateParam = new JordanParam<>();
    private final JordanParam<GetGroupDetailParam> detailParam = new JordanParam<>();

    private GroupListVM groupListViewModel;
    private GroupUpdateVM groupUpdateVM;
    private GroupDetailVM groupDetailVM;

    /**
     * Group whose toggle request is in flight, so the update result knows which detail to fetch.
     */
    private GetGroupListRes.GroupItem lastUpdateItem;

    /**
     * True between showLoading and hideLoading; guards refresh, row toggles and both batch
     * buttons.
     */
    private boolean uiLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_batch_edit);

        initParams();
        initToolbar();
        initViews();
        initViewModels();
        // Creates the adapter that onResume reads, so it must run inside onCreate.
        prepareLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads only when the list is empty, so returning from a child screen keeps the current
        // rows and selection.
        if (groupListAdapter.getItemCount() == 0) {
            doRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // The selection lives in a shared singleton, so it is cleared when this screen goes away
        // and the next batch screen starts empty.
        super.onDestroy();
        // 清理数据
        GroupEditData.getInstance().clearData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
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
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_adv_group);
    }

    private void initViews() {
        ptrSwipeLayout = findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        recyclerList = findViewById(R.id.recycler_list);
        loadMore = findViewById(R.id.load_more);
        msgTV = findViewById(R.id.tv_msg);
        selectAllButton = findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter flips its select-all state; a full redraw follows because every
                // row's checkbox may change.
                groupListAdapter.toggleSelectAll();
                groupListAdapter.notifyDataSetChanged();
            }
        });

        initBottombar();
    }

    private void initBottombar() {
        bottomBar = findViewById(R.id.batch_bottom_bar);
        // The weight sum of 2 matches the two icons added below.
        bottomBar.setWeightSum(2.0f);

        NavbarIcon iconStatus = NavbarIcon.generateIcon(this, R.string.start_or_pause, R.drawable.svg_qiyongzanting);
        iconStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBatchStatus();
            }
        });
        bottomBar.addView(iconStatus);

        NavbarIcon iconPrice = NavbarIcon.generateIcon(this, R.string.set_price, R.drawable.svg_chuajiabili);
        iconPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBatchPrice();
            }
        });
        bottomBar.addView(iconPrice);
    }

    private void initViewModels() {
        groupListViewModel = ViewModelProviders.of(this)
                .get(GroupListVM.class);

        // 数据回调
        groupListViewModel.observeResult(this, new Observer<GetGroupListRes>() {
            @Override
            public void onChanged(@Nullable GetGroupListRes xtRecResp) {
                showResult(xtRecResp);
            }
        });

        // loading效果
        groupListViewModel.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    GroupBatchActivity.this.showLoading();
                } else {
                    GroupBatchActivity.this.hideLoading();
                }
            }
        });

        // 失败处理
        groupListViewModel.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(@Nullable ApiException e) {
                // A failed load-more undoes the increment from doLoadMore so the next attempt asks
                // for the same page; page 1 is never decremented.
                if (param.body.page > 1) {
                    param.body.page--;
                }
                GroupBatchActivity.this.commonOnFail(e);
            }
        });

        // 错误处理
        groupListViewModel.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(@Nullable Exception e) {
                if (param.body.page > 1) {
                    param.body.page--;
                }
                GroupBatchActivity.this.commonOnError(e);
            }
        });

        /*===============*/

        groupUpdateVM = ViewModelProviders.of(this)
                .get(GroupUpdateVM.class);

        // 数据回调
        groupUpdateVM.observeResult(this, new Observer<UpdateGroupRes>() {
            @Override
            public void onChanged(@Nullable UpdateGroupRes xtRecResp) {
                // With no pending row there is no detail to fetch, so loading ends here; otherwise
                // the detail request's loading observer ends it.
                if (lastUpdateItem == null) {
                    hideLoading();
                    return;
                }
                getUpdatedDetail(lastUpdateItem);
            }
        });

        // loading效果
        groupUpdateVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only the start of loading is handled, so the spinner and uiLoading stay on
                // across both the update and the detail request until one of them ends it.
                if (aBoolean) {
                    GroupBatchActivity.this.showLoading();
                }
            }
        });

        // 失败处理
        groupUpdateVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(@Nullable ApiException e) {
                GroupBatchActivity.this.commonOnFail(e);
            }
        });

        // 错误处理
        groupUpdateVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(@Nullable Exception e) {
                GroupBatchActivity.this.commonOnError(e);
            }
        });

        /*==================*/

        groupDetailVM = ViewModelProviders.of(this)
                .get(GroupDetailVM.class);

        // 数据回调
        groupDetailVM.observerResult(this, new Observer<GetGroupDetailRes>() {
            @Override
            public void onChanged(@Nullable GetGroupDetailRes getRuleListRes) {
                updateDetailInList(getRuleListRes);
            }
        });

        // loading效果
        groupDetailVM.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only the end is handled here, closing the loading that the update request
                // started.
                if (!aBoolean) {
                    GroupBatchActivity.this.hideLoading();
                }
            }
        });

        // 失败处理
        groupDetailVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(@Nullable ApiException e) {
                GroupBatchActivity.this.commonOnFail(e);
            }
        });

        // 错误处理
        groupDetailVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(@Nullable Exception e) {
                GroupBatchActivity.this.commonOnError(e);
            }
        });
    }

    private void prepareLoader() {

        // 加载并渲染列表
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        groupListAdapter = new GroupListEditAdapter(this);
        groupListAdapter.setListener(new GroupListEditAdapter.GroupEditItemClickListener() {
            @Override
            public void onSelectChange(int selectCount) {
                // Example: three selected groups fill the format with 3 and the keyword text; zero
                // restores the plain title.
                if (selectCount == 0) {
                    toolbarTitle.setText(R.string.title_adv_group);
                } else {
                    String title = StringUtils.safeFormat(getString(R.string.title_adv_group_format),
                            selectCount, getString(R.string.title_adv_keyword));
                    toolbarTitle.setText(title);
                }
            }

            @Override
            public void onItemUpdate(GetGroupListRes.GroupItem clickItem, boolean next) {
                // Ignored while any request runs, so only one toggle and detail fetch are in
                // flight and lastUpdateItem is not overwritten.
                if (uiLoading) {
                    return;
                }
                updateItem(clickItem, next);
            }
        });
        recyclerList.setAdapter(groupListAdapter);
        ptrSwipeLayout.setLoadMoreView(loadMore);
        // Load-more stays off until showResult finds from the total that more pages exist.
        ptrSwipeLayout.setHasMore(false);
        ptrSwipeLayout.setOnLoadListener(new PtrSwipeRefreshLayout.OnLoadAndRefreshListener() {
            @Override
            public void onLoadMore() {
                GroupBatchActivity.this.doLoadMore();
            }

            @Override
            public void onRefresh() {
                GroupBatchActivity.this.doRefresh();
            }
        });
    }

    private void initParams() {
        JordanParamUtil.buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan());
        param.body = new GetGroupListParam();
        // showResult uses this page size to work out whether more pages remain.
        param.body.pageSize = 10;
        param.body.page = 1;

        // 设置筛选参数
        Long planId = getIntent().getLongExtra("group_cons_plan_id", -999L);
        // -999 is the intent default; only a positive plan id becomes a filter.
        if (planId > 0) {
            param.body.planId = planId;
        }
        // Order defaults to 1 and status to -1 when the caller passed no value.
        param.body.order = getIntent().getIntExtra("group_cons_order", 1);
        param.body.status = getIntent().getIntExtra("group_cons_status", -1);
        param.body.groupName = getIntent().getStringExtra("group_name");

        // These fill the reused toggle and detail requests once, so each later call only sets
        // their ids and pause flag.
        JordanParamUtil.initUpdateGroupParam(updateParam);
        JordanParamUtil.initGetGroupDetailParam(detailParam);
    }

    private void doLoadMore() {
        // Incremented before the call; the error observers decrement it again if the request
        // fails.
        param.body.page++;
        groupListViewModel.getGroupList(param);
    }

    private void doRefresh() {
        // Skipped while loading so a pull-to-refresh cannot overlap a running request.
        if (uiLoading) {
            return;
        }
        toolbarTitle.setText(R.string.title_adv_group);
        // Clearing the shared selection and the title keeps them in step with the list that page 1
        // will replace.
        GroupEditData.getInstance().clearData();
        param.body.page = 1;
        groupListViewModel.getGroupList(param);
    }

    /*==== 显示/隐藏 ====*/

    @Override
    public void showLoading() {
        uiLoading = true;
        // Only a first-page load shows the top spinner; later pages rely on the footer view set in
        // prepareLoader.
        if (param.body.page == 1) {
            ptrSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        uiLoading = false;
        ptrSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showEmptyResult() {

    }

    @Override
    public void showErrorResult(ApiException e) {

    }

    public void showResult(@Nullable GetGroupListRes getGroupListRes) {
        if (getGroupListRes == null) {
            return;
        }

        // 如果是第1页，说明是需要刷新内容，原有的内容，清理数据
        if (param.body.page == 1) {
            // Page 1 replaces the list; an empty first page clears the rows and returns before the
            // load-more state is touched.
            groupListAdapter.clearDataList();
            if (getGroupListRes.groupList == null || getGroupListRes.groupList.size() == 0) {
                groupListAdapter.notifyDataSetChanged();
                this.showEmptyResult();
                return;
            }
        }

        // 加载更多，按钮控制
        int thisPage = getGroupListRes.groupList != null ? getGroupListRes.groupList.size() : 0;
        // Example: page 3 with size 10 and 7 rows gives 27 loaded; a total of 27 ends load-more, a
        // total of 40 keeps it on.
        if (((param.body.page - 1) * param.body.pageSize + thisPage) >= getGroupListRes.total) {
            ptrSwipeLayout.loadFinish(false, false);  //没有更多内容
        } else {
            ptrSwipeLayout.loadFinish(false, true);  //还有更多内容
        }

        // 刷新可用数据
        groupListAdapter.setTotal(getGroupListRes.total);
        groupListAdapter.addDataList(getGroupListRes.groupList);
        groupListAdapter.notifyDataSetChanged();

        // Stored so the batch screens can read the total when select-all is on, as
        // GroStatusEditActivity does.
        GroupEditData.getInstance().setTotal(getGroupListRes.total);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 51 is the code GroStatusEditActivity sets on success; it is passed to this screen's
        // caller and the list closes.
        if (resultCode == 51) {
            setResult(51);
            finish();
        }
    }

    /*==== 更新组action ====*/

    private void updateItem(GetGroupListRes.GroupItem item, boolean isClick) {
        if (item == null) {
            return;
        }

        List<Long> groupList = new ArrayList<>();
        groupList.add(item.groupId);
        updateParam.body.groupIds = groupList;
        // A true flag sends isPause 0, false sends isPause 1, for the single group in the list.
        if (isClick) {
            updateParam.body.isPause = 0;
        } else {
            updateParam.body.isPause = 1;
        }
        // Remembered before sending so the result observer can fetch this group's detail.
        lastUpdateItem = item;
        groupUpdateVM.updateGroup(updateParam);
    }

    private void getUpdatedDetail(GetGroupListRes.GroupItem clicked) {
        if (clicked == null) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        ids.add(clicked.groupId);
        detailParam.body.groupIds = ids;
        groupDetailVM.getGroupDetail(detailParam);
    }

    private void updateDetailInList(@Nullable GetGroupDetailRes getGroupDetailRes) {
        if (getGroupDetailRes == null || getGroupDetailRes.groupList == null) {
            return;
        }
        if (getGroupDetailRes.groupList.size() == 0) {
            return;
        }

        // Only the first returned group is used, matching the single id requested; the adapter
        // receives a partial item holding just id, pause flag and status.
        GetGroupDetailRes.GroupItem detail = getGroupDetailRes.groupList.get(0);
        GetGroupListRes.GroupItem newItem = new GetGroupListRes.GroupItem();
        newItem.groupId = detail.groupId;
        newItem.isPause = detail.isPause;
        newItem.status = detail.status;
        groupListAdapter.updateItem(newItem);
    }

    private boolean checkSelected() {
        if (GroupEditData.getInstance().isSelectAll()) {
            return true;
        }
        List<Long> selectedIds = GroupEditData.getInstance().getSelectedIdList();
        // Without select-all, at least one ticked id is required.
        return selectedIds.size() != 0;
    }

    private void toBatchStatus() {
        if (uiLoading) {
            return;
        }
        if (!checkSelected()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_group);
            return;
        }
        // Passes the raw intent plan id, -999 when absent, plus the list's status and name
        // filters; request code 50 pairs with result 51 in onActivityResult.
        BizRouter.from(GroupBatchActivity.this).to("/advmanage/group/edit/status")
                .withParam("group_cons_plan_id", getIntent().getLongExtra("group_cons_plan_id", -999L))
                .withParam("group_cons_status", param.body.status)
                .withParam("group_name", param.body.groupName)
                .startForResult(50);
    }

    private void toBatchPrice() {
        if (uiLoading) {
            return;
        }
        if (!checkSelected()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_group);
            return;
        }
        // Passes a null id list, a preset price text and the total from GroupEditData, plus the
        // same filters as the status screen.
        BizRouter.from(GroupBatchActivity.this).to("/advmanage/group/edit/price")
                .withParam("group_id_list", (long[])null)
                .withParam("group_price", "1.00")
                .withParam("group_cons_total", GroupEditData.getInstance().getTotal())
                .withParam("group_cons_plan_id", getIntent().getLongExtra("group_cons_plan_id", -999L))
                .withParam("group_cons_status", param.body.status)
                .withParam("group_name", param.body.groupName)
                .startForResult(50);
    }
}
