/*
 * Keeps a pool of pre-started Flutter engines spawned from one FlutterEngineGroup and hands them
 * out as singleton, splash, platform-view or user-supplied engines. init must run first, because
 * every engine-creating path needs the context and group it stores and throws
 * IllegalStateException without them. Each engine built here gets a RouterChannel on
 * "com.tencent.trouter/router_channel" and a lifecycle hook that notifies registered listeners. On
 * destroy, the hook also drops the engine from the user cache. createNewEngine tops the pool up
 * before taking an engine, so at least defaultPreparedNum engines stay prepared after each
 * hand-out. Named engines are also put into FlutterEngineCache under their ids.
 */
package com.tencent.trouter.engine

import android.app.Application
import android.content.Context
import android.util.Log

import com.tencent.trouter.EngineLifecycleListener
import com.tencent.trouter.channel.RouterChannel

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewFactory

object EngineManager {
    private const val TAG = "EngineManager"
    /**
     * Guards only the one-time part of init; the pool-size adjustment above that check runs on
     * every call.
     */
    private var isInit = false

    // FlutterEngine Group
    private var engineGroup: FlutterEngineGroup? = null
    /**
     * Target pool size for prepareMoreEngine; init raises it to at least defaultPreparedNum, and
     * onActivityPause resets it to that value.
     */
    private var needEngineNum: Int = 0

    /**
     * Set by init; initEngineSpawn and initEngineNotSpawn throw IllegalStateException while it is
     * null.
     */
    var context: Context? = null

    // 默认准备的FlutterEngine数量
    var defaultPreparedNum = 1

    // 准备好的FlutterEngine列表
    private val preparedEngineList: MutableList<EngineItem> by lazy { mutableListOf() }

    // Single Engine 处理
    private const val FLUTTER_SINGLETON_ENGINE_ID = "TRouter_singleton_engine"
    private var singleEngineItem: EngineItem? = null
    /**
     * Read by init, so it has to be set before init to stop the eager singleton engine.
     */
    var disableSingleEngine = false

    // Splash Engine 处理
    private const val FLUTTER_SPLASH_ENGINE_ID = "TRouter_splash_engine"
    private var splashEngineItem: EngineItem? = null

    // platform view Engine 处理
    private const val PLATFORM_VIEW_FLUTTER_ENGINE_ID = "TRouter_platform_view_engine"
    private var platformEngineItem: EngineItem? = null

    // User Engine 处理
    internal val userEngineCache: MutableMap<String, EngineItem> by lazy { mutableMapOf() }

    // platform view 注册
    private val platformFactoryCache: MutableMap<String, PlatformViewFactory> by lazy { mutableMapOf() }

    // Engine 生命周期回调
    internal val engineLifecycleListeners: MutableList<EngineLifecycleListener> by lazy { mutableListOf() }

    // 是否禁用多Engine缓存池
    var disableMultiEngine = false


    /**
     * Example: with defaultPreparedNum 1 and needEngineNum 0, needEngineNum becomes 1; with
     * disableMultiEngine set, both end at 0 because defaultPreparedNum is zeroed first.
     */
    fun init(application: Application) {
        if (disableMultiEngine) {
            defaultPreparedNum = 0
        }
        // 需要的Engine数目至少为默认准备数量
        if (needEngineNum < defaultPreparedNum) {
            needEngineNum = defaultPreparedNum
        }

        // 已经初始化过 直接返回 不再进行额外操作
        if (isInit) {
            return
        }
        // The group must exist before createNewEngine below, since initEngineSpawn spawns from it.
        engineGroup = FlutterEngineGroup(application)
        context = application

        // singleton engine
        if (!disableSingleEngine) {
            // With defaultPreparedNum 1, createNewEngine fills the pool to 2 engines and takes
            // one, so init starts two engines and leaves one prepared.
            singleEngineItem = createNewEngine().also { it.engineId = FLUTTER_SINGLETON_ENGINE_ID }
            FlutterEngineCache.getInstance().put(FLUTTER_SINGLETON_ENGINE_ID, singleEngineItem!!.engine)
        }

        isInit = true
    }

    /**
     * 获取单例FlutterEngine
     *
     * 存在已初始化SingleEngine时 复用SingleEngine不再创建
     */
    fun getSingletonEngine(): EngineItem {
        // Creates the singleton lazily when init skipped it because disableSingleEngine was set.
        if (singleEngineItem == null) {
            singleEngineItem = createNewEngine().also { it.engineId = FLUTTER_SINGLETON_ENGINE_ID }
            FlutterEngineCache.getInstance().put(FLUTTER_SINGLETON_ENGINE_ID, singleEngineItem!!.engine)
        }
        return singleEngineItem!!
    }

    @Synchronized
    fun getSplashEngine(): EngineItem {
        if (splashEngineItem == null) {
            // Cached under FLUTTER_SPLASH_ENGINE_ID, but the EngineItem itself gets no engineId.
            splashEngineItem = createNewEngine()
            FlutterEngineCache.getInstance().put(FLUTTER_SPLASH_ENGINE_ID, splashEngineItem!!.engine)
        }
        return splashEngineItem!!
    }

    /**
     * 获取PlatformViewEngine
     */
    @Synchronized
    fun getPlatformEngine(): EngineItem {
        // The fallback is a standalone engine outside the group, with no engineId and no
        // FlutterEngineCache entry.
        if (platformEngineItem == null) {
            Log.e(TAG, "getPlatformEngine error， platformViewEngine未初始化")
            platformEngineItem = initEngineNotSpawn()
        }
        return platformEngineItem!!
    }

    /**
     * 获取客户Engine
     */
    fun getUserEngine(engineId: String): EngineItem {
        // A miss returns a fresh standalone engine that is not stored, so each lookup of an
        // unknown id starts another engine.
        return if (userEngineCache[engineId] == null) {
            Log.e(TAG, "getUserEngine error， 未找到指定的Engine：$engineId")
            initEngineNotSpawn()
        } else {
            userEngineCache[engineId]!!
        }
    }

    /**
     * 用于多Engine标志时 创建新Engine进行拉起处理
     * @return EngineItem
     */
    @Synchronized
    fun createNewEngine(): EngineItem {
        // engine够用 返回新的
        checkPreparedEngine(defaultPreparedNum + 1)
        val engine = if (preparedEngineList.size > 0) {
            // Takes the oldest prepared engine, so the pool is used first in, first out.
            preparedEngineList.removeAt(0)
        } else {
            // engine不够用 初始化创建新的Engine
            initEngineSpawn()
        }
        Log.d(TAG, "createNewEngine prepared engine size:" + preparedEngineList.size)
        return engine
    }

    /**
     * Example: needEngineNum 1 with the default moreNum grows the pool to 2 prepared engines; the
     * pool only grows here and never shrinks.
     */
    fun prepareMoreEngine(moreNum: Int = 1) {
        checkPreparedEngine(needEngineNum + moreNum)
    }

    /**
     * 准备用户指定的Engine
     */
    fun prepareUserEngine(engine: FlutterEngine) {
        // The engine's hashCode string is the key here, in FlutterEngineCache and in the destroy
        // hook, so getUserEngine must be called with that same string.
        initEngineNotSpawn(engine).also { it.engineId = engine.hashCode().toString() }.also {
            userEngineCache[engine.hashCode().toString()] = it
            FlutterEngineCache.getInstance().put(engine.hashCode().toString(), it.engine)
        }
    }

    /**
     * Only the target drops; engines already in preparedEngineList are not released.
     */
    fun onActivityPause() {
        // 后台 只保存默认数量的Engine
        needEngineNum = defaultPreparedNum
    }

    private fun checkPreparedEngine(num: Int) {
        // engine不够用 新增Engine直到符合预期
        while (preparedEngineList.size < num) {
            // Each iteration spawns one engine from the group until the pool reaches num.
            preparedEngineList.add(initEngineSpawn())
        }
    }

    /**
     * Needs init first and creates the platform-view engine on the first call. The factory is only
     * stored: engines receive it later through registerPlatformToEngine, and a repeated viewTypeId
     * replaces the earlier factory.
     */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory) {
        if (!isInit) {
            throw IllegalStateException("TRouter not init!")
        }
        if (platformEngineItem == null) {
            platformEngineItem = initEngineNotSpawn().also { it.engineId = PLATFORM_VIEW_FLUTTER_ENGINE_ID }
            FlutterEngineCache.getInstance().put(PLATFORM_VIEW_FLUTTER_ENGINE_ID, platformEngineItem!!.engine)
        }
        platformFactoryCache[viewTypeId] = factory
    }

    fun registerPlatformToEngine(engine: FlutterEngine) {
        for ((viewTypeId, factory) in platformFactoryCache) {
            // When the engine has no registry, every factory is skipped for that engine.
            engine.platformViewsController.registry?.registerViewFactory(viewTypeId, factory)
        }
    }

    /**
     * Engines spawned from the group share its resources; this throws when the group or context is
     * missing, that is, before init.
     */
    private fun initEngineSpawn(): EngineItem {
        val flutterEngine = engineGroup?.createAndRunDefaultEngine(context
            ?: throw IllegalStateException("TRouter not init!")) ?: throw IllegalStateException("TRouter not init!")
        val routerChannel = RouterChannel()
        routerChannel.init(MethodChannel(flutterEngine.dartExecutor, "com.tencent.trouter/router_channel"))
        handleEngineLifecycle(flutterEngine)
        return EngineItem(flutterEngine, routerChannel)
    }

    /**
     * Builds an engine outside the group: either the caller's engine or a new one on the stored
     * context, then runs the default Dart entrypoint on it.
     */
    fun initEngineNotSpawn(engine: FlutterEngine? = null): EngineItem {
        val appContext = context ?: throw IllegalStateException("TRouter not init!")
        val flutterEngine = engine ?: FlutterEngine(appContext)
        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        val routerChannel = RouterChannel()
        routerChannel.init(MethodChannel(flutterEngine.dartExecutor, "com.tencent.trouter/router_channel"))
        handleEngineLifecycle(flutterEngine)
        return EngineItem(flutterEngine, routerChannel)
    }

    private fun handleEngineLifecycle(engine: FlutterEngine) {
        engine.addEngineLifecycleListener(object : FlutterEngine.EngineLifecycleListener {
            override fun onPreEngineRestart() {
            }

            override fun onEngineWillDestroy() {
                // The key matches the one prepareUserEngine uses; engines that are not in the user
                // cache leave the map unchanged.
                userEngineCache.remove(engine.hashCode().toString())
                engineLifecycleListeners.forEach { listener -> listener.onEngineDestroy(engine.hashCode()) }
            }
        })
        // Listeners hear of the engine before its EngineItem is returned; a listener registered
        // later gets no onEngineCreate for engines that already exist.
        engineLifecycleListeners.forEach { listener -> listener.onEngineCreate(engine) }
    }

    /**
     * 注册Engine生命周期监听
     * @param listener EngineLifecycleListener
     */
    fun registerEngineLifecycleListener(listener: EngineLifecycleListener) {
        // A listener that is already in the list, judged by equals, is ignored, so it is never
        // called twice per event.
        if (engineLifecycleListeners.contains(listener)) {
            return
        }
        engineLifecycleListeners.add(listener)
    }

    fun unRegisterEngineLifecycleListener(listener: EngineLifecycleListener) {
        engineLifecycleListeners.remove(listener)
    }

    /**
     * Result order is group engines, then the platform-view engine, then user engines.
     */
    fun getActiveEngines(): MutableList<FlutterEngine> {
        val result: MutableList<FlutterEngine> = ArrayList()
        // 先获取默认Engine列表
        if (engineGroup != null) {
            try {
                // Reads the group's private activeEngines field by reflection; if the lookup
                // fails, the error is only logged and the group's engines are left out of the
                // result.
                val forName = Class.forName("io.flutter.embedding.engine.FlutterEngineGroup")
                val declaredField = forName.getDeclaredField("activeEngines")
                declaredField.setAccessible(true)
                val content = declaredField.get(engineGroup) as List<FlutterEngine>
                result.addAll(content)
            } catch (e: ClassNotFoundException) {
                Log.e(TAG, "getActiveEngines: $e")
            } catch (e: NoSuchFieldException) {
                Log.e(TAG, "getActiveEngines: $e")
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "getActiveEngines: $e")
            } catch (e: IllegalAccessException) {
                Log.e(TAG, "getActiveEngines: $e")
            }
        }
        // 然后于PlatformViewEngine
        platformEngineItem?.engine?.also { result.add(it) }
        // 最后于caching的Engine
        val cachingEngineList = mutableListOf<FlutterEngine>()
        userEngineCache.values.forEach { cachingEngineList.add(it.engine) }
        result.addAll(cachingEngineList)
        return result
    }
}
