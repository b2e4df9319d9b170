/*
 * Declares the login screen's view callbacks and an abstract presenter for it. The view receives
 * the key and either account result, and the presenter exposes the requests plus saving the
 * logged-in user.
 */
package com.evrovan.bizdev.jordan.page.login;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;

/**
 * Login screen and its presenter: user key, then the customer or agent account info.
 */
public interface LoginContractV2 {

    interface JordanView extends BaseDataView {
        void getKeySuccess(String key);

        void loginSuccess(GetAccountRes res);

        void agentLoginSuccess(GetAgentInfoRes res);
    }

    abstract class AbstractJordanPresenter extends AbstractBaseDataPresenterImpl {
        public abstract void getKey(String userName);

        /**
         * Both account requests take a JordanParam wrapping their own parameter type;
         * saveCurrentUser has no matching callback on the view.
         */
        public abstract void getAccountInfo(JordanParam<GetAccountParam> param);

        public abstract void getAgentInfo(JordanParam<GetAgentInfoParam> param);

        public abstract void saveCurrentUser(UserInfoJordan currentUser);
    }
}
