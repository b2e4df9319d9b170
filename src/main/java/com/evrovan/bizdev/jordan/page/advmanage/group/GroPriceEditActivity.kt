/*
 * Edits the bid price for one or more ad groups and submits it through GroupUpdateVM. initParams
 * picks an update mode from the intent and the shared GroupEditData selection. Mode 150 covers
 * selection across pages and is sent by plan id, 151 takes the ids selected on the current page,
 * and 152 takes ids passed in the intent. onCreate must run initParams before initViews, because
 * the views read the mode, total, name and price. Tapping OK validates input, fills the shared
 * request and sends it. The observers then toggle loading, report failures, or finish with result
 * 51.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evrovan.bizdev.crmnetwork.ApiException
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupParam
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupUpdateVM
import com.evrovan.bizdev.jordan.ui.BaseActivity
import com.evrovan.bizdev.jordan.ui.widget.DecimalInputTextWatcher
import com.evrovan.bizdev.jordan.utils.ListUtils
import com.evrovan.bizdev.jordan.utils.StringUtils
import com.evrovan.bizdev.jordan.utils.ToastUtil
import com.evrovan.bizdev.jordan.utils.UserManagerUtils
import com.evrovan.bizdev.jordan.utils.buildHeaderForUser
import kotlinx.android.synthetic.main.activity_group_price_edit.*

class GroPriceEditActivity : BaseActivity(), BaseDataView {

  // Assigned in initViewModels and null before that.
  private var updateViewModel: GroupUpdateVM? = null

  // A single request object reused on every tap. initParams sets the header, status and name,
  // while buildParamAndCommit adds the ids or plan id and the price.
  private val updateParam: JordanParam<UpdateGroupParam> = JordanParam()

  private var groupIdList: MutableList<Long>?=null
  // The sentinel -999 marks a missing plan id. Only positive values are ever put into the request.
  private var planId: Long = DEFAULT_PLAN_ID
  private var groupName: String? = ""
  private var groupPrice: String? = "1.00"
  // Overwritten in initParams. Modes 150 and 151 show the batch count message, and only 150 skips
  // the selection check and sends a plan id instead of ids.
  private var updateMode: Int = 151
  // In mode 150 this comes from the intent extra; otherwise it is the id list size. It stays 1 if
  // that list is null.
  private var total: Int = 1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_group_price_edit)
    initToolbar()
    initParams()
    initViews()
    initViewModels()
  }

  override fun onResume() {
    super.onResume()
    // Posted to the view's queue so the focus request runs after the current resume pass.
    et_price.post {
      et_price.requestFocus()
    }
  }

  override fun onSupportNavigateUp(): Boolean {
    finish()
    return true
  }

  private fun initToolbar() {
    toolbar_actionbar?.let {
      setSupportActionBar(it)
      supportActionBar?.setDisplayHomeAsUpEnabled(true)
      supportActionBar?.setDisplayShowHomeEnabled(true)
      supportActionBar?.title = ""
    }
  }

  fun initParams() {
    groupIdList = intent.getLongArrayExtra("group_id_list")?.toMutableList()
    // An empty array extra is handled the same as a missing one.
    if (groupIdList.isNullOrEmpty()) {
      if (GroupEditData.getInstance().isSelectAll) {//跨页全选
        updateMode = 150
        total = intent.getIntExtra("group_cons_total", 1)
      } else {//当前页全选
        updateMode = 151
        groupIdList = GroupEditData.getInstance().selectedIdList
        groupIdList?.let {
          total = groupIdList!!.size
        }
      }
    } else {//当前页勾选
      updateMode = 152
      groupIdList?.let {
        total = groupIdList!!.size
      }
    }

    groupName = intent.getStringExtra("group_name")
    groupPrice = intent.getStringExtra("group_price")
    planId = intent.getLongExtra("group_cons_plan_id", DEFAULT_PLAN_ID)

    val authInfo = UserManagerUtils.getCurrentUserJordan()
    updateParam.buildHeaderForUser(authInfo)

    updateParam.body = UpdateGroupParam()
    // Becomes -1 when the status extra is absent.
    updateParam.body?.status = intent.getIntExtra("group_cons_status", -1)
    updateParam.body?.groupName = intent.getStringExtra("group_name")
  }

  fun initViews() {
    loading_view.isEnabled = false
    loading_view.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark)

    if (updateMode == 150 || updateMode == 151) {
      val hint = getString(R.string.batch_edit_selected_group)
      // For example, a total of 12 is formatted into the batch string's placeholder.
      val title = String.format(hint, total)
      tv_message.text = title
    } else {
      if (!StringUtils.isEmpty(groupName)) {
        tv_message.text = groupName
      }
    }

    // A missing price extra leaves the field empty with the cursor at position 0.
    groupPrice?.let {
      et_price.setText(groupPrice)
      et_price.setSelection(it.length)
    } ?: run {
      et_price.setText("")
      et_price.setSelection(0)
    }
    et_price.addTextChangedListener(DecimalInputTextWatcher(et_price, 15, 2))
    ok_btn.setOnClickListener {
      if (checkParam()) {
        buildParamAndCommit()
      }
    }
  }

  fun initViewModels() {
    updateViewModel = ViewModelProviders.of(this).get(GroupUpdateVM::class.java)
    updateViewModel?.observeResult(this, Observer {
      updateSuccess()
    })
    updateViewModel?.observeLoading(this, Observer {
      if (it) {
        showLoading()
      } else {
        hideLoading()
      }
    })
    updateViewModel?.observeApiException(this, Observer {
      commonOnFail(it)
    })
    updateViewModel?.observeError(this, Observer {
      commonOnError(it)
    })
  }

  private fun checkParam(): Boolean {
    // Mode 150 needs no id list because the request targets the whole plan.
    if (updateMode != 150 && !checkSelects()) {
      ToastUtil.showToast(this, R.string.warn_no_select_group)
      return false
    }

    try {
      // Empty or non-numeric text throws here and is caught below, showing the same price warning.
      // For example, 0.005 is rejected while 0.01 and 999.99 pass.
      val price: Double = et_price.text.toString().toDouble()
      if (price < 0.01 || price > 999.99) {
        ToastUtil.showToast(this, R.string.warn_group_price_value_amount)
        return false
      }

    } catch (e: Exception) {
      e.printStackTrace()
      ToastUtil.showToast(this, R.string.warn_group_price_value_amount)
      return false
    }

    return true
  }

  private fun checkSelectAll(): Boolean {
    // 全选的时候需要有planId
    return planId > 0L
  }

  private fun checkSelects(): Boolean {
    return ListUtils.isNotEmpty(groupIdList)
  }

  private fun buildParamAndCommit() {
    if (updateMode == 150) {
      // A non-positive plan id leaves planId unset in the body.
      if (planId > 0L) {
        updateParam.body?.planId = planId
      }
    } else {
      updateParam.body?.groupIds = groupIdList
    }
    try {
      // The text is parsed again; checkParam has already accepted it, so the catch only returns
      // without sending.
      val price: Double = et_price.text.toString().toDouble()
      updateParam.body?.groupPrice = price
    } catch (e: Exception) {
      e.printStackTrace()
      return
    }
    // The outcome comes back through the observers registered in initViewModels.
    updateViewModel?.updateGroup(updateParam)
  }

  override fun showLoading() {
    // The button stays disabled until hideLoading, which blocks a second submit while a request is
    // running.
    loading_view.isRefreshing = true
    ok_btn.isEnabled = false
  }

  override fun hideLoading() {
    loading_view.isRefreshing = false
    ok_btn.isEnabled = true
  }

  override fun showEmptyResult() {
  }

  override fun showErrorResult(exception: ApiException?) {
  }

  private fun updateSuccess() {
    ToastUtil.showToast(this, R.string.edit_success)
    // Returns result code 51 to the starting activity before closing.
    setResult(51)
    finish()
  }

  companion object {
    const val DEFAULT_PLAN_ID = -999L
  }
}
