/*
 * Captures an off-screen bitmap of a routed page and hands it to that page's RouterSplashScreen,
 * keeping one SplashTask per activity id in a shared map. initSplashTask creates or reuses the
 * task, observes the activity lifecycle with it and enqueues a TaskInfo. Adding a task while
 * resumed, onActivityResume and onFragmentDisplayOver can all reach tryToExcute, which posts
 * initTaskList and then excute to the main looper. excute works only on the head of taskList, and
 * its SplashFragment callback continues the chain. loadingFragments and isRunning are the shared
 * gates that pause clears, and destroy releases every screen.
 */
package com.tencent.trouter.container.splash

import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.trouter.container.ActivityLifecycleListener
import com.tencent.trouter.container.TRouterFragment
import java.util.LinkedList

/**
 *  SplashTask 实现, 设计如下:
 *  1. 通过 handler 按顺序执行任务列表中的任务
 *  2. 当调用addTaskInfo(), 将任务信息加入到列表, 若当前 activity 处于 Resume 状态则尝试执行任务
 *  3. 执行任务时, 若第一个任务对应的splashScreen已展示过且只使用一次, 或其drawable已设置/被禁用, 则将其移除并执行后续一个任务
 *  4. 当前 activity 生命周期为 Resume 且 loadingFragments为空时, 添加 SplashFragment 获取截屏 Bitmap
 *  5. 获取成功时, 将 Bitmap 设置到对应的RouterSplashScreen中并移除任务; 失败时累计失败次数, 最多尝试 MAX_TRY_TIMES 次
 *  6. 回调后移除 SplashFragment 以及临时添加的容器布局
 *  7. 当前 activity 生命周期变成了 onDestroy, 则释放所有RouterSplashScreen并销毁 SplashTask
 */
class SplashTask(
    private val activityLifecycle: Lifecycle,
    private val activityId: String
) : LifecycleObserver {

    companion object {
        private const val TAG = "SplashTask"

        /**
         * Cap on failed captures for one TaskInfo. Once failedTimes reaches it, the callback logs
         * an error and does not call excute again, so the chain stops at that head entry.
         */
        private const val MAX_TRY_TIMES = 3

        // 任务中会操作 View 和 Fragment, 需在主线程执行
        private val handler by lazy {
            Handler(Looper.getMainLooper())
        }

        /**
         * Keyed by activityId, so repeated initSplashTask calls for one activity share a single
         * SplashTask until onActivityDestroy removes the entry.
         */
        private val tasksMap by lazy {
            mutableMapOf<String, SplashTask>()
        }

        @Synchronized
        fun initSplashTask(
            activityLifecycle: Lifecycle,
            targetActivityId: String,
            containerViewId: Int,
            splashColor: Int,
            targetFragment: TRouterFragment,
            splashScreen: RouterSplashScreen?
        ): SplashTask {
            // Lookup-or-create under the companion lock. A LifecycleRegistry replays events up to
            // its current state to a new observer, so registering while resumed already calls
            // onActivityResume, and isRunning then stops the addTaskInfo call below from posting a
            // second run.
            var task = tasksMap[targetActivityId]
            if (task == null) {
                task = SplashTask(
                    activityLifecycle,
                    targetActivityId
                )
                activityLifecycle.addObserver(task)
                tasksMap[targetActivityId] = task
            }
            // Runs for both new and reused tasks, so every call enqueues exactly one more
            // TaskInfo.
            task.addTaskInfo(
                containerViewId,
                splashColor,
                targetFragment,
                splashScreen
            )

            return task
        }
    }

    /**
     * Snapshot of a target fragment. Its hashCode is the id shared by splashHashMap,
     * loadingFragments and removeTask, while url and params go to SplashFragment. As a data class
     * it compares by value, failedTimes included, in taskList.contains and remove.
     */
    data class TaskInfo(
        val targetFragmentId: Int,
        val containerViewId: Int,
        val splashColor: Int,
        val url: String,
        val params: Map<*, *>?,
        var failedTimes: Int = 0
    )

    private val taskList by lazy {
        LinkedList<TaskInfo>()
    }

    /**
     * Hash codes of fragments between onFragmentDisplayStart and onFragmentDisplayOver. While it
     * is non-empty, excute starts no capture and a finished capture is not applied. It may hold
     * duplicates.
     */
    private val loadingFragments = mutableListOf<Int>()

    private val splashHashMap by lazy {
        mutableMapOf<Int, RouterSplashScreen>()
    }

    /**
     * Set in tryToExcute. excute overwrites it with false when the queue empties, the layout
     * cannot be used, or no capture starts. Pause clears it.
     */
    private var isRunning: Boolean = false

    /**
     * Only feeds the elapsed-time log when the queue drains.
     */
    private var startTime: Long = -1

    private fun addTaskInfo(
        containerViewId: Int,
        splashColor: Int,
        targetFragment: TRouterFragment,
        splashScreen: RouterSplashScreen?
    ) {
        // The same fragment enqueued twice gives two entries with one id, and removeTask drops
        // both.
        taskList.add(
            TaskInfo(
                targetFragment.hashCode(),
                containerViewId,
                splashColor,
                targetFragment.url,
                targetFragment.params
            )
        )
        // With no screen given, the slot stays empty and getSplashScreen later creates a default
        // instance.
        if (splashScreen != null) {
            splashHashMap[targetFragment.hashCode()] = splashScreen
        }
        // Outside RESUMED the task only waits, and onActivityResume starts it later.
        if (activityLifecycle.currentState == Lifecycle.State.RESUMED) {
            tryToExcute()
        }
    }

    private fun tryToExcute() {
        Log.d(TAG, "tryToExcute: ")
        // Coalesces calls: tasks added during an active chain are reached by its recursive excute
        // calls.
        if (isRunning) {
            return
        }
        isRunning = true
        startTime = System.currentTimeMillis()
        // initTaskList runs before excute, so entries that need no capture are dropped before the
        // head is examined.
        handler.post {
            initTaskList()
            excute()
        }
    }

    private fun excute() {
        if (taskList.isEmpty()) {
            Log.d(TAG, "excute complete use time: ${System.currentTimeMillis() - startTime}")
            isRunning = false
            return
        }

        // The when value becomes isRunning. It is true only when a SplashFragment was committed
        // and its callback will continue the chain. It is false when nothing is in flight, so a
        // later resume or display-over must restart the chain.
        isRunning = if (
            !taskList.isEmpty() &&
            activityLifecycle.currentState == Lifecycle.State.RESUMED &&
            loadingFragments.isEmpty()
        ) {
            val currentActivity = ActivityLifecycleListener.getCurrentActivity()
            val taskInfo = taskList.first

            when {
                currentActivity is FragmentActivity && taskInfo != null -> {
                    val activity = currentActivity
                    val container = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!
                    // Only the first child of android.R.id.content is searched. If it is not a
                    // ViewGroup, the run ends with the task still queued.
                    val targetParent = container.getChildAt(0)

                    if (targetParent !is ViewGroup) {
                        isRunning = false
                        return
                    }

                    val splashScreen = getSplashScreen(taskInfo.targetFragmentId)
                    val targetView = targetParent.findViewById<View>(taskInfo.containerViewId)!!
                    var splashFragment: SplashFragment? = null
                    when {
                        // Two skip cases recurse straight to the next head: a one-shot screen
                        // already shown, or a screen whose drawable is set or disabled.
                        splashScreen.isDisplayed &&
                            splashScreen.onlyUseOnce -> {
                            removeTask(taskInfo.targetFragmentId)
                            excute()
                            return
                        }
                        splashScreen.disableDrawable ||
                            splashScreen.drawable != null -> {
                            removeTask(taskInfo.targetFragmentId)
                            excute()
                            return
                        }
                        else -> {
                            val frameLayout = FrameLayout(currentActivity)
                            // The layout's hashCode doubles as its view id, so the transaction
                            // below can add the fragment into exactly this container.
                            val frameLayoutId = frameLayout.hashCode()

                            // A near-zero alpha keeps the captured page practically invisible
                            // while it is sized like targetView, for example 1080 by 1920 pixels
                            // if targetView measures that.
                            frameLayout.alpha = 0.004f
                            frameLayout.id = frameLayoutId

                            Log.d(TAG, "excute targetView width: ${targetView.width},height:${targetView.height}")
                            targetParent.addView(frameLayout, ViewGroup.LayoutParams(targetView.width, targetView.height))
                            // The bitmap is applied only if the capture succeeded, no fragment
                            // began displaying meanwhile, and the entry is still queued, since
                            // onFragmentDisplayOver may have removed it. Any other outcome counts
                            // one failure and leaves the entry at the head for a retry.
                            splashFragment = SplashFragment(
                                taskInfo.url,
                                taskInfo.params,
                                splashScreen.quality
                            ) { isSuccessed, resultBitmap ->
                                if (
                                    isSuccessed &&
                                    resultBitmap != null &&
                                    loadingFragments.isEmpty() &&
                                    taskList.contains(taskInfo)
                                ) {
                                    splashScreen.refreshDrawable(
                                        BitmapDrawable(
                                            currentActivity.resources,
                                            resultBitmap
                                        )
                                    )
                                    taskList.remove(taskInfo)
                                } else {
                                    taskInfo.failedTimes++
                                }

                                Log.d(
                                    TAG, "excute callback " + taskInfo.url
                                        + ", isSuccessed:" + isSuccessed
                                        + ", resultSize:" + resultBitmap?.byteCount
                                        + "，bitmap num: " + splashHashMap.size
                                )

                                // Cleanup touches the fragment manager only while the activity is
                                // at least CREATED.
                                val runnable = Runnable {
                                    if (activityLifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                                        (currentActivity as FragmentActivity?)
                                            ?.supportFragmentManager
                                            ?.beginTransaction()
                                            ?.let { transaction ->
                                                transaction.remove(splashFragment!!)
                                                transaction.commitAllowingStateLoss()
                                                // The commit only schedules the transaction, so the
                                                // temporary layout is removed on a later main-thread
                                                // pass, after the fragment removal has run.
                                                handler.post {
                                                    if (activityLifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                                                        targetParent.removeView(frameLayout)
                                                    }
                                                }
                                            }
                                    }
                                }

                                // While the activity is finishing, nothing is cleaned up or
                                // retried. Otherwise a success moves on to the next head, and a
                                // failure retries the same entry: failedTimes 1 and 2 retry, and 3
                                // stops.
                                if (!currentActivity.isFinishing) {
                                    runnable.run()
                                    if (taskInfo.failedTimes < MAX_TRY_TIMES) {
                                        excute()
                                    } else {
                                        Log.e(TAG, "excute error try times: " + taskInfo.failedTimes + "; url: " + taskInfo.url)
                                    }
                                }
                            }

                            if (loadingFragments.isEmpty() &&
                                activityLifecycle.currentState == Lifecycle.State.RESUMED
                            ) {
                                Log.d(TAG, "excute add splashFragment: " + taskInfo.url)
                                // commit is asynchronous, so the capture starts on a later
                                // main-thread pass, and the callback rather than this method
                                // advances the queue.
                                activity.supportFragmentManager?.beginTransaction()?.let { transaction ->
                                    transaction.add(frameLayoutId, splashFragment!!)
                                    transaction.commit()
                                }
                                true
                            } else {
                                false
                            }
                        }
                    }
                }
                else -> {
                    false
                }
            }
        } else {
            false
        }
    }

    /**
     * 对未设置颜色、未展示过且不在加载中的任务, 设置默认的颜色 splash;
     * 在下面的情况, 将会直接从任务列表中移除该任务:
     * 1. containerViewId 小于 0
     * 2. drawable 已经设置过或被禁用
     */
    private fun initTaskList() {
        if (taskList.isEmpty()) {
            return
        }

        // Every entry is visited, not only the head. The colour step runs before the removal
        // check, so an entry with containerViewId -1 and no colour first receives
        // taskInfo.splashColor and is then dropped.
        val iterator = taskList.iterator()
        while (iterator.hasNext()) {
            val taskInfo = iterator.next()
            val splashScreen = getSplashScreen(taskInfo.targetFragmentId)

            if (
                (splashScreen.drawable == null || splashScreen.disableDrawable) &&
                splashScreen.color == null &&
                !splashScreen.isDisplayed &&
                !loadingFragments.contains(taskInfo.targetFragmentId)
            ) {
                Log.e(TAG, "initTaskList color splash deault: " + taskInfo.url)
                splashScreen.refreshColor(taskInfo.splashColor)
            }

            if (
                taskInfo.containerViewId >= 0 &&
                splashScreen.drawable == null &&
                !splashScreen.disableDrawable
            ) {
                continue
            }

            iterator.remove()
            // Marking the screen one-shot makes onFragmentDisplayOver drop any task left for the
            // same fragment.
            splashScreen.onlyUseOnce = true
        }
    }

    /**
     * Returns the registered screen, or creates, stores and returns a default one, so callers
     * never get null and repeated lookups for an id share one instance.
     */
    @Synchronized
    fun getSplashScreen(fragmentId: Int): RouterSplashScreen {
        return splashHashMap[fragmentId] ?: RouterSplashScreen().also {
            splashHashMap[fragmentId] = it
        }
    }

    fun onFragmentDisplayStart(fragmentId: Int) {
        Log.d(TAG, "onFragmentDisplayStart: " + fragmentId)
        // Each call adds one occurrence, and repeated starts for one fragment are all cleared by a
        // single display-over call.
        loadingFragments.add(fragmentId)
    }

    fun onFragmentDisplayOver(fragmentId: Int) {
        Log.d(TAG, "onFragmentDisplayOver: " + fragmentId)
        // Removes every occurrence of the id, not just the first.
        val iterator = loadingFragments.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == fragmentId) {
                iterator.remove()
            }
        }

        val splashScreen = splashHashMap[fragmentId]
        // A fragment with no registered screen, or with a one-shot screen, loses its queued tasks.
        // Any existing screen is then marked displayed, so later excute and initTaskList passes
        // treat it as shown.
        if (splashScreen == null || splashScreen.onlyUseOnce) {
            removeTask(fragmentId)
        }
        splashScreen?.isDisplayed = true

        // Restarts only once no other fragment is still displaying and work remains.
        if (loadingFragments.isEmpty() && !taskList.isEmpty()) {
            tryToExcute()
        }
    }

    /**
     * Drops every TaskInfo carrying this id.
     */
    private fun removeTask(fragmentId: Int) {
        val iterator = taskList.iterator()
        while (iterator.hasNext()) {
            val taskInfo = iterator.next()
            if (taskInfo.targetFragmentId == fragmentId) {
                iterator.remove()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        tryToExcute()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        // Empties the display gate and lets the next resume post a fresh chain, even if a capture
        // was still in flight.
        loadingFragments.clear()
        isRunning = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        // Releases and forgets every screen, then deregisters this id so a later initSplashTask
        // builds a new task. taskList itself is not cleared here.
        val iterator = splashHashMap.values.iterator()
        while (iterator.hasNext()) {
            iterator.next().release()
        }
        splashHashMap.clear()

        tasksMap.remove(activityId)
        activityLifecycle.removeObserver(this)
    }
}
