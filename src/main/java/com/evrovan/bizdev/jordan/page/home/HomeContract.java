/*
 * Defines the home page contract: the presenter fetches data info and account info from typed
 * request parameters, and the view receives each result through its own show method.
 */
package com.evrovan.bizdev.jordan.page.home;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;

public interface HomeContract {

    interface View extends BaseDataView {

        /**
         * Each fetch on the presenter has a matching callback here.
         */
        void showDataInfo(GetDataInfoRes info);
        void showAccountInfo(GetAccountRes account);

    }

    abstract class AbstractPresenter extends AbstractBaseDataPresenterImpl {

        public abstract void getDataInfo(JordanParam<GetDataInfoParam> param);
        public abstract void getAccountInfo(JordanParam<GetAccountParam> param);

    }
}
