// Views of layout activity_group_price_edit, read as the screens that import this package use them.
package kotlinx.android.synthetic.main.activity_group_price_edit

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evrovan.bizdev.jordan.R

/**
 * Every read calls requireViewById again, searching the current content view and throwing instead
 * of returning null when no view has that id. Nothing is cached between reads.
 */
val Activity.toolbar_actionbar: Toolbar get() = requireViewById(R.id.toolbar_actionbar)
val Activity.et_price: EditText get() = requireViewById(R.id.et_price)
val Activity.loading_view: SwipeRefreshLayout get() = requireViewById(R.id.loading_view)
val Activity.tv_message: TextView get() = requireViewById(R.id.tv_message)
val Activity.ok_btn: TextView get() = requireViewById(R.id.ok_btn)
