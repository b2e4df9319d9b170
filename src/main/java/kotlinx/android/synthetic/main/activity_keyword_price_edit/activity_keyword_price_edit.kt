// Views of layout activity_keyword_price_edit, read as the screens that import this package use them.
package kotlinx.android.synthetic.main.activity_keyword_price_edit

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evrovan.bizdev.jordan.R

/**
 * Same-named properties in the other layout packages use the same R.id values. Importing two
 * packages that both declare a name, such as et_price, makes its use ambiguous in Kotlin, so a
 * screen imports one.
 */
val Activity.et_price: EditText get() = requireViewById(R.id.et_price)
val Activity.loading_view: SwipeRefreshLayout get() = requireViewById(R.id.loading_view)
val Activity.tv_message: TextView get() = requireViewById(R.id.tv_message)
val Activity.tv_use_group_price: TextView get() = requireViewById(R.id.tv_use_group_price)
val Activity.ok_btn: TextView get() = requireViewById(R.id.ok_btn)
val Activity.linear_keyword_price: LinearLayout get() = requireViewById(R.id.linear_keyword_price)
val Activity.tv_price: TextView get() = requireViewById(R.id.tv_price)
