/*
 * Record for a view container whose lifecycle methods are called directly by its owner rather than
 * through lifecycle annotations. It sends the same channel messages as the other records. A null
 * url is stored as an empty string. It is registered in ContainerManager's map on init and is
 * never pushed onto the stack.
 */
package com.tencent.trouter.container.record

import com.tencent.trouter.channel.RouterChannel

class ViewRecord(
    url: String?,
    params: Map<*, *>?,
    val routerChannel: RouterChannel
) : Record() {
    init {
        this.url = url ?: ""
        this.params = params
    }

    companion object {
        private const val STATE_UNKNOWN = 0
        private const val STATE_CREATED = 1
        private const val STATE_APPEAR = 2
        private const val STATE_DISAPPEAR = 3
        private const val STATE_DESTROYED = 4
    }

    private var state = STATE_UNKNOWN

    public override fun getRouterChanel(): RouterChannel? {
        return routerChannel
    }

    fun didInitPageContainer() {
        invokeMethod("didInitPageContainer")

        recordPage()
        ContainerManager.record(this)

        state = STATE_CREATED
    }

    fun onAppear() {
        invokeMethod("didShowPageContainer")

        state = STATE_APPEAR
    }

    fun onDisappear() {
        invokeMethod("didDisappearPageContainer")

        state = STATE_DISAPPEAR
    }

    fun onDestroy() {
        ContainerManager.removeRecord(this)

        // Unlike the activity and fragment records, dealloc is sent on every destroy because there
        // is no early path on disappear.
        invokeMethod("willDeallocPageContainer")

        state = STATE_DESTROYED
    }
}
