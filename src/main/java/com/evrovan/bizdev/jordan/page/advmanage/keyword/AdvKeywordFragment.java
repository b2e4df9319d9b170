/*
 * Shows a paged list of ad keywords, scoped to a plan, a group or all keywords, with sorting, a
 * status filter, batch editing, search and per-row pause/resume. The fragment arguments are read
 * into listBody in onCreate, and onCreateView builds the views, dialogs, adapter and view-model
 * observers. The first onResume asks for the keyword count; the count result, or a count failure,
 * sets big-data mode, which overwrites the sort order and then starts the first list load through
 * autoRefresh. List results flow into showResult, which replaces or appends rows depending on
 * listBody.page. A row toggle sends an update, then a detail request, and the detail response
 * replaces that row. The uiLoading flag is shared by all of these and makes user actions and
 * refreshes return early while a load is running.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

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

import com.google.common.base.Strings;
import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordCountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordCountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordRes;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.dialog.KeywordFilterDialog;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.dialog.KeywordSortDialog;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordCountVM;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordDetailVM;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordListVM;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordUpdateVM;
import com.evrovan.bizdev.jordan.ui.AbstractBaseFragment;
import com.evrovan.bizdev.jordan.ui.dialog.JordanLoadingDialog;
import com.evrovan.bizdev.jordan.ui.widget.filterbar.AdvFilterBar;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanBroadcast;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ListUtils;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvKeywordFragment extends AbstractBaseFragment implements BaseDataView {

    /**
     * Strategy picked once in initDialog from searchMode. init sets up the search entry in the
     * filter bar, and interceptSearch returning true makes autoRefresh stop without requesting the
     * list.
     */
    interface SearchController {
        void init();

        // 是否要拦截搜索
        boolean interceptSearch(String searchText);
    }

    /**
     * Starts true on each new instance, so the count request in onResume runs only on this
     * instance's first resume, not on later resumes or view recreation.
     */
    private boolean firstLoad = true;   // 是否第一次加载
    /**
     * Read from the arguments in initParams; it must be set before initDialog runs, because
     * initDialog uses it to choose SearchImpl or NonSearchImpl.
     */
    private boolean searchMode = false; // 是否是搜索模式
    /**
     * Set only by setBigDataMode from the count response; it is forwarded to the sort dialog and
     * also decides the list order.
     */
    private boolean bigDataMode = false; // 是否开启大数据模式
    /**
     * Set by showLoading and cleared by hideLoading and by the count loading observer. While it is
     * true, the bar clicks, the item callbacks and doRefresh return early.
     */
    private boolean uiLoading = false;  // 是否UI禁用状态

    // dialog
    private JordanLoadingDialog loadingDialog;
    private KeywordSortDialog sortDialog;
    /**
     * Blocks a second show of the sort dialog while one is open; the dialog's onDismiss callback
     * sets it back to false.
     */
    private boolean sortDialogOpened = false;
    private KeywordFilterDialog filterDialog;
    private boolean filterDialogOpened = false;

    // sort bar and search bar
    private LinearLayout sortLinear;
    private LinearLayout statusFilterLinear; // 筛选
    private LinearLayout batchEditLinear; // 批量编辑
    private LinearLayout searchLinear; // 搜索
    private AdvFilterBar advFilterBar;
    private SearchController searchController;

    // params
    private final GetKeywordCountParam countBody = new GetKeywordCountParam();
    private final GetKeywordListParam listBody = new GetKeywordListParam();
    private final UpdateKeywordParam updateBody = new UpdateKeywordParam();
    private final GetKeywordDetailParam detailBody = new GetKeywordDetailParam();

    // models and listener
    private KeywordCountVM keywordCountViewModel;
    private KeywordListVM keywordListViewModel;
    private KeywordUpdateVM keywordUpdateViewModel;
    private KeywordDetailVM keywordDetailViewModel;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment,
     * not the view.
     */
    private UserChangeReceiver userChangeReceiver = new UserChangeReceiver();
    /**
     * Passed to safeDismiss for the loading dialog; its pending callbacks are dropped in
     * onDestroy.
     */
    private Handler mHandler = new Handler();

    // views
    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;
    private View loadMore; // 加载更多
    private TextView msgTV;
    private ImageView msgImg;
    private FrameLayout msgFrame;

    // ui
    private KeywordListAdapter keywordListAdapter;

    /**
     * Ids are put into the bundle only when non-null, but names are put even when null. initParams
     * reads a missing id as -999 and keeps only positive ids, so null, zero and negative ids all
     * leave the list unscoped.
     */
    public static AdvKeywordFragment newInstance(Long planId, String planName,
                                                 Long groupId, String groupName) {
        Bundle bundle = new Bundle();
        if (planId != null)
            bundle.putLong("keyword_cons_plan_id", planId);
        if (groupId != null)
            bundle.putLong("keyword_cons_group_id", groupId);
        bundle.putString("keyword_cons_plan_name", planName);
        bundle.putString("keyword_cons_group_name", groupName);
        AdvKeywordFragment fragment = new AdvKeywordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same bundle as newInstance plus the search flag, which makes the fragment a search page that
     * loads only once a non-empty keyword arrives through updateSearchWord.
     */
    public static AdvKeywordFragment newSearchInstance(Long planId, String planName,
                                                       Long groupId, String groupName) {
        Bundle bundle = new Bundle();
        if (planId != null)
            bundle.putLong("keyword_cons_plan_id", planId);
        if (groupId != null)
            bundle.putLong("keyword_cons_group_id", groupId);
        bundle.putString("keyword_cons_plan_name", planName);
        bundle.putString("keyword_cons_group_name", groupName);
        bundle.putBoolean("keyword_cons_search_mode", true);
        AdvKeywordFragment fragment = new AdvKeywordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so listBody and searchMode are ready when onCreateView
        // builds the dialogs and the search controller.
        initParams();
        // 注册账号改变广播
        JordanBroadcast.registerReceiver(getContext(), userChangeReceiver, "bizdev.jordan.action.CHANGE_ACCOUNT");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JordanBroadcast.unregisterReceiver(getContext(), userChangeReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews finds advFilterBar and the refresh layout, and both initDialog
        // and prepareLoader dereference them. initViewModels comes last because its observers call
        // into the adapter and views.
        View view = inflater.inflate(R.layout.fragment_tuiguang_plan, container, false);
        initViews(view);
        initDialog();
        prepareLoader();
        initViewModels();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count request is the only thing that starts the first load; its result and error
        // observers call autoRefresh(false).
        if (firstLoad) {
            firstLoad = false;
            keywordCountViewModel.getKeywordCount(JordanParamUtil.buildParamFromPool(countBody));
        }
    }

    private void initParams() {
        // The sort order starts at -1 and is replaced by setBigDataMode once the count returns, or
        // by the sort dialog.
        listBody.order = -1;
        listBody.statusList = new ArrayList<>();

        // Paging always restarts at page 1 with 10 rows per page; doLoadMore and showResult both
        // compute from pageSize.
        listBody.page = 1;
        listBody.pageSize = 10;

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            long tmpPlanId = bundle.getLong("keyword_cons_plan_id", -999L);
            long tmpGroupId = bundle.getLong("keyword_cons_group_id", -999L);
            // Example: an argument-less fragment gets -999 for both ids, so neither id is set and
            // the list covers all keywords.
            if (tmpPlanId > 0) listBody.planId = tmpPlanId;
            if (tmpGroupId > 0) listBody.groupId = tmpGroupId;

            searchMode = bundle.getBoolean("keyword_cons_search_mode", false);
        }
    }

    private void initViews(View view) {
        advFilterBar = view.findViewById(R.id.adv_filter_bar);

        ptrSwipeLayout = view.findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(R.color.app_primary_accent,
                R.color.app_primary_dark);

        recyclerList = view.findViewById(R.id.recycler_list);
        loadMore = view.findViewById(R.id.load_more);

        msgTV = view.findViewById(R.id.tv_msg);
        msgImg = view.findViewById(R.id.img_msg);
        msgFrame = view.findViewById(R.id.msg_frame);
        // The message frame stays hidden until showEmptyResult makes it visible.
        msgFrame.setVisibility(View.GONE);
    }

    private void initDialog() {
        sortDialog = new KeywordSortDialog();
        sortDialog.setListener(new KeywordSortDialog.DialogListener() {
            @Override
            public void onSortTypeSelected(int sortType) {
                listBody.order = sortType;
                autoRefresh(true);
            }

            @Override
            public void onDismiss() {
                sortDialogOpened = false;
                advFilterBar.unSelectItem(R.id.linear_filter_a);
            }
        });

        filterDialog = new KeywordFilterDialog();
        filterDialog.setListener(new KeywordFilterDialog.DialogListener() {
            @Override
            public void onFilterSelected(List<Integer> status) {
                listBody.statusList = status;
                autoRefresh(true);
            }

            @Override
            public void onDismiss() {
                filterDialogOpened = false;

                // 如果不是选中筛选，不要总是选中
                if (listBody.statusList != null && listBody.statusList.size() == 1
                        && listBody.statusList.get(0) == -1) {
                    advFilterBar.resetItem();
                } else if (listBody.statusList != null && listBody.statusList.size() == 0) {
                    advFilterBar.resetItem();
                }
            }
        });

        sortLinear = advFilterBar.findViewById(R.id.linear_filter_a);
        sortLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortLinearClick(view);
            }
        });

        statusFilterLinear = advFilterBar.findViewById(R.id.linear_filter_b);
        statusFilterLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusFilterLinearClick(view);
            }
        });

        batchEditLinear = advFilterBar.findViewById(R.id.linear_filter_c);
        batchEditLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchEditLinearClick();
            }
        });

        // init search linear
        searchLinear = advFilterBar.findViewById(R.id.linear_filter_d);
        // On a search page the search entry is hidden; otherwise its click opens the search route.
        if (searchMode) {
            searchController = new SearchImpl();
        } else {
            searchController = new NonSearchImpl();
        }
        searchController.init();

        // init loading dialog
        loadingDialog = new JordanLoadingDialog();
    }

    /**
     * Used on search pages, where listing without a keyword is refused.
     */
    private class SearchImpl implements SearchController {

        @Override
        public void init() {
            searchLinear.setVisibility(View.GONE);
        }

        @Override
        public boolean interceptSearch(String searchText) {
            // 搜索模式下，若搜索为空，不能搜索
            if (StringUtils.isEmpty(searchText))
                return true;
            return false;
        }
    }

    /**
     * Used on the normal list page. The search route gets the plan scope first, the group scope if
     * there is no positive plan id, and no scope otherwise.
     */
    private class NonSearchImpl implements SearchController {

        @Override
        public void init() {
            searchLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uiLoading) {
                        return;
                    }

                    if (listBody.planId != null && listBody.planId > 0) {
                        String planName = "";
                        // The name comes from the original arguments, not listBody; a missing name
                        // stays null because getString returns null for an absent key.
                        if (getArguments() != null) {
                            planName = getArguments().getString("keyword_cons_plan_name");
                        }
                        BizRouter.from(AdvKeywordFragment.this)
                                .to("/advmanage/keyword/search")
                                .withParam("keyword_cons_plan_id", listBody.planId)
                                .withParam("keyword_cons_plan_name", planName).start();
                    } else if (listBody.groupId != null && listBody.groupId > 0) {
                        String groupName = "";
                        if (getArguments() != null) {
                            groupName = getArguments().getString("keyword_cons_group_name");
                        }
                        BizRouter.from(AdvKeywordFragment.this)
                                .to("/advmanage/keyword/search")
                                .withParam("keyword_cons_group_id", listBody.groupId)
                                .withParam("keyword_cons_group_name", groupName)
                                .start();
                    } else {
                        BizRouter.from(AdvKeywordFragment.this)
                                .to("/advmanage/keyword/search")
                                .start();
                    }
                }
            });
        }

        @Override
        public boolean interceptSearch(String searchText) {
            return false;
        }
    }

    /**
     * Opens the sort dialog directly under the tapped bar item and marks that item selected until
     * the dialog's onDismiss callback unselects it.
     */
    private void sortLinearClick(View view) {
        if (uiLoading) {
            return;
        }

        if (!sortDialogOpened) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);

            // Dialog top = item's window y minus the status bar height plus item height. Example:
            // y 300, status bar 60, height 120 gives 360, just below the item.
            int topPadding = location[1] - WindowUtils.getStatusBarHeight(getContext()) + view.getHeight();
            sortDialog.setTopPadding(topPadding);
            sortDialog.setCurrentSortType(listBody.order);
            sortDialog.show(getChildFragmentManager(), "sort_dialog");
            sortDialogOpened = true;
            advFilterBar.selectItem(R.id.linear_filter_a);
        }
    }

    /**
     * Opens the status filter dialog under its bar item, seeded with the current status list; the
     * highlight is cleared or kept by the dialog's onDismiss logic.
     */
    private void statusFilterLinearClick(View view) {
        if (uiLoading) {
            return;
        }

        if (!filterDialogOpened) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);

            int topPadding = location[1] - WindowUtils.getStatusBarHeight(getContext()) + view.getHeight();
            filterDialog.setTopPadding(topPadding);
            filterDialog.setStatusList(listBody.statusList);
            filterDialog.show(getChildFragmentManager(), "filter_dialog");
            filterDialogOpened = true;
            advFilterBar.selectItem(R.id.linear_filter_b);
        }
    }

    /**
     * Opens batch edit with the same scope, order, statuses and keyword name as the list on
     * screen. Request code 50 is answered in onActivityResult, where result 51 reloads the list.
     */
    private void batchEditLinearClick() {
        if (uiLoading) {
            return;
        }

        // 如果搜索结果为空，不要进入
        if (keywordListAdapter != null && keywordListAdapter.getDataSize() == 0) {
            return;
        }

        // 将List转换为array
        int[] tmpStatus = ListUtils.toArray(listBody.statusList);

        // A positive plan id wins over the group id, matching the scope order used by the search
        // entry.
        if (listBody.planId != null && listBody.planId > 0) {
            // 所选计划
            BizRouter.from(AdvKeywordFragment.this)
                    .to("/advmanage/keyword/edit/batch")
                    .withParam("keyword_cons_plan_id", listBody.planId)
                    .withParam("keyword_cons_order", listBody.order)
                    .withParam("keyword_cons_status", tmpStatus)
                    .withParam("keyword_name", listBody.cpcName)
                    .startForResult(50);
        } else if (listBody.groupId != null && listBody.groupId > 0) { // 指定组内
            BizRouter.from(AdvKeywordFragment.this)
                    .to("/advmanage/keyword/edit/batch")
                    .withParam("keyword_cons_group_id", listBody.groupId)
                    .withParam("keyword_cons_order", listBody.order)
                    .withParam("keyword_cons_status", tmpStatus)
                    .withParam("keyword_name", listBody.cpcName)
                    .startForResult(50);
        } else { // 全局
            BizRouter.from(AdvKeywordFragment.this)
                    .to("/advmanage/keyword/edit/batch")
                    .withParam("keyword_cons_order", listBody.order)
                    .withParam("keyword_cons_status", tmpStatus)
                    .withParam("keyword_name", listBody.cpcName)
                    .startForResult(50);
        }
    }

    /**
     * Wires the adapter callbacks and the pull-to-refresh and load-more events to the list
     * requests.
     */
    private void prepareLoader() {
        recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        keywordListAdapter = new KeywordListAdapter(getContext(), 0, 1);
        keywordListAdapter.setListener(new KeywordListAdapter.KeywordItemListener() {
            @Override
            public void onItemClick(GetKeywordListRes.KeywordItem item) {
                // Row taps are ignored while a load runs; otherwise the detail page opens with
                // request code 53, and onActivityResult uses its result to replace the row.
                if (uiLoading) {
                    return;
                }

                BizRouter.from(AdvKeywordFragment.this)
                        .withParam("keyword_id", item.cpcId)
                        .to("/advmanage/keyword/detail")
                        .startForResult(53);
            }

            @Override
            public void onItemUpdate(GetKeywordListRes.KeywordItem item, boolean targetCheck) {
                if (uiLoading) {
                    return;
                }

                // The loading dialog shown here stays up until hideLoading, which runs after the
                // update result when there is no pending item, or after the follow-up detail
                // request finishes loading.
                updateItem(item, targetCheck);
                loadingDialog.safeShow(getChildFragmentManager(), "loading_dialog");
            }
        });

        recyclerList.setAdapter(keywordListAdapter);

        ptrSwipeLayout.setLoadMoreView(loadMore);
        // Load-more is off until showResult sees that the server total is larger than what has
        // been loaded.
        ptrSwipeLayout.setHasMore(false);
        ptrSwipeLayout.setOnLoadListener(new PtrSwipeRefreshLayout.OnLoadAndRefreshListener() {
            @Override
            public void onLoadMore() {
                doLoadMore();
            }

            @Override
            public void onRefresh() {
                autoRefresh(true);
            }
        });
    }

    private void initViewModels() {
        initKeywordCountViewModel();
        initKeywordListViewModel();
        initKeywordUpdateViewModel();
        initkeywordDetailViewModel();
    }

    /**
     * Decides big-data mode from the total keyword count and then starts the first list load,
     * whether the count succeeds or fails.
     */
    private void initKeywordCountViewModel() {
        keywordCountViewModel = ViewModelProviders.of(this).get(KeywordCountVM.class);
        keywordCountViewModel.observerResult(getViewLifecycleOwner(), new Observer<GetKeywordCountRes>() {
            @Override
            public void onChanged(GetKeywordCountRes res) {
                // 是否要启动大数据模式（关键词超过一定数量）
                setBigDataMode(res.count > 200000);
                autoRefresh(false);
            }
        });

        keywordCountViewModel.observerLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showLoading();
                } else {
                    // Only clears the flag, without hiding the spinner. This matters because
                    // doRefresh returns early while uiLoading is true.
                    uiLoading = false;
                }
            }
        });

        keywordCountViewModel.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException apiException) {
                commonOnFail(apiException);
                // 直接按原来的来
                setBigDataMode(false);
                autoRefresh(false);
            }
        });

        keywordCountViewModel.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
                // 直接按原来的来
                setBigDataMode(false);
                autoRefresh(false);
            }
        });
    }

    /**
     * Feeds list pages into showResult and drives the refresh spinner from the request's loading
     * state.
     */
    private void initKeywordListViewModel() {
        keywordListViewModel = ViewModelProviders.of(this).get(KeywordListVM.class);
        // List observers follow the view lifecycle, like those of the other view models.
        keywordListViewModel.observeResult(getViewLifecycleOwner(), new Observer<GetKeywordListRes>() {
            @Override
            public void onChanged(GetKeywordListRes res) {
                showResult(res);
            }
        });

        keywordListViewModel.observeLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });

        keywordListViewModel.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });

        keywordListViewModel.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });
    }

    /**
     * Handles a single-row pause/resume update; lastUpdateItem decides whether a detail request
     * follows.
     */
    private void initKeywordUpdateViewModel() {
        keywordUpdateViewModel = ViewModelProviders.of(this).get(KeywordUpdateVM.class);
        keywordUpdateViewModel.observeResult(getViewLifecycleOwner(), new Observer<UpdateKeywordRes>() {
            @Override
            public void onChanged(UpdateKeywordRes updateKeywordRes) {
                // 仅点击更新的时候，会触发该动作
                if (lastUpdateItem == null) {
                    hideLoading();
                } else {
                    ToastUtil.showJordanToast(getContext(), R.string.edit_success);
                    getUpdatedDetail(lastUpdateItem);
                }
            }
        });

        // Update loading is not shown here; the wait is covered by the loading dialog opened in
        // onItemUpdate.
        keywordUpdateViewModel.observeLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

            }
        });

        keywordUpdateViewModel.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });

        keywordUpdateViewModel.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });
    }

    /**
     * The detail response replaces the updated row, and the end of its loading closes the update
     * sequence through hideLoading.
     */
    private void initkeywordDetailViewModel() {
        keywordDetailViewModel = ViewModelProviders.of(this).get(KeywordDetailVM.class);
        keywordDetailViewModel.observerResult(getViewLifecycleOwner(), new Observer<GetKeywordDetailRes>() {
            @Override
            public void onChanged(GetKeywordDetailRes updateKeywordDetailRes) {
                updateDetailInList(updateKeywordDetailRes);
            }
        });

        keywordDetailViewModel.observerLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean) hideLoading();
            }
        });

        keywordDetailViewModel.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });

        keywordDetailViewModel.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });
    }

    /**
     * Every count response calls this, so any order chosen earlier is overwritten by 21 in
     * big-data mode or 5 otherwise. The sort dialog is told the mode as well.
     */
    private void setBigDataMode(boolean bigDataMode) {
        this.bigDataMode = bigDataMode;

        if (sortDialog != null) {
            sortDialog.setBigDataMode(bigDataMode);
        }

        if (listBody == null) {
            return;
        }

        if (this.bigDataMode) {
            listBody.order = 21;
        } else {
            listBody.order = 5;
        }
    }

    /**
     * Refresh path used by the dialogs, pull-to-refresh, the count observers and the account
     * broadcast. The toast flag is true only for user actions, so automatic loads on an empty
     * search page stop silently.
     */
    private void autoRefresh(boolean toast) {
        if (searchController == null) {
            return; // this if just for robust
        }

        if (searchController.interceptSearch(listBody.cpcName)) {
            if (toast)
                ToastUtil.showJordanToast(getContext(), R.string.warn_search_keyword_cannot_empty);
            ptrSwipeLayout.setRefreshing(false);
            return;
        }

        doRefresh();
    }

    /**
     * Does not consult searchController, so updateSearchWord and onActivityResult reach the list
     * request even on a search page.
     */
    private void doRefresh() {
        if (uiLoading) {
            return;
        }

        // INVISIBLE hides the old message while keeping its layout space; showResult later sets it
        // to GONE.
        msgFrame.setVisibility(View.INVISIBLE);

        // Page 1 tells showResult to clear the adapter before adding rows.
        listBody.page = 1;
        keywordListViewModel.getKeywordList(JordanParamUtil.buildParamFromPool(listBody));
    }

    /**
     * Example: 20 loaded rows with pageSize 10 ask for page 3; 25 rows also give 25/10 + 1 = 3
     * because of integer division.
     */
    private void doLoadMore() {
        // Page is derived from the items loaded so far, before the request, and is not checked
        // against uiLoading.
        listBody.page = keywordListAdapter.getDataSize() / listBody.pageSize + 1;
        keywordListViewModel.getKeywordList(JordanParamUtil.buildParamFromPool(listBody));
    }

    /**
     * Page 1 replaces the rows, and an empty page 1 shows the empty view; later pages append. The
     * loaded count is checked against res.total to turn load-more on or off.
     */
    private void showResult(GetKeywordListRes res) {
        if (res == null) return;
        msgFrame.setVisibility(View.GONE);

        if (listBody.page == 1) {
            keywordListAdapter.clearDataList();
            if (res == null || res.cpcList == null || res.cpcList.size() == 0) {
                keywordListAdapter.notifyDataSetChanged();
                showEmptyResult();
                return;
            }
        }

        int cpcSize = res != null && res.cpcList != null ? res.cpcList.size() : 0;
        // Example: page 2, pageSize 10, 7 rows and total 17 give 10 + 7 >= 17, so loading ends and
        // the footer shows; with total 30 more pages remain and the footer hides.
        if ((listBody.page - 1) * listBody.pageSize + cpcSize >= res.total) {
            ptrSwipeLayout.loadFinish(false, false);
            keywordListAdapter.setShowFooter(true);
        } else {
            ptrSwipeLayout.loadFinish(false, true);
            keywordListAdapter.setShowFooter(false);
        }

        keywordListAdapter.addDataList(res.cpcList);
        keywordListAdapter.notifyDataSetChanged();
    }

    /**
     * Only first-page loads show the pull-to-refresh spinner; load-more requests rely on the
     * loadMore view.
     */
    @Override
    public void showLoading() {
        uiLoading = true;
        if (listBody.page == 1) {
            ptrSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        uiLoading = false;
        ptrSwipeLayout.setRefreshing(false);
        // Also closes the row-update loading dialog, which ends every path that showed it.
        AbstractBaseJordanDialog.safeDismiss(loadingDialog, mHandler, -1L);
    }

    @Override
    public void showEmptyResult() {
        // Clears rows so the empty message is the only thing shown.
        keywordListAdapter.clearDataList();
        keywordListAdapter.notifyDataSetChanged();
        msgImg.setImageResource(R.drawable.content_empty);
        msgTV.setText(R.string.warn_content_empty);
        msgFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Forgets the pending row update and redraws all rows from the adapter's data.
     */
    @Override
    public void showErrorResult(ApiException e) {
        ptrSwipeLayout.setRefreshing(false);
        lastUpdateItem = null;
        keywordListAdapter.notifyDataSetChanged();
    }

    /**
     * Set by updateItem and read by the update-result observer: when it is non-null, a success
     * toast and a detail request follow; when it is null, only hideLoading runs. showErrorResult
     * resets it.
     */
    private GetKeywordListRes.KeywordItem lastUpdateItem;

    /**
     * Builds a one-id update; a checked switch sends isPause 0, an unchecked one sends isPause 1.
     */
    private void updateItem(GetKeywordListRes.KeywordItem item, boolean targetCheck) {
        if (item == null) return;

        List<Long> cpcIds = new ArrayList<>();
        cpcIds.add(item.cpcId);
        updateBody.cpcIds = cpcIds;

        if (targetCheck) {
            updateBody.isPause = 0;
        } else {
            updateBody.isPause = 1;
        }

        this.lastUpdateItem = item;
        keywordUpdateViewModel.updateKeyword(JordanParamUtil.buildParamFromPool(updateBody));
    }

    /**
     * Requests fresh data for the updated keyword only, so just that row changes, not the whole
     * page.
     */
    private void getUpdatedDetail(GetKeywordListRes.KeywordItem item) {
        if (item == null) return;

        List<Long> cpcIds = new ArrayList<>();
        cpcIds.add(item.cpcId);
        detailBody.cpcIds = cpcIds;

        keywordDetailViewModel.getKeywordDetail(JordanParamUtil.buildParamFromPool(detailBody));
    }

    /**
     * Only the first returned item is used. Its shared fields, bid and match included, are copied
     * into a list item.
     */
    private void updateDetailInList(GetKeywordDetailRes res) {
        // A null, missing or empty list leaves the rows unchanged, but the detail loading observer
        // still closes the loading dialog.
        if (res == null || res.cpcList == null) return;
        if (res.cpcList.size() == 0) return;

        GetKeywordDetailRes.KeywordItem detail = res.cpcList.get(0);
        GetKeywordListRes.KeywordItem listItem = new GetKeywordListRes.KeywordItem();
        listItem.copyFromDetailItem(detail);

        keywordListAdapter.updateItem(listItem);
    }

    /**
     * 外部接口
     */
    public void updateSearchWord(String keyword) {
        if (Strings.isNullOrEmpty(keyword)) {
            return;
        }
        listBody.cpcName = keyword;
        doRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 50 is the batch edit page and 53 the detail page; only result code 51 from either
        // causes any action.
        if (requestCode == 50 && resultCode == 51) {
            // 刷新所有
            doRefresh();
        } else if (requestCode == 53 && resultCode == 51) {
            // 更新单项
            try {
                // Null data, a missing extra or a different type throws here, and the catch only
                // redraws the existing rows.
                GetKeywordDetailRes.KeywordItem item =
                        (GetKeywordDetailRes.KeywordItem) data.getSerializableExtra("keyword_cons_detail");
                GetKeywordListRes.KeywordItem listItem = new GetKeywordListRes.KeywordItem();
                listItem.copyFromDetailItem(item);
                keywordListAdapter.updateItem(listItem);
            } catch (Exception e) {
                keywordListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateParamsHeader() {
    }

    /**
     * Reloads the list silently when the account-change broadcast arrives, keeping the current
     * scope, order and filters.
     */
    private class UserChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            autoRefresh(false);
        }
    }

}
