/*
 * Shows a paged, pull-to-refresh list of ad creatives, optionally narrowed to one plan and group,
 * with sort and status-filter popups, a batch-edit page and a per-row pause switch. Fragment
 * arguments seed the shared query body in onCreate, and the first onResume runs the first refresh.
 * IdeaListVM then feeds showResult, which replaces the list on page 1 and appends on later pages.
 * Flipping a row's switch sends an update through IdeaUpdateVM. On success it fetches that
 * creative's detail through IdeaDetailVM and patches only that row. The uiLoading flag, set by
 * showLoading and cleared by hideLoading, blocks clicks and refreshes while a list request is
 * running.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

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
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListRes;
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaRes;
import com.evrovan.bizdev.jordan.page.advmanage.idea.dialog.CreativeFilterDialog;
import com.evrovan.bizdev.jordan.page.advmanage.idea.dialog.CreativeSortDialog;
import com.evrovan.bizdev.jordan.page.advmanage.idea.vm.IdeaDetailVM;
import com.evrovan.bizdev.jordan.page.advmanage.idea.vm.IdeaListVM;
import com.evrovan.bizdev.jordan.page.advmanage.idea.vm.IdeaUpdateVM;
import com.evrovan.bizdev.jordan.ui.AbstractBaseFragment;
import com.evrovan.bizdev.jordan.ui.dialog.JordanLoadingDialog;
import com.evrovan.bizdev.jordan.ui.widget.filterbar.AdvFilterBar;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanBroadcast;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvIdeaFragment extends AbstractBaseFragment implements BaseDataView {
    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;
    private IdeaListVM ideaListVM;
    private IdeaListAdapter ideaListAdapter;
    private View loadMore;
    private TextView msgTV;
    private ImageView msgImg;
    private FrameLayout msgFrame;
    private AdvFilterBar advFilterBar;
    private LinearLayout sortLinear;
    private CreativeSortDialog sortDialog;
    private LinearLayout statusFilterLinear;
    private LinearLayout batchEditLinear;
    private CreativeFilterDialog filterDialog;
    private LinearLayout searchLinear;
    private SearchController searchController;
    /**
     * Cleared on the first onResume, so later resumes keep the current list instead of reloading
     * it.
     */
    private boolean firstLoad = true;
    /**
     * Read from the arguments in initParams and false when absent.
     */
    private boolean searchMode = false;
    private boolean bigDataMode = false;
    /**
     * True between showLoading and hideLoading; while set, the sort and filter bar items, batch
     * edit, row clicks, row switches and doRefresh all return early.
     */
    private boolean uiLoading = false;
    /**
     * Guards against showing the sort popup twice; reset by the dialog's onDismiss callback.
     */
    private boolean sortDialogOpened = false;
    private boolean filterDialogOpened = false;
    private JordanLoadingDialog loadingDialog;
    private IdeaUpdateVM ideaUpdateVM;
    /**
     * The row whose pause state was last sent. The update-result observer uses it to fetch fresh
     * detail, then clears it. showErrorResult also clears it, so a failed update fetches nothing.
     */
    private GetIdeaListRes.CpcIdeaDetail lastUpdateItem;
    private IdeaDetailVM ideaDetailVM;
    /**
     * Single mutable query shared by every list request: the popups change order and status,
     * refresh and load-more change page, and error observers roll page back.
     */
    private final GetIdeaListParam listParamBody = new GetIdeaListParam();
    /**
     * Reused for every switch toggle; only cpcIdeaIds and isPause are rewritten per call.
     */
    private final UpdateIdeaParam updateParamBody = new UpdateIdeaParam();
    private final GetIdeaDetailParam detailParamBody = new GetIdeaDetailParam();
    private final UserChangeReceiver userChangeReceiver = new UserChangeReceiver();
    /**
     * Passed to safeDismiss for closing the loading dialog; its pending callbacks are dropped in
     * onDestroy.
     */
    private final Handler mHandler = new Handler();

    public AdvIdeaFragment() {}

    /**
     * Null ids are simply not stored, so initParams reads its -999 default and leaves the query
     * unfiltered for that level. Names are stored even when null.
     */
    public static AdvIdeaFragment newInstance(Long planId, String planName, Long groupId, String groupName){
        Bundle args = new Bundle();
        if(planId != null) args.putLong("creative_cons_plan_id",planId);
        if(groupId != null) args.putLong("creative_cons_group_id",groupId);
        args.putString("creative_cons_plan_name",planName);
        args.putString("creative_cons_group_name",groupName);

        AdvIdeaFragment fragment = new AdvIdeaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        // Registered here and unregistered in onDestroy, so account switches refresh the list for
        // the whole fragment lifetime, not just while the view exists.
        JordanBroadcast.registerReceiver(getContext(),userChangeReceiver,"bizdev.jordan.action.CHANGE_ACCOUNT");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JordanBroadcast.unregisterReceiver(getContext(),userChangeReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuiguang_plan, container, false);
        // Order matters: initViews must fill advFilterBar, recyclerList and ptrSwipeLayout before
        // initDialog and prepareLoader use them. The view-model observers are attached last and
        // bound to the view lifecycle.
        initViews(view);
        initDialog();
        prepareLoader();
        initViewModels();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later reloads come from the popups, pull-to-refresh, returning pages and the account
        // broadcast, not from resuming.
        if(firstLoad){ // only for first loading
            firstLoad = false;
            doRefresh();
        }
    }

    private void initParams(){
        listParamBody.order = -1; // order by default
        listParamBody.status = -1; // all status
        // Paging is 1-based with 10 rows per request; doRefresh resets page to 1 and doLoadMore
        // advances it.
        listParamBody.page = 1;
        listParamBody.pageSize = 10;

        if(getArguments() != null) {
            Bundle arguments = getArguments();
            // Only positive ids are applied, so a missing id (read as -999) or a 0 leaves the
            // query field untouched.
            long planId = arguments.getLong("creative_cons_plan_id", -999);
            long groupId = arguments.getLong("creative_cons_group_id", -999);
            if(planId > 0) listParamBody.planId = planId;
            if(groupId > 0) listParamBody.groupId = groupId;
            searchMode = arguments.getBoolean("creative_cons_search_mode",false);
        }
    }

    private void initViews(View view){
        advFilterBar = view.findViewById(R.id.adv_filter_bar);
        ptrSwipeLayout = view.findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(R.color.app_primary_accent,R.color.app_primary_dark);
        recyclerList = view.findViewById(R.id.recycler_list);
        loadMore = view.findViewById(R.id.load_more);
        msgTV = view.findViewById(R.id.tv_msg);
        msgImg = view.findViewById(R.id.img_msg);
        msgFrame = view.findViewById(R.id.msg_frame);
        // Stays hidden until a first page comes back empty.
        msgFrame.setVisibility(View.GONE);
    }

    private void initDialog(){
        sortDialog = new CreativeSortDialog();
        sortDialog.setListener(new CreativeSortDialog.DialogListener() {
            @Override
            public void onSortTypeSelected(int type) {
                // The chosen order replaces the query's order, and the list reloads from page 1.
                listParamBody.order = type;
                autoRefresh(true);
            }

            @Override
            public void onDismiss() {
                sortDialogOpened = false;
                // Clears the flag so the next tap can reopen the popup, and removes the highlight
                // from the sort item.
                advFilterBar.unSelectItem(R.id.linear_filter_a);
            }
        });
        filterDialog = new CreativeFilterDialog();
        filterDialog.setListener(new CreativeFilterDialog.DialogListener() {
            @Override
            public void onFilterSelected(int status) {
                listParamBody.status = status;
                autoRefresh(true);
            }

            @Override
            public void onDismiss() {
                filterDialogOpened = false;
                // The status item keeps its highlight while a specific status is chosen; only the
                // "all" value (-1) resets the bar.
                if(listParamBody.status == -1) {
                    advFilterBar.resetItem();
                }
            }
        });
        sortLinear = advFilterBar.findViewById(R.id.linear_filter_a);
        sortLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortLinearClick(v);
            }
        });
        statusFilterLinear = advFilterBar.findViewById(R.id.linear_filter_b);
        statusFilterLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilterLinearClick(v);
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
        // This controller hides the search item; its existence is also what lets autoRefresh
        // proceed.
        searchController = new NoSearchFuncImpl();
        searchController.init();

        loadingDialog = new JordanLoadingDialog();
    }

    private void sortLinearClick(View v){
        if(uiLoading) return;
        if(!sortDialogOpened){
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // Window y of the tapped item minus the status bar, plus the item height, gives the
            // item's bottom edge below the status bar. For example, a top at 300, a status bar of
            // 60 and a height of 120 give a padding of 360, so the popup opens just under the bar.
            int popNavigationBarHeight = location[1] - WindowUtils.getStatusBarHeight(getContext()) + v.getHeight();
            sortDialog.setTopPadding(popNavigationBarHeight);
            // Passes the current order so the popup can mark it as selected.
            sortDialog.setCurrentSortType(listParamBody.order);
            sortDialog.show(getChildFragmentManager(),"sort_dialog");
            sortDialogOpened = true;

            // set selected style
            advFilterBar.selectItem(R.id.linear_filter_a);
        }
    }

    private void statusFilterLinearClick(View v){
        if(uiLoading) return;
        if(!filterDialogOpened){
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int popNavigationBarHeight = location[1] - WindowUtils.getStatusBarHeight(getContext()) + v.getHeight();
            filterDialog.setTopPadding(popNavigationBarHeight);
            // Passes the current status so the popup opens with it preselected.
            filterDialog.setFilterType(listParamBody.status);
            filterDialog.show(getChildFragmentManager(),"filter_dialog");
            filterDialogOpened = true;

            // set selected style
            advFilterBar.selectItem(R.id.linear_filter_b);
        }
    }

    private void batchEditLinearClick(){
        if(uiLoading) return;
        // Nothing to batch-edit when the list has no rows. The current plan, group, order and
        // status are forwarded, and request code 50 is matched in onActivityResult.
        if(ideaListAdapter != null && ideaListAdapter.getDataSize() == 0) return;
        BizRouter.from(this)
                .to("/advmanage/idea/batch")
                .withParam("creative_cons_plan_id",listParamBody.planId)
                .withParam("creative_cons_group_id",listParamBody.groupId)
                .withParam("creative_cons_order",listParamBody.order)
                .withParam("creative_cons_status",listParamBody.status)
                .startForResult(50);
    }

    private void prepareLoader(){
        recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        ideaListAdapter = new IdeaListAdapter(getContext(),0,1);
        ideaListAdapter.setListener(new IdeaListAdapter.IdeaItemListener() {
            // Opens the creative's detail page under request code 53. The updated detail it may
            // return is merged back in onActivityResult.
            @Override
            public void onItemClick(GetIdeaListRes.CpcIdeaDetail item) {
                if(uiLoading) return;
                BizRouter.from(AdvIdeaFragment.this)
                        .withParam("creative_id",item.cpcIdea.cpcIdeaId)
                        .withParam("creative_name",item.cpcIdea.title)
                        .withParam("creative_cons_plan_id",item.cpcIdea.planId)
                        .withParam("creative_cons_plan_name",item.cpcIdea.planName)
                        .withParam("creative_cons_group_id",item.cpcIdea.groupId)
                        .withParam("creative_cons_group_name",item.cpcIdea.groupName)
                        .to("/advmanage/idea/detail")
                        .startForResult(53);
            }

            @Override
            public void onItemUpdate(GetIdeaListRes.CpcIdeaDetail item, boolean turnOn) {
                if(uiLoading) return;
                // The update request goes out first, then a blocking loading dialog covers the
                // list. That dialog is closed by hideLoading once the follow-up detail request
                // finishes, or once an update result arrives with no pending row.
                updateItem(item,turnOn);
                loadingDialog.safeShow(getChildFragmentManager(),"loading_dialog");
            }
        });

        recyclerList.setAdapter(ideaListAdapter);
        ptrSwipeLayout.setLoadMoreView(loadMore);
        // No load-more until showResult decides from the first page's total.
        ptrSwipeLayout.setHasMore(false);
        ptrSwipeLayout.setOnLoadListener(new PtrSwipeRefreshLayout.OnLoadAndRefreshListener() {
            @Override
            public void onLoadMore() {
                doLoadMore();
            }

            @Override
            public void onRefresh() {
                // A pull always restarts from page 1 through autoRefresh.
                autoRefresh(true);
            }
        });
    }

    private void initViewModels(){
        ideaListVM = ViewModelProviders.of(this).get(IdeaListVM.class);
        ideaListVM.observeResult(getViewLifecycleOwner(), new Observer<GetIdeaListRes>() {
            @Override
            public void onChanged(GetIdeaListRes res) {
                showResult(res);
            }
        });
        ideaListVM.observeLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if(loading){
                    showLoading();
                }else {
                    hideLoading();
                }
            }
        });
        ideaListVM.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                // Undoes the increment from doLoadMore, so the next load-more asks for the same
                // page again; for example, a failed page 3 sets page back to 2. A failed page 1
                // stays at 1.
                if(listParamBody.page > 1) listParamBody.page -= 1;
                commonOnFail(e);
            }
        });
        ideaListVM.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                if(listParamBody.page > 1) listParamBody.page -= 1;
                commonOnError(e);
            }
        });

        ideaUpdateVM = ViewModelProviders.of(this).get(IdeaUpdateVM.class);
        ideaUpdateVM.observeResult(getViewLifecycleOwner(), new Observer<UpdateIdeaRes>() {
            @Override
            public void onChanged(UpdateIdeaRes res) {
                // If no row is pending, nothing needs patching and the dialog only closes.
                // Otherwise the pending row's detail is requested, and clearing lastUpdateItem
                // keeps a later result from refetching it.
                if(lastUpdateItem == null){
                    hideLoading();
                }else {
                    ToastUtil.showJordanToast(getContext(),R.string.edit_success);
                    getUpdatedDetail(lastUpdateItem);
                    lastUpdateItem = null;
                }
            }
        });
        // The update's own loading state drives nothing; the loading dialog is closed through the
        // detail observer or the result branch above.
        ideaUpdateVM.observeLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {

            }
        });
        ideaUpdateVM.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });
        ideaUpdateVM.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });

        ideaDetailVM = ViewModelProviders.of(this).get(IdeaDetailVM.class);
        ideaDetailVM.observerResult(getViewLifecycleOwner(), new Observer<GetIdeaDetailRes>() {
            @Override
            public void onChanged(GetIdeaDetailRes item) {
                updateDetailInList(item);
            }
        });
        ideaDetailVM.observerLoading(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // The end of the detail request is what closes the dialog opened by a switch
                // toggle.
                if(!loading) hideLoading();
            }
        });
        ideaDetailVM.observeApiException(getViewLifecycleOwner(), new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });
        ideaDetailVM.observeError(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });

    }

    private void autoRefresh(boolean forceRefresh){
        // Does nothing until initDialog has created the search controller; after that it always
        // runs doRefresh.
        if(searchController == null) return;
        doRefresh();
    }

    private void doRefresh(){
        // Ignored while a request is in flight. INVISIBLE hides the message frame but keeps its
        // layout space until showResult sets it GONE.
        if(uiLoading) return;
        msgFrame.setVisibility(View.INVISIBLE);
        listParamBody.page = 1;
        ideaListVM.getIdeaList(JordanParamUtil.buildParamFromPool(listParamBody));
    }

    private void doLoadMore(){
        // Unlike doRefresh, there is no uiLoading check. The page is advanced before the request,
        // and the error observers undo it on failure.
        listParamBody.page += 1;
        ideaListVM.getIdeaList(JordanParamUtil.buildParamFromPool(listParamBody));
    }

    private void showResult(GetIdeaListRes res){
        // A null result leaves both the list and the paging state unchanged.
        if(res == null) return;
        msgFrame.setVisibility(View.GONE);
        if(listParamBody.page == 1){ // first page
            // Page 1 replaces the rows. An empty or missing first page shows the empty state and
            // returns before the paging state is touched.
            ideaListAdapter.clearDataList();
            if(res == null || res.cpcIdeaList == null || res.cpcIdeaList.size() == 0){
                ideaListAdapter.notifyDataSetChanged();
                showEmptyResult();
                return;
            }
        }

        int resultSize = res.cpcIdeaList != null ? res.cpcIdeaList.size() : 0;
        // Rows before this page plus this page's rows, compared with the server total. For
        // example, page 2 with 10 rows per page and 7 results against a total of 17 gives 17 >=
        // 17, so there is no more; a total of 25 would leave more to load.
        boolean hasMore = ((listParamBody.page - 1) * listParamBody.pageSize + resultSize) >= res.total ? false : true;
        if(!hasMore){
            ptrSwipeLayout.loadFinish(false,false);
            // The adapter footer is shown only once the last page has arrived.
            ideaListAdapter.setShowFooter(true);
        }else {
            ptrSwipeLayout.loadFinish(false,true);
            ideaListAdapter.setShowFooter(false);
        }
        ideaListAdapter.addDataList(res.cpcIdeaList);
        ideaListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        uiLoading = true;
        // The pull spinner marks page-1 loads only; later pages rely on the layout's load-more
        // view.
        if(listParamBody.page == 1){
            ptrSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        uiLoading = false;
        ptrSwipeLayout.setRefreshing(false);
        // Also closes the blocking dialog opened for a row switch, if one is showing.
        AbstractBaseJordanDialog.safeDismiss(loadingDialog,mHandler,-1);
    }

    @Override
    public void showEmptyResult() {
        // Clears rows that may be left from an earlier query, so the empty message never sits
        // under stale data.
        ideaListAdapter.clearDataList();
        ideaListAdapter.notifyDataSetChanged();
        msgImg.setImageResource(R.drawable.content_empty);
        msgTV.setText(R.string.warn_content_empty);
        msgFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorResult(ApiException e) {
        ptrSwipeLayout.setRefreshing(false);
        // Dropping the pending row prevents a detail fetch after a failed update. Redrawing
        // rebuilds the rows from the adapter's data, so a switch flipped by the user is drawn
        // again from that data.
        lastUpdateItem = null;
        ideaListAdapter.notifyDataSetChanged();
    }

    private void updateItem(GetIdeaListRes.CpcIdeaDetail item, boolean turnOn){
        if(item == null) return;
        // The update API takes a list of ids; a single toggle sends just this row's id.
        List<Long> cpcIdeaIds = new ArrayList<>();
        cpcIdeaIds.add(item.cpcIdea.cpcIdeaId);
        updateParamBody.cpcIdeaIds = cpcIdeaIds;
        if(turnOn){
            // Turning a row on sends isPause 0; turning it off sends 1.
            updateParamBody.isPause = 0;
        }else {
            updateParamBody.isPause = 1;
        }
        lastUpdateItem = item;
        ideaUpdateVM.updateIdea(JordanParamUtil.buildParamFromPool(updateParamBody));
    }

    private void getUpdatedDetail(GetIdeaListRes.CpcIdeaDetail item){
        if(item == null || item.cpcIdea == null) return;
        detailParamBody.cpcIdeaId = item.cpcIdea.cpcIdeaId;
        ideaDetailVM.getIdeaDetail(JordanParamUtil.buildParamFromPool(detailParamBody));
    }

    private void updateDetailInList(GetIdeaDetailRes item){
        if(item == null || item.cpcIdea == null) return;
        // Builds a partial row holding only the id, the pause flag and the status from the detail
        // response, and hands it to the adapter's updateItem.
        GetIdeaListRes.CpcIdeaDetail result = new GetIdeaListRes.CpcIdeaDetail();
        result.cpcIdea = new GetIdeaListRes.CpcIdea();
        result.cpcIdea.cpcIdeaId = item.cpcIdea.cpcIdeaId;
        result.cpcIdea.ispause = item.cpcIdea.ispause;
        result.cpcIdea.status = item.cpcIdea.status;
        ideaListAdapter.updateItem(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 51 from the batch page reloads everything from page 1, since any number of rows
        // may have changed.
        if(requestCode == 50 && resultCode == 51){ // batch page
            doRefresh();
        }else if(requestCode == 53 && resultCode == 51) {
            try {
                // The detail page returns its updated detail as a serializable extra, which is
                // copied into a list row. Any failure here, such as a null intent or a failed
                // cast, falls back to redrawing the list as it is.
                GetIdeaDetailRes item = (GetIdeaDetailRes) data.getSerializableExtra("creative_cons_detail");
                GetIdeaListRes.CpcIdeaDetail updateItem = new GetIdeaListRes.CpcIdeaDetail();
                updateItem.copyFromDetailItem(item);
                ideaListAdapter.updateItem(updateItem);
            }catch (Exception e){
                ideaListAdapter.notifyDataSetChanged();
            }
        }

    }

    private void updateParamsHeader(){

    }

    /**
     * Reloads on the account-change broadcast, unless a list request is already running.
     */
    private class UserChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            doRefresh();
        }
    }

    /**
     * Hook for the filter bar's search item: init prepares the item, and interceptSearch returns
     * whether a keyword was handled.
     */
    interface SearchController{
        void init();
        boolean interceptSearch(String keyword);
    }

    /**
     * Hides the search item and handles no keyword.
     */
    private class NoSearchFuncImpl implements SearchController{
        @Override
        public void init() {
            searchLinear.setVisibility(View.GONE);
        }

        @Override
        public boolean interceptSearch(String keyword) {
            return false;
        }
    }
}
