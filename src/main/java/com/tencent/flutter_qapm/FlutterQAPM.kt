/*
 * Stores the wall-clock time at which each named launch scene begins and ends, in two maps keyed
 * by scene name. A repeat call for the same scene overwrites the earlier time, and null names are
 * ignored.
 */
package com.tencent.flutter_qapm

class FlutterQAPM {
    companion object {
        @JvmStatic
        val beginLaunchMap: MutableMap<String, Any> = HashMap()
        @JvmStatic
        val endLaunchMap: MutableMap<String, Any> = HashMap()

        @JvmStatic
        fun beginLaunchScene(scene: String?) {
            if (scene == null) {
                return
            }
            // Every '$' and ',' is stripped, so "home$page,1" is stored under the key "homepage1".
            val key = scene.replace("[\\$,]".toRegex(), "")
            beginLaunchMap[key] = System.currentTimeMillis()
        }

        @JvmStatic
        fun endLaunchScene(scene: String?) {
            if (scene == null) {
                return
            }
            val key = scene.replace("[\\$,]".toRegex(), "")
            endLaunchMap[key] = System.currentTimeMillis()
        }
    }
}
