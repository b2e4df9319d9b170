/*
 * Hosts a Flutter page in an activity. onCreate reads the route, params and engine options from
 * the launch intent and resolves an engine item from EngineManager. The engine then reaches
 * FlutterActivity through provideFlutterEngine and getCachedEngineId. An ActivityRecord observes
 * the lifecycle and is handed back presses, new intents and activity results. Render and
 * transparency modes are read from the intent each time they are asked for, falling back to
 * surface and opaque.
 */
package com.tencent.trouter.container

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.trouter.TRouter
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.base.ActivityContainer
import com.tencent.trouter.container.record.ActivityRecord
import com.tencent.trouter.engine.EngineManager
import com.tencent.trouter.utils.TRouterUtils
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine

/**
 * The activity container of a Flutter page, opened with TRouter.IntentBuilder. The engine is picked
 * like TRouterFragment picks it (user engine, platform-view engine, a new or the singleton engine)
 * before super.onCreate, so the record's create event already has the router channel.
 */
open class TRouterActivity : FlutterActivity(), ActivityContainer {
    var url = ""
    var params: Map<*, *>? = null
    var withNewEngine = false
    var hasPlatformView = false
    var userEngineId: String? = null
    var engine: FlutterEngine? = null
    var routerChannel: RouterChannel? = null
    var engineId: String? = null
    private var containerRecord: ActivityRecord? = null
    override val uniqueId: String?
        get() = containerRecord?.getUniqueId()

    /**
     * 用于兼容外部自定义内容
     */
    open fun customInit() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        hasPlatformView = intent.getBooleanExtra(TRouter.EXTRA_PLATFORM_VIEW, false)
        withNewEngine = intent.getBooleanExtra(TRouter.EXTRA_WITH_NEW_ENGINE, false)
        url = intent.getStringExtra(TRouter.EXTRA_URL) ?: ""
        params = TRouterUtils.getParamsFromIntent(intent)
        userEngineId = intent.getStringExtra(TRouter.EXTRA_USE_ENGINE_ID)
        // Runs after the intent fields are read and before the engine is chosen, so an override
        // can still change url, params or the engine flags.
        customInit()
        // A non-blank userEngineId wins even when hasPlatformView is true; in that case
        // registerPlatformToEngine below runs on the user engine. A blank id counts as absent.
        val engineItem = if (!userEngineId.isNullOrBlank()) {
            EngineManager.getUserEngine(userEngineId!!)
        } else if (hasPlatformView) {
            EngineManager.getPlatformEngine()
        } else if (withNewEngine) {
            EngineManager.createNewEngine()
        } else {
            EngineManager.getSingletonEngine()
        }
        engine = engineItem.engine
        routerChannel = engineItem.channel
        engineId = engineItem.engineId
        if (hasPlatformView) {
            EngineManager.registerPlatformToEngine(engineItem.engine)
        }
        containerRecord = ActivityRecord(this).also { lifecycle.addObserver(it) }
        super.onCreate(savedInstanceState)
    }

    override fun getCachedEngineId(): String? {
        return engineId
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engine
    }

    /**
     * Engines that have an engineId outlive this activity.
     */
    override fun shouldDestroyEngineWithHost(): Boolean {
        return engineId == null
    }

    override fun getRenderMode(): RenderMode {
        // Matches only the exact enum name "texture". A missing extra (null) or any other text
        // gives surface.
        return if (RenderMode.texture.name == intent.getStringExtra(TRouter.EXTRA_RENDER_MODE)) {
            RenderMode.texture
        } else {
            RenderMode.surface
        }
    }

    override fun getTransparencyMode(): TransparencyMode {
        return if (TransparencyMode.transparent.name == intent.getStringExtra(TRouter.EXTRA_TRANSPARENCY_MODE)) {
            TransparencyMode.transparent
        } else {
            TransparencyMode.opaque
        }
    }

    override fun getInitialRoute(): String {
        return url
    }

    /**
     * The page is told of Back; the activity then closes unless the page disabled the back key.
     */
    override fun onBackPressed() {
        if (hasPlatformView) {
            TRouterUtils.compatiblePlatformView(engine)
        }
        containerRecord?.onBackPressed()
        // Finishes only when the activity is not already finishing and the record has not set
        // disableBackKey. A null record counts as not disabled.
        if (!isFinishing && containerRecord?.disableBackKey != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        containerRecord?.onNewIntent(intent)
    }

    /**
     * A Map result is passed on entry by entry; any other value under TRouter.RESULT_KEY.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val map = mutableMapOf<String, Any?>()
        // Null data still delivers an empty map. A Map extra {"id" to 5} arrives as {"id": 5},
        // with keys turned into strings by toString. A String "ok" arrives as {RESULT_KEY: "ok"},
        // and a missing extra as {RESULT_KEY: null}.
        data?.run {
            when (val value = getSerializableExtra(TRouter.RESULT_KEY)) {
                is Map<*, *> -> value.forEach { (key, item) -> map[key.toString()] = item }
                else -> map[TRouter.RESULT_KEY] = value
            }
        }
        containerRecord?.onContainerResult(requestCode, resultCode, map)
    }
}
