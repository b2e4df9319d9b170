/*
 * Two extension helpers: one hands a param's header setup to JordanParamUtil for the given user,
 * the other installs the layout's toolbar as the activity's action bar with an up arrow and title.
 */
package com.evrovan.bizdev.jordan.utils

import androidx.appcompat.widget.Toolbar
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan
import com.evrovan.bizdev.jordan.ui.BaseActivity

fun <T> JordanParam<T>.buildHeaderForUser(userInfo: UserInfoJordan?) {
    JordanParamUtil.buildHeaderForUser(this, userInfo)
}

fun BaseActivity.initToolbar(titleStr: String) {
    // If the layout has no view with this id, the let block is skipped and nothing is set.
    findViewById<Toolbar>(R.id.toolbar_actionbar)?.let {
        setSupportActionBar(it)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = titleStr
    }
}
