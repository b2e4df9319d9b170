package com.evrovan.bizdev.jordan.page.advmanage.keyword

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evrovan.bizdev.crmnetwork.ApiException
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordParam
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordUpdateVM
import com.evrovan.bizdev.jordan.ui.BaseActivity
import com.evrovan.bizdev.jordan.ui.widget.DecimalInputTextWatcher
import com.evrovan.bizdev.jordan.utils.ActivityUtils
import com.evrovan.bizdev.jordan.utils.ListUtils
import com.evrovan.bizdev.jordan.utils.StringUtils
import com.evrovan.bizdev.jordan.utils.ToastUtil
import com.evrovan.bizdev.jordan.utils.UIElementUtils
import com.evrovan.bizdev.jordan.utils.UserManagerUtils
import com.evrovan.bizdev.jordan.utils.buildHeaderForUser

import kotlinx.android.synthetic.main.activity_keyword_price_edit.*

class KeyPriceEditActivity : BaseActivity(), BaseDataView {

    // Ids of the keywords to update. They come from the intent extra, or from the shared
    // KeywordEditData selection when the extra is missing or empty. They are sent as cpcIds in
    // every mode except 150.
    private var keywordIdList: MutableList<Long>? = null
    private var updateViewModel: KeywordUpdateVM? = null

    // currentSelect holds one of these two values and decides whether the typed price or the group
    // price is submitted.
    private val selectPrice = 1
    private val selectGroupPrice = 2

    // Built up across initParams and buildBodyId/buildParamAndCommit, then handed to the view
    // model. Its body is created in initParams, so later body?. writes depend on that call running
    // first.
    private val updateParam = JordanParam<UpdateKeywordParam>()

    // DEFAULT_ID marks an id that was not supplied. buildBodyId only writes a plan or group id
    // when it is greater than zero.
    private var planId = DEFAULT_ID
    private var groupId = DEFAULT_ID

    private var keywordName: String? = ""
    // Overwritten in initParams by the intent extra, which may be null. initViews handles null by
    // clearing the field.
    private var keywordPrice: String? = "1.00"
    private var keywordGroupPrice: String? = ""

    private var currentSelect = selectPrice
    // Chosen in initParams: 150 when no ids were passed and the shared selection is "select all",
    // 151 when the shared selected list is used, and 152 when ids came in the intent.
    private var updateMode = 151
    // Count shown in the batch message. In mode 150 it comes from the intent extra (default 1);
    // otherwise it is the id list size.
    private var total = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyword_price_edit)

        initToolbar()
        // initParams must run before initViews, which reads updateMode, total and the prices it
        // sets.
        initParams()
        initViews()
        initViewModels()
    }

    override fun onResume() {
        super.onResume()
        // Posting defers the focus request until the view is laid out, so the price field gets
        // focus each time the screen resumes.
        et_price.post {
            et_price.requestFocus()//请求焦点
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    @SuppressLint("RestrictedApi")
    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.title = ""
        }
    }

    fun initParams() {
        val keywordIds = intent.getLongArrayExtra("keyword_id_list")
        this.keywordIdList = keywordIds?.toMutableList()
        // An absent extra and an empty array are treated the same and fall back to the shared
        // KeywordEditData state.
        if (this.keywordIdList == null || this.keywordIdList!!.size == 0) {
            if (KeywordEditData.getInstance().isSelectAll) {//全部
                updateMode = 150
                total = intent.getIntExtra("keyword_cons_total", 1)
            } else {
                updateMode = 151
                this.keywordIdList = KeywordEditData.getInstance().selectedIdList
                this.keywordIdList?.let {
                    // If selectedIdList is null, total keeps its initial value of 1.
                    total = it.size
                }
            }
        } else {
            updateMode = 152
            this.keywordIdList?.let {
                total = it.size
            }
        }
        keywordName = intent.getStringExtra("keyword_name")
        keywordPrice = intent.getStringExtra("keyword_price")
        if (StringUtils.isEmpty(intent.getStringExtra("keyword_group_price"))) {
            keywordGroupPrice = ""
        } else {
            keywordGroupPrice = intent.getStringExtra("keyword_group_price")
        }

        planId = intent.getLongExtra("keyword_cons_plan_id", DEFAULT_ID)
        groupId = intent.getLongExtra("keyword_cons_group_id", DEFAULT_ID)

        updateParam.buildHeaderForUser(UserManagerUtils.getCurrentUserJordan())
        // The body must exist before the statusList and cpcName writes below; with a null body
        // those safe calls would do nothing.
        updateParam.body = UpdateKeywordParam()

        val statusArr = intent.getIntArrayExtra("keyword_cons_status")
        // The status filter and keyword name go with every update, alongside the ids or plan/group
        // id added at submit time.
        updateParam.body?.statusList = ListUtils.toList(statusArr)
        updateParam.body?.cpcName = intent.getStringExtra("keyword_name")
    }

    fun initViews() {
        loading_view.isEnabled = false// 不支持下拉刷新
        loading_view.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark)

        // Batch modes show the selected count from total, so total 5 formats 5 into the batch
        // string. Mode 152 shows the keyword name instead and keeps the layout text when the name
        // is empty.
        if (this.updateMode == 150 || this.updateMode == 151) {
            tv_message.text = String.format(getString(R.string.batch_edit_selected_keyword), total)
        } else {
            if (!StringUtils.isEmpty(keywordName)) {
                tv_message.text = keywordName
            }
        }

        if (keywordPrice != null) {
            et_price.setText(keywordPrice)
            // The cursor goes to the end of the prefilled price, so "1.00" puts it at index 4.
            et_price.setSelection(keywordPrice!!.length)
        } else {
            et_price.setText("")
            et_price.setSelection(0)
        }

        val curSizeTextWatcher = DecimalInputTextWatcher(et_price, 15, 2)
        et_price.addTextChangedListener(curSizeTextWatcher)

        // Tapping the price field switches back to the typed-price option.
        et_price.setOnClickListener {
            selectItem(selectPrice)
        }

        // 仅在通过参数传入关键词列表时，才可以选择使用组出价
        if (this.updateMode == 152) {
            tv_use_group_price.setOnClickListener {
                selectItem(selectGroupPrice)
            }
            // In other modes the group-price option is hidden and gets no click listener.
            // currentSelect therefore stays selectPrice and checkParam always validates the typed
            // price.
            tv_use_group_price.visibility = View.VISIBLE
        } else {
            tv_use_group_price.visibility = View.GONE
        }

        // 默认选中设置出价模块
        selectItem(selectPrice)

        // A failed format is only logged, and the option keeps its layout text.
        try {
            // 设置组出价文本
            tv_use_group_price.text = String.format(getString(R.string.keyword_use_group_price), keywordGroupPrice)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ok_btn.setOnClickListener {
            // checkParam shows its own toast on failure, so nothing is sent until it returns true.
            if (checkParam()) {
                buildParamAndCommit()
            }
        }
    }

    fun initViewModels() {
        this.updateViewModel = ViewModelProviders.of(this).get(KeywordUpdateVM::class.java)

        // Any emitted result, whatever its value, is treated as success and closes the screen.
        this.updateViewModel?.observeResult(this, Observer {
            updateSuccess()
        })
        // The loading flag toggles the spinner and disables the OK button, so no second submit can
        // start while a request runs.
        this.updateViewModel?.observeLoading(this, Observer {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        this.updateViewModel?.observeApiException(this, Observer {
            commonOnFail(it)
        })
        this.updateViewModel?.observeError(this, Observer {
            commonOnError(it)
        })
    }

    // Highlights the chosen option and dims the other. Choosing the group price also hides the
    // keyboard, since the text field is no longer the input.
    private fun selectItem(item: Int) {
        currentSelect = item
        if (item == selectPrice) {
            linear_keyword_price.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid))
            UIElementUtils.selectText(tv_price, true)
            UIElementUtils.selectText(et_price, true)

            tv_use_group_price.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid))
            UIElementUtils.selectText(tv_use_group_price, false)
        } else {
            linear_keyword_price.setBackground(getDrawable(R.drawable.shape_card_iceblue_mid))
            UIElementUtils.selectText(tv_price, false)
            UIElementUtils.selectText(et_price, false)

            tv_use_group_price.setBackground(getDrawable(R.drawable.shape_card_paleblue_mid))
            UIElementUtils.selectText(tv_use_group_price, true)

            ActivityUtils.hideKeyBoard(this)
        }
    }

    private fun checkParam(): Boolean {
        // Mode 150 sends a plan or group id instead of ids, so it skips the non-empty id list
        // check.
        if (this.updateMode == 150 || checkSelects()) {
            // ok
        } else {
            ToastUtil.showToast(this, R.string.warn_no_select_keyword)
            return false
        }

        // The typed price is checked here only when that option is active; the group price is
        // checked at submit time.
        if (currentSelect == selectPrice) {
            try {
                val price = et_price.text.toString().toDouble()
                // The accepted range is inclusive, 0.01 to 999.99. For example, 0.005 and 1000
                // both fail, and unparsable text such as an empty field is caught below.
                if (!(price >= 0.01 && price <= 999.99)) {
                    ToastUtil.showToast(this, R.string.warn_keyword_price_value_amount)
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showToast(this, R.string.warn_keyword_price_value_amount)
                return false
            }
        }
        return true
    }

    private fun checkSelectAll(): Boolean {
        return this.planId > 0 || this.groupId > 0
    }

    private fun checkSelects() = ListUtils.isNotEmpty(this.keywordIdList)

    private fun buildParamAndCommit() {
        // Ids are written before the price check, so they stay in the body even if the check then
        // fails. A later attempt writes the same values again.
        buildBodyId()

        try {
            val price: Double // 准备出价
            if (currentSelect == selectPrice) {//使用出价
                price = et_price.text.toString().toDouble()
            } else {// 使用组出价
                // A null group price becomes -1.0 and fails the positive check below, while ""
                // throws and lands in the catch.
                price = keywordGroupPrice?.toDouble() ?: -1.0
            }
            // Only a positive price is written to maxPrice; otherwise the request is not sent.
            if (price > 0) {
                updateParam.body?.maxPrice = price
            } else {
                ToastUtil.showToast(this, R.string.warn_keyword_price_value_amount)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast(this, R.string.warn_keyword_price_value_amount)
            return
        }

        this.updateViewModel?.updateKeyword(updateParam)
    }

    private fun buildBodyId() {
        val isSelectAll = this.updateMode == 150

        if (!isSelectAll) {
            updateParam.body?.cpcIds = this.keywordIdList
        } else {//全选
            // planId takes priority, and groupId is sent only when no valid plan id was passed. If
            // neither is positive, the body carries no id.
            if (planId > 0) {
                updateParam.body?.planId = planId
            } else if (groupId > 0) {
                updateParam.body?.groupId = groupId
            }
        }
    }

    override fun showLoading() {
        loading_view.isRefreshing = true
        ok_btn.isEnabled = false
    }

    override fun hideLoading() {
        loading_view.isRefreshing = false
        ok_btn.isEnabled = true
    }

    override fun showEmptyResult() {
    }

    override fun showErrorResult(exception: ApiException) {
    }

    private fun updateSuccess() {
        ToastUtil.showToast(this, R.string.edit_success)
        // The result is set before finish so the calling screen receives it.
        setResult(51)
        finish()
    }

    companion object {
        /**
         * Sentinel for "no id supplied". Being negative, it never passes the > 0 checks.
         */
        const val DEFAULT_ID = -999L
    }
}
