/*
 * Shows a paged, filterable list of idea items, lets the user toggle one item's pause state in
 * place, and opens a batch status screen for the current selection. Filters come from intent
 * extras into listParam, and the list view model delivers each page to showResult, which fills the
 * adapter. A single-item toggle goes through the update view model, whose success triggers a
 * detail fetch for lastUpdateItem; the detail view model's result replaces that row. Selection
 * lives in the IdeaEditData singleton, which refresh and onDestroy clear. uiLoading keeps
 * refreshes, toggles and the batch screen from starting while a request is running.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListRes;
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaRes;
import com.evrovan.bizdev.jordan.page.advmanage.idea.vm.IdeaDetailVM;
import com.evrovan.bizdev.jordan.page.advmanage.idea.vm.IdeaListVM;
import com.evrovan.bizdev.jordan.page.advmanage.idea.vm.IdeaUpdateVM;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.navbar.NavbarIcon;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the BaseDataView loading, empty and error callbacks, which the view model observers
 * below call.
 */
public class IdeaBatchActivity extends BaseActivity implements BaseDataView {

    /**
     * Holds the filters and a 1-based page cursor; refresh, load-more and the failure rollbacks
     * all change page.
     */
    private final GetIdeaListParam listParam = new GetIdeaListParam();

    /**
     * Reused for every single-item toggle; updateItem overwrites its ids and pause flag each time.
     */
    private final UpdateIdeaParam updateParam = new UpdateIdeaParam();

    private final GetIdeaDetailParam detailParam = new GetIdeaDetailParam();

    private PtrSwipeRefreshLayout ptrSwipeLayout;

    private RecyclerView recyclerList;

    private IdeaEditListAdapter creativeListAdapter;

    private View loadMore;

    private TextView msgTV;

    /**
     * True from a loading=true signal until hideLoading, and read as a guard by doRefresh,
     * onItemUpdate and toBatchStatus.
     */
    private boolean uiLoading = false;

    private TextView toolbarTitle;

    private LinearLayout bottomBar;

    private TextView selectAllButton;

    /**
     * Set only in updateItem, so it stays null until the first toggle; after an update succeeds,
     * this item's detail is fetched.
     */
    private GetIdeaListRes.CpcIdeaDetail lastUpdateItem;

    private IdeaListVM ideaListVM;

    private IdeaUpdateVM ideaUpdateVM;

    private IdeaDetailVM ideaDetailVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParams runs before any fetch, and initViews runs before prepareLoader, which uses
        // the swipe layout and recycler. initToolbar runs before prepareLoader because its
        // selection listener writes toolbarTitle.
        setContentView(R.layout.activity_group_batch_edit);
        initParams();
        initToolbar();
        initViews();
        initViewModels();
        prepareLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when the adapter is empty, so the first resume does the initial fetch and
        // returning from another screen keeps the loaded rows.
        if (creativeListAdapter.getItemCount() == 0) {
            doRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared selection so the next opening of this screen starts with nothing
        // selected.
        IdeaEditData.getInstance().clearData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void showLoading() {
        uiLoading = true;
        // The pull spinner is only for page 1; load-more uses the footer view set in
        // prepareLoader.
        if (listParam.page == 1) {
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

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        if (mToolbar == null) {
            return;
        }
        this.setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_adv_idea);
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
                // Every row's checkbox may change, so the whole list is redrawn.
                creativeListAdapter.toggleSelectAll();
                creativeListAdapter.notifyDataSetChanged();
            }
        });
        initBottombar();
    }

    private void initBottombar() {
        bottomBar = findViewById(R.id.batch_bottom_bar);
        // A weight sum of 1 suits the single status icon added below.
        bottomBar.setWeightSum(1.f);
        NavbarIcon statusButton = NavbarIcon.generateIcon(this, R.string.start_or_pause,
                R.drawable.svg_qiyongzanting);
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBatchStatus();
            }
        });
        bottomBar.addView(statusButton);
    }

    private void initViewModels() {
        ideaListVM = ViewModelProviders.of(this).get(IdeaListVM.class);
        ideaListVM.observeResult(this, new Observer<GetIdeaListRes>() {
            @Override
            public void onChanged(GetIdeaListRes response) {
                showResult(response);
            }
        });
        ideaListVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                if (visible) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        ideaListVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException apiException) {
                // doLoadMore has already advanced page, so a failure steps back and the next
                // load-more asks for the same page again; for example, a failed page 3 returns the
                // cursor to 2. Page 1 is left as is.
                if (listParam.page > 1) {
                    listParam.page--;
                }
                commonOnFail(apiException);
            }
        });
        ideaListVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                if (listParam.page > 1) {
                    listParam.page--;
                }
                commonOnError(exception);
            }
        });
        ideaUpdateVM = ViewModelProviders.of(this).get(IdeaUpdateVM.class);
        ideaUpdateVM.observeResult(this, new Observer<UpdateIdeaRes>() {
            @Override
            public void onChanged(UpdateIdeaRes updateIdeaRes) {
                // With no recorded item the spinner just stops. Otherwise the spinner keeps
                // running through the detail fetch and stops when the detail loading signal turns
                // false.
                if (lastUpdateItem == null) {
                    hideLoading();
                } else {
                    getUpdatedDetail(lastUpdateItem);
                }
            }
        });
        ideaUpdateVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // Only true is handled, so the spinner keeps going from the update into the
                // chained detail request.
                if (visible) {
                    showLoading();
                }
            }
        });
        ideaUpdateVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException apiException) {
                commonOnFail(apiException);
            }
        });
        ideaUpdateVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                commonOnError(exception);
            }
        });
        ideaDetailVM = ViewModelProviders.of(this).get(IdeaDetailVM.class);
        ideaDetailVM.observerResult(this, new Observer<GetIdeaDetailRes>() {
            @Override
            public void onChanged(GetIdeaDetailRes res) {
                updateDetailInList(res);
            }
        });
        ideaDetailVM.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // The detail flow only ends loading; the update observer has already started it.
                if (!visible) {
                    hideLoading();
                }
            }
        });
        ideaDetailVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException apiException) {
                commonOnFail(apiException);
            }
        });
        ideaDetailVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                commonOnError(exception);
            }
        });
    }

    private void prepareLoader() {
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        creativeListAdapter = new IdeaEditListAdapter(this);
        creativeListAdapter.setListener(new IdeaEditListAdapter.IdeaEditItemListener() {
            @Override
            public void onSelectChange(int selectedCount) {
                // Zero selected restores the plain title; otherwise the format string gets the
                // count and the base title. Any selection change resets the status button to its
                // default icon and enables it.
                if (selectedCount == 0) {
                    toolbarTitle.setText(R.string.title_adv_idea);
                } else {
                    String title = StringUtils.safeFormat(getString(R.string.title_adv_idea_foramt),
                            selectedCount, getString(R.string.title_adv_idea));
                    toolbarTitle.setText(title);
                }
                changeStatusButtonImg(R.drawable.svg_qiyongzanting, true);
            }

            @Override
            public void onItemUpdate(GetIdeaListRes.CpcIdeaDetail item, boolean isChecked) {
                // Toggles that arrive while a request is running are dropped and never sent.
                if (uiLoading) {
                    return;
                }
                updateItem(item, isChecked);
            }
        });
        recyclerList.setAdapter(creativeListAdapter);
        ptrSwipeLayout.setLoadMoreView(loadMore);
        // There is no footer until showResult reports more pages through loadFinish.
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

    private void initParams() {
        // Pages hold 10 items, and fetching starts at page 1.
        listParam.pageSize = 10;
        listParam.page = 1;
        // A missing extra reads as -999, so only positive ids are copied; otherwise planId and
        // groupId keep their default values. Order and status are always written, with -1 when
        // absent.
        long planId = getIntent().getLongExtra("creative_cons_plan_id", -999l);
        if (planId > 0) {
            listParam.planId = planId;
        }
        long groupId = getIntent().getLongExtra("creative_cons_group_id", -999l);
        if (groupId > 0) {
            listParam.groupId = groupId;
        }
        listParam.order = getIntent().getIntExtra("creative_cons_order", -1);
        listParam.status = getIntent().getIntExtra("creative_cons_status", -1);
    }

    private void changeStatusButtonImg(int resId, boolean enabled) {
        // Expects the status button to be the first child, as added by initBottombar; an empty bar
        // leaves nothing to update.
        bottomBar = findViewById(R.id.batch_bottom_bar);
        if (bottomBar.getChildCount() == 0) {
            return;
        }
        View view = bottomBar.getChildAt(0);
        if (view instanceof NavbarIcon) {
            NavbarIcon icon = (NavbarIcon) view;
            icon.setIconImageRes(resId);
            if (enabled) {
                icon.setIconTitleColor(getResources().getColor(R.color.black));
            } else {
                icon.setIconTitleColor(getResources().getColor(R.color.text_grey));
            }
            icon.setEnabled(enabled);
        }
    }

    private void doLoadMore() {
        // The page is advanced before the request; the failure observers undo this.
        listParam.page = listParam.page + 1;
        ideaListVM.getIdeaList(JordanParamUtil.buildParamFromPool(listParam));
    }

    private void doRefresh() {
        // Skipped while loading. Otherwise it resets the title and shared selection, then
        // refetches from page 1.
        if (uiLoading) {
            return;
        }
        toolbarTitle.setText(R.string.title_adv_idea);
        IdeaEditData.getInstance().clearData();
        listParam.page = 1;
        ideaListVM.getIdeaList(JordanParamUtil.buildParamFromPool(listParam));
    }


    public void showResult(GetIdeaListRes data) {
        if (data == null) {
            return;
        }
        msgTV.setVisibility(View.GONE);
        // A first page replaces the adapter contents; an empty first page leaves the list cleared
        // and calls showEmptyResult instead of adding rows.
        if (listParam.page == 1) {
            creativeListAdapter.clearDataList();
            if (data == null || data.cpcIdeaList == null || data.cpcIdeaList.size() == 0) {
                creativeListAdapter.notifyDataSetChanged();
                showEmptyResult();
                return;
            }
        }
        int resultSize = data.cpcIdeaList != null ? data.cpcIdeaList.size() : 0;
        // Items seen so far = full earlier pages plus this page's size; for example, page 2 of
        // size 10 with 7 results gives 17, so with total 17 the footer stops, and with total 30
        // more pages remain.
        if ((listParam.page - 1) * listParam.pageSize + resultSize >= data.total) {
            ptrSwipeLayout.loadFinish(false, false);
        } else {
            ptrSwipeLayout.loadFinish(false, true);
        }
        creativeListAdapter.setTotal(data.total);
        creativeListAdapter.addDataList(data.cpcIdeaList);
        creativeListAdapter.notifyDataSetChanged();
        // The shared total is what setSelectAll uses as the select-all count.
        IdeaEditData.getInstance().setTotal(data.total);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 51 from a child screen is passed on to this screen's caller and closes it.
        // The request code is not checked.
        if (resultCode == 51) {
            setResult(51);
            finish();
        }
    }

    /**
     * A checked flag of true sends isPause 0 and false sends 1, for a one-id list. Any exception,
     * such as a null cpcIdea, is printed and no request is sent.
     */
    private void updateItem(GetIdeaListRes.CpcIdeaDetail item, boolean pause) {
        if (item == null) {
            return;
        }
        try {
            List<Long> ids = new ArrayList<>();
            ids.add(item.cpcIdea.cpcIdeaId);
            updateParam.cpcIdeaIds = ids;
            if (pause) {
                updateParam.isPause = 0;
            } else {
                updateParam.isPause = 1;
            }
            lastUpdateItem = item;
            ideaUpdateVM.updateIdea(JordanParamUtil.buildParamFromPool(updateParam));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUpdatedDetail(GetIdeaListRes.CpcIdeaDetail item) {
        if (item == null) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        ids.add(item.cpcIdea.cpcIdeaId);
        // Only the single id goes into the detail request.
        detailParam.cpcIdeaId = item.cpcIdea.cpcIdeaId;
        ideaDetailVM.getIdeaDetail(JordanParamUtil.buildParamFromPool(detailParam));
    }


    private void updateDetailInList(GetIdeaDetailRes data) {
        if (data == null || data.cpcIdea == null) {
            return;
        }
        // Copies just the id, pause flag and status into a new list entry; every other field of
        // the object given to the adapter stays at its default.
        GetIdeaListRes.CpcIdeaDetail detail = new GetIdeaListRes.CpcIdeaDetail();
        detail.cpcIdea = new GetIdeaListRes.CpcIdea();
        detail.cpcIdea.cpcIdeaId = data.cpcIdea.cpcIdeaId;
        detail.cpcIdea.ispause = data.cpcIdea.ispause;
        detail.cpcIdea.status = data.cpcIdea.status;
        creativeListAdapter.updateItem(detail);
    }

    private boolean checkSelected() {
        // Select-all counts as a selection even when no rows are loaded; otherwise at least one
        // loaded item must be marked selected.
        if (IdeaEditData.getInstance().isSelectAll()) {
            return true;
        }
        List<Long> ids = IdeaEditData.getInstance().getSelectedIdList();
        return ids.size() != 0;
    }

    private void toBatchStatus() {
        if (uiLoading) {
            return;
        }
        if (!checkSelected()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_idea);
            return;
        }
        // Passes the raw plan and group extras, including the -999 default when absent, plus the
        // status filter, and starts the screen with request code 50.
        BizRouter.from(this).to("/advmanage/idea/edit/status")
                .withParam("creative_cons_plan_id",
                        getIntent().getLongExtra("creative_cons_plan_id", -999l))
                .withParam("creative_cons_group_id",
                        getIntent().getLongExtra("creative_cons_group_id", -999l))
                .withParam("creative_cons_status", listParam.status)
                .startForResult(50);
    }

}
