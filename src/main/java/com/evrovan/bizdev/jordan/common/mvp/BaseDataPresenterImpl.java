/*
 * Gives presenters empty lifecycle callbacks and two shared failure handlers. For a BaseActivity
 * context with a non-null error, each handler shows a toast and passes the error to the activity's
 * common error handler. When a view is given, it then hides the view's loading state and shows the
 * error.
 */
package com.evrovan.bizdev.jordan.common.mvp;

import android.content.Context;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

public abstract class BaseDataPresenterImpl implements BaseLifecyclePresenter {

    public BaseDataPresenterImpl() {

    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    public void commonOnFail(Context context, BaseDataView dataView, ApiException e) {
        if (context instanceof BaseActivity && e != null) {
            ToastUtil.showToast(context, e.getMessage());
            ((BaseActivity) context).handleCommonResultError(e.getStatusCode(), e.getMessage(), e);
        }
        if (dataView != null) {
            dataView.hideLoading();
            // Unlike commonOnError, e is handed on as is here, so the view can receive null.
            dataView.showErrorResult(e);
        }
    }

    public void commonOnError(Context context, BaseDataView dataView, Exception e) {
        if (context instanceof BaseActivity && e != null) {
            ToastUtil.showToast(context, e.getMessage());
            ((BaseActivity) context).handleCommonResultError(-1, e.getMessage(), e);
        }
        if (dataView != null) {
            dataView.hideLoading();
            // A plain exception has no status code, so -1 is passed both to the activity handler
            // and into the ApiException built for the view; a null e still reaches the view, as an
            // ApiException with a null message.
            dataView.showErrorResult(new ApiException(-1, e != null ? e.getMessage() : null));
        }
    }
}
