/*
 * Handles wgconfig URLs sent from a web page. It sets the activity title from the "title"
 * parameter. When "share_type" and "share" are both present, it adds one share button to the right
 * of the title bar and sets its click to share(). share() first offers the URL to the story
 * service; if that service declines, it reports a click event and opens the dialog built by
 * WebRequestShareHandler.showWebShareDialog with the share_type list. The button is kept on the
 * instance, so later calls reuse it and only replace its click listener.
 */
package com.tencent.wegame.web.handler

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.tencent.common.log.TLog
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegame.web.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.StoryServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class WebConfigHandler : WebOpenHandler{
    /**
     * Created at most once per handler instance. Each later wgconfig call with "share" rebinds it
     * to that call's uri and shareType.
     */
    var buttonView: View? = null

    override fun canHandle(url: String): Boolean {
        return Uri.parse(url).scheme.equals("wgconfig", ignoreCase = true)
    }

    override fun handle(activity: Activity,url: String, webViewService: WebViewServiceInterface) {

        // Any activity that is not a WGActivity returns here before anything is applied, so the
        // title is not set either.
        if (activity !is WGActivity) {
            return
        }
        val uri = Uri.parse(url)
        val title = uri.getQueryParameter("title")
        if (!TextUtils.isEmpty(title)) {
            activity.title = title
        }

        val shareType = uri.getQueryParameter("share_type")
        // The title has already been applied at this point. A URL without share_type changes only
        // the title and never touches the button.
        if (TextUtils.isEmpty(shareType)) {
            return
        }

        val isCanShare = uri.getQueryParameter("share")
        if (!TextUtils.isEmpty(isCanShare)) {
            if (buttonView == null) {
                    try {
                        buttonView = activity.addRightBarButton(R.drawable.dark_share_icon)
                    } catch (e: Exception) {
                        TLog.printStackTrace(e)
                    }

                // addRightBarButton either threw (the exception is logged) or returned null, so
                // there is no view to attach the listener to.
                if (buttonView == null) {
                    return
                }
            }
            buttonView?.setOnClickListener(object : SafeClickListener() {

                override fun onClicked(v: View) {
                    share(activity, uri, webViewService, shareType ?: "")
                }
            })
        }
    }

    fun share(activity: Activity, uri: Uri, webViewService: WebViewServiceInterface, shareType: String) {
        // A true result means the story service took over the share, so no event is reported and
        // no dialog is shown.
        if (WGServiceManager.findService(StoryServiceProtocol::class.java).shareWebStory(activity, uri)) {
            return
        }
        reportEvent(activity,activity.javaClass.name)

        WebRequestShareHandler.showWebShareDialog(webViewService, shareType, activity)
    }

    /**
     * Sends the web_share_button_click event, with the activity class name under class_name,
     * through ReportServiceProtocol.
     */
    fun reportEvent(context: Context, className :String) {
        val extra = Properties()
        extra["class_name"] = className
        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context, "web_share_button_click", extra)
    }
}
