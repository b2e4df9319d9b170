/*
 * Declares the MVP pair used by the personal info tab: the presenter fetches account details for a
 * wrapped request, and the view receives the result.
 */
package com.evrovan.bizdev.jordan.page.userinfo;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;

public interface UserJordanContract {
    /**
     * 个人信息页面的，presenter
     */
    abstract class AbstractPresenter  extends AbstractBaseDataPresenterImpl {

        public abstract void getAccountInfo(JordanParam<GetAccountParam> jordanParam);

    }

    /**
     * 个人信息页面的，view
     */
    interface View extends BaseDataView {

        /**
         * The fragment ignores a null result or one without accountInfoType.
         */
        void showAccountInfo(GetAccountRes accountRes);

    }
}
