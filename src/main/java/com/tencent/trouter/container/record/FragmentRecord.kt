/*
 * Mirrors ActivityRecord for a TRouterFragment. It sends lifecycle and show/hide events over the
 * fragment's router channel and registers in ContainerManager's map on create. It unregisters on
 * destroy. Unlike the activity record it never pushes onto the container stack, so it never
 * becomes the top container used by openContainer or a blank-id close.
 */
package com.tencent.trouter.container.record

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.TRouterFragment

class FragmentRecord(
    var fragment: TRouterFragment
) : Record(), LifecycleObserver {

    init {
        url = fragment.url
        params = fragment.params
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
        return fragment.routerChannel
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun didInitPageContainer() {
        invokeMethod("didInitPageContainer")

        // Here recordPage runs before registering, the reverse of ActivityRecord's order.
        recordPage()
        ContainerManager.record(this)

        state = STATE_CREATED
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onAppear() {
        invokeMethod("didShowPageContainer")

        state = STATE_APPEAR
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onDisappear() {
        invokeMethod("didDisappearPageContainer")

        state = STATE_DISAPPEAR

        val activity = fragment.activity

        // Dealloc is sent early only when the host activity is finishing and the fragment does not
        // use a new engine; in every other case it waits for onDestroy.
        if (activity != null && activity.isFinishing && !fragment.withNewEngine) {
            invokeMethod("willDeallocPageContainer")

            state = STATE_DESTROYED
        }
    }

    fun onFragmentHide() {
        invokeMethod("didFragmentHide")
    }

    fun onFragmentShow() {
        invokeMethod("didFragmentShow")

        // The page is recorded again each time the fragment is shown, not only on create.
        recordPage()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        ContainerManager.removeRecord(this)

        // Skips the dealloc call if the pause path already sent it.
        if (state < STATE_DESTROYED) {
            invokeMethod("willDeallocPageContainer")

            state = STATE_DESTROYED
        }
    }

    fun onBackPressed() {
        invokeMethod("onBackPressed")
    }
}
