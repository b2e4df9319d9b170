/*
 * Extends Flutter's fragment to keep a handle on its texture view for snapshots, to turn off
 * back-key handling, and to set a background on the inner Flutter view found by reflection. The
 * texture view is stored by the creation callback, so getSplashBitmap returns null until that
 * callback has run. The reflected view is cached in a field after the first successful lookup.
 */
package com.tencent.trouter.container.base

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.FrameLayout
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterTextureView

open class BaseFlutterFragment : FlutterFragment() {

    private var flutterTextureView: FlutterTextureView? = null
    private var flutterView: FrameLayout? = null

    companion object {
        private const val TAG = "BaseFlutterFragment"
    }

    override fun onFlutterTextureViewCreated(flutterTextureView: FlutterTextureView) {
        super.onFlutterTextureViewCreated(flutterTextureView)
        this.flutterTextureView = flutterTextureView
    }

    /**
     * quality is a percentage of the view size: 0 or less gives null and values above 100 are
     * clamped, so a 1080x1920 view at 50 yields a 540x960 RGB_565 bitmap.
     */
    fun getSplashBitmap(quality: Int): Bitmap? {
        if (quality <= 0) {
            return null
        }
        val quality = if (quality > 100) 100 else quality
        return flutterTextureView?.run {
            val width = width
            val height = height
            if (width > 0 && height > 0) {
                val tempBitmap = Bitmap.createBitmap(width * quality / 100, height * quality / 100, Bitmap.Config.RGB_565)
                getBitmap(tempBitmap)
            } else {
                // Before layout the size is zero, so the library call picks the bitmap size
                // itself.
                getBitmap()
            }
        }
    }

    override fun onBackPressed() {
        // 禁用 Back键拦截
    }

    fun setFlutterViewBackground(drawable: Drawable?) {
        var flutterView: FrameLayout? = flutterView
        if (flutterView == null) {
            // 通过反射获取delegate中的flutterView
            try {
                // Reads the fragment's private delegate and then its flutterView field; a renamed
                // field raises NoSuchFieldException, which is logged, and the background is left
                // unchanged.
                val fragmentClazz = Class.forName("io.flutter.embedding.android.FlutterFragment")
                val fragmentDelegateField = fragmentClazz.getDeclaredField("delegate")
                fragmentDelegateField.isAccessible = true
                val fragmentDelegate = fragmentDelegateField[this]
                val delegateClazz = Class.forName("io.flutter.embedding.android.FlutterActivityAndFragmentDelegate")
                val flutterViewField = delegateClazz.getDeclaredField("flutterView")
                flutterViewField.isAccessible = true
                flutterView = flutterViewField[fragmentDelegate] as FrameLayout
                this.flutterView = flutterView
            } catch (e: NoSuchFieldException) {
                Log.e(TAG, "setFlutterViewBackground: $e")
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "setFlutterViewBackground: $e")
            } catch (e: IllegalAccessException) {
                Log.e(TAG, "setFlutterViewBackground: $e")
            }
        }
        // A failed lookup leaves the cached field null, so the next call tries the reflection
        // again.
        if (flutterView != null) {
            flutterView.setBackground(drawable)
        }
    }
}
