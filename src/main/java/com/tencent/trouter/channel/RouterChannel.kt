package com.tencent.trouter.channel

import com.tencent.trouter.TRouter
import com.tencent.trouter.container.record.ContainerManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The router channel of one engine ("com.tencent.trouter/router_channel").
 *
 * Native -> Dart: the page container events (invokeMethod) and the page now shown (recordPage).
 * Dart -> native, each argument a map:
 * - openContainer {url, urlParams, forResult}: opens the page through the native router; with
 *   forResult the reply is the opened page's result map, else null at once;
 * - closeContainer {uniqueId (blank = top page), result}: closes the page, replying true, or the
 *   error TRouter.ERROR_CODE_CLOSE_PAGE when there is no such page;
 * - disableBackKey / enableBackKey {uniqueId}: true when the page exists;
 * - getFlutterContainerSize: the number of live page containers.
 */
class RouterChannel : MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null

    fun init(channel: MethodChannel) {
        this.channel = channel
        channel.setMethodCallHandler(this)
    }

    fun invokeMethod(method: String, params: Map<String, Any?>) {
        channel?.invokeMethod(method, params)
    }

    fun recordPage(params: Map<String, Any?>) {
        invokeMethod("recordPage", params)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val args = call.arguments as? Map<String, Any?> ?: emptyMap()
        val uniqueId = args["uniqueId"] as? String ?: ""
        when (call.method) {
            "openContainer" -> {
                val forResult = args["forResult"] == true
                ContainerManager.openContainer(
                    args["url"] as? String ?: "",
                    args["urlParams"] as? Map<String, Any?> ?: emptyMap(),
                    forResult
                ) { if (forResult) result.success(it) }
                if (!forResult) {
                    result.success(null)
                }
            }
            "closeContainer" -> {
                if (ContainerManager.closeContainer(uniqueId, args["result"] as? Map<String, Any?> ?: emptyMap())) {
                    result.success(true)
                } else {
                    result.error(TRouter.ERROR_CODE_CLOSE_PAGE, "no page container $uniqueId", null)
                }
            }
            "disableBackKey" -> result.success(ContainerManager.disableBackKey(uniqueId))
            "enableBackKey" -> result.success(ContainerManager.enableBackKey(uniqueId))
            "getFlutterContainerSize" -> result.success(ContainerManager.getFlutterContainerSize())
            else -> result.notImplemented()
        }
    }
}
