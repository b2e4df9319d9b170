/*
 * Shows one message's details in a WebView page and marks the message as read. initParam builds
 * the read-request body from the intent's msg_id, and adds the current user's header when there is
 * one. Each onResume then waits 500 ms, fills the page from the intent's title, type, date and
 * content extras, and sends the read request, whose outcome is not used.
 */
package com.evrovan.bizdev.jordan.page.message.detail

import android.os.Handler
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.messageapi.JordanMsgApiManager
import com.evrovan.bizdev.jordan.model.jordan.MsgReadParam
import com.evrovan.bizdev.jordan.model.jordan.MsgReadRes
import com.evrovan.bizdev.jordan.ui.AbstractBaseWebJordanActivity
import com.evrovan.bizdev.jordan.utils.JordanParamUtil
import com.evrovan.bizdev.jordan.utils.UserManagerUtils

class HitMsgDetailActivityKt : AbstractBaseWebJordanActivity() {

    /**
     * Stays -1 when the intent has no msg_id extra, and that -1 is then sent as the request id.
     */
    private var msgId: Long = 0L

    /**
     * These four keys are passed as the first argument of the page's setContent calls in
     * showMsgDetail.
     */
    private val TITLE = "msg-title"
    private val DATE = "time"
    private val TYPE = "type"
    private val CONTENT = "msg-content"

    val param = JordanParam<MsgReadParam>()
    override fun initParam() {
        msgId = intent.getLongExtra("msg_id", -1L)
        param.body = MsgReadParam().apply {
            type = 0L
            id = msgId
        }
        // With no current user, the read request goes out without the user header.
        UserManagerUtils.getCurrentUserJordan()?.let {
            JordanParamUtil.buildHeaderForUser(param, it)
        }
    }

    override fun onHTMLLoadFinished() {

    }

    override fun loadPage() {
        webView.loadUrl("file:///android_asset/www/messagedetail_page.html")
    }
    override fun onResume() {
        super.onResume()

        // This is posted again on every resume, so coming back to the screen refills the page and
        // resends the read request.
        Handler().postDelayed({
            showMsgDetail()
            tagMsgRead()
        }, 500)
    }

    private fun tagMsgRead() {
        requestApiDSL<JordanResponse<MsgReadRes>> {
            onRequest { CommonApiManager.getProvider(JordanMsgApiManager::class.java).messageRead(param) }
            onSuccess { res ->
            }
            onFail {
            }
            onError {
            }
        }
    }

    // Escapes text so it can be embedded in a single-quoted JavaScript string literal
    private fun jsEscape(text: String?): String? =
        text?.replace("\\", "\\\\")
            ?.replace("'", "\\'")
            ?.replace("\n", "\\n")
            ?.replace("\r", "\\r")

    private fun showMsgDetail() {
        var title = jsEscape(intent.getStringExtra("msg_title"))
        val date = jsEscape(intent.getStringExtra("msg_date"))
        // A msg_type of "1" picks the board label and "0" picks the hit-line label; any other
        // value, or a missing extra, keeps the normal label.
        var type = resources.getString(R.string.message_normal)
        if ("1" == intent.getStringExtra("msg_type")) {
            type = resources.getString(R.string.message_board)
        } else if ("0" == intent.getStringExtra("msg_type")) {
            type = resources.getString(R.string.message_hit_line)
        }
        // Resource text is escaped too, since a quote in a translated string would otherwise end
        // the JavaScript literal.
        type = jsEscape(type)
        val content = jsEscape(intent.getStringExtra("msg_content"))
        // A null extra is still null after jsEscape, and the template then inserts the text null.
        // A title of it's is sent as 'it\'s'.
        webView.loadUrl("javascript:setContent('${TITLE}' , '$title')")
        webView.loadUrl("javascript:setContent('${TYPE}' , '$type')")
        webView.loadUrl("javascript:setContent('${DATE}' , '$date')")
        webView.loadUrl("javascript:setContent('${CONTENT}' , '$content')")
    }
}
