/*
 * Shows a full-screen sheet of report reasons and posts a report for the given user and topic when
 * one is picked. show(topic, user) stores both before the dialog appears. onCreate labels seven
 * entries from PieceReportInfo in declaration order, and a click maps the view id back to its
 * index to choose the reason id. report checks connectivity, then posts through
 * ReportUserProtocol, and both callbacks end in toast(), which dismisses the dialog.
 */
package com.tencent.wegame.gamecode.detail

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.gamecode.R
import com.tencent.wegame.gamecode.detail.proto.PieceReportInfo
import com.tencent.wegame.gamecode.detail.proto.ReportUserProtocol
import com.tencent.wgx.utils.toast.ToastUtils

class PieceReportSheetDialog(context: Context) : Dialog(context) {

    /**
     * Read only when a report is sent, so they must be set, usually through show, before an entry
     * is clicked.
     */
    var topic: String? = null
    var user: String? = null

    private val tags: Array<PieceReportInfo> =
        PieceReportInfo.values()
    /**
     * Paired by index with tags, so tags needs at least seven values or onCreate throws.
     */
    private val ids = intArrayOf(
        R.id.sheet_1,
        R.id.sheet_2,
        R.id.sheet_3,
        R.id.sheet_4,
        R.id.sheet_5,
        R.id.sheet_6,
        R.id.sheet_7
    )

    // Reports with the reason whose sheet entry was clicked
    private val clickListener = object : SafeClickListener() {
        override fun onClicked(v: View) {
            // Linear search for the clicked id, for example R.id.sheet_3 gives i = 2 and sends
            // tags[2].id.
            for (i in ids.indices) {
                if (v.id == ids[i]) {
                    report(tags[i].id)
                    break
                }
            }
        }
    }

    fun show(topic: String?, user: String?) {
        this.topic = topic
        this.user = user
        super.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or Android throws.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_piece_report_sheet, null)
        // The root view fills the window, so a tap outside the sheet entries dismisses the dialog.
        view.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dismiss()
            }
        })
        setContentView(view)
        for (i in ids.indices) {
            val sheet = view.findViewById<View>(ids[i]) as TextView
            sheet.text = tags[i].info
            sheet.setOnClickListener(clickListener)
        }
        val cancel = view.findViewById<View>(R.id.cancel) as TextView
        cancel.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dismiss()
            }
        })
        // ColorDrawable(0) is fully transparent, leaving only the layout's own background visible.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * With no network, it shows an error toast, sends no request and leaves the dialog open.
     */
    fun report(reson: Int) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            ToastUtils.showNetworkErrorToast()
            return
        }
        val protocol: ReportUserProtocol = ReportUserProtocol()
        val param: ReportUserProtocol.Param = ReportUserProtocol.Param(reson, user, topic)
        protocol.postReq(param, object : ProtocolCallback<ProtocolResult> {
            override fun onSuccess(result: ProtocolResult) {
                toast()
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                toast()
            }
        })
    }

    fun toast() {
        ToastUtils.showToast("举报成功，感谢你的支持！")
        dismiss()
    }
}
