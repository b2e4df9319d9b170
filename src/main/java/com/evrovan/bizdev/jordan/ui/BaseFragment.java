/*
 * Base fragment that logs its create, view and destroy callbacks with the concrete class's simple
 * name. On resume and pause it reports page begin and end events to the statistics SDK, along with
 * the current user's name. Its failure handlers show a toast and pass the error to the overridable
 * handleCommonResultError hook. When the subclass itself implements BaseDataView, they also hide
 * its loading state and show the error on it.
 */
package com.evrovan.bizdev.jordan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.datastatistic.DataStatisticSDK;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.utils.BizLog;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

public abstract class BaseFragment extends Fragment {

    private final static String TAG = BizLog.makeLogTag("BaseFragment");//全局TAG


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        BizLog.LOG_I(TAG, "onCreate: " + this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BizLog.LOG_I(TAG, "onCreateView..." + this.getClass().getSimpleName());

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        BizLog.LOG_I(TAG, "onDestroyView..." + this.getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfoJordan userInfoJordan = UserManagerUtils.getCurrentUserJordan();
        // With no current user the event is still reported, with an empty user name.
        String userName = userInfoJordan != null
                ? userInfoJordan.userName
                : "";
        // Matches biz_page_end in onPause; both events use the subclass's simple name, so begin
        // and end can be paired per page.
        DataStatisticSDK.addReportLogForPage("biz_page_begin", this.getClass().getSimpleName(), userName);
    }

    @Override
    public void onPause() {
        super.onPause();
        UserInfoJordan userInfoJordan = UserManagerUtils.getCurrentUserJordan();
        String userName = userInfoJordan != null
                ? userInfoJordan.userName
                : "";
        DataStatisticSDK.addReportLogForPage("biz_page_end", this.getClass().getSimpleName(), userName);

    }

    @Override
    public void onDestroy() {
        BizLog.LOG_I(TAG, "onDestroy..." + this.getClass().getSimpleName());
        super.onDestroy();
    }

    /**
     * Empty by default; subclasses override it to react to the status code, which the handlers
     * below set to -1 for plain exceptions.
     */
    public void handleCommonResultError(int errorCode, String errMsg, Throwable throwable) {

    }

    private void showUserExpiredDialog() {
    }

    protected void commonOnFail(ApiException e) {
        if (e != null) {
            ToastUtil.showToast(getActivity(), e.getMessage());
            handleCommonResultError(e.getStatusCode(), e.getMessage(), e);
        }
        // Checking the fragment's own type lets a subclass opt into loading and error display by
        // implementing BaseDataView; e may reach showErrorResult as null here.
        if (this instanceof BaseDataView) {
            BaseDataView dataView = (BaseDataView) this;
            dataView.hideLoading();
            dataView.showErrorResult(e);
        }
    }

    protected void commonOnError(Exception e) {
        if (e != null) {
           ToastUtil.showToast(getActivity(), e.getMessage());
            handleCommonResultError(-1, e.getMessage(), e);
        }
        if (this instanceof BaseDataView) {
            BaseDataView dataView = (BaseDataView) this;
            dataView.hideLoading();
            // A plain exception has no status code, so -1 is used; a null e still yields an
            // ApiException, with a null message.
            dataView.showErrorResult(new ApiException(-1, e != null ? e.getMessage() : null));
        }
    }

}
