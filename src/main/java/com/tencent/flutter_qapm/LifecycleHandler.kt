/*
 * Callback taking a lifecycle state and its route; FlutterQAPMPlugin forwards each call to Dart.
 */
package com.tencent.flutter_qapm

interface LifecycleHandler {
    fun onStateChanged(state: String, route: String)
}
