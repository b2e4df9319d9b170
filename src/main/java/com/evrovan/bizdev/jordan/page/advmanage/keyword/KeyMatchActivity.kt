/*
 * Lets the user choose one of five keyword match types and submits that change for one keyword,
 * for a batch of selected keywords, or for a select-all batch. onCreate runs initParams, initViews
 * and initViewModels in that order: the first decides the update mode and pre-fills the request
 * body, the second needs that mode for the header text, and the third wires KeywordUpdateVM
 * callbacks. Pressing OK validates, fills the ids and match type into the shared body, and calls
 * updateKeyword. A result closes the screen with code 51; loading and error events toggle the
 * spinner or go to the common failure handlers.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evrovan.bizdev.crmnetwork.ApiException
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordParam
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordRes
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordUpdateVM
import com.evrovan.bizdev.jordan.ui.BaseActivity
import com.evrovan.bizdev.jordan.utils.ListUtils
import com.evrovan.bizdev.jordan.utils.StringUtils
import com.evrovan.bizdev.jordan.utils.ToastUtil
import com.evrovan.bizdev.jordan.utils.UserManagerUtils
import com.evrovan.bizdev.jordan.utils.buildHeaderForUser


class KeyMatchActivity : BaseActivity(), BaseDataView {

    companion object {
        /**
         * A plan or group id of -999 means none was passed; buildParamAndCommit copies only ids
         * above zero, so this default is never sent.
         */
        const val DEFAULT_ID: Long = -999
        val DEFAULT_MATCH = R.id.match_item_1
    }

    private val itemList = mutableListOf<TextView>()

    private val updateParam = JordanParam<UpdateKeywordParam>()
    private val _paramBody = UpdateKeywordParam()

    private var keywordIdList: MutableList<Long>? = null// 选中的关键词ID， 如果是编辑单个词，只有一个ID

    private var planId = DEFAULT_ID// 用于全选，在全选时，如果没有选中的关键词，传计划id
    private var groupId = DEFAULT_ID// 用于全选，在全选时，如果没有选中的关键词，传组id

    private var keywordName: String? = ""// 单个词的名字
    /**
     * Holds the view id of the highlighted item, not the match type code; getMatchType converts it
     * when submitting.
     */
    private var currentSelect = DEFAULT_MATCH

    // 150 全选，151 选中部分，152 传入的关键词ID
    private var updateMode = 151

    private var updateViewModel: KeywordUpdateVM? = null

    /**
     * Count shown in the batch header; stays 1 if no source supplies a size.
     */
    private var total = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyword_match_edit)

        initToolbar()
        initParams()
        initViews()
        initViewModels()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the held TextView references once the activity is gone.
        itemList.clear()

    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun initToolbar() {
        val toolbar: Toolbar? = findViewById(R.id.toolbar_actionbar)
        if (null != toolbar) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true);
            supportActionBar?.setDisplayShowHomeEnabled(true);
            supportActionBar?.title = "";
        }
    }

    fun initParams() {
        // A missing extra defaults to type 1, which getSelectItem maps to match_item_5.
        currentSelect = getSelectItem(intent.getIntExtra("keyword_match", 1))

        keywordIdList = intent.getLongArrayExtra("keyword_id_list")?.toMutableList()

        // A non-empty id list from the intent means mode 152; otherwise the shared KeywordEditData
        // selection chooses between select-all (150) and a selected subset (151).
        if (keywordIdList == null || keywordIdList!!.size == 0) {
            val instance = KeywordEditData.getInstance()
            if (instance.isSelectAll()) {
                updateMode = 150
                // Select-all has no id list to count, so the total comes from the intent.
                total = intent.getIntExtra("keyword_cons_total", 1)

            } else {
                updateMode = 151
                // This list can still be null or empty; checkParam then refuses to submit in this
                // mode.
                keywordIdList = KeywordEditData.getInstance().getSelectedIdList()
                if (keywordIdList != null) {
                    total = keywordIdList!!.size
                }
            }
        } else {
            if (keywordIdList != null) {
                total = keywordIdList!!.size
            }
            updateMode = 152
        }


        keywordName = intent.getStringExtra("keyword_name")

        planId = intent.getLongExtra("keyword_cons_plan_id", DEFAULT_ID)
        groupId = intent.getLongExtra("keyword_cons_group_id", DEFAULT_ID)

        val statusArray = intent.getIntArrayExtra("keyword_cons_status")// 允许为空
        // The status array may be absent; it is passed through ListUtils.toList as is.
        _paramBody.statusList = ListUtils.toList(statusArray)

        // Reads the same extra as keywordName, so the displayed name and the request filter always
        // match.
        _paramBody.cpcName = intent.getStringExtra("keyword_name")

        val user = UserManagerUtils.getCurrentUserJordan()
        // The header is built once here; the body object is the same one later mutated in
        // buildParamAndCommit.
        updateParam.buildHeaderForUser(user)

        updateParam.body = _paramBody

    }

    fun initViews() {
        val loadView = findViewById<SwipeRefreshLayout>(R.id.loading_view)
        // The pull gesture is turned off; the layout serves only as a spinner driven by
        // showLoading and hideLoading.
        loadView.isEnabled = false
        findViewById<SwipeRefreshLayout>(R.id.loading_view).setColorSchemeResources(
            R.color.app_primary_accent,
            R.color.app_primary_dark
        )

        itemList.add(findViewById(R.id.match_item_1))
        itemList.add(findViewById(R.id.match_item_2))
        itemList.add(findViewById(R.id.match_item_3))
        itemList.add(findViewById(R.id.match_item_4))
        itemList.add(findViewById(R.id.match_item_5))

        // Each listener passes the clicked view's id, which is what selectItem and getMatchType
        // compare against.
        for (item in itemList) {
            item.setOnClickListener {
                selectItem(it.id)
            }
        }

        // Both batch modes format the count into the string, e.g. total 3 fills the placeholder
        // with 3; mode 152 shows the keyword name only when it is non-empty, otherwise the
        // layout's text stays.
        when (updateMode) {
            150,
            151 -> {
                val showTxt = getString(R.string.batch_edit_selected_keyword)
                val text = String.format(showTxt, total)
                val message = findViewById<TextView>(R.id.tv_message)
                message.text = text
            }

            else -> {
                if (!StringUtils.isEmpty(keywordName)) {
                    val message = findViewById<TextView>(R.id.tv_message)
                    message.text = keywordName
                }
            }
        }

        // Must run after itemList is filled, or no item would get the highlight.
        selectItem(currentSelect)

        findViewById<Button>(R.id.ok_btn).setOnClickListener {
            // Submission happens only when checkParam passes; it shows its own toast on failure.
            if(checkParam()){
                buildParamAndCommit()
            }
        }
    }

    fun initViewModels() {
        updateViewModel = ViewModelProviders.of(this).get(KeywordUpdateVM::class.java)

        // The response content is ignored; any emitted result counts as success.
        updateViewModel?.observeResult(this, Observer<UpdateKeywordRes> { res ->
            updateSuccess()
        })
        updateViewModel?.observeLoading(this, Observer<Boolean> { loading ->
            if (loading) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        updateViewModel?.observeApiException(this, Observer<ApiException> { e ->
            commonOnFail(e)
        })
        updateViewModel?.observeError(this, Observer<Exception> { e ->
            commonOnError(e)
        })

    }

    /**
     * Highlights the item whose id matches and resets all others; an id matching no item leaves
     * all reset, while currentSelect still stores it and getMatchType then yields 0.
     */
    private fun selectItem(itemId: Int) {
        currentSelect = itemId
        for (item in itemList) {
            if (item.id == itemId) {
                item.setBackgroundResource(R.drawable.shape_card_paleblue_mid)
                item.setTextColor(getResources().getColor(R.color.jordan_main_blue))
            } else {
                item.setBackgroundResource(R.drawable.shape_card_iceblue_mid)
                item.setTextColor(getResources().getColor(R.color.black))
            }
        }

    }

    private fun checkParam(): Boolean {
        // Select-all skips the id check because its request carries no ids.
        if (updateMode != 150) {
            if (!checkSelects()) {
                ToastUtil.showToast(this, R.string.warn_no_select_keyword)
                return false
            }
        }
       return true
    }

    /**
     * 是否有传入计划或组id
     */
    private fun checkSelectAll() : Boolean {
        return planId > 0 || groupId > 0
    }

    private fun checkSelects(): Boolean {
        return ListUtils.isNotEmpty(keywordIdList)
    }

    private fun buildParamAndCommit() {
        if (updateMode == 150) {
            // Select-all sends an empty list rather than null; the other modes send the collected
            // ids.
            _paramBody.cpcIds = ArrayList()
        } else {
            _paramBody.cpcIds = keywordIdList
        }
        _paramBody.cpcMatchType = getMatchType()

        // Only positive ids are copied, so the -999 default leaves these fields untouched.
        if (planId > 0) {
            _paramBody.planId = planId
        }
        if (groupId > 0) {
            _paramBody.groupId = groupId
        }

        updateParam.body = _paramBody
        updateViewModel?.updateKeyword(updateParam)
    }

    private fun getMatchType() : Int {
        // Inverse of getSelectItem: type 4 maps to match_item_2 and back to 4. Any other id,
        // including match_item_1, gives 0.
        val type = when (currentSelect) {
            R.id.match_item_2 -> 4
            R.id.match_item_3 -> 5
            R.id.match_item_4 -> 2
            R.id.match_item_5 -> 1
            else -> 0
        }
        return type
    }

    override fun showEmptyResult() {

    }

    override fun showErrorResult(exception: ApiException?) {

    }

    override fun showLoading() {
        // Disabling OK while the request runs stops repeated submits; hideLoading enables it
        // again.
        findViewById<SwipeRefreshLayout>(R.id.loading_view).setRefreshing(true)
        findViewById<Button>(R.id.ok_btn).setEnabled(false)
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.loading_view).setRefreshing(false)
        findViewById<Button>(R.id.ok_btn).setEnabled(true)
    }

    private fun updateSuccess() {
        ToastUtil.showToast(this, R.string.edit_success)
        // Result code 51 tells the calling screen that an edit was saved.
        setResult(51)
        finish()
    }

    /**
     * Maps a match type code to its item id; unknown codes fall back to match_item_1, the same
     * item as type 0.
     */
    private fun getSelectItem(type: Int): Int {
        return when (type) {
            0 -> R.id.match_item_1
            4 -> R.id.match_item_2
            5 -> R.id.match_item_3
            2 -> R.id.match_item_4
            1 -> R.id.match_item_5
            else -> R.id.match_item_1
        }
    }


}
