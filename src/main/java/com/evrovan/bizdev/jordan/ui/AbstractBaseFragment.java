/*
 * Base fragment that logs its lifecycle steps and sends page begin and end statistics around each
 * resume and pause. It also routes network failures into one shared error path. commonOnFail and
 * commonOnError both show a toast and pass the failure to the overridable handleCommonResultError
 * hook. When the subclass also implements BaseDataView, they then hide its loading state and show
 * an error result.
 */
package com.evrovan.bizdev.jordan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.datastatistic.DataStatisticSDK;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.utils.BizLog;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

public abstract class AbstractBaseFragment extends Fragment {
    private static final String TAG = BizLog.makeLogTag("BaseFragment");

    public AbstractBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BizLog.logI(TAG, "onCreate: " + getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        BizLog.logI(TAG, "onCreateView..." + getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        BizLog.logI(TAG, "onDestroyView..." + getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Reported on every resume rather than on create, so each visible period pairs with the
        // biz_page_end sent from onPause; with no signed-in user the username sent is the empty
        // string.
        super.onResume();
        final UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        String username = "";
        if (user != null) {
            username = user.userName;
        }
        DataStatisticSDK
            .addReportLogForPage("biz_page_begin", getClass().getSimpleName(),
                username);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The user is looked up again here rather than reused from onResume, so a sign-out while
        // the page was shown ends the period with an empty username.
        final UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        String username = "";

        if (user != null) {
            username = user.userName;
        }
        DataStatisticSDK
            .addReportLogForPage("biz_page_end", getClass().getSimpleName(),
                username);
    }

    @Override
    public void onDestroy() {
        BizLog.logI(TAG, "onDestroy..." + getClass().getSimpleName());
        super.onDestroy();
    }

    /**
     * Empty hook for subclasses to override; resultCode is the ApiException status code when
     * called from commonOnFail and -1 when called from commonOnError.
     */
    public void handleCommonResultError(int resultCode, String message, Throwable throwable) {
    }

    /**
     * A null exception skips the toast and the hook but still reaches the BaseDataView branch,
     * which then receives null as the error result.
     */
    protected void commonOnFail(ApiException exception) {
        if (exception != null) {
            ToastUtil.showToast(getActivity(), exception.getMessage());
            handleCommonResultError(exception.getStatusCode(), exception.getMessage(), exception);
        }
        if (this instanceof BaseDataView) {
            final BaseDataView view = (BaseDataView) this;
            view.hideLoading();
            view.showErrorResult(exception);
        }

    }

    protected void commonOnError(Exception exception) {
        if (exception != null) {
            ToastUtil.showToast(getActivity(), exception.getMessage());
            handleCommonResultError(-1, exception.getMessage(), exception);
        }
        if (this instanceof BaseDataView) {
            final BaseDataView view = (BaseDataView) this;
            view.hideLoading();
            // Plain exceptions carry no status code, so they are wrapped with code -1 and their
            // message, or null when the exception itself is null, to fit showErrorResult.
            view.showErrorResult(new ApiException(-1,
                exception != null ? exception.getMessage() : null));
        }
    }


    private void showUserExpiredDialog() {
    }
}
