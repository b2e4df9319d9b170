package com.tencent.trouter

import io.flutter.embedding.engine.FlutterEngine

/**
 * Told of each engine TRouter creates, and of its destruction (by the engine's hash code).
 */
interface EngineLifecycleListener {
    fun onEngineCreate(engine: FlutterEngine)

    fun onEngineDestroy(engineHashCode: Int)
}
