/*
 * Connects the app to the Dart "flutter_qapm" method channel in both directions. On attach it
 * registers itself as the channel handler and installs two callbacks, for slow-function stacks and
 * lifecycle changes, which push events to Dart. Both callbacks post invokeMethod onto the main
 * looper, because channel calls belong on the platform thread. onMethodCall answers Dart requests
 * by method name: platform version, VPN state, engine startup stats, slow-function monitor control
 * and timestamp sync, a build id and foreground state. The companion loads the native library when
 * the class is first initialised.
 */
package com.tencent.flutter_qapm

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.tencent.flutter_qapm.slow_function.SendMessageToFlutterHandler
import com.tencent.flutter_qapm.slow_function.SlowFunctionMonitor
import com.tencent.flutter_qapm.util.MiscUtils
import com.tencent.flutter_qapm.vpn_checker.VPNChecker

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.util.UUID

class FlutterQAPMPlugin: FlutterPlugin, MethodCallHandler {
  /**
   * Both lateinit fields are assigned in onAttachedToEngine, and reading either before attach
   * throws.
   */
  private lateinit var channel: MethodChannel
  private lateinit var context: Context
  private val uiThreadHandler = Handler(Looper.getMainLooper())

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_qapm")
    channel.setMethodCallHandler(this)

    // setup methods need the main channel
    setupAndStartBlockMonitor()
    setupLifecycleHelper()
  }

  private fun setupAndStartBlockMonitor() {
    // Below API 21 no stack handler is set, so Dart receives no "reportStack" calls.
    if (Build.VERSION.SDK_INT >= 21) {
      SlowFunctionMonitor.setSendMessageToFlutterHandler(object: SendMessageToFlutterHandler {
        override fun send(data: List<String>) {
          val arg = HashMap<String, Any>()
          if (!data.isEmpty()) {
            // The last element is a count, e.g. ["a","b","3"] sends stack ["a","b"] with count 3.
            // That element must parse as an Int, and an empty list sends an empty map.
            arg["stack"] = data.subList(0, data.size - 1) // 最后一个是计数
            arg["count"] = data[data.size - 1].toInt()
          }
          uiThreadHandler.post{
            channel.invokeMethod("reportStack", arg)
          }
        }
      })
    }
  }

  private fun setupLifecycleHelper() {
    // Every lifecycle change becomes a "qapm_lifecycle" call carrying its state and route.
    LifecycleHelper.setLifecycleHandler(object: LifecycleHandler {
      override fun onStateChanged(state: String, route: String) {
        val arg = HashMap<String, Any>()
        arg["state"] = state
        arg["route"] = route
        uiThreadHandler.post{
          channel.invokeMethod("qapm_lifecycle", arg)
        }
      }
    })
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if (call.method == "isVpnActive") {
      result.success(VPNChecker.isVpnActive())
    } else if (call.method == "syncEngineMonitor") {
      result.success(FlutterMethodBeat.statisticsData());
    } else if (call.method == "syncTimeStamp") {
      if (call.arguments is Map<*, *>) {
        val arguments = call.arguments
        // A missing timestamp or a value of another type makes the cast throw.
        val timeStamp = arguments["timestamp"] as Long
        SlowFunctionMonitor.syncTimeStamp(timeStamp)
        Log.d(TAG, "syncTimeStamp-timestamp:$timeStamp")
      }
      // Null is replied whether or not the arguments were a map, so Dart cannot tell when no sync
      // happened.
      result.success(null)
    } else if (call.method == "startSlowFunctionMonitor") {
      if (call.arguments is Map<*, *>) {
        Log.d(TAG, "start slow function monitor")
        val arguments = call.arguments
        // Both values must arrive as doubles and are passed unchanged to startMonitor.
        val interval = arguments["interval"] as Double
        val threshold = arguments["threshold"] as Double
        SlowFunctionMonitor.startMonitor(interval, threshold)
      }
      result.success(null)
    } else if (call.method == "stopSlowFunctionMonitor") {
      Log.d(TAG, "stop slow function monitor")
      SlowFunctionMonitor.stopMonitor()
      result.success(null)
    } else if (call.method == "getBuildId") {
      // A new random UUID is made on each call, so two calls never share an id.
      result.success(UUID.randomUUID().toString())
    } else if (call.method == "isAppForeground") {
      result.success(MiscUtils.isAppForeground(context))
    } else {
      // Any method name not matched above is reported back as not implemented.
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the incoming call handler is cleared here.
    channel.setMethodCallHandler(null)
  }

  companion object {
    var TAG = "FlutterQAPMPlugin"
    init {
      // This runs once, when the companion is first initialised; if the library cannot be loaded,
      // an UnsatisfiedLinkError is thrown.
      System.loadLibrary("flutter_qapm")
    }
  }
}
