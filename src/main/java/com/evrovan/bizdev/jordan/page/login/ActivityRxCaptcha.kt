/*
 * Runs a slider captcha before login and hands the server-checked result back to the activity that
 * launched it. Credentials from the launching Intent go into the headers of two request params. An
 * offset is fetched on every resume and kept in offsetRes. Dragging the bar moves the
 * RxSwipeCaptcha, and releasing it calls matchCaptcha, whose callbacks lead to doCheckOffset. That
 * method decrypts the offset payload, builds an AES-free base64 target, and sends the check. A
 * flag of 1 returns raw and target through setResult; every failure path rebuilds the captcha.
 */
package com.evrovan.bizdev.jordan.page.login

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.evrovan.bizdev.crmnetwork.ApiException
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.common.constant.UserCons
import com.evrovan.bizdev.jordan.model.jordan.CheckOffsetParam
import com.evrovan.bizdev.jordan.model.jordan.CheckOffsetRes
import com.evrovan.bizdev.jordan.model.jordan.GetOffsetParam
import com.evrovan.bizdev.jordan.model.jordan.GetOffsetRes
import com.evrovan.bizdev.jordan.ui.BaseActivity
import com.evrovan.bizdev.jordan.utils.AesUtil
import com.evrovan.bizdev.jordan.utils.JordanParamUtil
import com.evrovan.bizdev.jordan.utils.ToastUtil
import com.evrovan.bizdev.jordan.viewmodel.CaptchaVM

/**
 * Reads the extras user_name_input, user_password_input, user_key and user_type from the launching
 * Intent.
 */
class ActivityRxCaptcha : BaseActivity() {

    var userName: String? = null
    var userPass: String? = null
    var userKey: String? = null
    /**
     * Defaults to customer. Any other value makes onCreate build agent headers instead.
     */
    var userType: Int = UserCons.USER_TYPE_CUSTOMER

    val offsetParam: JordanParam<GetOffsetParam> = JordanParam()
    var captchaVM: CaptchaVM? = null

    /**
     * Stays null until the first offset result arrives. If it is still null, doCheckOffset fails
     * without sending anything.
     */
    var offsetRes: GetOffsetRes? = null

    /**
     * Its body is replaced on each check, and captchaSuccess reads raw and target back from it.
     */
    val checkOffsetParam = JordanParam<CheckOffsetParam>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rx_captcha)
        initParams()
        initToolbar()
        initView()
        initViewModel()

        // Runs after initParams so the credential fields are filled in. Both params always get the
        // same kind of header.
        if (UserCons.USER_TYPE_CUSTOMER == userType) {
            JordanParamUtil.buildHeaderForUser(offsetParam, userName, userPass, userKey)
            JordanParamUtil.buildHeaderForUser(checkOffsetParam, userName, userPass, userKey)
        } else {
            JordanParamUtil.buildHeaderForAgent(offsetParam, userName, userPass, userKey)
            JordanParamUtil.buildHeaderForAgent(checkOffsetParam, userName, userPass, userKey)
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches a new offset on every resume, so coming back to the screen replaces offsetRes.
        captchaVM?.getOffset(offsetParam)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    fun initParams() {
        userName = intent.getStringExtra("user_name_input")
        userPass = intent.getStringExtra("user_password_input")
        userKey = intent.getStringExtra("user_key")
        userType = intent.getIntExtra("user_type", UserCons.USER_TYPE_CUSTOMER)
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        if (null != toolbar) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.title = ""
        }
    }

    fun initView() {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.loading_view)
        // Pull-to-refresh is switched off; the layout only shows a spinner through showLoading and
        // hideLoading.
        refreshLayout.isEnabled = false

        val captchaView = findViewById<RxSwipeCaptcha>(R.id.swipeCaptchaView)
        captchaView.setOnCaptchaMatchCallback(object : RxSwipeCaptcha.OnCaptchaMatchCallback {
            override fun matchSuccess(rxSwipeCaptcha: RxSwipeCaptcha) {
                val dragBar = findViewById<SeekBar>(R.id.dragBar)
                // Locks the bar while the check request is pending; resetCaptcha unlocks it.
                dragBar.isEnabled = false
                doCheckOffset(true)
            }

            override fun matchFailed(rxSwipeCaptcha: RxSwipeCaptcha) {
                // A failed match still reaches doCheckOffset(false), which sends an offset of -1
                // rather than skipping the request.
                rxSwipeCaptcha.resetCaptcha()
                val dragBar = findViewById<SeekBar>(R.id.dragBar)
                dragBar.progress = 0
                doCheckOffset(false)
            }
        })

        val dragBar = findViewById<SeekBar>(R.id.dragBar)
        dragBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<RxSwipeCaptcha>(R.id.swipeCaptchaView).setCurrentSwipeValue(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                val dragBar = findViewById<SeekBar>(R.id.dragBar)
                // Sets the bar's max to the captcha's maxSwipeValue so progress values map
                // directly onto swipe values.
                dragBar.max = findViewById<RxSwipeCaptcha>(R.id.swipeCaptchaView).maxSwipeValue
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                findViewById<RxSwipeCaptcha>(R.id.swipeCaptchaView).matchCaptcha()
            }
        })

        // createCaptcha is called only after Glide delivers the image and it has been set on the
        // view.
        val simpleTarget: SimpleTarget<Drawable?> = object : SimpleTarget<Drawable?>() {
            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable?>?) {
                findViewById<RxSwipeCaptcha>(R.id.swipeCaptchaView).setImageDrawable(drawable)
                findViewById<RxSwipeCaptcha>(R.id.swipeCaptchaView).createCaptcha()
            }
        }
        Glide.with(this).load(captchaImageId())
            .into(simpleTarget)

        findViewById<Button>(R.id.btnChange).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                resetCaptcha()
            }
        })
        // The Change button is hidden, but its listener stays attached.
        findViewById<Button>(R.id.btnChange).visibility = View.GONE
    }

    fun initViewModel() {
        captchaVM = ViewModelProviders.of(this).get(CaptchaVM::class.java)
        captchaVM?.observeOffsetResult(this, Observer<GetOffsetRes> {
            offsetRes = it
        })
        captchaVM?.observeCheckResult(this, Observer<CheckOffsetRes> {
            // Only a flag of exactly 1 counts as success; a null flag or any other value fails and
            // shows a toast.
            if (null != it.flag && 1 == it.flag) {
                captchaSuccess()
            } else {
                captchaFail(true)
            }
        })
        captchaVM?.observeLoading(this, Observer<Boolean> {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        captchaVM?.observeApiException(this, Observer<ApiException> {
            commonOnFail(it)
            // Passes false so no second message is added after commonOnFail has run; the error
            // observer below does the same.
            captchaFail(false)
        })
        captchaVM?.observeError(this, Observer<Exception> {
            commonOnError(it)
            captchaFail(false)
        })
    }

    private fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.loading_view).isRefreshing = true
    }

    private fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.loading_view).isRefreshing = false
    }

    private fun captchaImageId(): Int {
        // random() draws from 1 to 5 inclusive. The else branch exists because a when over an Int
        // used as a value must be exhaustive.
        return when ((1..5).random()) {
            1 -> R.drawable.yanzheng_1
            2 -> R.drawable.yanzheng_2
            3 -> R.drawable.yanzheng_3
            4 -> R.drawable.yanzheng_4
            5 -> R.drawable.yanzheng_5
            else -> R.drawable.yanzheng_1
        }
    }

    private fun doCheckOffset(valid: Boolean) {
        // With no offset loaded yet, the toast appears only if the user's drag had actually
        // matched.
        if (null == offsetRes) {
            captchaFail(valid)
            return
        }
        val worker = CheckOffsetParam()
        // raw is sent back unchanged alongside the target built below.
        worker.raw = offsetRes?.raw
        val checkTarget = GetOffsetRes.Detail()
        // If raw is null, this block is skipped and target stays unset, but the request is still
        // sent.
        offsetRes?.raw?.let {
            val decodeRes = AesUtil.decode(it, AesUtil.getOffsetKey())
            val gson = Gson()

            // When decode returns null, detail is null and the branch below fails the captcha.
            val detail = if (decodeRes != null) {
                gson.fromJson(decodeRes, GetOffsetRes.Detail::class.java)
            } else {
                null
            }
            if (null != detail) {
                expandData(checkTarget, valid, detail, gson, worker)
            } else {
                // Returning here leaves checkOffsetParam.body as it was from any earlier attempt.
                captchaFail(true)
                return
            }
        }
        // The body must be set before the request, because the check observer calls
        // captchaSuccess, which reads it.
        checkOffsetParam.body = worker
        captchaVM?.checkOffset(checkOffsetParam)
    }

    private fun expandData(
        checkTarget: GetOffsetRes.Detail,
        valid: Boolean,
        detail: GetOffsetRes.Detail?,
        gson: Gson,
        worker: CheckOffsetParam
    ) {
        checkTarget.timestamp = System.currentTimeMillis()
        // An offset of -1 reports a failed match
        if (valid) {
            checkTarget.offset = detail?.offset
        } else {
            checkTarget.offset = -1
        }
        // Example: a valid match with a decoded offset of 120 gives JSON holding the current
        // timestamp and offset 120, which is then base64-encoded. If serialising or encoding
        // throws, target becomes an empty string.
        var target = try {
            val jsonInput = gson.toJson(checkTarget)
            AesUtil.base64Encode(jsonInput)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        worker.target = target
    }

    private fun captchaSuccess() {
        // The two branches cover every case, so a missing body always ends in captchaFail(true).
        if (null != checkOffsetParam.body) {
            val data = Intent()
            data.putExtra("raw", checkOffsetParam.body?.raw)
            data.putExtra("target", checkOffsetParam.body?.target)
            // The caller receives the raw and target extras together with RESULT_CAPTCHA_SUCCESS.
            setResult(UserCons.RESULT_CAPTCHA_SUCCESS, data)
            finish()
        } else if (null == checkOffsetParam.body) {
            captchaFail(true)
        }
    }

    private fun captchaFail(showMsg: Boolean) {
        // Every failure path goes through here, so the bar is always re-enabled and reset to 0.
        resetCaptcha()
        if (showMsg) {
            ToastUtil.showToast(this, R.string.error_check_fail_try_again_later)
        }
    }

    private fun resetCaptcha() {
        // Builds a new captcha on the image already shown; no new random image is loaded.
        findViewById<RxSwipeCaptcha>(R.id.swipeCaptchaView).createCaptcha()
        findViewById<SeekBar>(R.id.dragBar).isEnabled = true
        findViewById<SeekBar>(R.id.dragBar).progress = 0
    }
}
