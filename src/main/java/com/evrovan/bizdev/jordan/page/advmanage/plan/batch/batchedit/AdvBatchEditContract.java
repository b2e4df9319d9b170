/*
 * Pairs the batch-edit plan list screen with its presenter: the presenter loads plans through
 * cpcPlanList from a JordanParam request, and the view gets the GetAllCpcPlanResV2 result through
 * showAllCpcPlan2.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;

public interface AdvBatchEditContract {
    interface View extends BaseDataView {

        // 获取投放列表数据接口
        void showAllCpcPlan2(GetAllCpcPlanResV2 result);
    }

    abstract class AbstractPresenter extends AbstractBaseDataPresenterImpl {

        // 获取投放列表
        public abstract void cpcPlanList(JordanParam<GetAllCpcPlanParamV2> param);
    }
}
