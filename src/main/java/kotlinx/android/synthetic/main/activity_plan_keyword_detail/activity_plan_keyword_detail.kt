// Views of layout activity_plan_keyword_detail, read as the screens that import this package use them.
package kotlinx.android.synthetic.main.activity_plan_keyword_detail

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.ui.widget.datachart.BizDataBoard
import com.suke.widget.SwitchButton

/**
 * The generic requireViewById takes its type from the property, so the view under the id must be a
 * SwitchButton (or BizDataBoard for data_board) or a subclass. Otherwise the read fails with a
 * ClassCastException.
 */
val Activity.btn_status: SwitchButton get() = requireViewById(R.id.btn_status)
/**
 * linear_keyword_price and tv_price also appear in activity_keyword_price_edit's package with the
 * same types and ids; the import decides which declaration a screen compiles against.
 */
val Activity.linear_keyword_price: LinearLayout get() = requireViewById(R.id.linear_keyword_price)
val Activity.linear_plan_of_keyword: LinearLayout get() = requireViewById(R.id.linear_plan_of_keyword)
val Activity.linear_group_of_keyword: LinearLayout get() = requireViewById(R.id.linear_group_of_keyword)
val Activity.linear_keyword_match: LinearLayout get() = requireViewById(R.id.linear_keyword_match)
val Activity.loading_view: SwipeRefreshLayout get() = requireViewById(R.id.loading_view)
val Activity.data_board: BizDataBoard get() = requireViewById(R.id.data_board)
val Activity.tv_name: TextView get() = requireViewById(R.id.tv_name)
val Activity.tv_belong_plan: TextView get() = requireViewById(R.id.tv_belong_plan)
val Activity.tv_belong_group: TextView get() = requireViewById(R.id.tv_belong_group)
val Activity.tv_price: TextView get() = requireViewById(R.id.tv_price)
val Activity.keyword_match: TextView get() = requireViewById(R.id.keyword_match)
val Activity.tv_status: TextView get() = requireViewById(R.id.tv_status)
val Activity.tv_keyword_status: TextView get() = requireViewById(R.id.tv_keyword_status)
