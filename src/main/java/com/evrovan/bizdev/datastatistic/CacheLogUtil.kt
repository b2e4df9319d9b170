/*
 * Inserts one CacheLog into the statistics database without blocking the caller. It launches on
 * the main dispatcher and switches to IO for the insert, and any exception is printed rather than
 * rethrown.
 */
package com.evrovan.bizdev.datastatistic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun saveLogToDataBase(log: CacheLog) {
    CoroutineScope(Dispatchers.Main).launch {
        try {
            withContext(Dispatchers.IO) {
                val db = DataStatisticSDK.getSingleton().getLogDatabase()
                db.logDao().insertAll(log)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
