/*
 * Shows one keyword's detail, loaded by the id passed in the launching intent. The user can pause
 * or resume the keyword with a switch, and a chart board can be filtered by device and time range.
 * KeywordDetailVM feeds showResult, KeywordUpdateVM sends pause changes and reloads the detail
 * when they succeed, and DataInfoVM feeds chart data to the board. The first detail and chart
 * requests start from the board's load-finished callback, not from onCreate. While uiLoading is
 * true, back and up navigation are ignored; on leaving, the shown item is returned with result
 * code 51.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evrovan.bizdev.crmnetwork.ApiException
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.common.constant.PlanCons
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView
import com.evrovan.bizdev.jordan.component.router.BizRouter
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailParam
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailRes
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailRes.KeywordItem
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordParam
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordRes
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordDetailVM
import com.evrovan.bizdev.jordan.page.advmanage.keyword.vm.KeywordUpdateVM
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData
import com.evrovan.bizdev.jordan.page.home.HomeFragment
import com.evrovan.bizdev.jordan.ui.BaseActivity
import com.evrovan.bizdev.jordan.ui.dialog.DeviceFilterDialog
import com.evrovan.bizdev.jordan.ui.dialog.TimeFilterDialog
import com.evrovan.bizdev.jordan.ui.widget.datachart.BizDataBoard
import com.evrovan.bizdev.jordan.ui.widget.datachart.DataChartView
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2
import com.evrovan.bizdev.jordan.utils.JordanParamUtil
import com.evrovan.bizdev.jordan.utils.ListUtils
import com.evrovan.bizdev.jordan.utils.StringUtils
import com.evrovan.bizdev.jordan.utils.UIElementUtils
import com.evrovan.bizdev.jordan.utils.UserManagerUtils
import com.evrovan.bizdev.jordan.utils.buildHeaderForUser
import com.evrovan.bizdev.jordan.viewmodel.DataInfoVM
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_plan_keyword_detail.*
import java.io.Serializable
import java.util.ArrayList

/**
 * Implements BaseDataView so all three view models can share showLoading, hideLoading and
 * showErrorResult.
 */
class KeywordDetailActivity : BaseActivity(), BaseDataView {

    /**
     * These tags are looked up in the fragment manager before showing, so a second tap while a
     * dialog is open does not add another instance.
     */
    private val tagDeviceFilterDialog = "device_filter_dialog_3"
    private val tagTimeFilterDialog = "time_filter_dialog_3"

    private var keywordViewModel: KeywordDetailVM? = null
    private var dataInfoVM: DataInfoVM? = null

    /**
     * Stays null until the first non-empty detail response. While it is null the click handlers do
     * nothing, tellUpdate sets no result and showErrorResult has nothing to restore.
     */
    private var currentShowItem: KeywordItem? = null
    /**
     * Stays -1 when the intent carries no keyword_id. refreshChart then skips its request, but
     * refresh still sends the -1 id.
     */
    private var keywordId = -1L

    /**
     * One request object is reused for every detail load; its body is created in initParams and
     * its cpcIds list is replaced on each refresh.
     */
    private val param = JordanParam<GetKeywordDetailParam>()
    private var deviceFilterDialog: DeviceFilterDialog? = null
    private var timeFilterDialog: TimeFilterDialog? = null

    /**
     * Filter state shared by the two dialogs, the custom time result and the chart board. Each
     * refreshChart builds its request from the values this object holds at that moment.
     */
    private val dataInfoParam = GetDataInfoParam()

    private var bizDataBoard: BizDataBoard? = null

    /**
     * Set when a refresh starts or loading is shown, and cleared only by hideLoading.
     */
    private var uiLoading = false
    /**
     * The layout must be set before the synthetic view references are used, and initParams must
     * create the request bodies before any view model can send a request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_keyword_detail)
        initToolbar()
        initParams()
        initViews()
        initDialogs()
        initViewModels()
    }

    /**
     * Set once by the board's load callback. Until then onResume keeps calling initChart and
     * onPause does not pause the web view.
     */
    private var h5LoadFinished = false
    override fun onResume() {
        super.onResume()
        bizDataBoard?.resumeWebView()
        if (!h5LoadFinished) {
            bizDataBoard?.initChart()
        }
    }

    override fun onPause() {
        super.onPause()
        if (h5LoadFinished)
            bizDataBoard?.pauseWebView()
    }

    /**
     * The load listener is cleared before the chart is destroyed, so a late load-finished callback
     * can no longer post a refresh.
     */
    override fun onDestroy() {
        bizDataBoard?.setH5LoadListener(null)
        bizDataBoard?.destroyChart()
        super.onDestroy()

    }

    /**
     * Returning false keeps the screen open while a request is in flight.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (uiLoading) {
            return false
        }
        tellUpdate()
        finish()
        return true
    }

    override fun onBackPressed() {
        if (uiLoading) {
            return
        }
        tellUpdate()
        super.onBackPressed()
    }

    /**
     * Result code 51 is the same code onActivityResult treats as "reload". Nothing is set when no
     * item has loaded yet.
     */
    private fun tellUpdate() {
        currentShowItem?.let {
            val intent = Intent()
            intent.putExtra("keyword_cons_detail", it as Serializable)
            setResult(51, intent)
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.title = ""
        }
    }

    fun initViews() {
        btn_status.setEnableEffect(false)
        linear_keyword_price.setOnClickListener { linearKeywordPriceClick() }
        linear_plan_of_keyword.setOnClickListener { linearPlanOfKeywordClick() }
        linear_group_of_keyword.setOnClickListener { linearGroupOfKeywordClick() }
        linear_keyword_match.setOnClickListener { linearKeywordMatchClick() }
        loading_view.setColorSchemeResources(R.color.app_primary_accent, R.color.app_primary_dark)
        loading_view.setOnRefreshListener {
            refresh()
        }
        // Every later board call is null-safe through this reference.
        bizDataBoard = data_board
        bizDataBoard?.openDetailMode()
        // The first load-finished event marks the chart ready and posts the first detail and chart
        // requests.
        bizDataBoard?.setH5LoadListener(object : DataChartView.WebViewLoadFinishListener {
            override fun onLoadFinish() {
                h5LoadFinished = true
                refreshOnUIThread()
            }
        })
        bizDataBoard?.setButtonAlphaListener(View.OnClickListener {
            // Before showing the dialog, hands it the shared filter param.
            if (supportFragmentManager.findFragmentByTag(tagDeviceFilterDialog) == null) {
                deviceFilterDialog?.setCurrentParam(dataInfoParam)
                DialogUtilsV2.safeShow(deviceFilterDialog, supportFragmentManager, tagDeviceFilterDialog)
            }
        })
        bizDataBoard?.setButtonBetaListener(View.OnClickListener {
            if (supportFragmentManager.findFragmentByTag(tagTimeFilterDialog) == null) {
                timeFilterDialog?.setCurrentParam(dataInfoParam)
                // The time listener is set again on every show, as well as once in initDialogs.
                timeFilterDialog?.setListener(timeFilterListener)
                DialogUtilsV2.safeShow(timeFilterDialog, supportFragmentManager, tagTimeFilterDialog)
            }
        })

    }

    /**
     * Opens the group detail with subpage navigation turned off; it needs groupId to be set on the
     * shown item.
     */
    private fun linearGroupOfKeywordClick() {
        currentShowItem?.let {
            BizRouter.from(this)
                    .to("/advmanage/group/detail")
                    .withParam("group_id", it.groupId!!.toLong())
                    .withParam("group_allow_subpage", false)
                    .start()
        }
    }

    /**
     * Opens the match editor with request code 50, sending a null match type as 0. A result code
     * of 51 from that screen triggers refresh in onActivityResult.
     */
    private fun linearKeywordMatchClick() {
        currentShowItem?.let {
            var keywordList = ArrayList<Long>()
            keywordList.add(it.cpcId)

            var cpcMatchType = it.cpcMatchType ?: 0
            BizRouter.from(this)
                    .to("/advmanage/keyword/edit/match")
                    .withParam("keyword_id_list", keywordList.toLongArray())
                    .withParam("keyword_name", it.cpcName)
                    .withParam("keyword_match", cpcMatchType.toInt())
                    .startForResult(50)
        }
    }

    /**
     * The plan detail screen is not passed the plan directly. A stub holding only cpcPlanId is
     * stored in PlanEditData under the current millisecond string, and that key is sent as
     * plan_data_stamp.
     */
    private fun linearPlanOfKeywordClick() {
        currentShowItem?.let {
            val timeStamp = System.currentTimeMillis().toString()
            val detail = GetAllCpcPlanResV2.CpcPlanItem()
            detail.cpcPlanId = it.planId
            PlanEditData.getInstance().putDetailData(timeStamp, detail)

            BizRouter.from(this)
                    .to("/advmanage/plan/detail")
                    .withParam("plan_edit_mode", PlanCons.EDIT_MODE_SINGLE)
                    .withParam("plan_data_stamp", timeStamp)
                    .withParam("allow_subpage", false)
                    .start()
        }
    }

    /**
     * Opens the price editor for this single keyword, passing both the keyword price and the group
     * price. It uses request code 50, like the match editor.
     */
    private fun linearKeywordPriceClick() {
        currentShowItem?.let {
            val keywordList = ArrayList<Long>()
            keywordList.add(it.cpcId)
            BizRouter.from(this)
                    .to("/advmanage/keyword/edit/price")
                    .withParam("keyword_id_list", keywordList.toLongArray())
                    .withParam("keyword_name", it.cpcName)
                    .withParam("keyword_price", it.cpcPrice)
                    .withParam("keyword_group_price", it.groupPrice)
                    .startForResult(50)
        }
    }

    /**
     * Both request headers are built from the same current user. The chart starts on today, all
     * devices and keyword level, with empty custom dates.
     */
    fun initParams() {
        keywordId = intent.getLongExtra("keyword_id", -1)

        val userInfoJordan = UserManagerUtils.getCurrentUserJordan()

        param.buildHeaderForUser(userInfoJordan)
        param.body = GetKeywordDetailParam()

        updateParam.buildHeaderForUser(userInfoJordan)
        updateParam.body = UpdateKeywordParam()

        dataInfoParam.apply {
            dateType = GetDataInfoParam.DATETYPE_TODAY
            deviceType = "all"
            level = GetDataInfoParam.LEVEL_KEYWORD
            id = keywordId
            startDate = ""
            endDate = ""
        }
    }

    /**
     * All three view models drive the same indicator and the same uiLoading flag, so whichever
     * reports last decides whether loading is shown.
     */
    fun initViewModels() {
        keywordViewModel = ViewModelProviders.of(this)[KeywordDetailVM::class.java]

        keywordViewModel?.observerResult(this, Observer<GetKeywordDetailRes> { res -> showResult(res) })
        keywordViewModel?.observerLoading(this, Observer<Boolean> { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        keywordViewModel?.observeApiException(this, Observer<ApiException> { e -> commonOnFail(e) })
        keywordViewModel?.observeError(this, Observer<Exception> { e -> commonOnError(e) })

        updateViewModel = ViewModelProviders.of(this)[KeywordUpdateVM::class.java]
        // The update response body is ignored. Success only reloads the detail, which re-renders
        // the switch from the server's state.
        updateViewModel?.observeResult(this, Observer<UpdateKeywordRes> { _ -> refresh() })
        updateViewModel?.observeLoading(this, Observer<Boolean> { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        updateViewModel?.observeApiException(this, Observer<ApiException> { e -> commonOnFail(e) })
        updateViewModel?.observeError(this, Observer<Exception> { e -> commonOnError(e) })

        dataInfoVM = ViewModelProviders.of(this)[DataInfoVM::class.java]
        dataInfoVM?.observerResult(this, Observer<GetDataInfoRes> { res -> showDataInfo(res) })
        dataInfoVM?.observerLoading(this, Observer<Boolean> { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        dataInfoVM?.observerApiException(this, Observer<ApiException> { e -> commonOnFail(e) })
        dataInfoVM?.observerError(this, Observer<Exception> { e -> commonOnError(e) })

    }

    /**
     * Device options map option_1, option_2 and option_3 to "all", "mb" and "pc". They update the
     * button label and reload only the chart, not the keyword detail.
     */
    private fun initDialogs() {
        deviceFilterDialog = DeviceFilterDialog()
        deviceFilterDialog?.setListener(object : DeviceFilterDialog.OnDeviceClickListener {
            override fun onDeviceClicked(type: Int) {
                when (type) {
                    R.id.option_1 -> {
                        dataInfoParam.deviceType = "all"
                        bizDataBoard?.setButtonAlphaTextId(R.string.tab_all)
                        refreshChart()
                    }
                    R.id.option_2 -> {
                        dataInfoParam.deviceType = "mb"

                        bizDataBoard?.setButtonAlphaTextId(R.string.tab_mobile)
                        refreshChart()
                    }
                    R.id.option_3 -> {
                        dataInfoParam.deviceType = "pc"

                        bizDataBoard?.setButtonAlphaTextId(R.string.tab_pc)
                        refreshChart()
                    }
                }
            }
        })
        timeFilterDialog = TimeFilterDialog()
        timeFilterDialog?.setListener(timeFilterListener)
    }

    /**
     * Preset ranges set dateType, relabel the button and reload the chart. option_6 only opens the
     * custom range picker, and the chart reloads after its result arrives in onActivityResult.
     */
    private var timeFilterListener = object : TimeFilterDialog.OnTimeClickListener {
        override fun onTimeClicked(type: Int) {
            when (type) {
                R.id.option_1 -> {

                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_LAST_7_DAYS
                    bizDataBoard?.setButtonBetaTextId(R.string.last_7_days)
                    refreshChart()
                }

                R.id.option_2 -> {
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_TODAY
                    bizDataBoard?.setButtonBetaTextId(R.string.today)
                    refreshChart()
                }

                R.id.option_3 -> {
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_YESTERDAY
                    bizDataBoard?.setButtonBetaTextId(R.string.yesterday)
                    refreshChart()

                }
                R.id.option_4 -> {
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_THIS_WEEK
                    bizDataBoard?.setButtonBetaTextId(R.string.this_week)
                    refreshChart()
                }
                R.id.option_5 -> {
                    dataInfoParam.dateType = GetDataInfoParam.DATETYPE_THIS_MONTH
                    bizDataBoard?.setButtonBetaTextId(R.string.this_month)
                    refreshChart()
                }
                R.id.option_6 -> {
                    BizRouter.from(this@KeywordDetailActivity)
                            .to("/datainfo/customtime")
                            .startForResult(HomeFragment.REQUEST_CUSTOM_TIME)
                }
            }
        }
    }

    /**
     * Returns early when the view reference is null. Otherwise both requests are posted through
     * loading_view, so they run on that view's UI thread even if the load callback arrives
     * elsewhere.
     */
    private fun refreshOnUIThread() {
        if (null == loading_view) {
            return
        }
        loading_view.post {
            refresh()
            refreshChart()
        }
    }

    /**
     * The switch listener is removed before loading, so setting isChecked in showResult does not
     * send an update. uiLoading is raised right away, so back is blocked before the view model
     * reports loading.
     */
    private fun refresh() {
        uiLoading = true
        btn_status.setOnCheckedChangeListener(null)

        val keywordList = ArrayList<Long>()
        keywordList.add(keywordId)
        // The id list is rebuilt each time, so the request always asks for this one keyword.
        param.body?.cpcIds = keywordList

        keywordViewModel?.getKeywordDetail(param)
    }

    /**
     * With no valid id (for example -1 from a missing extra), no chart request is sent.
     */
    private fun refreshChart() {
        if (keywordId <= 0) {
            return
        }
        dataInfoVM?.getDataInfo(JordanParamUtil.buildParamFromPool(dataInfoParam))
    }

    fun showDataInfo(result: GetDataInfoRes?) {
        bizDataBoard?.updateBoardData(result, dataInfoParam)

    }

    /**
     * An empty list leaves the displayed values untouched and only reattaches the switch listener
     * to the previously shown item, if one exists. Otherwise only the first entry is used.
     */
    private fun showResult(result: GetKeywordDetailRes) {
        if (ListUtils.isEmpty(result.cpcList)) {
            currentShowItem?.let { item -> btn_status.setOnCheckedChangeListener { _, isChecked -> btnStatusCheckedChange(item, isChecked) } }
            return
        }
        val detail = result.cpcList[0]
        currentShowItem = detail
        tv_name.text = detail.cpcName
        tv_belong_plan.text = detail.planName
        tv_belong_group.text = detail.groupName

        // isPause 0 shows the switch on with the normal label; any other value, or null, shows it
        // off with the paused label.
        detail.isPause?.let {
            if (it == 0) {
                btn_status.isChecked = true
                tv_status.setText(R.string.normal_1)
            } else {
                btn_status.isChecked = false
                tv_status.setText(R.string.pause_1)
            }
        } ?: run {
            btn_status.isChecked = false
            tv_status.setText(R.string.pause_1)
        }

        setTvKeywordStatus(detail)

        tv_price.text = detail.cpcPrice
        // The listener is attached only after isChecked is set, so the programmatic check does not
        // fire an update.
        btn_status.setOnCheckedChangeListener { _, isChecked -> btnStatusCheckedChange(detail, isChecked) }

        keyword_match.text = detail.cpcMatch
    }

    /**
     * Compares the status text with three fixed labels: the first gets green styling, the next two
     * yellow, and any other value red.
     */
    private fun setTvKeywordStatus(detail: GetKeywordDetailRes.KeywordItem) {
        tv_keyword_status.text = detail.status
        if ("正常" == detail.status) {
            UIElementUtils.formatGreenLabel(tv_keyword_status)
        } else if ("暂停" == detail.status || "审核中" == detail.status) {
            UIElementUtils.formatYellowLabel(tv_keyword_status)
        } else {
            UIElementUtils.formatRedLabel(tv_keyword_status)
        }
    }

    /**
     * Declared here, but it is initialised at construction like the other properties, before
     * onCreate runs.
     */
    private val updateParam = JordanParam<UpdateKeywordParam>()
    private var updateViewModel: KeywordUpdateVM? = null
    /**
     * Switch on sends isPause 0 and switch off sends 1, for this keyword's id only. For example,
     * turning the switch off sends cpcIds [cpcId] with isPause 1.
     */
    private fun btnStatusCheckedChange(detail: KeywordItem, isChecked: Boolean) {
        val keywordList = ArrayList<Long>()
        keywordList.add(detail.cpcId)
        updateParam.body?.cpcIds = keywordList

        if (isChecked) {
            updateParam.body?.isPause = 0
        } else {
            updateParam.body?.isPause = 1
        }

        updateViewModel?.updateKeyword(updateParam)
    }

    /**
     * Also disables the switch and chart touches, so no update or filter change starts while a
     * request runs.
     */
    override fun showLoading() {
        uiLoading = true
        btn_status.isEnabled = false
        loading_view.isRefreshing = true
        bizDataBoard?.disableTouch()
    }

    /**
     * Re-enables the controls that showLoading disabled.
     */
    override fun hideLoading() {
        uiLoading = false
        btn_status.isEnabled = true
        loading_view.isRefreshing = false
        bizDataBoard?.enableTouch()
    }

    override fun showEmptyResult() {
    }

    /**
     * When called, re-renders the last loaded item so the switch returns to the server's state.
     * The listener is removed first so restoring the check does not send another update.
     */
    override fun showErrorResult(exception: ApiException?) {
        currentShowItem?.let {
            btn_status.setOnCheckedChangeListener(null)
            val res = GetKeywordDetailRes()
            res.cpcList = ArrayList()
            res.cpcList.add(it)
            showResult(res)
        }
    }

    /**
     * Result code 51 from any sub-screen reloads the detail, whatever the request code was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 51) {
            refresh()
            return
        }

        if (data == null) {
            return
        }
        when {
            // dateType switches to custom before the dates are read. Dashes are replaced with
            // slashes for the label only, so "a-b" is shown as "a/b". A missing extra throws in
            // the try block, and the fallback label then shows the raw values, including "null".
            requestCode == HomeFragment.REQUEST_CUSTOM_TIME && resultCode == HomeFragment.RESULT_CUSTOM_TIME_OK -> {
                dataInfoParam.dateType = GetDataInfoParam.DATETYPE_CUSTOM
                val startTime = data.getStringExtra("start_time")
                val endTime = data.getStringExtra("end_time")
                try {
                    val startLabel = startTime!!.replace("-", "/")
                    val endLabel = endTime!!.replace("-", "/")
                    bizDataBoard?.setButtonBetaText("$startLabel-$endLabel")
                } catch (e: Exception) {
                    e.printStackTrace()
                    bizDataBoard?.setButtonBetaText("$startTime-$endTime")
                }

                // A start or end date is only overwritten when the returned extra is non-empty. An
                // empty extra keeps the previous date even though dateType is already custom.
                if (!StringUtils.isEmpty(data.getStringExtra("start_time"))) {
                    dataInfoParam.startDate = startTime
                }
                if (!StringUtils.isEmpty(data.getStringExtra("end_time"))) {
                    dataInfoParam.endDate = endTime
                }
                refreshChart()
            }
        }
    }
}
