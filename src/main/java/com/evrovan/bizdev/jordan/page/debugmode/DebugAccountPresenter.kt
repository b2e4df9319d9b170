/*
 * Loads the debug account list through the debug-mode API provider on an IO thread, then, back on
 * the main thread, hands it to the owning dialog to build its list.
 */
package com.evrovan.bizdev.jordan.page.debugmode

import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.debugmode.DebugModeApiManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DebugAccountPresenter(dialog: DebugAccountDialog) {

    val uiScope = CoroutineScope(Dispatchers.Main)

    var mDialog: DebugAccountDialog = dialog

    fun getData() {
        uiScope.launch {
            var result = withContext(Dispatchers.IO) {
                val api = CommonApiManager.getProvider(DebugModeApiManager::class.java)
                api.accountList
            }
            // A null result, or a dialog that is no longer resumed, drops the data without
            // touching the dialog.
            result?.takeIf { mDialog.isResumed }?.run {
                mDialog.buildDebugAccountList(this)
            }
        }
    }
}
