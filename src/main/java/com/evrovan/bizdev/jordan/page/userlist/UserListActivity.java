/*
 * Shows the saved account history as a list and lets the user switch to an entry or delete one.
 * Tapping an entry asks the presenter for a key, and updateUserKey stores that key on the same
 * object and asks the presenter to verify it; the view callbacks loginUser and loginError then
 * either switch accounts or send the user back to the login page. Long-pressing opens a confirm
 * dialog, and confirming shows a loading dialog and deletes the entry on a background thread. The
 * result comes back through DeleteUserLiveData, which closes the loader and reloads the list. The
 * deleteTaskRunning flag and longClickTarget carry state between these steps.
 */
package com.evrovan.bizdev.jordan.page.userlist;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.bizdialog.crmdialog.SimpleDialogV2;
import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.livedata.DeleteUserLiveData;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoListJordan;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.dialog.JordanLoadingDialog;
import com.evrovan.bizdev.jordan.utils.NotifyUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

public class UserListActivity extends BaseActivity implements UserListContract.View {

    private UserListContract.AbstractPresenter presenter;
    private RecyclerView recyclerView;
    private LinearLayout addAccountButton;
    private UserListAdapter adapter;

    private SimpleDialogV2 deleteUserDialog;
    private JordanLoadingDialog jordanLoadingDialog;

    private UserInfoJordan longClickTarget;
    private boolean deleteTaskRunning = false;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        initToolbar();
        initViews();
        initDialog();
        initLiveData();

        // The presenter is assigned after initLiveData registers its observer. This is fine
        // because LiveData only delivers values once the activity is started, which is after
        // onCreate returns.
        presenter = new UserListPresenter2(this, this);

        // Registers the presenter so it receives this activity's lifecycle events.
        getLifecycle().addObserver(presenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed after returning from the login page.
        presenter.getUserList();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // If the layout has no toolbar, the action bar is left as it is and up navigation is not
        // enabled.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void initViews() {
        recyclerView = findViewById(R.id.user_list);
        addAccountButton = findViewById(R.id.add_account_linear);
        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login page in account-change mode. This activity is not finished, so
                // going back returns here and onResume reloads the list.
                BizRouter.from(UserListActivity.this)
                        .to("/login")
                        .withParam("show_toolbar", true)
                        .withParam("lock_customer", true)
                        .withParam("change_account", true)
                        .start();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserListAdapter(this);
        adapter.setUserClickListener(new UserListAdapter.UserClickListener() {
            @Override
            public void onUserClick(UserInfoJordan user) {
                presenter.getKey(user);
            }

            @Override
            public void onUserLongClick(UserInfoJordan user) {
                // Ignores long presses while a deletion is running, so only one delete thread runs
                // at a time.
                if (deleteTaskRunning) {
                    //任务执行中，不允许操作
                    return;
                }
                // Remembered for the dialog's ok callback, which has no other way to reach the
                // pressed item.
                longClickTarget = user;
                deleteUserDialog.safeShow(getSupportFragmentManager(), "delete_user_dialog");
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initDialog() {
        deleteUserDialog = new SimpleDialogV2();
        deleteUserDialog.setContent(getString(R.string.delete_selected_user_record));

        deleteUserDialog.setCancelMsg(getString(R.string.cancel));
        deleteUserDialog.setOkMsg(getString(R.string.ok));

        deleteUserDialog.setListener(new SimpleDialogV2.OnDialogClickListener() {
            @Override
            public void cancel() {
                deleteUserDialog.dismiss();
            }

            @Override
            public void ok() {
                // Set before the thread starts and cleared only by the LiveData observer, whether
                // the deletion succeeds or fails.
                deleteTaskRunning = true;
                deleteUserDialog.dismiss();

                //加载框展示
                jordanLoadingDialog.safeShow(getSupportFragmentManager(), "loading_dialog");

                // The target is captured now, so later changes to longClickTarget do not affect
                // this deletion.
                DeleteUserThread deleteUserThread = new DeleteUserThread(longClickTarget);
                deleteUserThread.start();
            }
        });

        jordanLoadingDialog = new JordanLoadingDialog();
    }

    private void initLiveData() {
        // Bound to this activity's lifecycle and removed when it is destroyed. The Boolean is
        // ignored, so success and failure both close the loader, clear the flag and reload.
        DeleteUserLiveData.getInstance().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                AbstractBaseJordanDialog.safeDismiss(jordanLoadingDialog, mHandler, 100);
                deleteTaskRunning = false;
                //列表刷新
                presenter.getUserList();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity and reports back only through the
     * DeleteUserLiveData singleton.
     */
    private static class DeleteUserThread extends Thread {
        private final UserInfoJordan deleteTarget;

        DeleteUserThread(UserInfoJordan deleteTarget) {
            this.deleteTarget = deleteTarget;
        }

        @Override
        public void run() {
            // Locks the UserManagerUtils class object, so this step is serialized with any other
            // code synchronized on that class, including its static synchronized methods.
            synchronized (UserManagerUtils.class) {
                try {
                    UserManagerUtils.deleteUserFromHistory(deleteTarget);
                    // Holds the lock and delays the success signal by 800 ms. An interrupt during
                    // the sleep falls into the catch and is reported as a failure.
                    Thread.sleep(800);
                    DeleteUserLiveData.getInstance().deleteSuccess();
                } catch (Exception e) {
                    DeleteUserLiveData.getInstance().deleteFail();
                }
            }
        }
    }

    @Override
    public void showJordanUserList(UserInfoListJordan response) {
        // A null list leaves the current rows shown, while an empty list clears them.
        if (null != response.userHistoryList) {
            adapter.clearDataList();
            adapter.addDataList(response.userHistoryList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmptyResult() {

    }

    @Override
    public void showErrorResult(ApiException e) {

    }

    @Override
    public void updateUserKey(UserInfoJordan userInfo, String userKey) {
        // Writes the key onto the given object before verifying, so verifyUser receives the user
        // together with its key.
        userInfo.userKey = userKey;
        presenter.verifyUser(userInfo);
    }

    @Override
    public void loginUser(UserInfoJordan userInfo) {
        //设置账号密码为登录账号
        UserManagerUtils.loginUserJordan(userInfo);
        // Push binding follows loginUserJordan so it applies to the account just made current.
        NotifyUtils.bindPushForCurrentUser();
        BizRouter.from(UserListActivity.this)
                .to("/main")
                .withParam("reenter_main", true)
                .withParam("change_account", true)
                .start();
        // Finished so that pressing back from the main page does not return to this list.
        finish();
    }

    @Override
    public void loginError(UserInfoJordan userInfo, String msg) {
        ToastUtil.showToast(this, msg);
        // Reopens login with the failed user's name filled in and the customer locked. This
        // activity stays open and reloads on return.
        BizRouter.from(this)
                .to("/login")
                .withParam("show_toolbar", true)
                .withParam("fill_input_by_navgation", true)
                .withParam("lock_customer", true)
                .withParam("user_name_input", userInfo.userName)
                .start();
    }
}
