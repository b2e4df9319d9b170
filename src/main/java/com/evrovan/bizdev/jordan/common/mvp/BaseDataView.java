/*
 * Callbacks a presenter uses to drive a data screen's loading, error and empty states.
 */
package com.evrovan.bizdev.jordan.common.mvp;

import com.evrovan.bizdev.crmnetwork.ApiException;

public interface BaseDataView {

    void showLoading();

    void hideLoading();

    void showErrorResult(ApiException error);

    void showEmptyResult();

}
