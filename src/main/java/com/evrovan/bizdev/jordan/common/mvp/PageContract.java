/*
 * Groups setup and loading calls for pages: F for fragments, whose initViews takes the root view,
 * and A for activities, which add toolbar setup.
 */
package com.evrovan.bizdev.jordan.common.mvp;

import android.view.View;

public interface PageContract {
    /** Fragment page */
    interface F {

        void initParams();

        void initViewModels();

        void initViews(View rootView);

        void showLoading();

        void hideLoading();
    }

    /** Activity page */
    interface A {
        void initParams();

        void initViewModels();

        void initViews();

        void initToolbar();

        void showLoading();

        void hideLoading();

    }
}
