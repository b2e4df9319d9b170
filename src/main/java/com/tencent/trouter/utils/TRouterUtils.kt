/*
 * Two helpers used with Flutter routing: one reads a parameter map back out of a launching Intent,
 * and one resets a field on an engine's platform views controller by reflection.
 */
package com.tencent.trouter.utils

import android.content.Intent
import com.tencent.trouter.SerializableMap
import io.flutter.embedding.engine.FlutterEngine

object TRouterUtils {

    fun getParamsFromIntent(intent: Intent): Map<*, *>? {
        val serializable = intent.getSerializableExtra("params")
        // A missing "params" extra, or one of any other type, yields null rather than an empty
        // map.
        return if (serializable is SerializableMap) {
            serializable.map
        } else null
    }


    // Clears the platform views controller's private "flutterViewConvertedToImageView" flag via reflection
    fun compatiblePlatformView(engine: FlutterEngine?) {
        if (engine == null) {
            return
        }
        // Each reflection failure is caught and discarded, so the call does nothing when the field
        // is absent or inaccessible.
        try {
            val field = engine.platformViewsController.javaClass.getDeclaredField("flutterViewConvertedToImageView")
            field.setAccessible(true)
            field.set(engine.getPlatformViewsController(), false)
        } catch (e: NoSuchFieldException) {
            e.toString()
        } catch (e: SecurityException) {
            e.toString()
        } catch (e: IllegalArgumentException) {
            e.toString()
        } catch (e: IllegalAccessException) {
            e.toString()
        }
    }


}
