/*
 * Process-wide registry of page containers. A map keyed by uniqueId finds records; a stack filled
 * on resume and emptied on pause supplies the current top container; resultMap holds callbacks
 * that wait for the result of a page opened from a container. openContainer asks the native router
 * to open a URL and files the callback under whichever container is on top. setContainerResult or
 * removeRecord later calls that callback; both remove it before calling, so it runs at most once.
 */
package com.tencent.trouter.container.record

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.trouter.INativeRouter
import com.tencent.trouter.TRouter
import com.tencent.trouter.container.ActivityLifecycleListener
import com.tencent.trouter.engine.EngineManager
import java.util.Stack

object ContainerManager {
    private val recordMap = mutableMapOf<String, Record>()
    private val recordActivityStack = Stack<Record>()

    // Result callbacks keyed by the uniqueId of the container that opened a page
    private val resultMap = mutableMapOf<String, (Map<String, Any?>) -> Unit>()

    fun record(record: Record) {
        recordMap[record.getUniqueId()] = record
    }

    fun removeRecord(record: Record) {
        recordMap.remove(record.getUniqueId())
        recordActivityStack.remove(record)
        // A container that is destroyed while still owed a result calls its callback with an empty
        // map, so the waiting caller still gets one reply.
        resultMap.remove(record.getUniqueId())?.invoke(emptyMap<String, Any?>())
    }

    fun pushContainer(record: Record) {
        recordActivityStack.push(record)
    }

    fun popContainer(record: Record) {
        if (recordActivityStack.isEmpty()) return
        if (recordActivityStack.peek() == record) {
            recordActivityStack.pop()
        }
    }

    fun openContainer(
        url: String,
        urlParams: Map<String, Any?>,
        forResult: Boolean,
        result: (Map<String, Any?>) -> Unit
    ) {
        // Prefers the current activity, falls back to the engine context, and throws if neither
        // exists.
        val context: Context =
            ActivityLifecycleListener.getCurrentActivity() ?: EngineManager.context
            ?: throw IllegalStateException("TRouter not init!")
        val nativeRouter: INativeRouter? = TRouter.nativeRouter
        @Suppress("UNCHECKED_CAST")
        nativeRouter?.openPageByUrl(context, url, urlParams as Map<String, Any>, forResult)
        // The callback is stored under the top container, taken as the opener; if the stack is
        // empty the callback is never stored and never called.
        getCurrentTopContainer()?.let {
            resultMap[it.getUniqueId()] = result
        }
    }

    fun closeContainer(uniqueId: String, result: Map<String, Any?>): Boolean {
        // A blank id means "close the top container"; an unknown id gives a null record, so
        // nothing is closed and false is returned.
        val record = (if (uniqueId.isBlank()) getCurrentTopContainer() else recordMap[uniqueId])
        val activity: Activity? = when (record) {
            is ActivityRecord -> {
                record.activity
            }
            is FragmentRecord -> {
                // A fragment container is closed by finishing its whole host activity.
                record.fragment.activity
            }
            else -> {
                null
            }
        }
        record?.let {
            @Suppress("UNCHECKED_CAST")
            TRouter.nativeRouter?.onClosePage(it.getUniqueId(), it.url, result as Map<String, Any>)
        }
        if (activity != null) {
            val intent = Intent()
            // The result is copied into a HashMap so that it can be placed in the intent as a
            // serializable extra.
            intent.putExtra("flutter_onResult", HashMap<String, Any?>(result))
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
            return true
        }
        // Reached when no record matched or a fragment is no longer attached to an activity.
        return false
    }

    fun getCurrentTopContainer(): Record? {
        return if (recordActivityStack.empty()) {
            null
        } else {
            recordActivityStack.peek()
        }
    }

    fun getFlutterContainerSize(): Int {
        // Counts every registered record, not only the stacked ones.
        return recordMap.size
    }

    fun setContainerResult(
        record: Record, requestCode: Int, resultCode: Int, result: MutableMap<String, Any?>
    ) {
        // Mutates the caller's map: with requestCode 7 and resultCode -1 the callback receives the
        // original entries plus "_requestCode__" to 7 and "_resultCode__" to -1.
        result["_requestCode__"] = requestCode
        result["_resultCode__"] = resultCode
        resultMap.remove(record.getUniqueId())?.invoke(result)
    }

    fun disableBackKey(uniqueId: String): Boolean {
        // Returns false for an id that is not registered.
        val record = recordMap[uniqueId] ?: return false
        record.disableBackKey = true
        return true
    }

    fun enableBackKey(uniqueId: String): Boolean {
        val record = recordMap[uniqueId] ?: return false
        record.disableBackKey = false
        return true
    }
}
