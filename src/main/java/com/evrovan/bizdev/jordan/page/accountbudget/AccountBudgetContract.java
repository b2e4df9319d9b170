/*
 * Pairs the budget screen's view, which is told when an edit succeeds, with an abstract presenter
 * that must implement the account-update call. Both build on the shared data-view and
 * data-presenter base types.
 */
package com.evrovan.bizdev.jordan.page.accountbudget;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountParam;

public interface AccountBudgetContract {

    interface View extends BaseDataView {

        /**
         * 修改成功
         */
        void editSuccess();

    }

    abstract class AbstractPresenter extends AbstractBaseDataPresenterImpl {
        /**
         * 调用修改接口
         */
        public abstract void updateAccountInfo(JordanParam<UpdateAccountParam> param);

    }
}
