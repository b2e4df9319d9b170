/*
 * Host-side hooks that open a native page from a URL and can be told when a page closes with its
 * result.
 */
package com.tencent.trouter

import android.content.Context

interface INativeRouter {

    fun onClosePage(uniqueId: String?, url: String?, result: Map<String, Any>?) {}

    fun openPageByUrl(
        context: Context,
        url: String,
        urlParams: Map<String, Any>?,
        forResult: Boolean = false
    )

}
