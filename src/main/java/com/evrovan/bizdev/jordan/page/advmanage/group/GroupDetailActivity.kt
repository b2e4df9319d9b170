/*
 * Shows the detail of one ad group, lets the user pause or resume it, and shows its statistics in
 * a chart. The flow is: the group id comes from the intent, GroupDetailVM fetches the detail, and
 * showResult fills the views and binds the status switch. Toggling the switch sends an update
 * through GroupUpdateVM, and its success triggers another fetch. The chart reads dataInfoParam
 * through DataInfoVM, and the device and time dialogs and the custom-time page change that
 * parameter. No data is requested until the BizDataBoard reports that its H5 page has loaded.
 * While any of the three view models reports loading, uiLoading blocks back navigation.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailParam
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailRes
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupParam
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupDetailVM
import com.evrovan.bizdev.jordan.page.advmanage.group.vm.GroupUpdateVM
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData
import com.evrovan.bizdev.jordan.page.home.AccountInfoData
import com.evrovan.bizdev.jordan.page.home.HomeFragment
import com.evrovan.bizdev.jordan.ui.BaseActivity
import com.evrovan.bizdev.jordan.ui.dialog.DeviceFilterDialog
import com.evrovan.bizdev.jordan.ui.dialog.TimeFilterDialog
import com.evrovan.bizdev.jordan.ui.widget.VerticalSwipeRefreshLayout
import com.evrovan.bizdev.jordan.ui.widget.datachart.BizDataBoard
import com.evrovan.bizdev.jordan.ui.widget.datachart.DataChartView
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2
import com.evrovan.bizdev.jordan.utils.JordanParamUtil
import com.evrovan.bizdev.jordan.utils.ListUtils
import com.evrovan.bizdev.jordan.utils.StringUtils
import com.evrovan.bizdev.jordan.utils.ToastUtil
import com.evrovan.bizdev.jordan.utils.UIElementUtils
import com.evrovan.bizdev.jordan.utils.UserManagerUtils
import com.evrovan.bizdev.jordan.utils.buildHeaderForUser
import com.evrovan.bizdev.jordan.viewmodel.DataInfoVM
import com.suke.widget.SwitchButton
import java.io.Serializable

/**
 * The BaseDataView overrides at the end (showLoading, hideLoading, showEmptyResult,
 * showErrorResult) are the loading and error hooks; the view-model observers below also call
 * showLoading and hideLoading.
 */
class GroupDetailActivity : BaseActivity(), BaseDataView {
    /**
     * All three view models stay null until initViewModels runs, so any earlier safe call on them
     * does nothing.
     */
    private var groupViewModel: GroupDetailVM? = null
    private var updateViewModel: GroupUpdateVM? = null
    private var dataInfoVM: DataInfoVM? = null

    /**
     * This request object is reused for every detail fetch: initParams creates its body once, and
     * refresh overwrites groupIds each time.
     */
    private val param = JordanParam<GetGroupDetailParam>()
    /**
     * This object is shared by every status toggle; btnStatusCheckedChange overwrites groupIds and
     * isPause before each updateGroup call.
     */
    private val updateParam = JordanParam<UpdateGroupParam>()
    /**
     * This holds the mutable chart filter state. The device and time dialogs receive it through
     * setCurrentParam, their listeners and onActivityResult mutate it, and refreshChart sends it
     * on each call.
     */
    private val dataInfoParam = GetDataInfoParam()

    /**
     * Read from the "group_allow_subpage" extra, default true. When false, it hides the keyword
     * and idea arrows and blocks only those two navigations; the price, plan and deny-word rows
     * still open.
     */
    private var allowSubPageJump = true

    /**
     * Stays -1 when the intent carries no "group_id". refreshChart skips any value <= 0, but
     * refresh still sends it.
     */
    private var groupId = -1L

    private var bizDataBoard: BizDataBoard? = null
    /**
     * Becomes true only in the board's load listener. Until then onResume keeps calling initChart
     * and onPause does not pause the WebView.
     */
    private var h5LoadFinished: Boolean = false

    /**
     * The last group rendered; it stays null until the first non-empty result. It gates every
     * sub-page click and tellUpdate, and it is the fallback data for showErrorResult.
     */
    private var currentShowItem: GetGroupDetailRes.GroupItem? = null

    companion object {
        const val TAG_DEVICE_FILTER_DIALOG = "device_filter_dialog_2"
        const val TAG_TIME_FILTER_DIALOG = "time_filter_dialog_2"
    }
    // 考虑到用户体验，业务逻辑：
    // 当前有loading时，不允许用户按返回
    private var uiLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_group_detail)

        // initParams must run before initViews, because initViews reads allowSubPageJump to hide
        // the arrows.
        initToolbar()
        initParams()
        initViews()
        initDialogs()
        initViewModels()
    }

    override fun onResume() {
        super.onResume()
        bizDataBoard?.resumeWebView()

        // Once the H5 page has loaded, the listener in initBizDataBoard does the data fetch, so
        // this call is not repeated.
        if (!h5LoadFinished) {
            // 初始化报表，刷新之后会自动放刷新图表的命令
            bizDataBoard?.initChart()
        }
    }

    override fun onPause() {
        super.onPause()
        if (h5LoadFinished) {
            bizDataBoard?.pauseWebView()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning false here ignores the toolbar up arrow while loading, the same as the
        // back-key handling below.
        if (uiLoading) {
            return false
        }
        // The result must be set before finish so that the caller receives it.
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

    override fun onDestroy() {
        // Detaching the listener first means onLoadFinish can no longer call refresh on this
        // finishing activity.
        bizDataBoard?.setH5LoadListener(null)
        bizDataBoard?.destroyChart()

        super.onDestroy()
    }

    private fun tellUpdate() {
        // Code 51 is only set once a group has been shown; otherwise the caller gets the default
        // result. onActivityResult here treats the same code 51 from child pages as "data
        // changed".
        if (currentShowItem != null) {
            val resultIntent = Intent()
            resultIntent.putExtra("group_cons_detail", currentShowItem as Serializable?)
            setResult(51, resultIntent)
        }
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar_actionbar)?.also {
            setSupportActionBar(it)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.title = ""
        }
    }

    fun initParams() {
        // -1 when the extra is missing; refreshChart then never requests chart data.
        groupId = intent.getLongExtra("group_id", -1L)

        // 把jordan参数初始化
        val u = UserManagerUtils.getCurrentUserJordan()
        // Both request objects carry the header of the same current user, taken once here.
        param.buildHeaderForUser(u)
        param.body = GetGroupDetailParam()

        updateParam.buildHeaderForUser(u)
        updateParam.body = UpdateGroupParam()

        allowSubPageJump = intent.getBooleanExtra("group_allow_subpage", true)

        // 初始化图表控件的参数
        dataInfoParam.dateType = GetDataInfoParam.DATETYPE_TODAY
        // The values "all", "mb" and "pc" are the same three that the device dialog listener
        // writes.
        dataInfoParam.deviceType = "all" // mb pc all
        dataInfoParam.level = GetDataInfoParam.LEVEL_GROUP
        dataInfoParam.id = groupId
        // Empty until a custom range comes back in onActivityResult.
        dataInfoParam.startDate = ""
        dataInfoParam.endDate = ""
    }

    fun initViews() {
        findViewById<SwitchButton>(R.id.btn_status).setEnableEffect(false)
        findViewById<LinearLayout>(R.id.linear_price).setOnClickListener {
            linearPriceClick()
        }

        findViewById<LinearLayout>(R.id.linear_plan_of_group).setOnClickListener {
            linearPlanOfGroupClick()
        }

        findViewById<LinearLayout>(R.id.linear_group_keyword).setOnClickListener {
            linearGroupKeywordClick()
        }

        findViewById<LinearLayout>(R.id.linear_group_idea).setOnClickListener {
            linearGroupIdeaClick()
        }

        // Only the arrow icons are hidden; the rows stay clickable, and their handlers return
        // early.
        if (!allowSubPageJump) {
            findViewById<ImageView>(R.id.btn_keyword).visibility = View.GONE
            findViewById<ImageView>(R.id.btn_idea).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.linear_group_deny_word).setOnClickListener {
            linearGroupDenyWordClick()
        }

        // 初始化swipeRefreshLayout
        findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view).setColorSchemeResources(
            R.color.app_primary_accent,
            R.color.app_primary_dark
        )
        // Pull-to-refresh reloads only the group detail, not the chart.
        findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view).setOnRefreshListener {
            refresh()
        }

        initBizDataBoard()
    }

    private fun linearGroupIdeaClick() {
        if (!allowSubPageJump) {
            return
        }
        // Inside run the receiver is the shown GroupItem, so groupId and groupName resolve to the
        // item's own fields. Nothing happens before the first load.
        currentShowItem?.run {
            BizRouter.from(this@GroupDetailActivity).to("/advmanage/idea/list")
                .withParam("creative_cons_page_type", 91)
                .withParam("creative_cons_group_id", groupId)
                .withParam("creative_cons_group_name", groupName)
                .start()
        }
    }

    private fun linearGroupKeywordClick() {
        if (!allowSubPageJump) {
            return
        }

        currentShowItem?.run {
            BizRouter.from(this@GroupDetailActivity).to("/advmanage/keyword/list")
                .withParam("keyword_cons_page_type", 91)
                .withParam("keyword_cons_group_id", groupId)
                .withParam("keyword_cons_group_name", groupName)
                .start()
        }
    }

    private fun linearPriceClick() {
        currentShowItem?.run {
            // The price page takes an array of group ids; here it holds just this group. A result
            // code of 51 from it triggers a reload in onActivityResult.
            val array = ArrayList<Long>()
            array.add(groupId)
            BizRouter.from(this@GroupDetailActivity).to("/advmanage/group/edit/price")
                .withParam("group_id_list", array.toLongArray())
                .withParam("group_name", groupName)
                .withParam("group_price", groupPrice)
                .startForResult(50)
        }
    }

    private fun linearPlanOfGroupClick() {
        currentShowItem?.run {

            // The current time in milliseconds serves as a key. The plan item is stored under it
            // in the PlanEditData singleton, and the key travels as "plan_data_stamp" so the plan
            // page can find its data. Only cpcPlanId is filled in.
            val now = System.currentTimeMillis().toString()

            val planData = GetAllCpcPlanResV2.CpcPlanItem().apply {
                cpcPlanId = this@run.planId
            }
            PlanEditData.getInstance().putDetailData(now, planData)
            BizRouter.from(this@GroupDetailActivity).to("/advmanage/plan/detail")
                .withParam("plan_edit_mode", PlanCons.EDIT_MODE_SINGLE)
                .withParam("plan_data_stamp", now)
                .withParam("allow_subpage", false)
                .start()
        }

    }

    private fun linearGroupDenyWordClick() {
        currentShowItem?.run {
            // 首先判断下账户限制
            AccountInfoData.getInstance().data?.also {
                // A null level is treated as 0, which falls into the else branch and gives 0. For
                // example, level 1 gives 0 and shows the toast, while level 3 gives 50 and
                // navigation proceeds.
                val denyNum = if (it.accountLevel == null) {
                    getDenyWordByAccountLevel(0)
                } else {
                    getDenyWordByAccountLevel(it.accountLevel!!.toInt())
                }

                if (denyNum == 0) {
                    // 跳转到否词管理报错
                    ToastUtil.showJordanToast(
                        this@GroupDetailActivity,
                        R.string.warn_cannot_add_deny_word_account_level
                    )
                    // This is a non-local return out of the inline run and also blocks; it leaves
                    // linearGroupDenyWordClick without routing.
                    return
                }
            }

            BizRouter.from(this@GroupDetailActivity).to("/denyword/list")
                .withParam("adv_page_mode", 101)
                .withParam("group_id", groupId)
                .withParam("group_name", groupName)
                .startForResult(50)
        }
    }

    private fun initBizDataBoard() {
        bizDataBoard = findViewById(R.id.data_board)

        bizDataBoard?.openDetailMode()

        bizDataBoard?.setH5LoadListener(object : DataChartView.WebViewLoadFinishListener {
            // The first data fetch depends on this callback: nothing calls refresh or refreshChart
            // for the initial load until the H5 page has finished.
            override fun onLoadFinish() {
                h5LoadFinished = true
                refreshOnUIThread()
            }
        })

        bizDataBoard?.setButtonAlphaListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checking the tag first keeps a fast double tap from showing a second copy of the
                // dialog.
                if (supportFragmentManager.findFragmentByTag(TAG_DEVICE_FILTER_DIALOG) == null) {
                    // The dialog receives the live dataInfoParam, so it can reflect the current
                    // device selection.
                    deviceFilterDialog?.setCurrentParam(dataInfoParam)
                    DialogUtilsV2.safeShow(
                        deviceFilterDialog,
                        supportFragmentManager,
                        TAG_DEVICE_FILTER_DIALOG
                    )
                }
            }
        })

        bizDataBoard?.setButtonBetaListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (supportFragmentManager.findFragmentByTag(TAG_TIME_FILTER_DIALOG) == null) {
                    timeFilterDialog?.setCurrentParam(dataInfoParam)
                    // The listener is set again on every show, as well as once in initDialogs.
                    timeFilterDialog?.setListener(timeFilterListener)
                    DialogUtilsV2.safeShow(
                        timeFilterDialog,
                        supportFragmentManager,
                        TAG_TIME_FILTER_DIALOG
                    )
                }
            }
        })
    }

    fun initViewModels() {
        // 初始化viewModel 并监听 data 的变化
        groupViewModel = ViewModelProviders.of(this).get(GroupDetailVM::class.java)
        // Detail results go to showResult; that fetch's loading, API exception and error states
        // map to the shared loading UI and the common handlers.
        groupViewModel?.observerResult(this, Observer {
            showResult(it)
        })

        groupViewModel?.observerLoading(this, Observer {
            if (it) showLoading() else hideLoading()
        })

        groupViewModel?.observeApiException(this, Observer {
            commonOnFail(it)
        })

        groupViewModel?.observeError(this, Observer {
            commonOnError(it)
        })

        updateViewModel = ViewModelProviders.of(this).get(GroupUpdateVM::class.java)
        // A successful pause or resume reloads the detail, which re-renders the switch from the
        // server's isPause value.
        updateViewModel?.observeResult(this, Observer {
            // 此处更新成功之后，刷新页面
            refresh()
        })

        updateViewModel?.observeLoading(this, Observer {
            if (it) showLoading() else hideLoading()
        })

        updateViewModel?.observeApiException(this, Observer {
            commonOnFail(it)
        })

        updateViewModel?.observeError(this, Observer {
            commonOnError(it)
        })

        dataInfoVM = ViewModelProviders.of(this).get(DataInfoVM::class.java)
        // Chart data is passed straight to the board together with the current filter, so the
        // board can label it.
        dataInfoVM?.observerResult(this, Observer {
            showDataInfo(it)
        })

        dataInfoVM?.observerLoading(this, Observer {
            if (it) showLoading() else hideLoading()
        })

        dataInfoVM?.observerApiException(this, Observer {
            commonOnFail(it)
        })

        dataInfoVM?.observerError(this, Observer {
            commonOnError(it)
        })
    }

    /**
     * Both dialogs are created once in initDialogs and reused for every show.
     */
    private var deviceFilterDialog: DeviceFilterDialog? = null
    private var timeFilterDialog: TimeFilterDialog? = null

    private fun initDialogs() {
        deviceFilterDialog = DeviceFilterDialog()
        deviceFilterDialog?.setListener(object : DeviceFilterDialog.OnDeviceClickListener {
            override fun onDeviceClicked(deviceId: Int) {
                // Each option sets deviceType, relabels the board's alpha button and reloads only
                // the chart; any other id is ignored.
                when (deviceId) {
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
     * As a property initializer, this already exists before onCreate, so initDialogs and the beta
     * button can both attach it.
     */
    private var timeFilterListener: TimeFilterDialog.OnTimeClickListener = object : TimeFilterDialog.OnTimeClickListener {
        override fun onTimeClicked(optionId: Int) {
            when (optionId) {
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
                    // Custom range opens a separate page instead; dateType changes only when that
                    // page returns RESULT_CUSTOM_TIME_OK in onActivityResult.
                    BizRouter.from(this@GroupDetailActivity).to("/datainfo/customtime")
                        .startForResult(HomeFragment.REQUEST_CUSTOM_TIME)
                }
            }

        }
    }

    private fun refreshOnUIThread() {
        // A null view here is taken to mean the page has already exited.
        if (findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view) == null) {
            // 说明这个页面退出了
            return
        }

        // View.post runs both fetches on the UI thread's message queue, whatever thread delivered
        // the load callback.
        findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view).post(object : Runnable {
            override fun run() {
                refresh()
                refreshChart()
            }
        })
    }

    private fun refresh() {
        val ids = ArrayList<Long>()
        ids.add(groupId)
        // The detail request always asks for exactly one group, this one; param.body is non-null
        // after initParams.
        param.body?.groupIds = ids
        groupViewModel?.getGroupDetail(param)

        // 避免同步监听 重设一下
        findViewById<SwitchButton>(R.id.btn_status).setOnCheckedChangeListener(null)
    }

    private fun refreshChart() {
        // A missing or invalid id (-1 by default) skips the chart request entirely.
        if (groupId <= 0) {
            return
        }
        dataInfoVM?.getDataInfo(JordanParamUtil.buildParamFromPool(dataInfoParam))
    }

    fun showDataInfo(result: GetDataInfoRes?) {
        bizDataBoard?.updateBoardData(result, dataInfoParam)
    }

    private fun showResult(result: GetGroupDetailRes) {
        // On an empty list the old UI stays as it is. Because refresh removed the switch listener,
        // it is re-bound to the previous item; if there is none yet, the switch is left without a
        // listener.
        if (ListUtils.isEmpty(result.groupList)) {
            currentShowItem?.let { item -> findViewById<SwitchButton>(R.id.btn_status).setOnCheckedChangeListener { _, isChecked -> btnStatusCheckedChange(item, isChecked) } }
            return
        }

        // Only the first group in the list is used, since the request asks for exactly one id.
        val item = result.groupList[0]

        currentShowItem = item

        findViewById<TextView>(R.id.tv_name).text = item.groupName
        findViewById<TextView>(R.id.tv_belong).text = item.planName

        // Only isPause == 0 shows as running. A null value or any other number shows the switch
        // off with the paused text.
        if (item.isPause != null && item.isPause == 0) {
            findViewById<SwitchButton>(R.id.btn_status).isChecked = true
            findViewById<TextView>(R.id.tv_status).setText(R.string.normal_1)
        } else {
            findViewById<SwitchButton>(R.id.btn_status).isChecked = false
            findViewById<TextView>(R.id.tv_status).setText(R.string.pause_1)

        }

        // 设置单元投放字样
        setTvGroupStatus(item)

        findViewById<TextView>(R.id.tv_price).text = item.groupPrice
        findViewById<TextView>(R.id.tv_keyword_count).text = item.cpcNumber
        findViewById<TextView>(R.id.tv_idea_count).text = item.cpcIdeaNumber

        // deny_word_format receives two values: negativeWordNum and exactNegativeNum.
        findViewById<TextView>(R.id.tv_deny_word).text = String.format(
            getString(R.string.deny_word_format),
            item.negativeWordNum, item.exactNegativeNum
        )

        // The listener is bound only after isChecked has been set above, so the programmatic
        // change does not trigger an update.
        findViewById<SwitchButton>(R.id.btn_status).setOnCheckedChangeListener { _, isChecked ->
            btnStatusCheckedChange(item, isChecked)
        }
    }

    private fun setTvGroupStatus(item: GetGroupDetailRes.GroupItem) {
        // 根据数据不同，设置不同的颜色和文字
        findViewById<TextView>(R.id.tv_group_status).text = item.status
        // Matches the server's status text exactly: "正常" is green, "暂停" is yellow, and anything
        // else, including null, is red.
        if (item.status == "正常") {
            UIElementUtils.formatGreenLabel(findViewById(R.id.tv_group_status))
        } else if (item.status == "暂停") {
            UIElementUtils.formatYellowLabel(findViewById(R.id.tv_group_status))
        } else {
            UIElementUtils.formatRedLabel(findViewById(R.id.tv_group_status))
        }
    }

    private fun btnStatusCheckedChange(item: GetGroupDetailRes.GroupItem, isChecked: Boolean) {
        val arr = ArrayList<Long>()
        // The id comes from the item passed in, not from the groupId field.
        arr.add(item.groupId)
        updateParam.body?.groupIds = arr

        if (isChecked) {
            // 投放，告诉服务器是0
            updateParam.body?.isPause = 0
        } else {
            // Unchecked sends 1. For example, switching off sends {groupIds=[id], isPause=1}, and
            // switching back on sends isPause=0.
            updateParam.body?.isPause = 1
        }

        // A successful update triggers refresh through the update view model's result observer.
        updateViewModel?.updateGroup(updateParam)
    }

    override fun showLoading() {
        uiLoading = true
        findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view).isRefreshing = true
        // Disabling the switch while loading prevents a second toggle before the current request
        // settles.
        findViewById<SwitchButton>(R.id.btn_status).isEnabled = false
        bizDataBoard?.disableTouch()
    }

    override fun hideLoading() {
        uiLoading = false
        findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view).isRefreshing = false
        findViewById<SwitchButton>(R.id.btn_status).isEnabled = true
        bizDataBoard?.enableTouch()
    }

    override fun showEmptyResult() {
        // 不处理
    }

    override fun showErrorResult(exception: ApiException?) {
        // When this is called, it re-renders the last shown item through showResult. That resets
        // the switch and labels from that item and re-binds the listener that refresh removed.
        currentShowItem?.also {
            val result = GetGroupDetailRes()
            result.groupList = ArrayList()
            result.groupList.add(it)
            showResult(result)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result 51 reloads the detail for any request code (50 from price or deny words, or any
        // other page), even when no data comes back.
        if (resultCode == 51) {
            // 此方式是详情页由于操作导致了数据变化
            refresh()
            return
        }

        if (data == null) {
            return
        }

        // Only a confirmed custom range, with both the request and result codes matching, reaches
        // here; it switches the chart to DATETYPE_CUSTOM.
        if (requestCode == HomeFragment.REQUEST_CUSTOM_TIME && resultCode == HomeFragment.RESULT_CUSTOM_TIME_OK) {
            dataInfoParam.dateType = GetDataInfoParam.DATETYPE_CUSTOM

            val start = data.getStringExtra("start_time")
            val end = data.getStringExtra("end_time")

            // 此处几个写法是比较细节的
            // 最外层的判空不能去掉，作用是判断是否有时间的string传过来，也就是点了确定
            try {
                // The label shows "-" replaced by "/" in each date. If either extra is null, `!!`
                // throws, and the catch shows the unreplaced values instead.
                val startLabel = start!!.replace("-", "/")
                val endLabel = end!!.replace("-", "/")
                bizDataBoard?.setButtonBetaText("$startLabel-$endLabel")
            } catch (ex: Exception) {
                ex.printStackTrace()
                bizDataBoard?.setButtonBetaText("$start-$end")
            }
            // 还要细化判空，两个地方，如果用户点了两次，可能一个时间是空的，防止为空
            if (!StringUtils.isEmpty(data.getStringExtra("start_time"))) {
                // 此处把时间赋予param
                dataInfoParam.startDate = start!!
            }

            if (!StringUtils.isEmpty(data.getStringExtra("end_time"))) {
                // 此处把时间赋予param
                dataInfoParam.endDate = end!!
            }

            // Reloads only the chart; the group detail is unaffected by the date range.
            refreshChart()
        }
    }

    /**
     * Maps levels to a deny-word quota: 1 gives 0; 2, 3 and 4 give 50; anything else, including
     * the 0 used for a null level, gives 0. The caller only tests the result for zero.
     */
    private fun getDenyWordByAccountLevel(accountLevel: Int): Int {
        // 在这里要加了代码，如果accountLevel ==1，说明是新户一级
        // 不允许添加否词
        return when (accountLevel) {
            1 -> {
                // 不允许添加否词
                0
            }
            2, 3, 4 -> {
                // 正常 非新户
                50
            }
            else -> {
                // 额度为0，用户一般看不到，当数据有问题时，最好不要给添加
                0
            }
        }
    }

}
