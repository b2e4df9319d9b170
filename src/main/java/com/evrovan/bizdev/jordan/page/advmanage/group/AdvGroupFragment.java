/*
 * Shows a paged, pull-to-refresh list of groups, optionally limited to one plan, with sort, status
 * filter, batch edit and search entries on a filter bar. The single listBody request object is the
 * shared query state: sort and filter dialogs, the search word and paging all change it, and each
 * request is built from its current values. doRefresh resets to page 1 and doLoadMore moves one
 * page ahead, and results return through GroupListVM observers into showResult. Toggling one
 * item's pause state sends an update through GroupUpdateVM, and on success fetches that group's
 * detail through GroupDetailVM to patch its row. The uiLoading flag, set and cleared by the list
 * loading observer, makes taps and new list requests wait until the current list request ends.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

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
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupRes;
import com.evrovan.bizdev.jordan.page.advmanage.group.dialog.GroupFilterDialog;
import com.evrovan.bizdev.jordan.page.advmanage.group.dialog.GroupSortDialog;
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupDetailVM;
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupListVM;
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupUpdateVM;
import com.evrovan.bizdev.jordan.ui.AbstractBaseFragment;
import com.evrovan.bizdev.jordan.ui.dialog.JordanLoadingDialog;
import com.evrovan.bizdev.jordan.ui.widget.filterbar.AdvFilterBar;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanBroadcast;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the BaseDataView loading, empty and error callbacks, which the view model observers
 * below call.
 */
public class AdvGroupFragment extends AbstractBaseFragment implements BaseDataView {

    private AdvFilterBar advFilterBar;
    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;
    private GroupListAdapter2 groupListAdapter;
    /**
     * Handed to ptrSwipeLayout in prepareLoader as its load-more view.
     */
    private View loadMore;
    /**
     * Hidden in initViews, made invisible when a refresh starts, gone once a result arrives, and
     * visible only for the empty state.
     */
    private FrameLayout msgFrame;
    private TextView msgTV;
    private ImageView msgImg;

    /* 搜索模式 */
    private boolean searchMode = false;

    /* 排序按钮及弹框 */
    private LinearLayout sortLinear;
    private GroupSortDialog sortDialog;
    /**
     * Stops the sort click handler from showing the dialog a second time; cleared in the dialog's
     * onDismiss.
     */
    private boolean sortDialogOpened = false;

    /* 过滤按钮及弹框 */
    private LinearLayout statusFilterLinear;
    private GroupFilterDialog filterDialog;
    /**
     * Same role as sortDialogOpened, but for the status filter dialog.
     */
    private boolean filterDialogOpened = false;

    /* 批量编辑 */
    private LinearLayout batchEditLinear;

    /* 搜索进入 */
    private LinearLayout searchLinear;

    /* loading dialog */
    private JordanLoadingDialog loadingDialog;

    /* UI Loading flag */
    private boolean uiLoading = false;

    private GroupListVM groupListViewModel;
    private GroupUpdateVM groupUpdateViewModel;
    private GroupDetailVM groupDetailViewModel;
    /**
     * Final and created with the fragment, so it is never null, and it keeps the query across
     * refreshes; each request is built from its values at call time.
     */
    private final GetGroupListParam listBody = new GetGroupListParam();
    private final GetGroupDetailParam detailBody = new GetGroupDetailParam();
    /**
     * updateItem sets only groupIds and isPause, so planId and groupPrice keep the null that
     * initParams gives them.
     */
    private final UpdateGroupParam updateBody = new UpdateGroupParam();

    /* 最近一次更新的广告项 */
    private GetGroupListRes.GroupItem lastUpdateItem;

    /**
     * Registered in onCreate and unregistered in onDestroy; each account-change broadcast it gets
     * leads to a doRefresh.
     */
    private UserChangeReceiver userChangeReceiver = new UserChangeReceiver();

    /**
     * Only used to time the loading dialog dismissal; onDestroy removes any callbacks still
     * pending on it.
     */
    private final Handler mHandler = new Handler();

    /**
     * A null planId leaves its key out of the bundle, so initParams reads the -999 default and
     * leaves listBody.planId unchanged.
     */
    public static AdvGroupFragment newInstance(Long planId, String planName) {
        AdvGroupFragment groupFragment = new AdvGroupFragment();
        Bundle args = new Bundle();
        if (planId != null) {
            args.putLong("group_cons_plan_id", planId);
        }
        args.putString("group_cons_plan_name", planName);
        groupFragment.setArguments(args);
        return groupFragment;
    }

    /**
     * Same arguments as newInstance plus the search flag, which hides the search entry and makes
     * list requests wait until a keyword is set through updateSearchWord.
     */
    public static AdvGroupFragment newSearchInstance(Long planId, String planName) {
        Bundle args = new Bundle();
        if (planId != null) {
            args.putLong("group_cons_plan_id", planId);
        }
        args.putString("group_cons_plan_name", planName);
        args.putBoolean("group_cons_search_mode", true);

        AdvGroupFragment groupFragment = new AdvGroupFragment();
        groupFragment.setArguments(args);
        return groupFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so listBody and searchMode are ready when onCreateView and
        // onResume use them.
        initParams();
        JordanBroadcast.registerReceiver(getContext(), userChangeReceiver, "bizdev.jordan.action.CHANGE_ACCOUNT");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JordanBroadcast.unregisterReceiver(getContext(), userChangeReceiver);
        // Drops any dismiss still queued on mHandler so it cannot run after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tuiguang_plan, container, false);
        // Order matters: initViews must set advFilterBar before initDialog looks up its child
        // items, and prepareLoader must create the adapter before onResume reads its size.
        initViews(root);
        initDialog();
        prepareLoader();
        initViewModels();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so coming back to a filled list keeps its rows and
        // scroll position; in search mode the first load waits for updateSearchWord instead.
        if (groupListAdapter.getDataSize() == 0 && !searchMode) {
            doRefresh();
        }
    }

    private void initParams() {
        // Defaults are 10 rows a page, starting at page 1, order 1 and status -1; the filter
        // dismiss handler compares status against this same -1.
        listBody.pageSize = 10;
        listBody.page = 1;
        listBody.order = 1;
        listBody.status = -1;

        if (getArguments() != null) {
            Bundle arg = getArguments();
            // The -999 default and the positive check mean a missing or non-positive id leaves
            // planId as it was, so requests and routes go out without a plan.
            long planId = arg.getLong("group_cons_plan_id", -999);
            if (planId > 0) {
                listBody.planId = planId;
            }

            searchMode = arg.getBoolean("group_cons_search_mode", false);
        }

        // 清空更新与详情请求参数
        updateBody.planId = null;
        // Cleared here so the update body carries only what updateItem sets per toggle.
        updateBody.isPause = null;
        updateBody.groupIds = null;
        updateBody.groupPrice = null;

        // Filled per request by getUpdatedDetail.
        detailBody.groupIds = null;
    }

    private void initViews(View roots) {
        advFilterBar = roots.findViewById(R.id.adv_filter_bar);
        ptrSwipeLayout = roots.findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        recyclerList = roots.findViewById(R.id.recycler_list);
        loadMore = roots.findViewById(R.id.load_more);
        msgTV = roots.findViewById(R.id.tv_msg);
        msgImg = roots.findViewById(R.id.img_msg);
        msgFrame = roots.findViewById(R.id.msg_frame);
        // Hidden until a result is shown, so the message area doesn't show over an empty list
        // during the first load.
        msgFrame.setVisibility(View.GONE);
    }

    /**
     * init bottom filter.
     */
    private void initDialog() {
        // 排序
        sortDialog = new GroupSortDialog();
        sortDialog.setListener(new GroupSortDialog.DialogListener() {
            @Override
            public void onSortTypeSelected(int type) {
                // The new order is kept even when the search keyword is empty, so the next search
                // uses it.
                listBody.order = type;
                if (searchMode && StringUtils.isEmpty(listBody.groupName)) {
                    return;
                }
                doRefresh();
            }

            @Override
            public void onDismiss() {
                sortDialogOpened = false;
                // Clears the highlight that the sort click handler set on this bar item.
                advFilterBar.unSelectItem(R.id.linear_filter_a);
            }
        });

        // 头部筛选
        filterDialog = new GroupFilterDialog();
        filterDialog.setListener(new GroupFilterDialog.DialogListener() {
            @Override
            public void onFilterSelected(int status) {
                // As with sorting, the status is kept even when no search has run yet.
                listBody.status = status;
                if (searchMode && StringUtils.isEmpty(listBody.groupName)) {
                    return;
                }
                doRefresh();
            }

            @Override
            public void onDismiss() {
                filterDialogOpened = false;
                // The bar is reset only when the status is back at -1, so an active filter keeps
                // its item highlighted after the dialog closes.
                if (listBody.status == -1) {
                    advFilterBar.resetItem();
                }
            }
        });

        // 排序
        initSortLinear();

        // 筛选
        initStatusFilterLinear();

        // 批量编辑
        initBatchEditLinear();

        // 搜索
        initSearchLinear();

        loadingDialog = new JordanLoadingDialog();
    }

    private void initSortLinear() {
        sortLinear = advFilterBar.findViewById(R.id.linear_filter_a);
        sortLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a list request is running, so the query can't change
                // mid-load.
                if (uiLoading) {
                    return;
                }

                if (!sortDialogOpened) {
                    int[] coordinate = new int[]{0, 0};
                    v.getLocationInWindow(coordinate);
                    // Bottom edge of the button measured below the status bar; for example a
                    // button at y 300 in the window, a 60 px status bar and a 48 px height give
                    // 300 - 60 + 48 = 288.
                    int lastPoint = coordinate[1] - WindowUtils.getStatusBarHeight(getContext()) + v.getHeight();
                    sortDialog.setTopPadding(lastPoint);
                    sortDialog.setCurrentSortType(listBody.order);
                    // Shown through the child fragment manager, so the dialog is tied to this
                    // fragment.
                    sortDialog.show(getChildFragmentManager(), "sort_dialog");
                    sortDialogOpened = true;

                    advFilterBar.selectItem(R.id.linear_filter_a);
                }
            }
        });
    }

    private void initStatusFilterLinear() {
        statusFilterLinear = advFilterBar.findViewById(R.id.linear_filter_b);
        statusFilterLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiLoading) {
                    return;
                }

                if (!filterDialogOpened) {

                    int[] coordinate = new int[]{0, 0};
                    v.getLocationInWindow(coordinate);
                    int lastPoint = coordinate[1] - WindowUtils.getStatusBarHeight(getContext()) + v.getHeight();
                    // The dialog is given the current status first so it can show which filter is
                    // active.
                    filterDialog.setFilterType(listBody.status);
                    filterDialog.setTopPadding(lastPoint);

                    filterDialog.show(getChildFragmentManager(), "filter_dialog");
                    filterDialogOpened = true;

                    advFilterBar.selectItem(R.id.linear_filter_b);
                }
            }
        });
    }

    private void initBatchEditLinear() {
        batchEditLinear = advFilterBar.findViewById(R.id.linear_filter_c);
        batchEditLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiLoading) {
                    return;
                }

                // 检查当前展示的列表中是否有数据
                // 如果没有数据不允许跳转到批量编辑页面
                if (groupListAdapter != null && groupListAdapter.getDataSize() == 0) {
                    return;
                }

                // The plan id is forwarded only when positive; order, status and group name are
                // always forwarded so the edit page gets the same query, and request code 50
                // matches the check in onActivityResult.
                if (listBody.planId != null && listBody.planId > 0) {
                    // 需要planId
                    BizRouter
                            .from(AdvGroupFragment.this)
                            .to("/advmanage/group/edit/batch")
                            .withParam("group_cons_plan_id", listBody.planId)
                            .withParam("group_cons_order", listBody.order)
                            .withParam("group_cons_status", listBody.status)
                            .withParam("group_name", listBody.groupName)
                            .startForResult(50);
                } else {
                    // 不需要planId
                    BizRouter
                            .from(AdvGroupFragment.this)
                            .to("/advmanage/group/edit/batch")
                            .withParam("group_cons_order", listBody.order)
                            .withParam("group_cons_status", listBody.status)
                            .withParam("group_name", listBody.groupName)
                            .startForResult(50);
                }
            }
        });
    }

    private void initSearchLinear() {
        searchLinear = advFilterBar.findViewById(R.id.linear_filter_d);
        // The search screen hosts this fragment in search mode, so the entry is hidden and gets no
        // listener.
        if (searchMode) {
            searchLinear.setVisibility(View.GONE);
            return;
        }

        searchLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiLoading) {
                    return;
                }

                String planName = "";
                if (getArguments() != null) {
                    // getString may return null here, because newInstance stores planName as
                    // given, even null.
                    planName = getArguments().getString("group_cons_plan_name");
                }
                if (listBody.planId != null && listBody.planId > 0) {
                    // 需要planId
                    BizRouter
                            .from(AdvGroupFragment.this)
                            .to("/advmanage/group/search")
                            .withParam("group_cons_plan_id", listBody.planId)
                            .withParam("group_cons_plan_name", planName)
                            .start();
                } else {
                    // 不需要planId
                    BizRouter
                            .from(AdvGroupFragment.this)
                            .to("/advmanage/group/search")
                            .withParam("group_cons_plan_name", planName)
                            .start();
                }
            }
        });
    }

    private void prepareLoader() {
        recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is created here, before onResume first reads its data size.
        groupListAdapter = new GroupListAdapter2(getContext(), 0, 1);
        groupListAdapter.setListener(new GroupListAdapter2.GroupItemClickListener() {
            @Override
            public void onItemClick(GetGroupListRes.GroupItem item) {
                if (uiLoading) {
                    return;
                }

                BizRouter
                        .from(AdvGroupFragment.this)
                        .withParam("group_id", item.groupId)
                        .to("/advmanage/group/detail")
                        .startForResult(53);
            }

            @Override
            public void onItemUpdate(GetGroupListRes.GroupItem item, boolean active) {
                if (uiLoading) {
                    return;
                }

                // The request goes out first and then the loading dialog is shown; hideLoading
                // dismisses it once the detail loading ends or an update result comes back with no
                // pending item.
                updateItem(item, active);
                loadingDialog.safeShow(getChildFragmentManager(), "loading_dialog");
            }
        });
        recyclerList.setAdapter(groupListAdapter);

        ptrSwipeLayout.setLoadMoreView(loadMore);
        // Starts with no more pages; showResult sets this again after each page through
        // loadFinish.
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
        groupListViewModel = ViewModelProviders.of(this).get(GroupListVM.class);
        // List observers are bound to the view lifecycle and stop once the view is destroyed. The
        // update and detail observers below are bound to it as well.
        groupListViewModel.observeResult(getViewLifecycleOwner(), new Observer<GetGroupListRes>() {
            @Override
            public void onChanged(GetGroupListRes ret) {
                showResult(ret);
            }
        });
        groupListViewModel.observeLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });

        /* 错误请求异常 */
        groupListViewModel.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                // The failed page number is undone, so the next load-more asks for the same page
                // again; page 1 is never decremented.
                if (listBody.page > 1) {
                    listBody.page--;
                }
                commonOnFail(e);
            }
        });
        groupListViewModel.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                if (listBody.page > 1) {
                    listBody.page--;
                }
                commonOnError(e);
            }
        });

        groupUpdateViewModel = ViewModelProviders.of(this).get(GroupUpdateVM.class);
        groupUpdateViewModel.observeResult(getViewLifecycleOwner(), new Observer<UpdateGroupRes>() {
            @Override
            public void onChanged(UpdateGroupRes updatePlanRes) {
                // With no pending item, for example after showErrorResult cleared it, there is no
                // row to patch and only the loading state is ended.
                if (lastUpdateItem == null) {
                    hideLoading();
                } else {
                    ToastUtil.showJordanToast(getContext(), R.string.edit_success);
                    // The changed group's detail is fetched so its row shows the server's pause
                    // and status values, then the pending item is cleared so a later result
                    // doesn't fetch it again.
                    getUpdatedDetail(lastUpdateItem);
                    lastUpdateItem = null;
                }
            }
        });
        // Update loading is ignored, so uiLoading is not set while an update runs and the loading
        // dialog is the only sign of it.
        groupUpdateViewModel.observeLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                /* ignore */
            }
        });

        /* 错误请求异常 */
        groupUpdateViewModel.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });
        groupUpdateViewModel.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });

        /* 查询详情 */
        groupDetailViewModel = ViewModelProviders.of(this).get(GroupDetailVM.class);
        groupDetailViewModel.observerResult(getViewLifecycleOwner(), new Observer<GetGroupDetailRes>() {
            @Override
            public void onChanged(GetGroupDetailRes getPlanDetailRes) {
                updateDetailInList(getPlanDetailRes);
            }
        });
        groupDetailViewModel.observerLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // Only the end of the detail request is handled; it clears uiLoading and dismisses
                // the loading dialog shown by the toggle.
                if (!show) {
                    hideLoading();
                }
            }
        });

        /* 错误请求异常 */
        groupDetailViewModel.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });
        groupDetailViewModel.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });
    }

    private void doRefresh() {
        if (uiLoading) {
            return;
        }

        // 此时处于搜索模式会强制要求必须存在搜索关键字才允许请求数据
        if (searchMode && StringUtils.isEmpty(listBody.groupName)) {
            // The refresh spinner is stopped here because a pull gesture may have started it
            // before this check failed.
            ToastUtil.showJordanToast(getContext(), R.string.warn_search_keyword_cannot_empty);
            ptrSwipeLayout.setRefreshing(false);
            return;
        }

        // Hides any earlier empty message while the new request runs.
        msgFrame.setVisibility(View.INVISIBLE);

        // Every refresh starts over at page 1, which also makes showResult clear the old rows.
        listBody.page = 1;
        groupListViewModel.getGroupList(JordanParamUtil.buildParamFromPool(listBody));
    }

    private void doLoadMore() {
        if (uiLoading) {
            return;
        }

        // Moves one page ahead before the request; the error observers undo this on failure.
        listBody.page++;
        groupListViewModel.getGroupList(JordanParamUtil.buildParamFromPool(listBody));
    }

    public void showResult(GetGroupListRes res) {
        if (res == null) {
            // A null result changes nothing, so the rows and message state stay as they were.
            return;
        }

        msgFrame.setVisibility(View.GONE);
        if (listBody.page == 1) {
            // 首页要干掉之前的所有数据
            groupListAdapter.clearDataList();
            if (res == null || res.groupList == null || res.groupList.size() == 0) {
                groupListAdapter.notifyDataSetChanged();
                // An empty first page shows the empty message and skips the paging update.
                showEmptyResult();
                return;
            }
        }

        int totalCount = res.groupList != null ? res.groupList.size() : 0;
        // Checks whether all rows are now loaded: page 2 with 10 per page, 7 rows returned and a
        // total of 17 gives 10 + 7 = 17 >= 17, so there are no more; page 1 with 10 rows and a
        // total of 25 gives 10 < 25, so loading more stays on.
        if ((listBody.page - 1) * listBody.pageSize + totalCount >= res.total) {
            ptrSwipeLayout.loadFinish(false, false);
            // The footer is shown only once the last page has been loaded.
            groupListAdapter.setShowFooter(true);
        } else {
            ptrSwipeLayout.loadFinish(false, true);
            groupListAdapter.setShowFooter(false);
        }

        // Appends after the paging state is set; on page 1 the list was cleared first, so this
        // fills it again.
        groupListAdapter.addDataList(res.groupList);
        groupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        uiLoading = true;
        // The refresh spinner is shown only for page 1; load-more pages use the loadMore view
        // instead.
        if (listBody.page == 1) {
            ptrSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        uiLoading = false;
        ptrSwipeLayout.setRefreshing(false);
        // Closes the toggle's loading dialog along with the list loading state, passing mHandler
        // so the dismissal is queued on it.
        AbstractBaseJordanDialog.safeDismiss(loadingDialog, mHandler, -1L);
    }

    @Override
    public void showEmptyResult() {
        // Clears the rows again so the message is never shown over stale data.
        groupListAdapter.clearDataList();
        groupListAdapter.notifyDataSetChanged();

        msgImg.setImageResource(R.drawable.content_empty);
        msgTV.setText(R.string.warn_content_empty);
        msgFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorResult(ApiException e) {
        ptrSwipeLayout.setRefreshing(false);
        // Drops any pending toggle, so a later update result takes the hideLoading branch and
        // fetches no detail.
        lastUpdateItem = null;
        // Redraws rows, so a switch the user flipped can go back to its bound state after a failed
        // request.
        groupListAdapter.notifyDataSetChanged();
    }

    /**
     * only support one item per time.
     */
    private void updateItem(GetGroupListRes.GroupItem groupItem, boolean active) {
        if (groupItem == null) {
            return;
        }

        // A fresh one-element list each call, so updates always target one group.
        List<Long> groupIds = new ArrayList<>();
        groupIds.add(groupItem.groupId);
        updateBody.groupIds = groupIds;
        if (active) {
            // isPause is 0 when turning a group on and 1 when pausing it.
            updateBody.isPause = 0; // 启用
        } else {
            updateBody.isPause = 1; // 暂停
        }

        // Stored before the request so the result observer knows which row to refetch.
        lastUpdateItem = groupItem;
        groupUpdateViewModel.updateGroup(JordanParamUtil.buildParamFromPool(updateBody));
    }

    private void getUpdatedDetail(GetGroupListRes.GroupItem groupItem) {
        if (groupItem == null) {
            return;
        }

        List<Long> groupIds = new ArrayList<>();
        groupIds.add(groupItem.groupId);
        // Same one-id pattern as updateItem; the detail response's first group is used to patch
        // the list.
        detailBody.groupIds = groupIds;

        groupDetailViewModel.getGroupDetail(JordanParamUtil.buildParamFromPool(detailBody));
    }

    private void updateDetailInList(GetGroupDetailRes res) {
        if (res == null || res.groupList == null) {
            return;
        }
        // An empty detail list leaves the row untouched.
        if (res.groupList.size() == 0) {
            return;
        }

        GetGroupDetailRes.GroupItem item = res.groupList.get(0);
        // Only id, pause flag and status are copied into a fresh list item, which the adapter's
        // updateItem gets to refresh the matching row.
        GetGroupListRes.GroupItem listItem = new GetGroupListRes.GroupItem();
        listItem.groupId = item.groupId;
        listItem.isPause = item.isPause;
        listItem.status = item.status;
        groupListAdapter.updateItem(listItem);
    }

    public void updateSearchWord(String groupName) {
        // An empty keyword is ignored; a non-empty one is stored and starts a page 1 refresh,
        // still subject to the uiLoading guard.
        if (listBody != null && !StringUtils.isEmpty(groupName)) {
            listBody.groupName = groupName;
            doRefresh();
        }
    }

    private void updateParamsHeader() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 51 after the batch edit request (50) reloads the whole list from page 1.
        if (requestCode == 50 && resultCode == 51) {
            // 从批量编辑页面返回,请求刷新列表
            doRefresh();
        } else if (requestCode == 53 && resultCode == 51) {
            // 从详情页返回之后刷新对应项目数据
            try {
                // A cast failure or null data is caught below, and the list is redrawn as it is.
                GetGroupDetailRes.GroupItem item = (GetGroupDetailRes.GroupItem) data.getSerializableExtra("group_cons_detail");
                GetGroupListRes.GroupItem listItem = new GetGroupListRes.GroupItem();
                listItem.copyFromDetailItem(item);
                // Only the row matching the returned detail is refreshed, so the list keeps its
                // other rows and scroll position.
                groupListAdapter.updateItem(listItem);
            } catch (Exception e) {
                groupListAdapter.notifyDataSetChanged();
            }
        }
    }

    private class UserChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same guards as a manual refresh, so a broadcast that arrives during a load
            // or in search mode without a keyword doesn't reload.
            doRefresh();
        }
    }
}
