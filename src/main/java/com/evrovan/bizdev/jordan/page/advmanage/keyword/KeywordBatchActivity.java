/*
 * Drives a keyword batch-edit screen. It loads a paged keyword list through KeywordListVM into a
 * KeywordListEditAdapter, lets the user tick rows or select all, and opens the status, price or
 * match editor for a result. A single-row toggle is sent through KeywordUpdateVM; when that
 * succeeds, KeywordDetailVM fetches the same keyword again so only its row is patched. Selection
 * state lives in the shared KeywordEditData singleton, which is cleared on refresh and on destroy.
 * The uiLoading flag is set by showLoading and cleared by hideLoading; while it is set, refreshes,
 * row toggles and batch actions are ignored.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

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
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordRes;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordDetailVM;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordListVM;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordUpdateVM;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.navbar.NavbarIcon;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ListUtils;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class KeywordBatchActivity extends BaseActivity implements BaseDataView {

    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;
    private View loadMore;

    private KeywordListEditAdapter keywordListAdapter;
    private KeywordListVM keywordListViewModel;
    private KeywordUpdateVM keywordUpdateVM;
    private KeywordDetailVM keywordDetailVM;

    /**
     * List request whose page and filter fields are changed in place by refresh, load-more and
     * error rollback. Its status list and keyword name are also forwarded to the batch editors.
     */
    private final JordanParam<GetKeywordListParam> param = new JordanParam<GetKeywordListParam>();
    private final JordanParam<UpdateKeywordParam> updateParam = new JordanParam<UpdateKeywordParam>();
    private final JordanParam<GetKeywordDetailParam> detailParam = new JordanParam<>();

    private TextView msgTV;

    private TextView toolbarTitle;

    private TextView selectAllButton;

    private LinearLayout bottomBar;

    /**
     * True between showLoading and hideLoading. Refresh, single-row toggles and the three batch
     * actions return early while it is set.
     */
    private boolean uiLoading = false;

    /**
     * Row whose toggle was sent last, so the update result knows which keyword to fetch again.
     */
    private GetKeywordListRes.KeywordItem lastUpdateItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // The list loads only when the adapter is empty. Coming back from an editor that did not
        // finish this screen keeps the loaded pages and the current selection.
        if (keywordListAdapter.getItemCount() == 0) {
            doRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection singleton outlives this activity, so it is emptied here. Otherwise the
        // next batch screen would start with stale items and flags.
        KeywordEditData.getInstance().clearData();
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
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_adv_keyword);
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
                keywordListAdapter.toggleSelectAll();
                // toggleSelectAll can change every row's checkbox, so the whole list is redrawn
                // rather than a single item.
                keywordListAdapter.notifyDataSetChanged();
            }
        });

        initBottombar();
    }

    private void initBottombar() {

        bottomBar = findViewById(R.id.batch_bottom_bar);
        // The weight sum of 3 matches the three icons added below. The status icon must stay first
        // because changeStatusButtonImg finds it at child index 0.
        bottomBar.setWeightSum(3);

        NavbarIcon statusIcon = NavbarIcon.generateIcon(this, R.string.start_or_pause, R.drawable.svg_qiyongzanting);
        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBatchStatus();
            }
        });
        bottomBar.addView(statusIcon);

        NavbarIcon priceIcon = NavbarIcon.generateIcon(this, R.string.set_price, R.drawable.svg_chuajiabili);
        priceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBatchPrice();
            }
        });
        bottomBar.addView(priceIcon);

        NavbarIcon matchIcon = NavbarIcon.generateIcon(this, R.string.adjust_match, R.drawable.svg_pipeifangshi);
        matchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBatchMatch();
            }
        });
        bottomBar.addView(matchIcon);

    }

    private void initViewModels() {

        keywordListViewModel = ViewModelProviders.of(this).get(KeywordListVM.class);

        keywordListViewModel.observeResult(this, new Observer<GetKeywordListRes>() {
            @Override
            public void onChanged(GetKeywordListRes res) {
                showResult(res);
            }
        });

        keywordListViewModel.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });

        keywordListViewModel.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                // Load-more has already incremented the page, so a failed page-2+ request steps
                // back. The next load-more then asks for the same page again; page 1 is never
                // decremented.
                if (param.body.page > 1) {
                    param.body.page--;
                }
                commonOnFail(e);
            }
        });

        keywordListViewModel.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                if (param.body.page > 1) {
                    param.body.page--;
                }
                commonOnError(e);
            }
        });

        keywordUpdateVM = ViewModelProviders.of(this).get(KeywordUpdateVM.class);
        keywordUpdateVM.observeResult(this, new Observer<UpdateKeywordRes>() {
            @Override
            public void onChanged(UpdateKeywordRes updateKeywordRes) {
                // Without a remembered row no detail request follows, and nothing else would clear
                // the loading state set by the update.
                if (lastUpdateItem == null) {
                    hideLoading();
                    return;
                }
                getUpdatedDetail(lastUpdateItem);
            }
        });

        // loading is hidden once the detail refresh after the update finishes
        keywordUpdateVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status) {
                    showLoading();
                }
            }
        });

        keywordUpdateVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });

        keywordUpdateVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });

        keywordDetailVM = ViewModelProviders.of(this).get(KeywordDetailVM.class);

        keywordDetailVM.observerResult(this, new Observer<GetKeywordDetailRes>() {
            @Override
            public void onChanged(GetKeywordDetailRes res) {
                updateDetailInList(res);
            }
        });

        keywordDetailVM.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // Only the end of the detail request clears loading, which completes the
                // update-then-detail sequence.
                if (!status) {
                    hideLoading();
                }
            }
        });

        keywordDetailVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });

        keywordDetailVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });
    }

    private void prepareLoader() {

        recyclerList.setLayoutManager(new LinearLayoutManager(this));

        keywordListAdapter = new KeywordListEditAdapter(this);

        keywordListAdapter.setListener(new KeywordListEditAdapter.KeywordEditItemListener() {
            @Override
            public void onSelectChange(int count) {
                // A count of 0 restores the plain title. For example, with 3 rows selected the
                // format string receives 3 and the plain title text.
                if (count == 0) {
                    toolbarTitle.setText(R.string.title_adv_keyword);
                } else {
                    String title = StringUtils.safeFormat(getString(R.string.title_adv_keyword_foramt),
                        count, getString(R.string.title_adv_keyword));
                    toolbarTitle.setText(title);
                }

                // While select-all is on, the status editor button is disabled and its title is
                // greyed. Any other selection re-enables it.
                if (KeywordEditData.getInstance().isSelectAll()) {
                    changeStatusButtonImg(R.drawable.svg_qidongzanting_disable, false);
                } else {
                    changeStatusButtonImg(R.drawable.svg_qiyongzanting, true);
                }
            }

            @Override
            public void onItemUpdate(GetKeywordListRes.KeywordItem item, boolean isChecked) {
                // Toggles are dropped while any request is in flight, so a second update cannot
                // overwrite lastUpdateItem mid-sequence.
                if (uiLoading) {
                    return;
                }
                updateItem(item, isChecked);
            }
        });

        recyclerList.setAdapter(keywordListAdapter);

        ptrSwipeLayout.setLoadMoreView(loadMore);
        // Load-more stays off until showResult reports that more pages remain.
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
        JordanParamUtil.buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan());
        param.body = new GetKeywordListParam();

        // Pages are 1-based with 10 rows each; showResult's paging check depends on both values.
        param.body.pageSize = 10;
        param.body.page = 1;
        // A missing extra yields -999. Only a positive id becomes a filter, so a screen opened
        // without a plan or group lists keywords unfiltered by it.
        Long planId = getIntent().getLongExtra("keyword_cons_plan_id", -999);
        if (planId > 0) {
            param.body.planId = planId;
        }
        Long groupId = getIntent().getLongExtra("keyword_cons_group_id", -999);
        if (groupId > 0) {
            param.body.groupId = groupId;
        }

        // When the caller sends no order, the request uses 5.
        param.body.order = getIntent().getIntExtra("keyword_cons_order", 5);
        int[] statusArray = getIntent().getIntArrayExtra("keyword_cons_status");
        param.body.statusList = ListUtils.toList(statusArray);

        param.body.cpcName = getIntent().getStringExtra("keyword_name");

        // updateItem and getUpdatedDetail write into updateParam.body and detailParam.body, so
        // these set-up calls must run before any toggle.
        JordanParamUtil.initUpdateKeywordParam(updateParam);

        JordanParamUtil.initGetKeywordDetailParam(detailParam);
    }

    private void changeStatusButtonImg(int resId, boolean isEmabled) {
        // Returns silently when the bar has no children or its first child is not a NavbarIcon.
        // Otherwise it swaps the icon and sets the title colour and clickability together.
        bottomBar = findViewById(R.id.batch_bottom_bar);
        if (bottomBar.getChildCount() == 0) {
            return;
        }
        View view = bottomBar.getChildAt(0);
        if (!(view instanceof NavbarIcon)) {
            return;
        }
        NavbarIcon icon = (NavbarIcon) view;
        icon.setIconImageRes(resId);
        if (isEmabled) {
            icon.setIconTitleColor(getResources().getColor(R.color.black));
        } else {
            icon.setIconTitleColor(getResources().getColor(R.color.text_grey));
        }
        icon.setEnabled(isEmabled);
    }

    private void doLoadMore() {
        // The page advances before the request is made. The error observers in initViewModels undo
        // this step on failure.
        param.body.page ++;

        keywordListViewModel.getKeywordList(param);
    }

    private void doRefresh() {
        if (uiLoading) {
            return;
        }
        // A reload from page 1 invalidates the current selection, so the title count and the
        // shared selection data are reset first.
        toolbarTitle.setText(R.string.title_adv_keyword);
        KeywordEditData.getInstance().clearData();
        param.body.page = 1;
        keywordListViewModel.getKeywordList(param);
    }

    @Override
    public void showLoading() {
        uiLoading = true;
        // The pull-to-refresh spinner appears only for page 1; later pages rely on the load-more
        // view instead.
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

    public void showResult(GetKeywordListRes res) {
        if (res == null) {
            return;
        }

        // Page 1 replaces the list. An empty first page redraws the cleared list and returns
        // before paging state or the shared total is touched.
        if (param.body.page == 1) {
            keywordListAdapter.clearDataList();
            if (res == null || res.cpcList == null || res.cpcList.size() == 0) {
                keywordListAdapter.notifyDataSetChanged();
                showEmptyResult();
                return;
            }
        }

        int curNum = (res.cpcList != null) ? res.cpcList.size() : 0;

        // Rows loaded so far are the full pages before this one plus this page's size. With page
        // 2, pageSize 10, 5 rows and total 15: 10 + 5 = 15 >= 15, so loadFinish gets false as its
        // second argument; with total 30 it gets true.
        if ((param.body.page - 1) * param.body.pageSize + curNum >= res.total) {
            ptrSwipeLayout.loadFinish(false, false);
        } else {
            ptrSwipeLayout.loadFinish(false, true);
        }
        keywordListAdapter.setTotal(res.total);
        keywordListAdapter.addDataList(res.cpcList);
        keywordListAdapter.notifyDataSetChanged();

        // The server total feeds KeywordEditData's select-all count and is forwarded to the price
        // and match editors.
        KeywordEditData.getInstance().setTotal(res.total);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editors are started with request code 50. A result code of 51 is passed up to this
        // screen's caller, and this screen closes instead of showing a stale list.
        if (resultCode == 51) {
            setResult(51);
            finish();
        }
    }

    /**
     * A checked state sends isPause 0 and an unchecked state sends 1, for just this row's cpcId.
     * The item is remembered so the update result can fetch its fresh detail.
     */
    private void updateItem(GetKeywordListRes.KeywordItem item, boolean isPause) {
        if (item == null) {
            return;
        }

        List<Long> list = new ArrayList<Long>();
        list.add(item.cpcId);
        updateParam.body.cpcIds = list;
        if (isPause) {
            updateParam.body.isPause = 0;
        } else {
            updateParam.body.isPause = 1;
        }

        lastUpdateItem = item;

        keywordUpdateVM.updateKeyword(updateParam);
    }

    /**
     * Requests the detail of only the toggled keyword, so the row reflects the server's values
     * after the update.
     */
    private void getUpdatedDetail(GetKeywordListRes.KeywordItem item) {
        if (item == null) {
            return;
        }
        List<Long> list = new ArrayList<Long>();
        list.add(item.cpcId);
        detailParam.body.cpcIds = list;
        keywordDetailVM.getKeywordDetail(detailParam);
    }

    private void updateDetailInList(GetKeywordDetailRes res) {
        // A null or empty detail response leaves the row unchanged, but loading is still cleared
        // by the detail loading observer.
        if (res == null || res.cpcList == null) {
            return;
        }
        if (res.cpcList.size() == 0) {
            return;
        }

        // Only the first detail entry is used. Its cpcId, isPause and status are copied into a new
        // list item, which is the only data the adapter receives for the row.
        GetKeywordDetailRes.KeywordItem detailItem = res.cpcList.get(0);
        GetKeywordListRes.KeywordItem updateItem = new GetKeywordListRes.KeywordItem();
        updateItem.cpcId = detailItem.cpcId;
        updateItem.isPause = detailItem.isPause;
        updateItem.status = detailItem.status;

        keywordListAdapter.updateItem(updateItem);
    }

    private boolean checkSelected() {
        // Select-all counts as a selection even when no loaded row carries a selected flag.
        if (KeywordEditData.getInstance().isSelectAll()){
            return true;
        }

        return KeywordEditData.getInstance().getSelectedIdList().size() != 0;
    }

    private void toBatchStatus() {
        if (uiLoading) {
            return;
        }
        if (!checkSelected()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_keyword);
            return;
        }

        // The filter list is turned back into the int array form that the editor reads as an
        // extra.
        int[] statusArray = ListUtils.toArray(param.body.statusList);

        // The raw intent extras are forwarded with the same -999 default, so an absent plan or
        // group id reaches the editor as -999 rather than being dropped.
        BizRouter.from(this).to("/advmanage/keyword/edit/status")
            .withParam("keyword_cons_plan_id", getIntent().getLongExtra("keyword_cons_plan_id", -999))
            .withParam("keyword_cons_group_id", getIntent().getLongExtra("keyword_cons_group_id", -999))
            .withParam("keyword_cons_status", statusArray)
            .withParam("keyword_name", param.body.cpcName)
            .startForResult(50);
    }

    private void toBatchPrice() {
        if (uiLoading) {
            return;
        }
        if (!checkSelected()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_keyword);
            return;
        }

        int[] statusArray = ListUtils.toArray(param.body.statusList);

        // The price editor gets a null id list, the fixed price string "1.00" and the shared
        // total, alongside the list's filters.
        BizRouter.from(this).to("/advmanage/keyword/edit/price")
            .withParam("keyword_id_list", (long[]) null)
            .withParam("keyword_price", "1.00")
            .withParam("keyword_cons_total", KeywordEditData.getInstance().getTotal())
            .withParam("keyword_cons_plan_id", getIntent().getLongExtra("keyword_cons_plan_id", -999))
            .withParam("keyword_cons_group_id", getIntent().getLongExtra("keyword_cons_group_id", -999))
            .withParam("keyword_cons_status", statusArray)
            .withParam("keyword_name", param.body.cpcName)
            .startForResult(50);
    }

    private void toBatchMatch() {
        if (uiLoading) {
            return;
        }
        if (!checkSelected()) {
            ToastUtil.showToast(this, R.string.warn_pls_select_keyword);
            return;
        }

        int[] statusArray = ListUtils.toArray(param.body.statusList);

        // The match editor gets the same arguments as the price editor, except for the price.
        BizRouter.from(this).to("/advmanage/keyword/edit/match")
            .withParam("keyword_id_list", (long[]) null)
            .withParam("keyword_cons_total", KeywordEditData.getInstance().getTotal())
            .withParam("keyword_cons_plan_id", getIntent().getLongExtra("keyword_cons_plan_id", -999))
            .withParam("keyword_cons_group_id", getIntent().getLongExtra("keyword_cons_group_id", -999))
            .withParam("keyword_cons_status", statusArray)
            .withParam("keyword_name", param.body.cpcName)
            .startForResult(50);
    }
}
