/*
 * Pairs the message page's view, which receives a list of aggregate message results, with an
 * abstract presenter that fetches them from a parameter object and inherits the shared lifecycle
 * and failure handling.
 */
package com.evrovan.bizdev.jordan.page.message;

import com.evrovan.bizdev.jordan.common.mvp.BaseDataPresenterImpl;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.message.AggregateMsgParam;
import com.evrovan.bizdev.jordan.model.message.AggregateMsgResult;

import java.util.List;

public interface MessageContract {

    interface View extends BaseDataView {
        void showAggregateMsgs(List<AggregateMsgResult> msgs);

    }

    abstract class Presenter extends BaseDataPresenterImpl {
        public abstract void getAggregateMsgs(AggregateMsgParam msgParam);
    }
}
