/*
 * Pairs a view and presenter for the CPC plan list. The presenter's cpcPlanList takes a
 * JordanParam-wrapped request, and the view side has showAllCpcPlan2 to display a
 * GetAllCpcPlanResV2 response.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;

public interface AdvManageContract {

    interface View extends BaseDataView {
        void showAllCpcPlan2(GetAllCpcPlanResV2 res);
    }

    abstract class AbstractPresenter extends AbstractBaseDataPresenterImpl {
        public abstract void cpcPlanList(JordanParam<GetAllCpcPlanParamV2> param);
    }
}
