/*
 * Renders a splash page on a shared splash Flutter engine and reports to callback whether a bitmap
 * of it could be captured. onAttach takes the engine and RouterChannel from EngineManager.
 * onCreate asks Flutter to open the page for url, and onPause asks it to remove the page. The
 * callback fires at most once: the first of the first Flutter frame, the OUT_TIME timeout started
 * in onResume, the UI no longer being displayed, or a pause delivers it, and each path then sets
 * it to null. The engine outlives the fragment.
 */
package com.tencent.trouter.container.splash

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.base.BaseFlutterFragment
import com.tencent.trouter.engine.EngineItem
import com.tencent.trouter.engine.EngineManager
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine

class SplashFragment(
    /**
     * 此Fragment对应的 TRouter url
     */
    private val url: String,

    /**
     * 此Fragment对应TRouter url的参数
     */
    private val params: Map<*, *>?,

    /**
     * 此 Fragment 渲染生成的bitmap 的质量
     */
    private val quality: Int,

    /**
     * callback：启动页结果回调函数
     */
    private var callback: ((Boolean, Bitmap?) -> Unit)?
) : BaseFlutterFragment() {

    private var engine: FlutterEngine? = null

    private var routerChannel: RouterChannel? = null

    override fun onAttach(context: Context) {
        val splashEngine: EngineItem = EngineManager.getSplashEngine()
        engine = splashEngine.engine
        routerChannel = splashEngine.channel
        // The engine and channel are fetched before super.onAttach, so engine is already set if
        // provideFlutterEngine is called during attach.
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        invokeMethod("openPage")
    }

    override fun onResume() {
        super.onResume()
        // 防止flutter 页面一直没有回调而导致阻塞客户端页面，所以在客户端层也增加一个超时处理逻辑
        handler.postDelayed(
            {
                callback?.let {
                    val splashBitmap = getSplashBitmap(quality)
                    Log.e(TAG, "loadSplashBitmap time out: $splashBitmap")
                    // Success is reported simply as the captured bitmap being non-null, even
                    // though Flutter never signalled readiness.
                    it.invoke(splashBitmap != null, splashBitmap)
                }
                callback = null // splash callback
            },
            OUT_TIME
        )
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engine
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        // Capture is posted to the handler rather than run inside this UI callback.
        handler.post {
            callback?.let {
                val bitmap = getSplashBitmap(quality)
                it.invoke(bitmap != null, bitmap)
            }
            callback = null // splash callback
        }
    }

    override fun onFlutterUiNoLongerDisplayed() {
        super.onFlutterUiNoLongerDisplayed()
        Log.d(TAG, "onFlutterUiNoLongerDisplayed: ")
        // Losing the Flutter UI before any result counts as failure with no bitmap.
        callback?.invoke(false, null) // splash callback
        callback = null // splash callback
    }

    /**
     * onPause 时通知 Flutter 移除页面，如果还没有回调则回调并清空。
     */
    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause: ")
        invokeMethod("removePage")
        callback?.invoke(false, null)
        callback = null // splash callback
    }

    override fun shouldDestroyEngineWithHost(): Boolean {
        // The splash engine is shared through EngineManager, so it is kept alive when this
        // fragment is destroyed.
        return false
    }

    override fun getRenderMode(): RenderMode {
        return RenderMode.texture
    }

    private fun invokeMethod(method: String, params: Map<*, *>? = this.params) {
        val args: MutableMap<String, Any?> = HashMap()
        args["url"] = url
        args["params"] = params
        // The id comes from this instance's hashCode, for example "splash_12345", so openPage and
        // removePage name the same page.
        args["uniqueId"] = "splash_" + hashCode()
        routerChannel?.invokeMethod(method, args)
    }

    private companion object {
        private const val TAG = "SplashFragment"

        private const val OUT_TIME = 300L

        /**
         * The Handler is created lazily on the looper of the first thread to use it and is shared
         * by all instances; myLooper()!! throws if that thread has no looper.
         */
        private val handler: Handler by lazy {
            Handler(Looper.myLooper()!!)
        }
    }
}
