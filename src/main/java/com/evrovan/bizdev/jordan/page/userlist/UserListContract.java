/*
 * Pairs the user-list view callbacks with the presenter calls the activity makes: getUserList
 * loads the list, getKey runs on a tap, and verifyUser runs after updateUserKey stores the key.
 */
package com.evrovan.bizdev.jordan.page.userlist;

import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoListJordan;

public interface UserListContract {
    /**
     * Loading, empty and error callbacks are inherited rather than declared here, and the activity
     * implements them alongside these.
     */
    interface View extends BaseDataView {
        void showJordanUserList(UserInfoListJordan response);

        void updateUserKey(UserInfoJordan user, String userKey);

        void loginUser(UserInfoJordan user);

        void loginError(UserInfoJordan user, String msg);
    }

    abstract class AbstractPresenter extends AbstractBaseDataPresenterImpl {
        public abstract void getUserList();
        public abstract void getKey(UserInfoJordan user);

        public abstract void verifyUser(UserInfoJordan user);
    }
}
