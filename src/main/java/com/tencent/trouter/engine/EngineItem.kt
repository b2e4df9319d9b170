/*
 * Bundles one Flutter engine with its router channel and an optional id.
 */
package com.tencent.trouter.engine

import com.tencent.trouter.channel.RouterChannel

import io.flutter.embedding.engine.FlutterEngine

class EngineItem(
    val engine: FlutterEngine,
    val channel: RouterChannel,
    var engineId: String? = null
)
