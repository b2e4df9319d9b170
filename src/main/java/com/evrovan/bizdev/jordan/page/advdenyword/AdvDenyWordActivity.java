/*
 * Shows and edits the deny word lists of one plan or one group, picked by the adv_page_mode intent
 * extra, and saves the whole list back in one update request. On the first onResume the matching
 * load view model fetches the words. Its result is stored in DenyWordDataSource, runShowTask posts
 * the current sort and filter to DenyWordTaskMan, and the adapter is refilled whenever
 * ShowWordLiveData reports true. New words go straight into the adapter; deletes post the adapter
 * lists to DenyWordTaskMan, and the lists are rebuilt when DeleteWordLiveData reports true.
 * Committing sends every word the adapter still holds: success closes the page, and failure tags
 * newly added words with the server message.
 */
package com.evrovan.bizdev.jordan.page.advdenyword;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.bizdialog.crmdialog.SimpleDialogV2;
import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDenyWordRes;
import com.evrovan.bizdev.jordan.model.jordan.GetPlanDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.GetPlanDenyWordRes;
import com.evrovan.bizdev.jordan.model.jordan.UpGroupDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.UpGroupDenyWordRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdatePlanDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdatePlanDenyWordRes;
import com.evrovan.bizdev.jordan.page.advdenyword.dialog.AddDenyWordDialog;
import com.evrovan.bizdev.jordan.page.advdenyword.dialog.DenyWordFilterDialog;
import com.evrovan.bizdev.jordan.page.advdenyword.dialog.DenyWordSortDialog;
import com.evrovan.bizdev.jordan.page.advdenyword.livedata.DeleteWordLiveData;
import com.evrovan.bizdev.jordan.page.advdenyword.livedata.ShowWordLiveData;
import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;
import com.evrovan.bizdev.jordan.page.advdenyword.task.DenyWordTaskMan;
import com.evrovan.bizdev.jordan.page.advdenyword.vm.GroupDenyWordVM;
import com.evrovan.bizdev.jordan.page.advdenyword.vm.PlanDenyWordVM;
import com.evrovan.bizdev.jordan.page.advdenyword.vm.UpGroupDenyWordVM;
import com.evrovan.bizdev.jordan.page.advdenyword.vm.UpPlanDenyWordVM;
import com.evrovan.bizdev.jordan.page.home.AccountInfoData;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.dialog.JordanLoadingDialog;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.WindowUtils;
import com.evrovan.bizdev.nlp.commons.lang.jianfan.JianFan;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's four lists (existing negative, existing exact, adding negative, adding exact) are
 * what delete, commit and the title counts all read, so they are the page's working copy between
 * the load and the commit.
 */
public class AdvDenyWordActivity extends BaseActivity {

    /**
     * The first two of these view models serve plan pages and the other two serve group pages. All
     * four are observed, but only the pair matching advPageType is ever asked to load or update.
     */
    private PlanDenyWordVM planDenyWordVM;
    private UpPlanDenyWordVM upPlanDenyWordVM;
    private GroupDenyWordVM groupDenyWordVM;
    private UpGroupDenyWordVM upGroupDenyWordVM;

    /**
     * Bound to selected_count_text, but showDetailTitle fills it with the name plus the word
     * counts and limits.
     */
    private TextView titleView;
    private ViewGroup sortLinear;//排序整体
    private ViewGroup filterLinear;//筛选整体
    private TextView tvFilterA;//排序文字
    private ImageView iconFilterA;//排序图标
    private TextView tvFilterB;//筛选文字
    private ImageView iconFilterB;//筛选图标
    private ViewGroup batchLinear;//批量删除整体
    private TextView denyWordEditButton;//底部按钮

    private ImageView msgImg;
    private TextView msgTV;
    private FrameLayout msgFrame;

    /**
     * Disabled in initViews, so there is no pull to refresh; the server list is fetched only by
     * doRefresh on the first resume.
     */
    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;
    private DenyWordAdapter adapter;
    private View loadMore;

    /**
     * These toolbar views are switched by toEditMode and toViewMode. In view mode the right text
     * commits the words; in edit mode it toggles select all.
     */
    private TextView toolbarLeftText;
    private TextView toolbarRightText;
    private ImageView toolbarLeftImg;
    private ViewGroup toolbarLeftLayout;

    /**
     * Replaced by each runDeleteTask and runShowTask call; the two result observers pass whichever
     * instance is current to safeDismiss.
     */
    private JordanLoadingDialog jordanLoadingDialog;
    /**
     * Both dialogs are created fresh on every open, and their listeners write the chosen value
     * back into adapterOrder or adapterFilter.
     */
    private DenyWordSortDialog sortDialog;
    private DenyWordFilterDialog filterDialog;


    /**
     * Adds the word from the add dialog straight into the adapter with no task round trip. It
     * marks the page changed so back asks to save, and it redraws the list so the title counts
     * include the new word.
     */
    private final AddDenyWordDialog.AddDenyWordListener addDenyWordListener = new AddDenyWordDialog.AddDenyWordListener() {
        @Override
        public void onAddDenyWord(DenyWordItem item) {
            adapter.addWord(item, false);
            hasChanged = true;
            notifyPageDataChange();
        }
    };

    /**
     * Result of a delete task. A true value rebuilds the lists without the deleted words; false
     * only returns to view mode. A null value returns before the dismiss call below, so in that
     * case only the loading flag is cleared.
     */
    private final Observer<Boolean> deleteWordObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            // Cleared before the null check, so the sort and filter tabs accept taps again
            // whatever the result.
            hideLoading();
            if (aBoolean == null) return;
            if (aBoolean) {
                filterDelteItem();
            } else {
                toViewMode();
            }
            // Passes the current loading dialog, the page handler and a 100 ms delay to
            // safeDismiss, closing the dialog that runDeleteTask opened.
            AbstractBaseJordanDialog.safeDismiss(jordanLoadingDialog, mHandler, 100L);//安全保护关闭dialog
        }

        // Keeps every item whose delete flag is false, across all four adapter lists, and writes
        // them back. For example, existing negatives [a (delete=false), b (delete=true)] become
        // [a]. The delete flag is only read in this class; nothing shown here sets it.
        private void filterDelteItem() {
            List<DenyWordItem> delete_old_niu_char = new ArrayList<>();
            List<DenyWordItem> old_niu_char_list = adapter.getNegativeWords();
            List<DenyWordItem> delete_old_you_hua = new ArrayList<>();
            List<DenyWordItem> old_you_hua_list = adapter.getExactNegativeWords();
            // The lists named delete_* actually collect the items to keep, that is, those not
            // flagged for deletion.
            for (DenyWordItem item : old_niu_char_list) {
                if (!item.delete) delete_old_niu_char.add(item);
            }
            for (DenyWordItem item : old_you_hua_list) {
                if (!item.delete) delete_old_you_hua.add(item);
            }

            //刚添加和删除
            List<DenyWordItem> delete_new_niu_char = new ArrayList<>();
            // Words added on this page but not yet committed are filtered the same way, so a word
            // can be removed before it is ever sent.
            List<DenyWordItem> new_niu_char_list = adapter.getAddingNegativeList();
            List<DenyWordItem> delete_new_you_hua = new ArrayList<>();
            List<DenyWordItem> new_you_hua_list = adapter.getAddingExactList();
            for (DenyWordItem item : new_niu_char_list) {
                if (!item.delete) delete_new_niu_char.add(item);
            }
            for (DenyWordItem item : new_you_hua_list) {
                if (!item.delete) delete_new_you_hua.add(item);
            }

            // The argument order is existing negative, existing exact, adding negative, adding
            // exact, which matches the order used by showWordObserver.
            adapter.setUIData(delete_old_niu_char, delete_old_you_hua, delete_new_niu_char, delete_new_you_hua, false);
            hasChanged = true;
            toViewMode();
        }

    };

    /**
     * Result of a show task. On true, the four sorted and filtered lists are copied from the
     * ShowWordLiveData singleton into the adapter. On false, the adapter is left untouched, but
     * the loading dialog is still dismissed.
     */
    private final Observer<Boolean> showWordObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            hideLoading();
            if (aBoolean == null) return;
            if (aBoolean) {
                // The lists come from the singleton rather than from the observed value, which
                // carries only a success flag.
                adapter.setUIData(ShowWordLiveData.getInstance().getNegativeWords(),
                        ShowWordLiveData.getInstance().getExactNegativeWords(),
                        ShowWordLiveData.getInstance().getAddingNegativeWords(),
                        ShowWordLiveData.getInstance().getAddingExactWords(),
                        false);

                // The filter is reapplied after the data is replaced, and the title is then
                // refreshed so the counts match the new lists.
                adapter.setCurrentFilter(adapterFilter);
                notifyPageDataChange();
            }
            AbstractBaseJordanDialog.safeDismiss(jordanLoadingDialog, mHandler, 100L);//安全保护关闭dialog
        }
    };


    /**
     * The request objects are reused for every call; doRefresh overwrites the id, and
     * runCommitTask gives the update params new lists each time.
     */
    private final GetPlanDenyWordParam getPlanDenyWordParam = new GetPlanDenyWordParam();
    private final UpdatePlanDenyWordParam updatePlanDenyWordParam = new UpdatePlanDenyWordParam();
    private final GetGroupDenyWordParam getGroupDenyWordParam = new GetGroupDenyWordParam();
    private final UpGroupDenyWordParam upGroupDenyWordParam = new UpGroupDenyWordParam();

    // 100: 计划否定词, 101: 组否定词
    private int advPageType = 100;

    /**
     * Stays -1 when the matching id extra is missing, and -1 is then sent as the id in both the
     * load and the update requests.
     */
    private long planId = -1;
    private long groupId = -1;
    /**
     * getStringExtra can return null here; showDetailTitle handles a null name by leaving out the
     * counts.
     */
    private String showName = "";

    /**
     * Blocks the sort and filter tabs while a show, delete or commit is in flight. It is set by
     * those tasks and by the update view models' loading state.
     */
    private boolean uiLoading = false;

    /**
     * These flags stop a second sort or filter dialog from opening; each dialog's onDismiss resets
     * its flag.
     */
    private boolean advSortDialogOpened = false;
    private boolean advFilterDialogOpened = false;

    private boolean editMode = false;
    /**
     * Ensures the network load happens on the first onResume only, not every time the page comes
     * back to the foreground.
     */
    private boolean firstLoad = true;//首次加载
    /**
     * Set by adding, by confirming a delete, by a successful delete result and by a failed commit.
     * While it is true, back asks whether to save.
     */
    private boolean hasChanged = false;//是否有变化

    /**
     * These initial values are handed to the sort and filter dialogs and to
     * DenyWordTaskMan.postShowTask; their meaning lies in those classes.
     */
    private int adapterOrder = 200;//排序
    private int adapterFilter = 300;//过滤
    /**
     * Read only by doRefreshLocal. The mode switches below set the adapter mode directly and leave
     * this field at MODE_VIEW.
     */
    private int adapterMode = DenyWordAdapter.MODE_VIEW;

    /**
     * Created with no looper argument while the activity is being constructed on the main thread,
     * so posted work runs on the UI thread.
     */
    private final Handler mHandler = new Handler();


    /**
     * The order of these calls matters. initParam must run before initToolbar and initViews,
     * because the title and name depend on it. prepareLoader needs the toolbar views and the
     * recycler, and it calls toViewMode. The view models are observed last because their observers
     * use the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deny_word);
        initLibrary();
        initParam();
        initToolbar();
        initViews();
        prepareLoader();
        initViewModels();
    }

    /**
     * Back has three outcomes: leave edit mode, ask to save pending changes, or close the page.
     */
    @Override
    public void onBackPressed() {
        // In edit mode, back cancels the selection instead of leaving the page.
        if (editMode) {
            toViewMode();
        } else {
            // The confirm dialog either leaves without saving or commits. The page then closes
            // only if the commit succeeds.
            if (hasChanged) {
                showConfirmDialog();
            } else {
                // finish is called after super.onBackPressed, which usually finishes the activity
                // already.
                super.onBackPressed();
                finish();
            }
        }
    }

    /**
     * The first load waits for onResume rather than onCreate, and firstLoad keeps it from
     * repeating.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.firstLoad) {
            doRefresh();
            this.firstLoad = false;
        }
    }

    /**
     * Clears the shared data source singleton so the next page that opens does not start with this
     * page's words.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Done after super.onDestroy; nothing on this page reads the source after this point.
        DenyWordDataSource.getInstance().clearData();
    }

    /**
     * Binds the JianFan library to the application before any other setup in onCreate.
     */
    private void initLibrary() {
        //繁简转换库初使化
        JianFan.bindApp(getApplication());
    }

    /**
     * Reads the mode first, then either the plan extras or the group extras; the ids of the other
     * mode stay at -1.
     */
    private void initParam() {
        // A missing extra gives 100, which is a plan page.
        advPageType = getIntent().getIntExtra("adv_page_mode", 100);
        if (advPageType == 100) {
            planId = getIntent().getLongExtra("plan_id", -1);
            showName = getIntent().getStringExtra("plan_name");
        } else {
            groupId = getIntent().getLongExtra("group_id", -1);
            showName = getIntent().getStringExtra("group_name");
        }
    }

    /**
     * The layout's default title is kept unless the page mode is exactly 101.
     */
    private void initToolbar() {
        TextView title = findViewById(R.id.toolbar_title);
        // Only this title is set here; the plan title comes from the layout itself.
        if (advPageType == 101) {
            title.setText(R.string.group_deny_word_2);
        }
        toolbarLeftImg = findViewById(R.id.toolbar_left_image);
        toolbarLeftText = findViewById(R.id.toolbar_left_text);
        toolbarRightText = findViewById(R.id.toolbar_right_text);
        toolbarLeftLayout = findViewById(R.id.toolbar_left_layout);

        // One button with two roles. In edit mode it toggles select all and relabels itself; in
        // view mode it commits immediately, without any confirm dialog.
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {//编辑模式（右侧显示全选）
                    // The label always shows the next action: after selecting everything, it
                    // offers unselect all.
                    if (adapter.isSelectAll()) {//全选了
                        adapter.unSelectAll(false);
                        toolbarRightText.setText(R.string.select_all);
                    } else {
                        adapter.selectAll(false);
                        toolbarRightText.setText(R.string.unselect_all);
                    }
                    notifyPageDataChange();
                } else {//查看模式（右侧显示提交）
                    runCommitTask();
                }
            }
        });

        // Outside edit mode, this follows the same path as the system back key, so unsaved changes
        // still prompt.
        toolbarLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    toViewMode();
                } else {
                    // Calls the overridden onBackPressed, not realBack, so the hasChanged check
                    // still applies.
                    onBackPressed();
                }
            }
        });

        // The click listeners above are already set, so an early return here only skips the action
        // bar setup.
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle("");
    }

    /**
     * Looks up the list, message area and tab views, and wires the sort, filter, batch and bottom
     * button clicks.
     */
    private void initViews() {

        titleView = findViewById(R.id.selected_count_text);

        ptrSwipeLayout = findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        // Turned off so that a swipe down cannot start a refresh this page never handles.
        ptrSwipeLayout.setEnabled(false);

        recyclerList = findViewById(R.id.recycler_list);
        loadMore = findViewById(R.id.load_more);

        msgTV = findViewById(R.id.tv_msg);
        msgImg = findViewById(R.id.img_msg);
        msgFrame = findViewById(R.id.msg_frame);
        msgFrame.setVisibility(View.GONE);

        //筛选栏
        tvFilterA = findViewById(R.id.tv_filter_a);
        iconFilterA = findViewById(R.id.icon_filter_a);
        tvFilterB = findViewById(R.id.tv_filter_b);
        iconFilterB = findViewById(R.id.icon_filter_b);

        // Shows the bare name until the first load result lets showDetailTitle add the counts.
        titleView.setText(showName);

        sortLinear = findViewById(R.id.linear_filter_a);
        sortLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortLinearClick(v);
            }
        });
        filterLinear = findViewById(R.id.linear_filter_b);
        filterLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLinearClick(v);
            }
        });
        batchLinear = findViewById(R.id.linear_filter_c);
        batchLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEditMode();
            }
        });
        denyWordEditButton = findViewById(R.id.deny_word_edit_button);
        denyWordEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                denyWordEditButtonClick();
            }
        });
    }

    /**
     * The bottom button deletes in edit mode and adds in view mode; toEditMode and toViewMode
     * relabel it to match.
     */
    private void denyWordEditButtonClick() {
        if (editMode) {
            // With nothing selected, a toast is shown and no confirm dialog opens.
            if (adapter.getSelectCount() == 0) {
                ToastUtil.showJordanToast(AdvDenyWordActivity.this, R.string.warn_select_deny_word_to_delete);
                return;
            }

            final SimpleDialogV2 deleteDialog = new SimpleDialogV2();
            deleteDialog.setContent(getString(R.string.warn_deny_word_batch_delete));
            deleteDialog.setCancelMsg(getString(R.string.cancel));
            deleteDialog.setOkMsg(getString(R.string.ok));
            deleteDialog.setListener(new SimpleDialogV2.OnDialogClickListener() {
                @Override
                public void cancel() {
                    deleteDialog.dismiss();
                }

                @Override
                public void ok() {
                    // hasChanged is set as soon as the user confirms, even if the delete task
                    // later reports false.
                    runDeleteTask();
                    hasChanged = true;
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.safeShow(getSupportFragmentManager(), "deny_word_batch_delete");
        } else {
            // The add dialog uses its default mode unless the page mode is exactly 101.
            AddDenyWordDialog dialog = new AddDenyWordDialog();
            if (advPageType == 101) {
                dialog.setPageMode(101);
            }
            dialog.setListener(addDenyWordListener);
            dialog.safeShow(getSupportFragmentManager(), "add_deny_word");
        }
    }

    /**
     * Opens the filter dropdown under its tab. Taps are ignored while a task is running or while
     * the dialog is already open.
     */
    private void filterLinearClick(View view) {
        if (uiLoading) {
            return;
        }
        // An open dialog is left as it is; it closes itself and its onDismiss resets the flag.
        if (advFilterDialogOpened) {

        } else {
            int[] pos = new int[]{0, 0};
            view.getLocationInWindow(pos);

            // Gives the tab's bottom edge measured below the status bar, which is used as the
            // dropdown's top padding. For example, a tab at window y 300 with a 60 px status bar
            // and 120 px height gives 300 - 60 + 120 = 360.
            int arrowPos = pos[1] - WindowUtils.getStatusBarHeight(AdvDenyWordActivity.this) + view.getHeight();

            filterDialog = new DenyWordFilterDialog();
            filterDialog.setListener(new DenyWordFilterDialog.DialogListener() {
                @Override
                public void onFilterSelected(int filter) {
                    // Every choice triggers a new show task, which sorts and filters the data
                    // source again with the stored order and filter.
                    adapterFilter = filter;
                    runShowTask();
                }

                @Override
                public void onDismiss() {
                    advFilterDialogOpened = false;
                    // 300 is the filter value the page starts with, so a non-default filter keeps
                    // the tab highlighted after the dropdown closes.
                    if (adapterFilter == 300) {//恢复到未点击前的样式
                        tvFilterB.setTextColor(getResources().getColor(R.color.brownish_grey));
                        iconFilterB.setImageResource(R.drawable.svg_filter_normal);
                    }
                }
            });
            filterDialog.setTopPadding(arrowPos);
            filterDialog.setFilterType(adapterFilter);
            filterDialog.safeShow(getSupportFragmentManager(), "deny_filter_dialog");
            advFilterDialogOpened = true;

            // The tab is highlighted while the dropdown is open; onDismiss decides whether the
            // highlight stays.
            tvFilterB.setTextColor(getResources().getColor(R.color.jordan_main_blue));
            iconFilterB.setImageResource(R.drawable.svg_filter_selected);
        }
    }

    /**
     * Works like filterLinearClick, with the same position arithmetic and the same guards, but for
     * the sort dropdown.
     */
    private void sortLinearClick(View view) {
        //排序
        if (uiLoading) {
            return;
        }
        if (advSortDialogOpened) {

        } else {
            int[] pos = new int[]{0, 0};
            view.getLocationInWindow(pos);

            int arrowPos = pos[1] - WindowUtils.getStatusBarHeight(AdvDenyWordActivity.this) + view.getHeight();

            sortDialog = new DenyWordSortDialog();
            sortDialog.setListener(new DenyWordSortDialog.DialogListener() {
                @Override
                public void onSortTypeSelected(int sortType) {
                    adapterOrder = sortType;
                    runShowTask();
                }

                @Override
                public void onDismiss() {
                    advSortDialogOpened = false;
                    // Unlike the filter tab, the sort tab style is reset on every dismiss,
                    // whatever sort was chosen.
                    tvFilterA.setTextColor(getResources().getColor(R.color.brownish_grey));
                    iconFilterA.setImageResource(R.drawable.svg_sort_normal);
                }
            });
            sortDialog.setTopPadding(arrowPos);
            sortDialog.setCurrentSortType(adapterOrder);
            sortDialog.safeShow(getSupportFragmentManager(), "deny_sort_dialog");
            advSortDialogOpened = true;

            tvFilterA.setTextColor(getResources().getColor(R.color.jordan_main_blue));
            iconFilterA.setImageResource(R.drawable.svg_sort_selected);
        }
    }

    /**
     * Creates the adapter and the long-press delete, binds the recycler, and puts the page into
     * view mode. The adapter must exist before initViewModels, whose observers call it.
     */
    private void prepareLoader() {
        adapter = new DenyWordAdapter(AdvDenyWordActivity.this);
        adapter.setListener(new DenyWordAdapter.DenyWordClickListener() {
            @Override
            public void onItemClick(int position, DenyWordItem item) {

            }

            @Override
            public void onItemLongClick(int position, final DenyWordItem item) {
                // Long press deletes a single word after confirmation, even outside edit mode.
                final SimpleDialogV2 deleteDialog = new SimpleDialogV2();
                deleteDialog.setContent(getString(R.string.warn_deny_word_delete));
                deleteDialog.setCancelMsg(getString(R.string.cancel));
                deleteDialog.setOkMsg(getString(R.string.ok));
                deleteDialog.setListener(new SimpleDialogV2.OnDialogClickListener() {
                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void ok() {
                        // The item is marked selected before the task runs, because runDeleteTask
                        // posts the full lists and the task works from the selection. toViewMode
                        // cleared the other selections, so outside edit mode only this word is
                        // marked.
                        item.select = true;
                        runDeleteTask();
                        hasChanged = true;
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.safeShow(getSupportFragmentManager(), "deny_word_delete");
            }
        });

        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.setAdapter(adapter);

        FrameLayout topTV = findViewById(R.id.btn_goto_top);
        topTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps without animation to the first row.
                recyclerList.scrollToPosition(0);
            }
        });

        // Sets the initial toolbar and button state. This needs the toolbar views from initToolbar
        // and the adapter created above.
        toViewMode();
    }

    /**
     * The view models are scoped to this activity through ViewModelProviders, so they survive
     * configuration changes.
     */
    private void initViewModels() {
        planDenyWordVM = ViewModelProviders.of(AdvDenyWordActivity.this).get(PlanDenyWordVM.class);
        upPlanDenyWordVM = ViewModelProviders.of(AdvDenyWordActivity.this).get(UpPlanDenyWordVM.class);
        groupDenyWordVM = ViewModelProviders.of(AdvDenyWordActivity.this).get(GroupDenyWordVM.class);
        upGroupDenyWordVM = ViewModelProviders.of(AdvDenyWordActivity.this).get(UpGroupDenyWordVM.class);
        observerPlanViewModel();
        observerGroupViewModel();
        //删除与显示结果观察
        DeleteWordLiveData.getInstance().resetOnUIThread();
        // Each singleton is reset before this page observes it, because a LiveData hands its
        // latest value to a newly active observer.
        DeleteWordLiveData.getInstance().observe(AdvDenyWordActivity.this, deleteWordObserver);
        ShowWordLiveData.getInstance().resetOnUIThread();
        ShowWordLiveData.getInstance().observe(AdvDenyWordActivity.this, showWordObserver);
    }

    /**
     * A load result stores the words, then updates the title with the current adapter counts and
     * the account limit.
     */
    private void observerPlanViewModel() {
        planDenyWordVM.observerResult(this, new Observer<GetPlanDenyWordRes>() {
            @Override
            public void onChanged(GetPlanDenyWordRes getPlanDenyWordRes) {
                showDenyWordList(getPlanDenyWordRes);
                showDetailTitle();
            }
        });
        // The load's loading state is ignored; runShowTask, called after the load, shows its own
        // loading dialog.
        planDenyWordVM.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
            }
        });
        // API failures and other errors of all four view models go to the shared handlers
        // commonOnFail and commonOnError.
        planDenyWordVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException apiException) {
                commonOnFail(apiException);
            }
        });
        planDenyWordVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                commonOnError(exception);
            }
        });

        upPlanDenyWordVM.observerResult(this, new Observer<UpdatePlanDenyWordRes>() {
            @Override
            public void onChanged(UpdatePlanDenyWordRes updatePlanDenyWordRes) {
                processUpdateResPlan(updatePlanDenyWordRes);
            }
        });
        // Only the update calls drive uiLoading through their loading state, and null counts as
        // not loading.
        upPlanDenyWordVM.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Null is handled first so that the unboxing below cannot throw.
                if (aBoolean == null) {
                    hideLoading();
                    return;
                }
                if (aBoolean) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        upPlanDenyWordVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException apiException) {
                commonOnFail(apiException);
            }
        });
        upPlanDenyWordVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                commonOnError(exception);
            }
        });
    }

    /**
     * Mirrors observerPlanViewModel for the group view models, with the group result and update
     * types.
     */
    private void observerGroupViewModel() {
        groupDenyWordVM.observerResult(this, new Observer<GetGroupDenyWordRes>() {
            @Override
            public void onChanged(GetGroupDenyWordRes getGroupDenyWordRes) {
                showDenyWordList(getGroupDenyWordRes);
                showDetailTitle();
            }
        });
        groupDenyWordVM.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
            }
        });
        groupDenyWordVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException apiException) {
                commonOnFail(apiException);
            }
        });
        groupDenyWordVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                commonOnError(exception);
            }
        });

        upGroupDenyWordVM.observerResult(this, new Observer<UpGroupDenyWordRes>() {
            @Override
            public void onChanged(UpGroupDenyWordRes upGroupDenyWordRes) {
                processUpdateResGroup(upGroupDenyWordRes);
            }
        });
        upGroupDenyWordVM.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    hideLoading();
                    return;
                }
                if (aBoolean) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        upGroupDenyWordVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException apiException) {
                commonOnFail(apiException);
            }
        });
        upGroupDenyWordVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                commonOnError(exception);
            }
        });
    }

    /**
     * Sets the id on the reused request and asks the view model for this page type. The result
     * arrives through the observers registered in initViewModels.
     */
    private void doRefresh() {
        if (advPageType == 100) {
            getPlanDenyWordParam.cpcPlanId = planId;
            planDenyWordVM.getPlanDenyWord(JordanParamUtil.buildParamFromPool(getPlanDenyWordParam));
        } else {
            getGroupDenyWordParam.groupId = groupId;
            groupDenyWordVM.getGroupDenyWord(JordanParamUtil.buildParamFromPool(getGroupDenyWordParam));
        }
    }

    /**
     * Reapplies the stored adapterMode and redraws, without touching the data or the network.
     */
    private void doRefreshLocal() {
        adapter.setCurrentMode(adapterMode);
        notifyPageDataChange();
    }

    /**
     * The data source keeps the server lists, and the show task builds the sorted and filtered
     * copy from them. The adapter is replaced only later, in showWordObserver.
     */
    private void showDenyWordList(GetPlanDenyWordRes res) {
        DenyWordDataSource.getInstance().setData(res.negativeWords, res.exactNegativeWords);
        notifyPageDataChange();//通知是为了更新top显示的否定词个数
        runShowTask();
    }

    /**
     * Same steps as the plan overload, for the group result type.
     */
    private void showDenyWordList(GetGroupDenyWordRes res) {
        DenyWordDataSource.getInstance().setData(res.negativeWords, res.exactNegativeWords);
        notifyPageDataChange();//通知是为了更新top显示的否定词个数
        runShowTask();
    }

    /**
     * Only the flag changes here; dialogs are opened separately by the task methods.
     */
    private void showLoading() {
        this.uiLoading = true;
    }

    private void hideLoading() {
        this.uiLoading = false;
    }

    /**
     * Builds the title from the name and the per-kind counts against the limit, and stores that
     * limit in the data source. Without account info, only the name is shown.
     */
    private void showDetailTitle() {
        if (AccountInfoData.getInstance().getData() != null) {
            GetAccountRes.AccountInfoType data = AccountInfoData.getInstance().getData();
            int limit = 0;
            // A missing level is looked up as 0, which gives 200 on a plan page and 0 on a group
            // page.
            if (data.accountLevel == null) {
                limit = this.getDenyWordByAccountLevel(0);
            } else {
                limit = this.getDenyWordByAccountLevel(data.accountLevel);
            }
            DenyWordDataSource.getInstance().setDenyWordLimit(limit);
            String back = "";
            // Each count is existing plus newly added words. For example, the name "Spring" with
            // 10+2 negatives, 5 exact and a plan page at level 3 gives "Spring  (12/350 | 5/350)".
            if (this.showName != null && this.showName.length() <= 30) {
                back = this.showName + "  (" +
                        (adapter.getNegativeCount() + adapter.getAddingNegativeCount()) + "/" + limit + " | " +
                        (adapter.getExactNegativeCount() + adapter.getAddingExactCount()) + "/" + limit + ")";
            } else if (this.showName != null && this.showName.length() > 30) {
                // Names longer than 30 characters put the counts on a second line.
                back = this.showName + "\n(" +
                        (adapter.getNegativeCount() + adapter.getAddingNegativeCount()) + "/" + limit + " | " +
                        (adapter.getExactNegativeCount() + adapter.getAddingExactCount()) + "/" + limit + ")";
            } else {
                // Reached only when the name is null, so no counts are shown.
                back = this.showName;
            }

            // The title is rebuilt on every notifyPageDataChange, which keeps the counts in step
            // with the adapter lists.
            titleView.setText(back);
        } else {
            // Without account info there is no limit, and the limit stored in the data source is
            // not updated.
            String back = this.showName;
            titleView.setText(back);
        }
    }

    /**
     * Enters batch selection: hides the menu row, turns the bottom button into batch delete, and
     * shows the left text with select all on the right.
     */
    private void toEditMode() {
        editMode = true;
        // The menu row is looked up by id each time rather than kept in a field.
        findViewById(R.id.linear_deny_word_menu).setVisibility(View.GONE);
        TextView editButton = findViewById(R.id.deny_word_edit_button);
        editButton.setText(R.string.batch_delete_deny_word);
        adapter.setCurrentMode(DenyWordAdapter.MODE_EDIT);
        notifyPageDataChange();

        // The left image is swapped for text, while the left layout's click listener cancels edit
        // mode.
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarRightText.setVisibility(View.VISIBLE);
        toolbarRightText.setText(R.string.select_all);
        toolbarLeftImg.setVisibility(View.GONE);
    }

    /**
     * Leaves batch selection and restores the menu, the add button and the OK commit action.
     */
    private void toViewMode() {
        editMode = false;
        findViewById(R.id.linear_deny_word_menu).setVisibility(View.VISIBLE);
        TextView editButton = findViewById(R.id.deny_word_edit_button);
        editButton.setText(R.string.add_deny_word);
        adapter.setCurrentMode(DenyWordAdapter.MODE_VIEW);//view 与 edit 状态切换
        // Clearing the selection here keeps a later long-press delete from also removing words
        // chosen in an earlier edit session.
        adapter.unSelectAll(false);
        notifyPageDataChange();

        toolbarLeftText.setVisibility(View.GONE);
        toolbarRightText.setVisibility(View.VISIBLE);
        toolbarRightText.setText(R.string.ok);
        toolbarLeftImg.setVisibility(View.VISIBLE);
    }

    /**
     * Asked on back when hasChanged is true. Cancel leaves without saving; OK commits, and the
     * page closes only if the update succeeds.
     */
    private void showConfirmDialog() {
        final SimpleDialogV2 confirmDialog = new SimpleDialogV2();
        confirmDialog.setContent(getString(R.string.warn_save_deny_word_changes));
        confirmDialog.setCancelMsg(getString(R.string.exit_without_saving));
        confirmDialog.setOkMsg(getString(R.string.save_and_exit));
        confirmDialog.setListener(new SimpleDialogV2.OnDialogClickListener() {
            @Override
            public void cancel() {
                // The dialog is not dismissed first; finishing the activity ends it.
                realBack();
            }

            @Override
            public void ok() {
                // The page stays open if the commit fails, so the user can see the failure
                // messages on the words.
                if (confirmDialog != null) confirmDialog.dismiss();
                runCommitTask();
            }
        });
        confirmDialog.safeShow(getSupportFragmentManager(), "deny_word_confirm");
    }

    /**
     * Calls the superclass directly to skip the edit and hasChanged checks in the override.
     */
    private void realBack() {
        super.onBackPressed();
        finish();
    }

    /**
     * Maps the account level to the per-kind word limit. A plan page gives 300 for levels 1–2, 350
     * for 3, 400 for 4 and 200 for anything else. A group page gives 50 for levels 2–4 and 0
     * otherwise.
     */
    private int getDenyWordByAccountLevel(int type) {
        // type: 用户类型（参考取用户信息接口），NORMAL（"普通用户（1）"), SUPER("超级用户（2）"),
        //         VIP("VIP用户（3）"), PLATINUM("白金用户（4）"),
        if (this.advPageType == 100) {
            // Any level outside 1–4 on a plan page, including the 0 used for a missing level,
            // falls through to 200.
            switch (type) {
                case 1:
                case 2:
                    return 300;
                case 3:
                    return 350;
                case 4:
                    return 400;
            }
            return 200;
        } else {
            // A group page with level 1 or a missing level gets a limit of 0.
            switch (type) {
                case 2:
                case 3:
                case 4:
                    return 50;
                default:
                    return 0;
            }
        }
    }

    /**
     * Every list change goes through here, so the visible rows and the title counts stay in step.
     */
    private void notifyPageDataChange() {
        adapter.notifyDataSetChanged();
        showDetailTitle();
    }

    /**
     * Posts all four adapter lists, not just the selected items, to the task manager, and shows a
     * loading dialog until DeleteWordLiveData reports back.
     */
    private void runDeleteTask() {
        showLoading();
        jordanLoadingDialog = new JordanLoadingDialog();
        jordanLoadingDialog.safeShow(getSupportFragmentManager(), "loading_dialog");
        // The list order matches the setUIData order used when the result arrives.
        DenyWordTaskMan.getInstance().postDeleteWord(
                adapter.getNegativeWords(),
                adapter.getExactNegativeWords(),
                adapter.getAddingNegativeList(),
                adapter.getAddingExactList());
    }

    /**
     * Asks the task manager for a list sorted by adapterOrder and filtered by adapterFilter. The
     * answer comes back through ShowWordLiveData.
     */
    private void runShowTask() {
        showLoading();
        jordanLoadingDialog = new JordanLoadingDialog();
        jordanLoadingDialog.safeShow(getSupportFragmentManager(), "loading_dialog");
        // Both values are passed on every call, so a sort change keeps the current filter and a
        // filter change keeps the current sort.
        DenyWordTaskMan.getInstance().postShowTask(adapterOrder, adapterFilter);
    }

    /**
     * Sends the complete word set of the page, new words first and then existing ones, for each
     * kind, as the new content of this single plan or group. If every word was deleted, empty
     * lists are sent.
     */
    private void runCommitTask() {
        showLoading();
        if (advPageType == 100) {
            // New lists on each call keep a retry after a failed commit from sending the words
            // twice.
            updatePlanDenyWordParam.cpcPlanIds = new ArrayList<>();
            updatePlanDenyWordParam.negativeWords = new ArrayList<>();
            updatePlanDenyWordParam.exactNegativeWords = new ArrayList<>();
            updatePlanDenyWordParam.cpcPlanIds.add(planId);
            // Deleted words were already dropped from these lists by the delete observer, so they
            // are simply left out of the request.
            List<DenyWordItem> add_niudu_words = adapter.getAddingNegativeList();//新添加的否定词
            List<DenyWordItem> niudu_words = adapter.getNegativeWords();
            for (DenyWordItem item : add_niudu_words) {
                updatePlanDenyWordParam.negativeWords.add(item.word);
            }
            for (DenyWordItem item : niudu_words) {
                updatePlanDenyWordParam.negativeWords.add(item.word);
            }
            List<DenyWordItem> add_youhua_words = adapter.getAddingExactList();//新添加的否定词
            List<DenyWordItem> youhua_words = adapter.getExactNegativeWords();

            for (DenyWordItem item : add_youhua_words) {
                updatePlanDenyWordParam.exactNegativeWords.add(item.word);
            }
            for (DenyWordItem item : youhua_words) {
                updatePlanDenyWordParam.exactNegativeWords.add(item.word);
            }
            // Loading is shown through the update view model's loading state; no loading dialog is
            // opened here.
            upPlanDenyWordVM.updatePlanDenyWord(JordanParamUtil.buildParamFromPool(updatePlanDenyWordParam));
        } else {
            // Same assembly as the plan branch, with groupIds holding only this page's group id.
            upGroupDenyWordParam.groupIds = new ArrayList<>();
            upGroupDenyWordParam.negativeWords = new ArrayList<>();
            upGroupDenyWordParam.exactNegativeWords = new ArrayList<>();
            upGroupDenyWordParam.groupIds.add(groupId);

            List<DenyWordItem> add_niudu_words = adapter.getAddingNegativeList();//新添加的否定词
            List<DenyWordItem> niudu_words = adapter.getNegativeWords();
            for (DenyWordItem item : add_niudu_words) {
                upGroupDenyWordParam.negativeWords.add(item.word);
            }
            for (DenyWordItem item : niudu_words) {
                upGroupDenyWordParam.negativeWords.add(item.word);
            }
            List<DenyWordItem> add_youhua_words = adapter.getAddingExactList();//新添加的否定词
            List<DenyWordItem> youhua_words = adapter.getExactNegativeWords();

            for (DenyWordItem item : add_youhua_words) {
                upGroupDenyWordParam.exactNegativeWords.add(item.word);
            }
            for (DenyWordItem item : youhua_words) {
                upGroupDenyWordParam.exactNegativeWords.add(item.word);
            }
            // The group result is handled by processUpdateResGroup through its observer.
            upGroupDenyWordVM.updateGroupDenyWord(JordanParamUtil.buildParamFromPool(upGroupDenyWordParam));
        }
    }

    /**
     * No response, or an empty or missing failDenyKeys, counts as success: a toast is shown and
     * the page closes. Otherwise each failed key is matched against the newly added words only,
     * and the server message is stored in their msg field.
     */
    private void processUpdateResPlan(UpdatePlanDenyWordRes updatePlanDenyWordRes) {
        // The null checks short-circuit in order, so size() is reached only when the list exists.
        if (updatePlanDenyWordRes == null ||
                updatePlanDenyWordRes.failDenyKeys == null ||
                updatePlanDenyWordRes.failDenyKeys.size() == 0) {
            ToastUtil.showJordanToast(AdvDenyWordActivity.this, R.string.update_success);
            finish();
        } else {
            ToastUtil.showJordanToast(AdvDenyWordActivity.this, R.string.update_failure);
            List<DenyWordItem> add_niudu_words = adapter.getAddingNegativeList();//新添加的否定词
            List<DenyWordItem> add_youhua_words = adapter.getAddingExactList();//新添加的否定词

            // A key matching words in both adding lists tags all of them. Existing words are never
            // tagged.
            for (UpdatePlanDenyWordRes.FailPlanDenyWordDetail fail_detial : updatePlanDenyWordRes.failDenyKeys) {
                // Empty keys are skipped, because they cannot identify a word.
                if (StringUtils.isEmpty(fail_detial.failkey)) continue;
                for (DenyWordItem item : add_niudu_words) {
                    if (fail_detial.failkey.equals(item.word)) {
                        item.msg = fail_detial.message;
                    }
                }
                for (DenyWordItem item : add_youhua_words) {
                    if (fail_detial.failkey.equals(item.word)) {
                        item.msg = fail_detial.message;
                    }
                }
            }
            // Redraws so the tagged messages show, and keeps the page open for the user to correct
            // the words.
            notifyPageDataChange();
            // Stays true so that back still asks to save after a failed commit.
            hasChanged = true;
        }
    }

    /**
     * Same logic as processUpdateResPlan for group updates. On success it also sets a result code
     * before closing when the page mode is exactly 101.
     */
    private void processUpdateResGroup(UpGroupDenyWordRes updateGroupDenyWordRes) {
        if (updateGroupDenyWordRes == null ||
                updateGroupDenyWordRes.failDenyKeys == null ||
                updateGroupDenyWordRes.failDenyKeys.size() == 0) {
            ToastUtil.showJordanToast(AdvDenyWordActivity.this, R.string.update_success);
            // This method only runs from the group update observer, and runCommitTask uses that
            // path for every mode other than 100. The result code is therefore skipped only for
            // mode values other than 101.
            if (advPageType == 101) {
                setResult(51);
            }
            finish();
        } else {
            ToastUtil.showJordanToast(AdvDenyWordActivity.this, R.string.update_failure);
            List<DenyWordItem> add_niudu_words = adapter.getAddingNegativeList();//新添加的否定词
            List<DenyWordItem> add_youhua_words = adapter.getAddingExactList();//新添加的否定词

            for (UpGroupDenyWordRes.FailGroupDenyWordDetail fail_detial : updateGroupDenyWordRes.failDenyKeys) {
                if (StringUtils.isEmpty(fail_detial.failkey)) continue;
                for (DenyWordItem item : add_niudu_words) {
                    if (fail_detial.failkey.equals(item.word)) {
                        item.msg = fail_detial.message;
                    }
                }
                for (DenyWordItem item : add_youhua_words) {
                    if (fail_detial.failkey.equals(item.word)) {
                        item.msg = fail_detial.message;
                    }
                }
            }
            notifyPageDataChange();
            hasChanged = true;
        }
    }
}
