/*
 * Shows the detail of one ad creative and lets the user pause or resume it. The creative id and
 * the names of its plan and group come from intent extras. Each resume calls refresh, which
 * detaches the switch listener and asks IdeaDetailVM for the detail. showResult then redraws the
 * pause switch, the review status rows for the creative and its shadow copy, and the owner names,
 * and it attaches the listener again. Toggling the switch sends an update through IdeaUpdateVM,
 * and a successful update triggers refresh again. The shared uiLoading flag blocks back and up
 * navigation while a request runs, and on leaving, the last loaded item is returned with result
 * code 51.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea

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
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.common.constant.PlanCons
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView
import com.evrovan.bizdev.jordan.component.router.BizRouter
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailParam
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailRes
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaParam
import com.evrovan.bizdev.jordan.page.advmanage.idea.vm.IdeaDetailVM
import com.evrovan.bizdev.jordan.page.advmanage.idea.vm.IdeaUpdateVM
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData
import com.evrovan.bizdev.jordan.ui.BaseActivity
import com.evrovan.bizdev.jordan.ui.widget.VerticalSwipeRefreshLayout
import com.evrovan.bizdev.jordan.utils.JordanParamUtil
import com.evrovan.bizdev.jordan.utils.StringUtils
import com.evrovan.bizdev.jordan.viewmodel.DataInfoVM
import com.suke.widget.SwitchButton

import java.io.Serializable
import java.util.ArrayList

/**
 * Implements BaseDataView, so the loading and error callbacks at the bottom of the class drive the
 * spinner, the switch's enabled state and the redraw after a failure.
 */
class IdeaDetailActivity : BaseActivity(), BaseDataView {
    private var ideaViewModel: IdeaDetailVM? = null
    private var dataInfoVM: DataInfoVM? = null
    /**
     * Holds the last detail accepted by showResult and stays null until the first successful load.
     * Every click handler and tellUpdate do nothing while it is null.
     */
    private var currentShowItem: GetIdeaDetailRes? = null
    /**
     * This is reused for every detail request. Its id is set once in initParams, so each refresh
     * asks for the same creative.
     */
    private val param = GetIdeaDetailParam()
    /**
     * This is reused for every pause toggle, and btnStatusCheckedChange overwrites both its fields
     * each time.
     */
    private val updateParam = UpdateIdeaParam()
    private var updateViewModel: IdeaUpdateVM? = null

    /**
     * The ids stay -1 when the launching intent lacks the extra.
     */
    private var creativeId: Long = -1
    private var planId: Long = -1
    private var planName: String = ""
    private var groupId: Long = -1
    private var groupName: String = ""

    /**
     * refresh and showLoading set this to true, and only hideLoading clears it. While it is true,
     * back and up presses are swallowed, so the screen can't close mid-request.
     */
    private var uiLoading = false

    /**
     * The order matters. initParams must set the request id and initViews must set up the spinner
     * before onResume's first refresh reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creative_detail)
        initToolbar()
        initParams()
        initViews()
        initViewModels()
    }

    /**
     * The detail reloads on every resume, including returns from the content, plan, group and
     * reason screens opened below.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up is ignored while a request is in flight.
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
     * The result is set only after something has loaded. Before that, the caller gets the default
     * result.
     */
    private fun tellUpdate() {
        if (currentShowItem != null) {
            val intent = Intent()
            //加上detailData返回出去
            intent.putExtra("creative_cons_detail", currentShowItem as Serializable)
            // The code 51 is the same one onActivityResult treats as a change worth reloading for.
            setResult(51, intent)
        }
    }

    private fun initToolbar() {
        val actionBar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        actionBar?.let {
            setSupportActionBar(it)
            // With the home-as-up arrow enabled, a toolbar tap reaches onSupportNavigateUp, which
            // keeps the loading guard.
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.title = ""
        }
    }

    fun initViews() {

        findViewById<SwitchButton>(R.id.btn_status).setEnableEffect(false)

        // Opens the content screen and passes it the whole loaded item rather than just its id.
        findViewById<LinearLayout>(R.id.creative_detail_linear).setOnClickListener {
            currentShowItem?.apply {
                BizRouter.from(this@IdeaDetailActivity)
                        .to("/advmanage/idea/content")
                        .withParam("creative_cons_detail", this as java.io.Serializable)
                        .start()
            }
        }

        findViewById<LinearLayout>(R.id.creative_status_linear).setOnClickListener {
            creativeStatusLinearClick()
        }

        findViewById<LinearLayout>(R.id.shadow_creative_status_linear).setOnClickListener {
            shadowCreativeStatusLinearClick()
        }

        findViewById<LinearLayout>(R.id.creative_belong_plan_linear).setOnClickListener {
            currentShowItem?.run {
                // A millisecond timestamp serves as the key for storing a CpcPlanItem in the
                // PlanEditData singleton. The plan screen receives only that key and reads the
                // item back with it.
                val uuid = System.currentTimeMillis().toString()
                PlanEditData.getInstance().putDetailData(uuid, GetAllCpcPlanResV2.CpcPlanItem().apply {
                    this.cpcPlanId = planId

                })
                // The plan screen opens in single-edit mode with its subpages disallowed.
                BizRouter.from(this@IdeaDetailActivity).to("/advmanage/plan/detail")

                        .withParam("plan_edit_mode", PlanCons.EDIT_MODE_SINGLE).withParam("plan_data_stamp", uuid).withParam("allow_subpage", false).start()
            }
        }

        findViewById<LinearLayout>(R.id.creative_belong_group_linear).setOnClickListener {
            currentShowItem?.run {
                // Opens the group screen with subpages disallowed, and only once a detail has
                // loaded.
                BizRouter.from(this@IdeaDetailActivity).to("/advmanage/group/detail")
                        .withParam("group_id", groupId).withParam("group_allow_subpage", false).start()
            }
        }

        findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view).setColorSchemeResources(R.color.app_primary_accent
                , R.color.app_primary_dark)
        // Pull-to-refresh is disabled, so this layout acts only as a spinner that showLoading and
        // hideLoading control.
        findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view).apply {
            setEnabled(false)
        }
    }

    /**
     * This reacts only when the shadow copy exists and its status is 1, the value setShadow labels
     * with filter_status_verify_fail. The reason prefers ideaRefuseReason, falls back to
     * mobileUrlRefuseReason, and is sent as an empty string when both are empty.
     */
    private fun shadowCreativeStatusLinearClick() {
        currentShowItem?.run {
            var reason = ""
            if (this.cpcIdeaShadow != null && (null != currentShowItem) && null != currentShowItem!!.cpcIdeaShadow) {
                if (1 == currentShowItem!!.cpcIdeaShadow!!.status) {
                    //拒单原因
                    if (StringUtils.isNotEmpty(currentShowItem?.cpcIdeaShadow?.ideaRefuseReason)) {
                        reason = currentShowItem?.cpcIdeaShadow?.ideaRefuseReason!!
                    } else if (StringUtils.isNotEmpty(currentShowItem?.cpcIdeaShadow?.mobileUrlRefuseReason)) {
                        reason = currentShowItem?.cpcIdeaShadow?.mobileUrlRefuseReason!!
                    }
                    if (currentShowItem != null) {
                        BizRouter.from(this@IdeaDetailActivity).to("/advmanage/idea/approvereason").withParam("creative_approve_reason", reason).start()
                    }
                }
            }
        }
    }

    /**
     * This mirrors the shadow handler but reads cpcIdea. Any status other than 1 makes the row's
     * click do nothing.
     */
    private fun creativeStatusLinearClick() {
        currentShowItem?.run {
            var reason = ""
            if (this.cpcIdea != null && (null != currentShowItem) && null != currentShowItem!!.cpcIdea) {
                if (1 == currentShowItem!!.cpcIdea!!.status) {
                    //拒单原因
                    if (StringUtils.isNotEmpty(currentShowItem?.cpcIdea?.ideaRefuseReason)) {
                        reason = currentShowItem?.cpcIdea?.ideaRefuseReason!!
                    } else if (StringUtils.isNotEmpty(currentShowItem?.cpcIdea?.mobileUrlRefuseReason)) {
                        reason = currentShowItem?.cpcIdea?.mobileUrlRefuseReason!!
                    }
                    if (currentShowItem != null) {
                        BizRouter.from(this@IdeaDetailActivity).to("/advmanage/idea/approvereason")
                                .withParam("creative_approve_reason", reason)
                                .start()
                    }
                }
            }
        }

    }

    /**
     * Missing extras leave the ids at -1 and the names as empty strings, so the owner rows later
     * show blank text.
     */
    fun initParams() {
        creativeId = intent.getLongExtra("creative_id", -1)
        planId = intent.getLongExtra("creative_cons_plan_id", -1)
        planName = intent.getStringExtra("creative_cons_plan_name") ?: ""
        groupId = intent.getLongExtra("creative_cons_group_id", -1)
        groupName = intent.getStringExtra("creative_cons_group_name") ?: ""
        param.cpcIdeaId = creativeId
    }

    /**
     * All three view models report to the same showLoading and hideLoading, so a loading signal
     * from any of them toggles the shared spinner, switch and uiLoading flag.
     */
    fun initViewModels() {
        ideaViewModel = ViewModelProviders.of(this).get(IdeaDetailVM::class.java)
        ideaViewModel?.apply {
            observerResult(this@IdeaDetailActivity, Observer { showResult(it) })
            observerLoading(this@IdeaDetailActivity, Observer { if (it) showLoading() else hideLoading() })
            observeApiException(this@IdeaDetailActivity, Observer { commonOnFail(it) })
            observeError(this@IdeaDetailActivity, Observer { commonOnError(it) })
        }
        updateViewModel = ViewModelProviders.of(this).get(IdeaUpdateVM::class.java)
        updateViewModel?.apply {
            // A successful pause update reloads the detail, so the switch and labels show the
            // state the server now holds.
            observeResult(this@IdeaDetailActivity, Observer { refresh() })
            observeLoading(this@IdeaDetailActivity, Observer { if (it) showLoading() else hideLoading() })
            observeApiException(this@IdeaDetailActivity, Observer { commonOnFail(it) })
            observeError(this@IdeaDetailActivity, Observer { commonOnError(it) })
        }
        dataInfoVM = ViewModelProviders.of(this).get(DataInfoVM::class.java)
        dataInfoVM?.apply {
            // Results from this view model are ignored, while its loading and error signals still
            // drive the shared UI.
            observerResult(this@IdeaDetailActivity, Observer { })
            observerLoading(this@IdeaDetailActivity, Observer { if (it) showLoading() else hideLoading() })
            observerApiException(this@IdeaDetailActivity, Observer { commonOnFail(it) })
            observerError(this@IdeaDetailActivity, Observer { commonOnError(it) })
        }
    }

    private fun refresh() {

        // The flag is set before the view model reports loading, which blocks back navigation from
        // the moment the request is issued.
        uiLoading = true
        // The listener is removed before showResult calls setChecked, so the programmatic check
        // change does not send a pause update. showResult attaches it again afterwards.
        findViewById<SwitchButton>(R.id.btn_status).setOnCheckedChangeListener(null)
        ideaViewModel?.apply {
            val p = JordanParamUtil.buildParamFromPool(param)
            getIdeaDetail(p)
        }
    }

    /**
     * A null result, or one without cpcIdea, leaves the previous item and views as they were, and
     * attaches the switch listener again for the previous item.
     */
    private fun showResult(result: GetIdeaDetailRes?) {
        // A result without cpcIdea is treated like no result, and the previous item stays current.
        if (null != result && result.cpcIdea != null) {
            currentShowItem = result
            // An ispause of 1 turns the switch off and shows the paused label, and any other value
            // turns it on. For example, ispause 0 gives a checked switch with the normal_1 text.
            if (1 == result.cpcIdea!!.ispause) {
                findViewById<SwitchButton>(R.id.btn_status).setChecked(false)
                findViewById<TextView>(R.id.creative_pause_text).setText(R.string.pause_1)
            } else {
                //pause false->0
                findViewById<SwitchButton>(R.id.btn_status).setChecked(true)
                findViewById<TextView>(R.id.creative_pause_text).setText(R.string.normal_1)
            }

            setCreativeStatus(result)
            setShadow(result)

            // The arrow icon appears only when status is 1, which matches the click handler that
            // opens the reason screen only in that case.
            if (result.cpcIdea != null && 1 == result.cpcIdea!!.status) {
                findViewById<ImageView>(R.id.creative_status_btn).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.creative_status_btn).visibility = View.GONE
            }

            // The shadow arrow follows the same rule and stays hidden when there is no shadow
            // copy.
            if (result.cpcIdeaShadow != null && 1 == result.cpcIdeaShadow!!.status) {
                findViewById<ImageView>(R.id.shadow_creative_status_btn).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.shadow_creative_status_btn).visibility = View.GONE
            }


            // The names come from the intent and not from the loaded result, so they never change
            // across refreshes.
            if (StringUtils.isEmpty(planName)) {
                findViewById<TextView>(R.id.creative_belong_plan).text = ""
            } else {
                findViewById<TextView>(R.id.creative_belong_plan).text = planName
            }

            if (StringUtils.isEmpty(groupName)) {
                findViewById<TextView>(R.id.creative_belong_group).text = ""
            } else {
                findViewById<TextView>(R.id.creative_belong_group).text = groupName
            }
            if (StringUtils.isEmpty(result.cpcIdea!!.title)) {
                findViewById<TextView>(R.id.creative_name).text = ""
            } else {
                // An exception while building the spanned title is printed and swallowed, and the
                // name view keeps its previous text.
                try {
                    findViewById<TextView>(R.id.creative_name).text = IdeaUtils.buildSpannedString(result.cpcIdea!!.title)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The listener captures this result, so a toggle updates the creative id from the
            // detail drawn last.
            findViewById<SwitchButton>(R.id.btn_status).apply {
                setOnCheckedChangeListener({ _, isChecked ->
                    btnStatusCheckedChange(result, isChecked)
                })
            }
        } else {
            // Because refresh removed the listener, it must be reattached to the previous item
            // here, or the switch would stop sending updates.
            currentShowItem?.let { item -> findViewById<SwitchButton>(R.id.btn_status).setOnCheckedChangeListener { _, isChecked -> btnStatusCheckedChange(item, isChecked) } }
        }
    }

    /**
     * The row is hidden when the shadow copy is absent. Otherwise status 1, 2, 3 and 4 get the
     * verify-fail, pause, verifying and invalid-mobile-url strings, and any other value gets
     * normal_1.
     */
    private fun setShadow(result: GetIdeaDetailRes) {
        if (result.cpcIdeaShadow == null) {
            findViewById<LinearLayout>(R.id.shadow_creative_status_linear).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.shadow_creative_status_linear).visibility = View.VISIBLE
            var status = result.cpcIdeaShadow!!.status
            if (1 == status) {
                findViewById<TextView>(R.id.shadow_creative_status).text = getString(R.string.filter_status_verify_fail)
            } else if (2 == status) {
                findViewById<TextView>(R.id.shadow_creative_status).text = getString(R.string.pause_1)
            } else if (3 == status) {
                findViewById<TextView>(R.id.shadow_creative_status).text = getString(R.string.filter_status_verify_ing)
            } else if (4 == status) {
                findViewById<TextView>(R.id.shadow_creative_status).text = getString(R.string.filter_mobile_url_invalid)
            } else {
                findViewById<TextView>(R.id.shadow_creative_status).text = getString(R.string.normal_1)
            }
        }
    }

    /**
     * This uses the same status-to-text mapping for the main creative. The non-null assertion
     * holds because showResult checks cpcIdea before calling here.
     */
    private fun setCreativeStatus(result: GetIdeaDetailRes) {
        var status = result.cpcIdea!!.status
        if (1 == status) {
            findViewById<TextView>(R.id.creative_status).text = getString(R.string.filter_status_verify_fail)
        } else if (2 == status) {
            findViewById<TextView>(R.id.creative_status).text = getString(R.string.pause_1)
        } else if (3 == status) {
            findViewById<TextView>(R.id.creative_status).text = getString(R.string.filter_status_verify_ing)
        } else if (4 == status) {
            findViewById<TextView>(R.id.creative_status).text = getString(R.string.filter_mobile_url_invalid)
        }else{
            findViewById<TextView>(R.id.creative_status).text = getString(R.string.normal_1)
        }
    }

    /**
     * The request always carries a one-element id list. Checked sends isPause 0 and unchecked
     * sends 1, so switching off creative 7 sends cpcIdeaIds [7] with isPause 1.
     */
    private fun btnStatusCheckedChange(result: GetIdeaDetailRes, isChecked: Boolean) {
        var ideaId = result.cpcIdea!!.cpcIdeaId
        var ideaIdList = ArrayList<Long>()
        ideaIdList.add(ideaId)
        updateParam.cpcIdeaIds = ideaIdList
        if (isChecked) {
            updateParam.isPause = 0
        } else {
            updateParam.isPause = 1
        }
        updateViewModel?.updateIdea(JordanParamUtil.buildParamFromPool(updateParam))

    }

    /**
     * The switch is disabled during any request, so a second toggle can't be sent while one is
     * pending.
     */
    override fun showLoading() {
        uiLoading = true
        findViewById<SwitchButton>(R.id.btn_status).isEnabled = false
        findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view).isRefreshing = true
    }

    /**
     * This is the only place that clears uiLoading, which lets back and up navigation work again.
     */
    override fun hideLoading() {
        uiLoading = false
        findViewById<SwitchButton>(R.id.btn_status).isEnabled = true
        findViewById<VerticalSwipeRefreshLayout>(R.id.loading_view).isRefreshing = false
    }

    /**
     * If nothing has loaded yet, an error leaves the screen unchanged.
     */
    override fun showErrorResult(exception: ApiException) {
        // Redraws the last loaded detail, which sets the switch back to its saved ispause and
        // attaches the listener again.
        currentShowItem?.apply {
            showResult(this)
        }
    }

    /**
     * An empty result leaves the current views and item untouched.
     */
    override fun showEmptyResult() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 51 from a child screen triggers a reload, and other codes are ignored.
        if (resultCode == 51) {
            refresh()
        }
    }
}
