/*
 * Tracks one TRouterActivity as a Record and turns its Android lifecycle events into named calls
 * sent over the activity's router channel. It also keeps ContainerManager's registry and
 * visible-container stack in step with the activity. A state counter from unknown to destroyed
 * makes sure willDeallocPageContainer is sent once: on pause if the activity is finishing, or else
 * on destroy. Back presses, container results and new intents are forwarded from the activity.
 */
package com.tencent.trouter.container.record

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.TRouterActivity
import com.tencent.trouter.utils.TRouterUtils

class ActivityRecord(
    var activity: TRouterActivity
) : Record(), LifecycleObserver {

    /**
     * url and params are copied once at construction; afterwards only onNewIntent replaces params.
     */
    init {
        url = activity.url
        params = activity.params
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
        return activity.routerChannel
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun didInitPageContainer() {
        invokeMethod("didInitPageContainer")
        // Registering by uniqueId lets closeContainer and the back-key toggles find this record.
        ContainerManager.record(this)

        recordPage()

        state = STATE_CREATED
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onAppear() {
        invokeMethod("didShowPageContainer")
        // Every resume pushes again and the matching pop happens on pause, so the stack top is the
        // container currently resumed.
        ContainerManager.pushContainer(this)

        state = STATE_APPEAR
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onDisappear() {
        invokeMethod("didDisappearPageContainer")

        state = STATE_DISAPPEAR

        // When finishing, dealloc is announced already at pause; marking DESTROYED makes onDestroy
        // skip a second announcement.
        if (activity.isFinishing) {
            invokeMethod("willDeallocPageContainer")

            state = STATE_DESTROYED
        }

        // popContainer removes this record only if it is on top; otherwise it stays until
        // removeRecord runs on destroy.
        ContainerManager.popContainer(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        ContainerManager.removeRecord(this)

        // True only when pause did not see the activity finishing, so dealloc was not yet sent.
        if (state < STATE_DESTROYED) {
            invokeMethod("willDeallocPageContainer")

            state = STATE_DESTROYED
        }
    }

    fun onBackPressed() {
        invokeMethod("onBackPressed")
    }

    fun onContainerResult(
        requestCode: Int,
        resultCode: Int,
        result: MutableMap<String, Any?>,
    ) {
        ContainerManager.setContainerResult(this, requestCode, resultCode, result)
    }

    fun onNewIntent(intent: Intent) {
        // Replacing params makes later invokeMethod calls default to the new intent's params.
        params = TRouterUtils.getParamsFromIntent(intent)
        invokeMethod("didInitPageContainer", params)
    }
}
