/*
 * Watches the Flutter UI thread for stalls. Flutter is expected to call syncTimeStamp regularly,
 * and a timer checks every 100 ms whether the last sync is more than a second old. When it is, the
 * stack description from native code goes to the registered SendMessageToFlutterHandler. The first
 * access to the object runs native setup and looks up the UI thread's id. startMonitor,
 * stopMonitor and each tick share one lock, so the timer is created once per run and each stall is
 * reported once.
 */
package com.tencent.flutter_qapm.slow_function

import android.os.Process
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import java.util.Timer
import java.util.TimerTask

object SlowFunctionMonitor {
  init {
    Log.d("FlutterQAPMPlugin", "slow function native init")
    nativeInit()
    findFlutterUIThread()
  }

  external fun getUiThreadId()

  private external fun nativeInit()

  private external fun sendSignal()

  private external fun slowStackDescription():Array<String>

  private external fun setFlutterUIThread(tid: Long)

  private var timer:Timer?  = null
  /**
   * -1 means nothing is pending; any other value is the last sync time in milliseconds.
   */
  @Volatile private var syncTimestamp = -1L;
  @Volatile private var running = false

  private var callbackhandler: SendMessageToFlutterHandler? = null

  /**
   * The Timer ticks every 100 ms, starting at once. Each startMonitor runs this on a new Thread.
   */
  private val thread = Thread {
    synchronized(this) {
    // Skips creating a second timer when one is already running, or when stopMonitor ran before
    // this thread started.
    if (!running || timer != null) return@synchronized
    timer = Timer()

    timer?.scheduleAtFixedRate(object : TimerTask() {
      override fun run() {
        val nowTimestamp = System.currentTimeMillis()
        Log.d("SlowFunctionMonitor", "nowTimestamp:" + nowTimestamp + "   syncTimestamp:" + syncTimestamp)
        // No sync from Flutter for over a second: report the slow stack.
        val shouldReport = synchronized(this@SlowFunctionMonitor) {
          // For example, a sync at 5000 and a tick at 6101 give 1101 > 1000, so the tick reports
          // and resets to -1, which silences further reports until the next sync.
          if (syncTimestamp > 0 && nowTimestamp - syncTimestamp > 1000) {
            syncTimestamp = -1L
            true
          } else {
            false
          }
        }
        if (shouldReport) {
          val description = slowStackDescription()
          callbackhandler?.send(description.toList())
        }

        // Sent on every tick, whether or not a report was made.
        sendSignal()
      }
    }, 0, 100)
    }
  }

  fun startMonitor(interval: Double, threshold: Double) {
    Log.d("FlutterQAPMPlugin", "start monitor")
    running = true
    Thread(thread).start()
  }

  fun stopMonitor() {
    Log.d("FlutterQAPMPlugin", "stop monitor")
    synchronized(this) {
      running = false
      timer?.cancel()
      timer = null
    }
  }

  fun syncTimeStamp(timestamp:Long) {
    Log.d("FlutterQAPMPlugin", "sync timestamp")
    synchronized(this) {
      syncTimestamp = timestamp
    }
  }

  fun setSendMessageToFlutterHandler(handler: SendMessageToFlutterHandler) {
    Log.d("FlutterQAPMPlugin", "setSendMessageToFlutterHandler")
    this.callbackhandler = handler
  }

  // Scans the threads of this process until the Flutter UI thread is found.
  private fun findFlutterUIThread() {
    // Each subdirectory is named by a thread id, and its comm file holds that thread's name.
    val procTaskPath = "/proc/" + Process.myPid() + "/task"

    try {
      val taskDirectory = File(procTaskPath)
      val dirs = taskDirectory.listFiles()
      dirs?.forEach { dir ->
        val commPath = procTaskPath + "/" + dir.name + "/comm"
        val isFlutterUIThread = readFile(dir.name, commPath)

        if (isFlutterUIThread) {
          return
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun readFile(tid: String, name: String): Boolean {
    try {
      val reader = RandomAccessFile(name, "r")
      val thatLine = reader.use { it.readLine() }

      // The Flutter UI thread is named like "1.ui".
      val matchRegex = Regex("\\d.ui")
      if (matchRegex.matches(thatLine)) {
        Log.d("FlutterQAPMPlugin", "tid found!")
        setFlutterUIThread(tid.toLong())
        return true
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return false
  }
}
