/*
 * Declares the view and presenter roles used for ad plan edits. The two abstract presenters
 * declare the requests: updateCpcPlan for an edit and getCpcPlan for loading a plan's detail. The
 * view interfaces declare the callbacks: editSuccess, showPlanDetail2 and batchEditSuccess.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.common;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;

public interface CpcPlanContract {

    interface EditView extends BaseDataView {
        void editSuccess();
    }

    abstract class AbstractPresenter extends AbstractBaseDataPresenterImpl {

        public abstract void updateCpcPlan(JordanParam<UpdateCpcPlanParam> param);

    }

    /**
     * DetailView extends EditView, so every detail view must also implement editSuccess.
     * AdvSearchActivity implements both.
     */
    interface DetailView extends EditView {
        void showPlanDetail2(GetCpcPlanResV2 resV2);
    }

    abstract class AbstractDetailPresenter extends AbstractBaseDataPresenterImpl {

        public abstract void getCpcPlan(JordanParam<GetCpcPlanParamV2> param);

    }

    interface BatchEditView extends BaseDataView {
        void batchEditSuccess();
    }
}
