/*
 * Gives presenters empty lifecycle hooks, so subclasses override only the ones they need, and two
 * shared error paths: each shows a toast and hands the error to the hosting BaseActivity, then
 * clears the view's loading state and shows an error result.
 */
package com.evrovan.bizdev.jordan.common.mvp;

import android.content.Context;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

public abstract class AbstractBaseDataPresenterImpl implements BaseLifecyclePresenter {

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

    /**
     * The activity part runs only when context is a BaseActivity and fail is non-null; the view
     * part runs whenever dataView is set, so a null fail reaches showErrorResult as null.
     */
    public void commonOnFail(Context context, BaseDataView dataView, ApiException fail) {
        if (context instanceof BaseActivity && fail != null) {
            ToastUtil.showToast(context, fail.getMessage());
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.handleCommonResultError(fail.getStatusCode(), fail.getMessage(), fail);
        }
        if (dataView != null) {
            dataView.hideLoading();
            dataView.showErrorResult(fail);
        }
    }

    public void commonOnError(Context context, BaseDataView dataView, Exception error) {
        if (context instanceof BaseActivity && error != null) {
            ToastUtil.showToast(context, error.getMessage());
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.handleCommonResultError(-1, error.getMessage(), error);
        }
        if (dataView != null) {
            dataView.hideLoading();
            // Non-API errors get status -1, the same code passed to handleCommonResultError above;
            // a null error yields an ApiException with a null message.
            dataView.showErrorResult(new ApiException(-1, error != null ? error.getMessage() : null));
        }
    }

}
