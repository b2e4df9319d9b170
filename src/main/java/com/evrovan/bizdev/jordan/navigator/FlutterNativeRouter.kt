/*
 * Routes TRouter page-open requests to Android screens. openPageByUrl builds an Intent through
 * getIntent and starts it only when the context is an Activity. "/keyworddetail" maps to
 * KeywordDetailActivity with a numeric keyword id; every other url opens FlutterRouterActivity on
 * a new Flutter engine.
 */
package com.evrovan.bizdev.jordan.navigator

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.evrovan.bizdev.jordan.page.advmanage.keyword.KeywordDetailActivity
import com.evrovan.bizdev.jordan.page.fluttercontainer.FlutterRouterActivity
import com.tencent.trouter.INativeRouter
import com.tencent.trouter.TRouter

object FlutterNativeRouter : INativeRouter {
    override fun onClosePage(url: String?, state: String?, params: Map<String, Any>?) {
        super.onClosePage(url, state, params)
    }

    override fun openPageByUrl(
        context: Context,
        url: String,
        urlParams: Map<String, Any>?,
        forResult: Boolean
    ) {
        val intent = getIntent(context, url, urlParams)
        // A non-Activity context starts nothing, and the request is silently dropped.
        if (context is Activity) {
            // Result requests always use request code 22, so the caller's onActivityResult must
            // check for that code.
            if (forResult) context.startActivityForResult(intent, 22)
            else context.startActivity(intent)
        }
    }

    private fun getIntent(
        context: Context,
        url: String,
        params: Map<String, Any>?
    ): Intent {
        var intent: Intent
        when{
            url == "/keyworddetail" -> {
                intent = Intent(context, KeywordDetailActivity::class.java)
                // params must be non-null and hold "cpcId" whose string form parses as a Long,
                // e.g. 1234 becomes "1234" and then 1234L; a null map throws, and a missing key
                // yields "null", which fails toLong.
                intent.putExtra("keyword_id", params!!["cpcId"].toString().toLong())
                return intent
            }
            else -> {
                intent = TRouter.IntentBuilder(context)
                    .targetActivity(FlutterRouterActivity::class.java)
                    .url(url)
                    .params(params)
                    .withNewEngine()
                    .buildIntent()
                return intent
            }
        }
    }
}
