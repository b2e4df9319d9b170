/*
 * Entry point for hosting Flutter pages: `init` hooks the activity lifecycle listener and
 * `EngineManager` up to the application, and the listener and view-factory methods forward
 * straight to `EngineManager`. Three builders collect page settings and turn them into a launch
 * `Intent`, a `TRouterFragment` or a `TRouterView`. When a new engine is requested, the Intent and
 * Fragment builders call `EngineManager.prepareMoreEngine` at build time. Their `useEngine` hands
 * the engine to `EngineManager` at once and records it by the string form of its `hashCode`.
 */
package com.tencent.trouter

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.tencent.trouter.container.ActivityLifecycleListener
import com.tencent.trouter.container.TRouterActivity
import com.tencent.trouter.container.TRouterFragment
import com.tencent.trouter.container.TRouterView
import com.tencent.trouter.container.base.ActivityContainer
import com.tencent.trouter.container.splash.RouterSplashScreen
import com.tencent.trouter.container.splash.SplashTask
import com.tencent.trouter.engine.EngineManager
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.platform.PlatformViewFactory
import kotlin.jvm.JvmStatic

object TRouter {

    /**
     * Intent extra keys written by `IntentBuilder.buildIntent`; code that reads the launch intent
     * must use these same strings.
     */
    internal const val EXTRA_USE_ENGINE_ID = "userEngineId"
    internal const val EXTRA_WITH_NEW_ENGINE = "withNewEngine"
    internal const val EXTRA_URL = "url"
    internal const val EXTRA_PARAMS = "params"
    internal const val EXTRA_RENDER_MODE = "renderMode"
    internal const val EXTRA_TRANSPARENCY_MODE = "transparencyMode"
    internal const val EXTRA_PLATFORM_VIEW = "hasPlatformView"
    internal const val routerChannelName = "com.tencent.trouter/router_channel"

    const val ERROR_CODE_CLOSE_PAGE = "-1100"
    const val RESULT_KEY = "flutter_onResult"

    /**
     * Process-wide native routing hook; it stays null until `setPageNativeRouter` or a direct
     * assignment sets it, and both write this same field.
     */
    var nativeRouter: INativeRouter? = null


    /**
     * @param disableMultiEngine 是否关闭多引擎能力
     */
    @JvmStatic
    fun init(application: Application, listener: EngineLifecycleListener?, disableMultiEngine:Boolean = false) {
        // Registers the listener before `EngineManager.init` and assigns `disableMultiEngine`
        // before it, so anything `init` does already sees the chosen flag and listener. Because
        // there is no `@JvmOverloads`, Java callers see only the three-argument form of this
        // overload.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleListener)
        registerEngineCreateListener(listener)
        EngineManager.disableMultiEngine = disableMultiEngine
        EngineManager.init(application)
    }

    /**
     * This overload leaves `disableMultiEngine` and the listeners as they are in `EngineManager`,
     * and it initialises the engine manager before registering the lifecycle callbacks.
     */
    @JvmStatic
    fun init(application: Application) {
        EngineManager.init(application)
        application.registerActivityLifecycleCallbacks(ActivityLifecycleListener)
    }

    @JvmStatic
    fun setPageNativeRouter (nativeRouter: INativeRouter?){
        // Passing null clears the hook.
        this.nativeRouter = nativeRouter
    }

    @JvmStatic
    fun registerEngineCreateListener(listener: EngineLifecycleListener?) {
        // A null listener is silently ignored instead of being forwarded.
        if (listener == null) {
            return
        }
        EngineManager.registerEngineLifecycleListener(listener)
    }

    @JvmStatic
    fun unRegisterEngineCreateListener(listener: EngineLifecycleListener?) {
        // Mirrors registration: null is a no-op, otherwise the listener is removed from
        // `EngineManager`.
        if (listener == null) {
            return
        }
        EngineManager.unRegisterEngineLifecycleListener(listener)
    }

    @JvmStatic
    fun getActiveEngines(): List<FlutterEngine> {
        return EngineManager.getActiveEngines()
    }

    @JvmStatic
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory) {
        EngineManager.registerViewFactory(viewTypeId, factory)
    }

    /**
     * Collects launch settings; nothing touches engines until `buildIntent`, except `useEngine`,
     * which acts immediately. The defaults are `TRouterActivity`, surface rendering, opaque, an
     * empty URL and no user engine.
     */
    class IntentBuilder (private val context: Context) {
        private var url: String = ""
        private var withNewEngine: Boolean = false
        private var targetActivityClass: Class<out ActivityContainer> = TRouterActivity::class.java
        private var params: Map<*, *>? = null
        private var renderMode: RenderMode = RenderMode.surface
        private var transparencyMode: TransparencyMode = TransparencyMode.opaque
        private var hasPlatformView: Boolean = false
        /**
         * An empty string means no user-supplied engine; `useEngine` fills it in.
         */
        private var userEngineId = ""

        fun url(url: String): IntentBuilder {
            this.url = url
            return this
        }

        fun targetActivity(targetActivity: Class<out ActivityContainer>): IntentBuilder {
            targetActivityClass = targetActivity
            return this
        }

        fun params(params: Map<*, *>?): IntentBuilder {
            this.params = params
            return this
        }

        fun renderMode(mode: RenderMode): IntentBuilder {
            this.renderMode = mode
            return this
        }

        fun transparencyMode(mode: TransparencyMode): IntentBuilder {
            this.transparencyMode = mode
            return this
        }

        fun hasPlatformView(hasPlatformView: Boolean = true): IntentBuilder {
            this.hasPlatformView = hasPlatformView
            return this
        }


        fun withNewEngine(isAttachNewEngine: Boolean = true): IntentBuilder {
            withNewEngine = isAttachNewEngine
            return this
        }

        fun useEngine(engine: FlutterEngine): IntentBuilder {
            // The id is the engine's `hashCode` as decimal text, for example 12345 gives "12345".
            // The engine is handed to `EngineManager` now, even if no intent is ever built;
            // calling this twice keeps the last id but prepares both engines.
            userEngineId = engine.hashCode().toString()
            EngineManager.prepareUserEngine(engine)
            return this
        }

        fun buildIntent(): Intent {
            // The extra engine is prepared on every `buildIntent` call with `withNewEngine` set,
            // so building twice prepares twice.
            if(withNewEngine){
                EngineManager.prepareMoreEngine()
            }
            // Enums travel as their names, for example "surface", and `params` is always wrapped
            // in `SerializableMap`, even when it is null.
            return Intent(context, targetActivityClass)
                .putExtra(EXTRA_PLATFORM_VIEW, hasPlatformView)
                .putExtra(EXTRA_WITH_NEW_ENGINE, withNewEngine)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_RENDER_MODE, renderMode.name)
                .putExtra(EXTRA_PARAMS, SerializableMap(params))
                .putExtra(EXTRA_TRANSPARENCY_MODE, transparencyMode.name)
                .putExtra(EXTRA_USE_ENGINE_ID, userEngineId)
        }

    }

    /**
     * Unlike the other builders, rendering defaults to texture and a white splash is on by
     * default. `isSplashSetting` records an explicit splash choice. `withNewEngine`,
     * `hasPlatformView` and `useEngine` switch the splash off only if no explicit choice was made,
     * so explicit calls win in any order. For example, `withNewEngine()` then
     * `enableColorSplash()` gives splash on, and `enableColorSplash()` then `withNewEngine()` also
     * gives splash on.
     */
    class FragmentBuilder(private val activity: FragmentActivity) {
        private var url: String = ""
        private var withNewEngine: Boolean = false
        private var params: Map<*, *>? = null
        private var targetFragmentClass: Class<out TRouterFragment> = TRouterFragment::class.java
        private var splashScreen: RouterSplashScreen? = null
        private var renderMode: RenderMode = RenderMode.texture
        private var transparencyMode: TransparencyMode = TransparencyMode.opaque
        /**
         * -1 unless the deprecated `enableDrawableSplash` sets it; the value is passed as-is to
         * `SplashTask`.
         */
        private var containerViewId: Int = -1
        private var hasPlatformView: Boolean = false
        private var userEngineId = ""
        private var isSplashSetting = false
        private var enableSplashScreen = true // 是否需要启动白屏
        private var splashColor: Int = Color.WHITE // 启动白屏的颜色


        fun url(url:String): FragmentBuilder {
            this.url = url
            return this
        }

        fun targetFragment(targetFragment: Class<out TRouterFragment> ): FragmentBuilder {
            targetFragmentClass = targetFragment
            return this
        }

        fun params(params: Map<*, *>?): FragmentBuilder {
            this.params = params
            return this
        }

        fun withNewEngine(isAttachNewEngine: Boolean = true): FragmentBuilder {
            // `withNewEngine(false)` never turns the splash back on: after `withNewEngine(true)`
            // has disabled it, a later false call leaves it off.
            this.withNewEngine = isAttachNewEngine
            /* (所有) 带新Engine的打开，不用设置白屏 */
            if (isAttachNewEngine && !isSplashSetting) {
                enableSplashScreen = false
            }
            return this
        }

        fun renderMode(mode: RenderMode): FragmentBuilder {
            this.renderMode = mode
            return this
        }

        fun transparencyMode(mode: TransparencyMode): FragmentBuilder {
            this.transparencyMode = mode
            return this
        }

        @Deprecated("Use {withNewEngine()}")
        fun enableDrawableSplash(containerViewId: Int): FragmentBuilder {
            // Delegates to the two-argument overload with white.
            enableDrawableSplash(containerViewId, Color.WHITE)
            return this
        }

        fun enableColorSplash(splashColor: Int = Color.WHITE): FragmentBuilder {
            // Leaves any `containerViewId` or `splashScreen` set earlier unchanged.
            this.splashColor = splashColor
            this.enableSplashScreen = true
            this.isSplashSetting = true
            return this
        }

        fun setSplashScreen(splashScreen: RouterSplashScreen?): FragmentBuilder {
            // Passing null still enables the splash; the null screen is forwarded to `SplashTask`.
            this.splashScreen = splashScreen
            this.enableSplashScreen = true
            this.isSplashSetting = true
            return this
        }

        fun disableSplashScreen(): FragmentBuilder {
            // Marks the choice as explicit, so later `withNewEngine`, `hasPlatformView` or
            // `useEngine` calls cannot change it, and the other splash calls re-enable it.
            this.enableSplashScreen = false
            this.isSplashSetting = true
            return this
        }

        @Deprecated("Use {withNewEngine()}")
        fun enableDrawableSplash(containerViewId: Int, splashColor: Int = Color.WHITE)
                : FragmentBuilder {
            this.containerViewId = containerViewId
            this.splashColor = splashColor
            this.enableSplashScreen = true
            this.isSplashSetting = true
            return this
        }

        fun hasPlatformView(hasPlatformView: Boolean = true): FragmentBuilder {
            // As with `withNewEngine`, passing false does not restore a splash that an earlier
            // true call disabled.
            this.hasPlatformView = hasPlatformView
            /* (platformView) 只要打开platformView，不用设置白屏 */
            if (hasPlatformView && !isSplashSetting) {
                enableSplashScreen = false
            }
            return this
        }

        fun useEngine(engine: FlutterEngine): FragmentBuilder {
            // Same id scheme and immediate hand-off as `IntentBuilder.useEngine`, and it also
            // drops the default splash unless one was set explicitly.
            userEngineId = engine.hashCode().toString()
            EngineManager.prepareUserEngine(engine)
            /* (所有) 只要用提供的engine，不用设置白屏 */
            if (!isSplashSetting) {
                enableSplashScreen = false
            }
            return this
        }


        fun buildFragment(): TRouterFragment {
            // Reflective creation needs a public no-argument constructor on the target class, or
            // this call throws.
            val fragment: TRouterFragment = targetFragmentClass.newInstance()
            fragment.url = url
            fragment.params = params
            fragment.withNewEngine = withNewEngine
            fragment.initRenderMode = renderMode
            fragment.enableSplashScreen = enableSplashScreen
            fragment.hasPlatformView = hasPlatformView
            fragment.transparentMode = transparencyMode
            fragment.userEngineId = userEngineId
            if(withNewEngine){
                // Runs on each `buildFragment` call with `withNewEngine` set.
                EngineManager.prepareMoreEngine()
            }
            // A splash task is created only for texture rendering. With surface rendering
            // `fragment.enableSplashScreen` can still be true while `splashTask` stays unset. The
            // host activity is identified by its `hashCode` string.
            if (renderMode == RenderMode.texture && enableSplashScreen) {
                fragment.splashTask = SplashTask.initSplashTask(
                    activity.lifecycle,
                    activity.hashCode().toString(),
                    containerViewId,
                    splashColor,
                    fragment,
                    splashScreen
                )
            }

            return fragment
        }
    }

    /**
     * Unlike the other builders, this keeps the engine object itself and makes no `EngineManager`
     * calls. `withNewEngine` is only forwarded to the view, and `lifecycle` may be null.
     */
    open class ViewBuilder(private val context: Context, val lifecycle: Lifecycle?) {
        private var url: String = ""
        private var withNewEngine: Boolean = false
        private var params: Map<*, *>? = null
        private var renderMode: RenderMode = RenderMode.surface
        private var transparencyMode: TransparencyMode = TransparencyMode.opaque
        private var userEngine: FlutterEngine? = null

        fun url(url: String): ViewBuilder {
            this.url = url
            return this
        }

        fun params(params: Map<*, *>?): ViewBuilder {
            this.params = params
            return this
        }

        fun withNewEngine(isAttachNewEngine: Boolean = true): ViewBuilder {
            withNewEngine = isAttachNewEngine
            return this
        }

        fun renderMode(mode: RenderMode): ViewBuilder {
            this.renderMode = mode
            return this
        }

        fun transparencyMode(mode: TransparencyMode): ViewBuilder {
            this.transparencyMode = mode
            return this
        }

        fun useEngine(engine: FlutterEngine): ViewBuilder {
            userEngine = engine
            return this
        }


        /**
         * Works from its arguments, not the builder's fields. Both branches map the same enum with
         * opposite senses: the texture view's `isOpaque` is true for opaque, while the surface
         * view receives true for transparent.
         */
        fun createTargetView(
            context: Context,
            renderMode: RenderMode,
            transparencyMode: TransparencyMode
        ): TRouterView {
            return if (renderMode == RenderMode.texture) {
                val flutterTextureView = FlutterTextureView(context)
                flutterTextureView.isOpaque = transparencyMode == TransparencyMode.opaque
                TRouterView(context, flutterTextureView)
            } else {
                TRouterView(context, FlutterSurfaceView(context, transparencyMode == TransparencyMode.transparent))
            }
        }


        fun buildView(): TRouterView {
            // Every field is assigned before `init()` so that initialisation sees the final
            // configuration; `init` must stay last.
            val targetView = createTargetView(context, renderMode, transparencyMode)
            targetView.lifecycle = lifecycle
            targetView.url = url
            targetView.params = params
            targetView.withNewEngine = withNewEngine
            targetView.userEngine = userEngine
            targetView.init()
            return targetView
        }


    }
}
