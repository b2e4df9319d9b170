/*
 * Pairs a message-list view, which gets one callback with a loaded GetMsgListRes, with an abstract
 * presenter whose single request takes a JordanParam of GetMsgListParam.
 */
package com.evrovan.bizdev.jordan.page.message;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.common.mvp.AbstractBaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListRes;

/**
 * Contract between a message list screen and its presenter.
 */
public interface MsgListJordanContract {

    interface View extends BaseDataView {

        void showMsgList(GetMsgListRes res);

    }

    abstract class AbstractPresenter extends AbstractBaseDataPresenterImpl {

        public abstract void getMsgList(JordanParam<GetMsgListParam> param);

    }
}
