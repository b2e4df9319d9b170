/*
 * Embeds a Flutter view whose engine is chosen in init and ties engine attachment and the engine's
 * lifecycle channel to a host Lifecycle. There are three engine modes: a caller-supplied engine, a
 * fresh engine per view, or the shared singleton engine. In singleton mode only one view is
 * attached at a time, tracked in the companion's currentAttachView. Attaching a newer view
 * detaches the older one, and attach and detach follow resume and pause. Other modes attach during
 * init and destroy their engine on ON_DESTROY. Callers must set url, params, lifecycle,
 * withNewEngine and userEngine before init, because the record and the mode check read them.
 */
package com.tencent.trouter.container

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.trouter.container.record.ViewRecord
import com.tencent.trouter.engine.EngineItem
import com.tencent.trouter.engine.EngineManager
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine

open class TRouterView : FlutterView, LifecycleObserver {
    var url: String? = null
    lateinit var engineItem: EngineItem
    var params: Map<*, *>? = null
    var lifecycle: Lifecycle? = null
    var withNewEngine: Boolean = false
    var userEngine: FlutterEngine? = null
    private var isAttachEngine = false
    /**
     * Built on first use from url, params and the engine's channel, so reading uniqueId before
     * init assigns engineItem throws; later changes to url or params do not reach the record.
     */
    private val viewRecord by lazy { ViewRecord(url, params, engineItem.channel) }
    val uniqueId: String
        get() = viewRecord.getUniqueId()

    companion object {
        // Shared by every instance: the one view now holding the singleton engine, cleared when
        // that view detaches or is destroyed.
        private var currentAttachView: TRouterView? = null
    }

    constructor(
        context: Context,
        textureView: FlutterTextureView
    ) : super(context, textureView)

    constructor(
        context: Context,
        surfaceView: FlutterSurfaceView
    ) : super(context, surfaceView)

    fun init() {
        customInit()
        // userEngine takes precedence over withNewEngine; for example, userEngine null and
        // withNewEngine false selects the singleton engine.
        engineItem = if (userEngine == null) {
            if (withNewEngine) EngineManager.createNewEngine()
            else EngineManager.getSingletonEngine()
        } else {
            EngineManager.initEngineNotSpawn(userEngine)
        }
        viewRecord.didInitPageContainer()
        // 单例仅在RESUMED时attach engine
        if (!isSingleEngine() || lifecycle?.currentState == Lifecycle.State.RESUMED) {
            attachToFlutterEngine(engineItem.engine)
        }
        // Added last: on a lifecycle that is already resumed, adding the observer replays the
        // resume event at once, so onResume sends appear and resumed after the init event.
        lifecycle?.addObserver(this)
    }

    fun provideFlutterEngine(): FlutterEngine {
        return engineItem.engine
    }

    open fun customInit() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        viewRecord.onAppear()
        // The flag stops a second attach when init already attached a non-singleton view or a view
        // resumed at init time.
        if (!isAttachEngine) { // 尚未attach时在此attach
            attachToFlutterEngine(engineItem.engine)
        }
        engineItem.engine.lifecycleChannel.appIsResumed()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        viewRecord.onDisappear()
        // 单例跟随生命周期attach/detach engine
        if (isSingleEngine() && isAttachEngine) {
            detachFromFlutterEngine()
        }
        // 多例
        if (!isSingleEngine()) {
            engineItem.engine.lifecycleChannel.appIsInactive()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // 多例
        if (!isSingleEngine()) {
            engineItem.engine.lifecycleChannel.appIsPaused()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        viewRecord.onDestroy()
        if (isAttachEngine) {
            // 必须先detach
            detachFromFlutterEngine()
        }
        // 多例跟随生命周期销毁FlutterEngine
        if (!isSingleEngine()) {
            provideFlutterEngine().destroy()
            engineItem.engine.lifecycleChannel.appIsDetached()
        }
        // 单例在最后detach的View会被销毁
        if (isSingleEngine() && currentAttachView == this) {
            currentAttachView = null
        }
    }

    override fun attachToFlutterEngine(flutterEngine: FlutterEngine) {
        if (isSingleEngine()) {
            // 单例关联时，若之前已经有view attach了，detach之前的
            if (currentAttachView?.isAttachEngine == true) {
                currentAttachView?.detachFromFlutterEngine()
            }
            currentAttachView = this
        }
        super.attachToFlutterEngine(flutterEngine)
        isAttachEngine = true
    }

    override fun detachFromFlutterEngine() {
        super.detachFromFlutterEngine()
        // Each singleton detach reports inactive on the shared engine, and the static reference is
        // cleared only if it still points here, so a newer view's claim is kept.
        if (isSingleEngine()) {
            engineItem.engine.lifecycleChannel.appIsInactive()
            if (currentAttachView == this) {
                currentAttachView = null
            }
        }
        isAttachEngine = false
    }

    /**
     * 是否使用单例Engine
     */
    private fun isSingleEngine() = userEngine == null && !withNewEngine
}
