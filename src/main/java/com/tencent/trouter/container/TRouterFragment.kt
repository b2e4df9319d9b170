/*
 * A Flutter fragment that gets its FlutterEngine, channel and engine id from EngineManager just
 * before attaching, then hands them to the Flutter embedding through provideFlutterEngine and
 * getCachedEngineId. A lazily created FragmentRecord is registered as a lifecycle observer in
 * onCreate and removed in onDetach, and it receives back presses and hide or show changes.
 * isUiDisplayed records whether Flutter has drawn its UI: it decides when the splash task hears of
 * display start and end, and whether onPause paints a snapshot bitmap behind a hidden fragment
 * that shares its engine. Fields such as userEngineId, hasPlatformView and withNewEngine must be
 * set before onAttach, because init reads them only there.
 */
package com.tencent.trouter.container

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log

import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.base.BaseFlutterFragment
import com.tencent.trouter.container.record.FragmentRecord
import com.tencent.trouter.container.splash.RouterSplashScreen
import com.tencent.trouter.container.splash.SplashTask
import com.tencent.trouter.engine.EngineManager
import com.tencent.trouter.utils.TRouterUtils

import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.SplashScreen
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine

open class TRouterFragment : BaseFlutterFragment() {

    var enableSplashScreen = false
    var url: String = ""
    var withNewEngine = true
    private var isUiDisplayed = false
    var params: Map<*, *>? = null
    var engine: FlutterEngine? = null
    var routerChannel: RouterChannel? = null
    var engineId: String? = null
    var userEngineId: String? = null
    var splashTask: SplashTask? = null
    val containerRecord by lazy { FragmentRecord(this) }
    var hasPlatformView = false
    var initRenderMode = RenderMode.texture
    var transparentMode = TransparencyMode.opaque
    val uniqueId: String
        get() = containerRecord.getUniqueId()

    /**
     * customInit runs first so subclasses can set fields, and init runs before super.onAttach so
     * the engine and id exist when the Flutter delegate is set up during attach.
     */
    override fun onAttach(context: Context) {
        customInit()
        init()
        super.onAttach(context)
    }

    /**
     * 用于兼容外部自定义内容
     */
    open fun customInit() {

    }

    /**
     * When both engine and routerChannel were supplied beforehand, no lookup happens.
     */
    private fun init() {
        if (engine == null || routerChannel == null) {
            // Engine choice in order: a non-blank userEngineId, then the platform-view engine,
            // then a new engine, then the singleton. A userEngineId of "  " counts as blank and
            // falls through.
            val engineItem = if (!userEngineId.isNullOrBlank()) {
                EngineManager.getUserEngine(userEngineId!!)
            } else if (hasPlatformView) {
                EngineManager.getPlatformEngine()
            } else {
                if (withNewEngine) {
                    EngineManager.createNewEngine()
                } else {
                    EngineManager.getSingletonEngine()
                }
            }
            engine = engineItem.engine
            routerChannel = engineItem.channel
            engineId = engineItem.engineId
        }
        // Registration runs even when the engine was supplied from outside rather than looked up.
        if (hasPlatformView) {
            EngineManager.registerPlatformToEngine(engine!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycle.addObserver(containerRecord)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: $url")
        // Display start is reported only while no Flutter frame is shown. hashCode is the key that
        // onFlutterUiDisplayed and provideSplashScreen also use with the splash task.
        if (!isUiDisplayed) {
            splashTask?.onFragmentDisplayStart(hashCode())
        }
    }

    override fun onBackPressed() {
        if (hasPlatformView) {
            TRouterUtils.compatiblePlatformView(engine)
        }
        super.onBackPressed()
        containerRecord.onBackPressed()
        // The host activity is finished after a back press unless the record disables the back key
        // or the activity is already finishing.
        if ((activity?.isFinishing == false) && !containerRecord.disableBackKey) {
            activity?.finish()
        }
    }

    override fun onDetach() {
        if (hasPlatformView) {
            TRouterUtils.compatiblePlatformView(engine)
        }
        super.onDetach()
        lifecycle.removeObserver(containerRecord)
        // Dropping the task stops a detached fragment from reporting splash events.
        splashTask = null
    }

    override fun getCachedEngineId(): String? {
        return engineId
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engine
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            containerRecord.onFragmentHide()
        } else {
            containerRecord.onFragmentShow()
        }
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        Log.d(TAG, "onFlutterUiDisplayed: $url; time:${System.currentTimeMillis()}")
        isUiDisplayed = true
        // Removes any snapshot background set in onPause now that live Flutter content is visible.
        setFlutterViewBackground(null)
        splashTask?.onFragmentDisplayOver(hashCode())
    }

    override fun onFlutterUiNoLongerDisplayed() {
        super.onFlutterUiNoLongerDisplayed()
        isUiDisplayed = false
        Log.e(TAG, "onFlutterUiNoLongerDisplayed: $url; time:${System.currentTimeMillis()}")
    }

    override fun provideSplashScreen(): SplashScreen? {
        if (!enableSplashScreen) {
            return super.provideSplashScreen()
        }
        val customScreen = splashTask?.getSplashScreen(hashCode())
        Log.e(TAG, "provideSplashScreen: $url, drawable:${customScreen?.drawable}")
        return customScreen
            ?: super.provideSplashScreen()

    }

    override fun onPause() {
        // A snapshot is taken only for a shared engine whose UI was shown, while the fragment is
        // hidden and the activity is not finishing. A null activity counts as not finishing.
        if (enableSplashScreen &&
            isUiDisplayed &&
            !withNewEngine &&
            isHidden &&
            !(activity?.isFinishing ?: false)
        ) {
            val customScreen: RouterSplashScreen? = splashTask?.getSplashScreen(hashCode())

            // With no custom screen the snapshot is drawn at quality 100; a custom screen can set
            // the quality or turn the snapshot off with disableDrawable.
            if (customScreen == null || !customScreen.disableDrawable) {
                setFlutterViewBackground(
                    BitmapDrawable(
                        this@TRouterFragment.resources,
                        getSplashBitmap(customScreen?.quality ?: 100)
                    )
                )
            }
        }
        // Resetting here makes the next onResume report display start again.
        isUiDisplayed = false
        super.onPause()
    }

    override fun getRenderMode(): RenderMode {
        return initRenderMode
    }

    override fun shouldDestroyEngineWithHost(): Boolean {
        // cachedEngineId reads engineId, so the engine is destroyed with this fragment only when
        // EngineManager gave no engine id.
        return cachedEngineId == null
    }

    override fun getTransparencyMode(): TransparencyMode {
        // Platform views force opaque mode, whatever transparentMode holds.
        return if (hasPlatformView) {
            TransparencyMode.opaque
        } else {
            transparentMode
        }
    }

    override fun shouldAttachEngineToActivity(): Boolean {
        return hasPlatformView || arguments?.getBoolean("should_attach_engine_to_activity") ?: false
    }

    companion object {
        private const val TAG = "TRouterFragment"
    }
}
