/*
 * Shows an agency user a paged, searchable list of accounts and lets them switch into one of them.
 * onCreate builds one reusable request (page 1, ten rows) and wires the views, the pull-to-refresh
 * and load-more layout, and the ViewModel observers, and every onResume reloads from page 1.
 * listParam is shared state: doRefresh and doLoadMore set its page before asking the ViewModel,
 * showResult reads the page to decide whether to replace or append rows, and the error observers
 * roll the page back. Back and Up log the user out and route to the login page, passing the stored
 * user name and password.
 */
package com.evrovan.bizdev.jordan.page.agencyman;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.evrovan.bizdev.jordan.common.constant.UserCons;
import com.evrovan.bizdev.jordan.common.mvp.PageContract;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetAgenUserListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAgenUserListRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UIElementUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.jordan.viewmodel.AgenUserListVM;

/**
 * 账号列表Activity
 */

public class AgenUserListActivity extends BaseActivity implements PageContract.A {

    /**
     * Read once in initParams. It feeds the request header, the agency card, account switching and
     * the login jump.
     */
    private UserInfoJordan currentUser;
    /**
     * The same request object is sent for every fetch, so its page field always holds the page
     * most recently requested.
     */
    private final JordanParam<GetAgenUserListParam> listParam = new JordanParam<>();
    private AgenUserListVM agenUserListVM;

    private RecyclerView recyclerList;
    private AgenUserListAdapter adapter;
    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private View loadMore;
    private TextView msgTV;
    private ImageView msgImg;
    private FrameLayout msgFrame;

    private EditText searchBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_account_list);

        // initParams must run before initViews, which reads currentUser. prepareLoader needs the
        // views found by initViews. The ViewModel is created here, before the onResume refresh
        // uses it.
        initParams();
        initToolbar();
        initViews();
        prepareLoader();

        initViewModels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 每次回到页面都刷新
        doRefresh();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up does more than close the page: it ends the session and goes back to login.
        UserManagerUtils.logoutUserJordan();
        jumpToLogin();

        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish is skipped. jumpToLogin finishes this
        // activity itself after routing.
        UserManagerUtils.logoutUserJordan();
        jumpToLogin();
    }

    @Override
    public void initParams() {
        currentUser = UserManagerUtils.getCurrentUserJordan();

        // The header is built from the user read just above, before the body is created.
        JordanParamUtil.buildHeaderForUser(listParam, currentUser);

        listParam.body = new GetAgenUserListParam();
        // Page numbering starts at 1, and showResult treats page 1 as a fresh list rather than an
        // append.
        listParam.body.page = 1;
        listParam.body.pageSize = 10;
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    public void initViews() {
        // recycler view related views
        ptrSwipeLayout = findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark);
        recyclerList = findViewById(R.id.recycler_list);
        loadMore = findViewById(R.id.load_more);

        msgTV = findViewById(R.id.tv_msg);
        msgImg = findViewById(R.id.img_msg);
        msgFrame = findViewById(R.id.msg_frame);
        // The empty-result message stays hidden until showEmptyResult reveals it.
        msgFrame.setVisibility(View.GONE);

        // The header card is filled only for agency users. For anyone else its views keep their
        // layout defaults.
        if (UserManagerUtils.isAgency(currentUser)) {
            TextView daiguanName = findViewById(R.id.userinfo_name);
            TextView daiguanTypeTV = findViewById(R.id.userinfo_label);
            TextView daiguanEmail = findViewById(R.id.userinfo_email);
            daiguanName.setText(currentUser.userCompany);
            daiguanEmail.setText(currentUser.userName);
            daiguanTypeTV.setText(currentUser.agentType);

            // 样式修改
            UIElementUtils.formatWhiteLabel(daiguanTypeTV);
        }

        // 搜索框
        searchBox = findViewById(R.id.search_box);
        searchBox.setHint(R.string.pls_input_daiguan_search);
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Reacting only to key-up makes one Enter press trigger a single search instead of
                // two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (checkSearch()) {
                        doRefresh();
                    }
                }

                // Returning false lets the EditText still handle the key normally.
                return false;
            }
        });
    }

    private void prepareLoader() {
        recyclerList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AgenUserListAdapter(this);
        adapter.setListener(new AgenUserListAdapter.OnInfoClickListener() {
            @Override
            public void onInfoClicked(GetAgenUserListRes.InfoItem item) {
                daiguanUser(item);
            }
        });
        recyclerList.setAdapter(adapter);

        // 刷新
        ptrSwipeLayout.setLoadMoreView(loadMore);
        // Load-more starts disabled; showResult turns it on once a response reports further pages.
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

    @Override
    public void initViewModels() {
        agenUserListVM = ViewModelProviders.of(this).get(AgenUserListVM.class);
        agenUserListVM.observeResult(this, new Observer<GetAgenUserListRes>() {
            @Override
            public void onChanged(@Nullable GetAgenUserListRes res) {
                showResult(res);
            }
        });

        agenUserListVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                if (isLoading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });

        agenUserListVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(@Nullable ApiException exception) {
                // A failed load-more undoes its page increment, so the next attempt asks for the
                // same page again. For example, page 3 fails, page returns to 2, and the next
                // load-more requests 3. Page 1 is never lowered.
                if (listParam.body.page > 1) {
                    listParam.body.page = listParam.body.page - 1;
                }
                commonOnFail(exception);
            }
        });

        agenUserListVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(@Nullable Exception exception) {
                if (listParam.body.page > 1) {
                    listParam.body.page = listParam.body.page - 1;
                }
                commonOnError(exception);
            }
        });
    }

    @Override
    public void showLoading() {
        // Only refreshes of page 1 show the swipe spinner; load-more requests do not.
        if (listParam.body.page == 1) {
            ptrSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        ptrSwipeLayout.setRefreshing(false);
    }

    private void showEmptyResult() {
        msgImg.setImageResource(R.drawable.content_empty);
        msgTV.setText(R.string.warn_content_empty);
        msgFrame.setVisibility(View.VISIBLE);

        // Clears the rows as well as showing the message, so no stale data stays behind it.
        adapter.clearDataList();
        adapter.notifyDataSetChanged();
    }

    private void doRefresh() {
        // Resetting to page 1 before the request makes showResult replace the list instead of
        // appending to it.
        listParam.body.page = 1;
        agenUserListVM.getAgenUserList(listParam);

        searchBox.clearFocus();

        // INVISIBLE hides the message but keeps its layout space, unlike the GONE used at
        // start-up.
        msgFrame.setVisibility(View.INVISIBLE);
    }

    private void doLoadMore() {
        // The page is raised before the request; the error observers lower it again on failure.
        listParam.body.page = listParam.body.page + 1;
        agenUserListVM.getAgenUserList(listParam);

        msgFrame.setVisibility(View.INVISIBLE);
    }

    private void showResult(GetAgenUserListRes res) {
        // A null response changes nothing, and the list stays as it was.
        if (res == null) {
            return;
        }

        // 刷新数据
        if (listParam.body.page == 1) {
            // A first-page response discards all earlier rows, including any from a previous
            // search.
            adapter.clearDataList();

            if (res == null
                    || res.accountTypeVos == null
                    || res.accountTypeVos.size() == 0
                    ) {
                adapter.notifyDataSetChanged();

                showEmptyResult();

                // 如果是空的，到此为止
                return;
            }
        }

        int itemSize = (res != null && res.accountTypeVos != null) ? res.accountTypeVos.size() : 0;
        // Rows received so far equal the full pages before this one plus this page's items. For
        // example, page 2 with pageSize 10 and 4 items gives 14; if total is 14, loading stops and
        // the footer shows, but if total is 30, load-more stays on.
        if (((listParam.body.page-1) * listParam.body.pageSize + itemSize) >= res.total) {
            // 没有更多了，后面不要继续获取了
            ptrSwipeLayout.loadFinish(false, false);

            adapter.setShowFooter(true);
        } else {
            ptrSwipeLayout.loadFinish(false, true);

            adapter.setShowFooter(false);
        }

        // On page 1 the list was just cleared, so these rows replace it; on later pages they are
        // appended after the existing rows.
        adapter.addDataList(res.accountTypeVos);
        adapter.notifyDataSetChanged();
    }

    private void daiguanUser(GetAgenUserListRes.InfoItem item) {
        String accountName = item.username;

        if (currentUser != null) {
            // Only an explicit false blocks the switch; a null operable flag is allowed through.
            if (currentUser.operable != null && currentUser.operable == false) {
                // 废弃操作
                ToastUtil.showToast(this, R.string.warn_agent_no_authority);

                return;
            }

            // An account is refused only when isClick is explicitly false; null counts as
            // clickable.
            if (item.isClick != null && item.isClick == false) {
                // 账号状态无效
                ToastUtil.showToast(this, R.string.warn_customer_daiguan_status_invalid);

                return;
            }

            // Switching keeps the agency user's own session and records the chosen account name in
            // userNameExtra before saving the user again. Nothing happens at all if currentUser is
            // null.
            currentUser.userNameExtra = accountName;
            UserManagerUtils.loginUserJordan(currentUser);

            BizRouter.from(this)
                    .to("/main")
                    .start();
            // Closing this page means Back from the main page does not return to the account list.
            finish();
        }
    }

    /**
     * 校验查询条件，需要在获取数据之前使用
     */
    private boolean checkSearch() {
        // If anything inside throws, for example because no view holds focus, queryName stays
        // unchanged and the false return stops the refresh.
        try {
            String queryName = searchBox.getText().toString();

            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Stored in the shared request, so later refreshes and load-more pages keep using this
            // search text until Enter is pressed again.
            listParam.body.queryName = queryName;

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void jumpToLogin() {
        // Pre-fills the login form with the agency user's stored name and password and the agency
        // user type.
        BizRouter.from(this)
                .to("/login")
                .withParam("fill_input_by_navgation", true)
                .withParam("user_name_input", currentUser.userName)
                .withParam("user_password_input", currentUser.password)
                .withParam("user_type", UserCons.USER_TYPE_AGENCY)
                .start();

        finish();
    }
}
