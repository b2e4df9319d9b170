/*
 * Shows one message's detail inside a bundled HTML page in a WebView. initParam reads the message
 * id from the intent and builds the request header for the current user. loadPage loads the local
 * page. Each onResume schedules a detail request 500 ms later. On success the title, type label,
 * date and content are pushed into the page through its JavaScript setContent function, one call
 * per field, each tagged by the strings below.
 */
package com.evrovan.bizdev.jordan.page.message.detail

import android.os.Handler
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.R
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.messageapi.JordanMsgApiManager
import com.evrovan.bizdev.jordan.model.jordan.GetMsgDetailParam
import com.evrovan.bizdev.jordan.model.jordan.GetMsgDetailRes
import com.evrovan.bizdev.jordan.ui.AbstractBaseWebJordanActivity
import com.evrovan.bizdev.jordan.utils.JordanParamUtil
import com.evrovan.bizdev.jordan.utils.UserManagerUtils

class BoardMsgDetailActivityKt: AbstractBaseWebJordanActivity() {

    //请求参数
    val param = JordanParam<GetMsgDetailParam>()

    //Board ID
    private var msgId: Long = 0

    //信息标识
    private val tagTitle  = "msg-title"      //title
    private val tagDate   = "time"           //date
    private val tagType   = "type"           //message的type
    private val tagContent = "msg-content"   //content

    override fun initParam() {
        // A missing extra gives -1, which is then sent as the request id.
        msgId = intent.getLongExtra("msg_id", -1)
        param.body = GetMsgDetailParam()
        // With no current user the method returns early, so the body exists but no user header is
        // built.
        JordanParamUtil.buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan()?:return)
    }

    override fun loadPage() {
        webView.loadUrl("file:///android_asset/www/messagedetail_page.html")
    }

    override fun onHTMLLoadFinished() {

    }

    override fun onResume() {
        super.onResume()
        // The no-arg Handler posts to the current thread's looper. Every resume, including a
        // return to this screen, triggers a fresh request.
        Handler().postDelayed({
            getMessageDetail()
        }, 500)
    }

    /**
     * get detail info from interface
     */
    private fun getMessageDetail() {
        // The type is fixed to 1 for every detail request.
        param.body?.type = 1
        param.body?.id = msgId

        requestApiDSL<JordanResponse<GetMsgDetailRes>> {
            onRequest {
                CommonApiManager.getProvider(JordanMsgApiManager::class.java).getMessageDetail(param)
            }
            onSuccess {
                // A null data field, a failure or an error all leave the page unfilled.
                it.data?.let { body -> showMsgDetail(body) }
            }
            onFail {

            }
            onError {

            }
        }
    }

    /**
     * set info to H5
     */
    fun showMsgDetail(result: GetMsgDetailRes) {
        // For example, a title it's becomes it\'s. Backslashes are doubled first, so the
        // backslashes added for quotes and newlines are not doubled again.
        val title = jsEscape(result.title)
        var type = resources.getString(R.string.message_normal)
        // "1" maps to the board label and "0" to the hit-line label. Any other value, including
        // null, keeps the normal label. The label comes from resources and is not escaped.
        if ("1" == result.type) type = resources.getString(R.string.message_board)
        else if ("0" == result.type) type = resources.getString(R.string.message_hit_line)
        val content = jsEscape(result.content)
        val date = jsEscape(result.date)

        // Values sit inside single quotes, hence the escaping. A null value renders as the text
        // null in the template.
        webView.loadUrl("javascript:setContent('$tagTitle' , '$title')")
        webView.loadUrl("javascript:setContent('$tagType' , '$type')")
        webView.loadUrl("javascript:setContent('$tagDate' , '$date')")
        webView.loadUrl("javascript:setContent('$tagContent' , '$content')")
    }

    //escapes a value for use inside a single-quoted JS string literal
    private fun jsEscape(value: String?): String? =
        value?.replace("\\", "\\\\")
            ?.replace("'", "\\'")
            ?.replace("\n", "\\n")
            ?.replace("\r", "\\r")

}
