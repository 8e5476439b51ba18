/*
 * Shows a modal contact and privacy dialog whose message mixes plain text with two coloured,
 * tappable spans. showTips builds the message in order: the lead text, the support link, the
 * middle text, the privacy guide title, and the closing text. setProtocolSpan attaches a
 * ClickableSpan to each link part, which opens its URL as an in-app web page through OpenSDK using
 * the app's page scheme. Touching outside the dialog does not close it, and the close button
 * dismisses it.
 */
package com.tencent.wegame.personal

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wgx.utils.dialog.CommonDialog

object ShowTips {

    fun showTips(context: Activity) {
        val dialog = CommonDialog(context)
        dialog!!.setContentView(R.layout.dialog_qustion)
        dialog.setCanceledOnTouchOutside(false)
        val tvProtocol = dialog.findViewById<TextView>(R.id.message)
        //文本分段设置
        val text = SpannableStringBuilder("当您有其他的投诉、建议、个人信息相关问题时，请通过")
        val normalString = SpannableString(
            "https://support.example/"
        )
        //设置normalString的ClickSpan
        setProtocolSpan(
            context,
            normalString,
            "#ec5609",
            0,
            normalString.length,
            "https://support.example/"
        )
        text.append(normalString)
        text.append("与我们联系。 您也可以登录")
        val boldString = SpannableString(
            "《篝火营地隐私保护指引》"
        )
        //设置boldString的ClickSpan
        setProtocolSpan(
            context,
            boldString,
            "#ec5609",
            0,
            boldString.length,
            "https://rules.example/rule/preview/privacy-guide&title=篝火营地隐私保护指引"
        )
        text.append(boldString)
        text.append("获取更多信息。")
        //设置msg的ClickSpan后，方法是必须设置的
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
        tvProtocol.text = text
        dialog.show()
        dialog.findViewById<View>(R.id.close_btn).setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dialog.dismiss()
            }
        })
    }

    private fun setProtocolSpan(
        context: Activity,
        styledText: SpannableString,
        colorString: String,
        start: Int,
        end: Int,
        url: String
    ) {
        // The span covers start to end, and both callers pass the whole string;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at either edge outside the clickable range.
        styledText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //在应用内打开网页
                val pageScheme = context.resources.getString(R.string.app_page_scheme)
                OpenSDK.getInstance().handle(
                    context, "$pageScheme://web?url=$url"
                )
            }

            // The colour is parsed from the hex string on each draw, and the underline is turned
            // off.
            override fun updateDrawState(ds: TextPaint) { //去下划线
                ds.color = ColorUtils.string2Int(colorString)
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
