/*
 * Records startup timestamps for each Flutter engine, keyed by its FlutterJNI instance, and
 * reports them one engine at a time. trackInitBegin must come first: it numbers the engine,
 * creates its record and queues the instance. trackInitEnd and trackEngineStart fill in fields
 * only for instances already seen. statisticsData takes the oldest queued engine and returns its
 * fields under "basic", next to FlutterQAPM's launch-scene maps. The record map and the counter
 * are plain, unsynchronised shared state.
 */
package com.tencent.flutter_qapm

import io.flutter.embedding.engine.FlutterJNI

import java.util.concurrent.ConcurrentLinkedQueue

class FlutterMethodBeat {
    class MethodRecord {
        var initBeginTime: Long = 0
        var initEndTime: Long = 0
        var engineStartTime: Long = 0
        var engineCount: Long = 0
        var engineName: String = "default";
    }

    companion object {
        /**
         * Nothing here removes entries, so records stay in the map after their engine has been
         * reported.
         */
        private val sMap: MutableMap<Any, MethodRecord> = HashMap()
        private var sEngineCount: Long = 0
        /**
         * Holds engines in trackInitBegin order, and each one is handed out once by
         * statisticsData.
         */
        private val sQueueEngine = ConcurrentLinkedQueue<Any>()

        @JvmStatic
        fun trackInitBegin(obj: FlutterJNI, timestamp: Long) {
            sEngineCount += 1
            val t: Any = obj
            sQueueEngine.offer(t)
            val record = MethodRecord()
            record.initBeginTime = timestamp
            record.engineCount = sEngineCount;
            // The third engine tracked gets engineCount 3 and the name "default3".
            record.engineName = "default" + sEngineCount;
            sMap[obj] = record
        }

        @JvmStatic
        fun trackInitEnd(obj: FlutterJNI, timestamp: Long) {
            // Calls for an instance that never went through trackInitBegin are ignored, and any
            // timestamp never set stays 0.
            if (sMap.containsKey(obj)) {
                val record = sMap[obj]
                if (record != null) {
                    record.initEndTime = timestamp
                }
            }
        }

        @JvmStatic
        fun trackEngineStart(obj: FlutterJNI, timestamp: Long) {
            if (sMap.containsKey(obj)) {
                val record = sMap[obj]
                if (record != null) {
                    record.engineStartTime = timestamp
                }
            }
        }

        @JvmStatic
        fun statisticsData(): Map<String, Map<String, Any>> {
            // poll removes the head. On an empty queue, "basic" stays an empty map, but the launch
            // maps are still returned.
            val obj = sQueueEngine.poll();

            val basic = HashMap<String, Any>()
            if (obj != null && sMap.containsKey(obj)) {
                val record = sMap[obj]
                if (record != null) {
                    basic["initBeginTime"] = record.initBeginTime
                    basic["initEndTime"] = record.initEndTime
                    basic["engineStartTime"] = record.engineStartTime
                    basic["engineCount"] = record.engineCount
                    basic["engineName"] = record.engineName
                }
            }

            val map: MutableMap<String, Map<String, Any>> = HashMap()
            map["basic"] = basic
            // The live FlutterQAPM maps are put in the result, not copies of them.
            map["beginLaunch"] = FlutterQAPM.beginLaunchMap
            map["endLaunch"] = FlutterQAPM.endLaunchMap
            return map
        }
    }
}
