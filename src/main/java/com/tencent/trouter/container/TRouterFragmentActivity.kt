/*
 * An activity host that reads routing options from its launching Intent, builds a TRouterFragment
 * with TRouter.FragmentBuilder with the splash screen turned off, and then sets the engine id,
 * render mode and transparency on it. All of these are set before the fragment attaches, which is
 * when the fragment picks its engine. uniqueId comes from the fragment's record. New intents and
 * activity results are passed on to that same FragmentRecord, so both need the fragment to have
 * been created.
 */
package com.tencent.trouter.container

import android.content.Intent

import com.tencent.trouter.TRouter
import com.tencent.trouter.container.base.ActivityContainer
import com.tencent.trouter.container.record.ContainerManager
import com.tencent.trouter.utils.TRouterUtils

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode

open class TRouterFragmentActivity : FlutterFragmentActivity(), ActivityContainer {

    open fun customInit() {}
    private var fragment: TRouterFragment? = null
    override val uniqueId get() = fragment?.uniqueId
    var url = ""
    var params: Map<*, *>? = null
    var withNewEngine: Boolean = false
    var hasPlatformView = false
    var userEngineId: String? = null

    override fun createFlutterFragment(): FlutterFragment {
        hasPlatformView = intent.getBooleanExtra("hasPlatformView", false)
        withNewEngine = intent.getBooleanExtra("withNewEngine", false)
        url = intent.getStringExtra("url") ?: ""
        params = TRouterUtils.getParamsFromIntent(intent)
        userEngineId = getIntent()?.getStringExtra("userEngineId")
        // customInit runs after the intent extras are read and before the builder uses them, so a
        // subclass can override url, params or the flags.
        customInit()
        fragment = TRouter.FragmentBuilder(this)
            .url(url)
            .params(params)
            .withNewEngine(withNewEngine)
            .disableSplashScreen()
            .hasPlatformView(hasPlatformView)
            .buildFragment()
        // Set after building but before attach, which is where the fragment's init reads it.
        fragment?.userEngineId = userEngineId
        // Only the exact string "surface" picks surface mode; a missing or different extra gives
        // texture.
        fragment?.initRenderMode = if ("surface" == getIntent()?.getStringExtra("renderMode")) {
            RenderMode.surface
        } else {
            RenderMode.texture
        }
        // Unlike the fragment's own opaque default, a missing or unknown extra here gives
        // transparent; only "opaque" gives opaque.
        fragment?.transparentMode = if ("opaque" == getIntent()?.getStringExtra("transparencyMode")) {
            TransparencyMode.opaque
        } else {
            TransparencyMode.transparent
        }
        return fragment!!
    }

    /**
     * Passes the new intent's params to the page container and re-initializes it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The record's params are replaced first, so the "didInitPageContainer" call that follows
        // sees the new intent's params.
        fragment?.containerRecord?.params = TRouterUtils.getParamsFromIntent(intent)
        fragment?.containerRecord?.invokeMethod("didInitPageContainer")
    }

    /**
     * Forwards the activity result to the page container.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With null data the result map stays empty.
        val map = mutableMapOf<Any?, Any?>()
        data?.run {
            // A Map extra is merged at the top level, so {"a":1} becomes {"a":1}. Any other value,
            // including null when the extra is absent, is stored under "flutter_onResult", so "ok"
            // becomes {"flutter_onResult":"ok"}.
            when (val value = getSerializableExtra("flutter_onResult")) {
                is Map<*, *> -> map.putAll(value)
                else -> map.put("flutter_onResult", value)
            }
        }
        fragment?.containerRecord?.let {
            ContainerManager.setContainerResult(
                it,
                requestCode,
                resultCode,
                @Suppress("UNCHECKED_CAST") (map as MutableMap<String, Any?>)
            )
        }
    }
}
