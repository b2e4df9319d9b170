/*
 * Base for every container record: it holds the url, params, back-key flag and an identity. Each
 * channel call packs these into a map with the keys url, params and uniqueId. Subclasses supply
 * the channel; when it is null, calls are dropped silently.
 */
package com.tencent.trouter.container.record

import com.tencent.trouter.channel.RouterChannel

abstract class Record {
    private val uniqueId: String = genUniqueId(this)
    private fun genUniqueId(obj: Any): String {
        // Builds the id from creation time and hash, e.g. "1000-42" for millis 1000 and hash 42.
        return "${System.currentTimeMillis()}-${obj.hashCode()}"
    }

    var url: String = ""
    var params: Map<*, *>? = null

    var disableBackKey = false

    fun getUniqueId(): String {
        return uniqueId
    }

    /**
     * The default argument reads this.params at call time; callers can pass other params for a
     * single call.
     */
    fun invokeMethod(method: String, params: Map<*, *>? = this.params) {
        val extras = HashMap<String, Any?>()
        extras["url"] = url
        extras["params"] = params
        extras["uniqueId"] = uniqueId
        getRouterChanel()?.invokeMethod(method, extras)
    }

    fun recordPage() {
        val extras = HashMap<String, Any?>()
        extras["url"] = url
        extras["params"] = params
        extras["uniqueId"] = uniqueId
        getRouterChanel()?.recordPage(extras)
    }

    abstract fun getRouterChanel(): RouterChannel?
}
