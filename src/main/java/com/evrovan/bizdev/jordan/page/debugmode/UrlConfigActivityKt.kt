/*
 * Debug screen that shows the current base URL and a list of base URLs. onCreate sets up the list
 * with an adapter. Each onResume fetches the URL list on an IO thread and, on the main thread,
 * swaps in a new adapter filled with it.
 */
package com.evrovan.bizdev.jordan.page.debugmode

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.debugmode.DebugModeApiManager
import com.evrovan.bizdev.jordan.common.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UrlConfigActivityKt : AppCompatActivity() {
    val uiScope = CoroutineScope(Dispatchers.Main)

    var adapter: UrlListAdapter? = null

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_config_url)
        findViewById<TextView>(R.id.current_url).run {
            // Read once in onCreate, so this label is not updated on later resumes.
            text = AppConfig.getInstance().baseUrl
        }
        findViewById<RecyclerView>(R.id.url_list).run {
            layoutManager = LinearLayoutManager(this@UrlConfigActivityKt)
            // Keep the activity's own reference so getData() can fill the list
            this@UrlConfigActivityKt.adapter = UrlListAdapter(this@UrlConfigActivityKt)
            adapter = this@UrlConfigActivityKt.adapter
        }
    }

    override
    fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen fetches the list again.
        getData()
    }

    private
    fun getData() {
        uiScope.launch {
            var result = withContext(Dispatchers.IO) {
                val api = CommonApiManager.getProvider(DebugModeApiManager::class.java)
                api.baseUrlList
            }
            // A null result leaves the current adapter and its rows as they are.
            result?.run {
                // Builds a new adapter from this fetch instead of adding to the current one, and
                // keeps the field pointing at the adapter on screen.
                val fresh = UrlListAdapter(this@UrlConfigActivityKt)
                fresh.addDataList(this.urlList)
                this@UrlConfigActivityKt.adapter = fresh
                findViewById<RecyclerView>(R.id.url_list).adapter = fresh
            }
        }
    }
}
