/*
 * Supplies a Flutter splash view that shows either a drawable or a plain background color, then
 * fades that view out once Flutter is ready. createSplashView builds the view from the current
 * drawable, color and scaleType settings. transitionToFlutter fades it to zero alpha over
 * crossfadeDurationInMillis and then runs the completion callback. With onlyUseOnce set, release
 * then drops the drawable and the view. refreshDrawable and refreshColor update both the stored
 * settings and any live view, so a later createSplashView reuses them.
 */
package com.tencent.trouter.container.splash

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import io.flutter.embedding.android.DrawableSplashScreen
import io.flutter.embedding.android.SplashScreen

class RouterSplashScreen : SplashScreen {
    /**
     * 是否禁用[drawable]。
     * 如果为true，[splashView]将无法重新设置新的[drawable]。
     * 仅设置[color]和透明动画效果。
     */
    var disableDrawable = false

    /**
     * 是否只展示一次就自动释放[splashView]资源的[drawable]。释放后无法复用，只能外部重新对[splashView]设置新的[drawable]
     */
    var onlyUseOnce = true

    var quality = 100

    /**
     * crossfadeDurationInMillis：过度动画时长
     */
    var crossfadeDurationInMillis = 500L

    /**
     * 启动页展示的图片
     */
    var drawable: Drawable? = null

    /**
     * 未使用图片时的背景色
     */
    var color: Int? = null

    /**
     * 控制图片的缩放方式
     */
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY

    /**
     * 是否已经展示。
     */
    var isDisplayed: Boolean = false

    /**
     * Holds the view from createSplashView until release, and is null before creation and after
     * release.
     */
    private var splashView: DrawableSplashScreen.DrawableSplashScreenView? = null

    override fun createSplashView(context: Context, savedInstanceState: Bundle?): View {
        splashView = DrawableSplashScreen.DrawableSplashScreenView(context)
        // disableDrawable takes priority over a set drawable; a null color gives a transparent
        // background.
        if (drawable == null || disableDrawable) {
            splashView?.setBackgroundColor(color ?: Color.TRANSPARENT)
        } else {
            splashView?.setSplashDrawable(drawable!!, scaleType)
        }
        return splashView!!
    }

    override fun transitionToFlutter(onTransitionComplete: Runnable) {
        // With no view to fade (never created or already released), completion is reported at
        // once.
        if (splashView == null) {
            onTransitionComplete.run()
            if (onlyUseOnce) {
                release()
            }
        } else {
            splashView
                ?.animate()
                ?.alpha(0.0f)
                ?.setDuration(crossfadeDurationInMillis)
                ?.setListener(
                    object : Animator.AnimatorListener {
                        // Cancelling an animation can be followed by its end callback, so this
                        // flag makes completion and release happen only once.
                        private var done = false
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            if (done) return
                            done = true
                            onTransitionComplete.run()
                            if (onlyUseOnce) {
                                release()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            if (done) return
                            done = true
                            onTransitionComplete.run()
                            if (onlyUseOnce) {
                                release()
                            }
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    }
                )
        }
    }

    /**
     * Clears the drawable from the view before dropping both references, so a later
     * createSplashView shows only the color until refreshDrawable supplies a new drawable.
     */
    fun release() {
        splashView?.setSplashDrawable(null, scaleType)
        drawable = null
        splashView = null
    }

    fun refreshDrawable(drawable: Drawable) {
        // When disabled, the drawable is neither stored nor shown, so the view stays color-only.
        if (disableDrawable) return
        this.drawable = drawable
        splashView?.apply {
            setSplashDrawable(drawable, scaleType)
            // The background is made transparent so a color set earlier does not show behind the
            // new drawable.
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun refreshColor(color: Int) {
        this.color = color
        // This also applies while a drawable is shown, where the color shows behind it.
        splashView?.setBackgroundColor(color)
    }
}
