/*
 * Lists users from the login history and switches the logged-in account when one is tapped, acting
 * as the view side of a UserListContract presenter. onCreateView builds the adapter and a
 * UserListPresenter2 tied to the fragment lifecycle. onResume asks the presenter for the list, and
 * the list is rendered in showJordanUserList. A tap calls presenter.getKey; updateUserKey attaches
 * a key and calls verifyUser, and loginUser or loginError then closes the dialog. needRefresh
 * records whether the account actually changed, and the dismiss listener hears about the dismiss
 * only in that case.
 */
package com.evrovan.bizdev.jordan.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.bizdialog.datepicker.AbstractBaseDialogFragment;
import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoListJordan;
import com.evrovan.bizdev.jordan.page.userlist.UserListAdapter;
import com.evrovan.bizdev.jordan.page.userlist.UserListContract;
import com.evrovan.bizdev.jordan.page.userlist.UserListPresenter2;
import com.evrovan.bizdev.jordan.utils.NotifyUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

public class UserListDialog extends AbstractBaseDialogFragment implements UserListContract.View {
    private RecyclerView recyclerView;
    private UserListAdapter userListAdapter;
    private TextView cancelButton;
    /**
     * Called from onDismiss only when a different user was logged in during this showing.
     */
    private DialogInterface.OnDismissListener userListDismissListener;
    /**
     * Created in onCreateView; the tap handler and onResume rely on it being set by then.
     */
    private UserListContract.AbstractPresenter presenter;

    public void setUserListDismissListener(DialogInterface.OnDismissListener userListDismissListener) {
        this.userListDismissListener = userListDismissListener;
    }

    /**
     * True only after loginUser switched to a user that is not the same as the current one, or
     * when the comparison threw. It is reset on each resume.
     */
    private boolean needRefresh = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_list_dialog, container, false);
        recyclerView = view.findViewById(R.id.user_list);
        userListAdapter = new UserListAdapter(getContext());
        userListAdapter.setUserClickListener(new UserListAdapter.UserClickListener() {
            @Override
            public void onUserClick(UserInfoJordan userInfo) {
                presenter.getKey(userInfo);
            }

            @Override
            public void onUserLongClick(UserInfoJordan userInfo) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(userListAdapter);
        cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added as a lifecycle observer so the presenter receives the fragment's lifecycle events.
        presenter = new UserListPresenter2(getContext(), this);
        getLifecycle().addObserver(presenter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts with no pending refresh and reloads the list, so coming back from
        // another screen shows fresh rows.
        needRefresh = false;
        presenter.getUserList();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismiss by cancel, or after logging in the same user again, does not reach the
        // listener.
        if (userListDismissListener != null && needRefresh) {
            userListDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void showJordanUserList(UserInfoListJordan data) {
        // A null history list leaves the current rows as they are; a non-null list, even an empty
        // one, replaces all rows.
        if (data.userHistoryList != null) {
            userListAdapter.clearDataList();
            userListAdapter.addDataList(data.userHistoryList);
            userListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loading, empty and error states show nothing in this dialog.
     */
    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmptyResult() {

    }

    @Override
    public void showErrorResult(ApiException apiException) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void updateUserKey(UserInfoJordan userInfoJordan, String userKey) {
        // Sets the key on the passed user object itself before asking the presenter to verify it.
        userInfoJordan.userKey = userKey;
        presenter.verifyUser(userInfoJordan);
    }

    @Override
    public void loginUser(UserInfoJordan userInfoJordan) {
        // needRefresh must be decided before dismiss, because onDismiss reads it. If reading or
        // comparing the current user throws, the login counts as a change.
        try {
            if (UserManagerUtils.getCurrentUserJordan().sameAs(userInfoJordan)) {
                needRefresh = false;
            } else {
                needRefresh = true;
            }
        } catch (Exception e) {
            needRefresh = true;
        }
        // The user is logged in whether or not it changed; push binding is redone only for a
        // changed user.
        UserManagerUtils.loginUserJordan(userInfoJordan);
        if(needRefresh) {
            NotifyUtils.bindPushForCurrentUser();
        }
        dismiss();
    }

    @Override
    public void loginError(UserInfoJordan userInfoJordan, String errorMessage) {
        // Shows the error, closes the dialog, then opens the login screen with the failed user's
        // name filled in. needRefresh is not set here.
        ToastUtil.showToast(getContext(), errorMessage);
        dismiss();
        //跳转登陆
        BizRouter.from(getActivity())
                .to("/login")
                .withParam("show_toolbar", true)
                .withParam("fill_input_by_navgation", true)
                .withParam("lock_customer", true)
                .withParam("user_name_input", userInfoJordan.userName)
                .start();
    }
}
