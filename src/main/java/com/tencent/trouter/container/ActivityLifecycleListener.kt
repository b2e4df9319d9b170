/*
 * Tracks the resumed activity and the number of started activities. When the last started activity
 * stops, it calls EngineManager.onActivityPause. Only a weak reference is held, so
 * getCurrentActivity returns null before the first resume and after that activity is destroyed or
 * collected.
 */
package com.tencent.trouter.container

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tencent.trouter.engine.EngineManager
import java.lang.ref.WeakReference

/**
 * Knows the activity now in front, and lets EngineManager shrink its pool when the app goes to the
 * background.
 */
object ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    private var currentActivity: WeakReference<Activity>? = null
    private var startedCount = 0

    fun getCurrentActivity(): Activity? {
        return currentActivity?.get()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // A stop with no matching start would take the count below zero. For example, 0 goes to
        // -1, is reset to 0, and EngineManager is still told.
        startedCount--
        if (startedCount <= 0) {
            startedCount = 0
            EngineManager.onActivityPause()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The reference is cleared only when the destroyed activity is the remembered one, so
        // destroying a background activity keeps the front one.
        if (currentActivity?.get() == activity) {
            currentActivity = null
        }
    }
}
