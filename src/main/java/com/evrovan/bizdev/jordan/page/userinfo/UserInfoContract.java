/*
 * Declares the MVP pair for a personal info page: a presenter that loads the current user and logs
 * out, and a view that shows that user and receives the logout result.
 */
package com.evrovan.bizdev.jordan.page.userinfo;

import com.evrovan.bizdev.crmnetwork.ApiResult;
import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.login.UserInfo;

/**
 * 个人信息页面contract
 */
public interface UserInfoContract {

    /**
     * 个人信息页面的，presenter
     */
    abstract class AbstractPresenter extends AbstractBaseDataPresenterImpl {

        public abstract void getCurrentUser();

        public abstract void logout();
    }

    /**
     * 个人信息页面的，view
     */
    interface View extends BaseDataView{

        void showCurrentUser(UserInfo currentUser);

        void logoutSuccess(ApiResult apiResult);
    }
}
