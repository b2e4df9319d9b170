/*
 * Turns Android lifecycle events of activities or fragments into state names such as "onStart" and
 * reports each one, with the owner's route, to one shared LifecycleHandler. addLifecycleOwner
 * reports "onCreate" at once, then attaches an observer that maps later events and detaches itself
 * on destroy. setUserVisibleHint reports visibility changes as resume or pause. Events raised
 * while no handler is set are dropped, not queued.
 */
package com.tencent.flutter_qapm

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object LifecycleHelper {

  private var handler: LifecycleHandler? = null

  fun addLifecycleOwner(lifecycleOwner: LifecycleOwner?, route: String?) {
    // Without an owner and a non-blank route, nothing is reported or observed.
    if (lifecycleOwner == null || route.isNullOrBlank()) return

    handler?.onStateChanged("onCreate", route)

    val lifecycleObserver = object : LifecycleEventObserver {
      override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        handler?.onStateChanged(when (event) {
          Lifecycle.Event.ON_START -> {
            "onStart"
          }
          Lifecycle.Event.ON_RESUME -> {
            // Fragments that are not visible to the user are not reported.
            if (source is Fragment && source.userVisibleHint == false) return
            "onResume"
          }
          Lifecycle.Event.ON_PAUSE -> {
            // Fragments that are not visible to the user are not reported.
            if (source is Fragment && source.userVisibleHint == false) return
            "onPause"
          }
          Lifecycle.Event.ON_STOP -> {
            "onStop"
          }
          Lifecycle.Event.ON_DESTROY -> {
            // Detaching here keeps the observer, which holds the owner, from staying registered
            // after destroy.
            lifecycleOwner.lifecycle.removeObserver(this)
            "onDestroy"
          }
          else -> "onUnknown"
        }, route)
      } // end of onStateChanged
    }

    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
  }

  fun setUserVisibleHint(isVisibleToUser: Boolean?, route: String?) {
    if (isVisibleToUser == null || route.isNullOrBlank()) return

    handler?.onStateChanged(if (isVisibleToUser == true) "onResume" else "onPause", route)
  } // end of setUserVisibleHint


  fun setLifecycleHandler(handler: LifecycleHandler) {
    this.handler = handler
  }
}
