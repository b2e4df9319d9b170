/*
 * Decides whether the app is in the foreground by looking for a running process whose name equals
 * the app's package name and whose importance is IMPORTANCE_FOREGROUND. Any failed lookup yields
 * false.
 */
package com.tencent.flutter_qapm.util

import android.app.ActivityManager
import android.content.Context
import android.util.Log

class MiscUtils {
  companion object {
    fun isAppForeground(context: Context): Boolean {
      val am  = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
      val pkgName = getAppPackageName(context)

      // A failing system call is logged and treated as having no process list.
      val appProcesses = try { am?.runningAppProcesses } catch (e: Throwable) { Log.e("QAPMMiscUtils", "[isAppOnForeground] err: $e"); null }

      if ((appProcesses == null) || (pkgName.isNullOrBlank() == true)) {
        Log.e("QAPMMiscUtils", "[isAppOnForeground] appProcesses == null || pkgName.isNullOrBlank()")
        return false
      }

      val isForeground = appProcesses.firstOrNull { isMainProcAndForeground(it, pkgName) } != null

      Log.e("QAPMMiscUtils", "[isAppOnForeground] = $isForeground")
      return (isForeground == true)
    }

    private fun isMainProcAndForeground(process: ActivityManager.RunningAppProcessInfo?, pkgName: String?): Boolean {
      // Because the match is on the exact package name, only the process named exactly like the
      // package counts, not other processes of the app.
      return ((process?.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) && (pkgName == process?.processName))
    }

    private fun getAppPackageName(context: Context): String {
      var pkgName: String
      try {
        pkgName = context.packageManager.getPackageInfo(context.packageName, 0).packageName
      } catch (exception: Exception) {
        Log.e("QAPMMiscUtils", "[getAppPackageName] err:$exception")
        // Failures fall back to the literal "unknown" rather than null.
        pkgName = "unknown"
      }

      return pkgName
    }
  } // end of companion object

}
