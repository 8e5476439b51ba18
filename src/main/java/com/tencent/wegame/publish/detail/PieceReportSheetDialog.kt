/*
 * Shows a full-screen list of report reasons for a piece and submits the one chosen.
 * showWithDetail stores the piece id and detail, then calls show(). onCreate pairs each of the
 * seven sheet views with the PieceReportInfo entry at the same index, setting its text and a
 * shared click listener. That listener maps the tapped view back to its index and hands the
 * entry's id to submitReport. Success and failure both show the same toast and close the dialog.
 */
package com.tencent.wegame.publish.detail

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.ui.WGToast
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.publish.R
import com.tencent.wegame.publish.detail.proto.NewspiecesDetailResult
import com.tencent.wegame.publish.detail.proto.PieceReportInfo
import com.tencent.wegame.publish.detail.proto.ReportUserProtocol

class PieceReportSheetDialog(context: Context) : Dialog(context) {
    private var pieceId: String? = null
    private var detail: NewspiecesDetailResult? = null
    fun showWithDetail(pieceId: String?, detail: NewspiecesDetailResult?) {
        this.pieceId = pieceId
        this.detail = detail
        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_piece_report_sheet, null)
        view.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dismiss()
            }
        })
        setContentView(view)
        // PieceReportInfo must have at least seven entries, or reportInfos[i] throws here; entries
        // past the seventh are never shown.
        for (i in sheetIds.indices) {
            val sheet = view.findViewById<View>(sheetIds[i]) as TextView
            sheet.text = reportInfos[i].info
            sheet.setOnClickListener(clickListener)
        }
        val cancel = view.findViewById<View>(R.id.cancel) as TextView
        cancel.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dismiss()
            }
        })
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Although written after onCreate, these property initializers run at construction, so they
     * are ready before onCreate uses them.
     */
    private val reportInfos = PieceReportInfo.values()
    private val sheetIds = intArrayOf(R.id.sheet_1, R.id.sheet_2, R.id.sheet_3, R.id.sheet_4, R.id.sheet_5, R.id.sheet_6, R.id.sheet_7)
    /**
     * For example, a tap on R.id.sheet_3 matches at i = 2, so reportInfos[2].id is submitted.
     */
    private val clickListener: View.OnClickListener = object : SafeClickListener() {
        override fun onClicked(v: View) {
            for (i in sheetIds.indices) {
                val id = sheetIds[i]
                if (v.id == id) {
                    submitReport(reportInfos[i].id)
                    break
                }
            }
        }
    }

    /**
     * When no network is available, only an error toast is shown; no request is sent and the sheet
     * stays open.
     */
    fun submitReport(reportReason: Int) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            WGToast.showNetworkErrorToast(context)
            return
        }
        val protocol = ReportUserProtocol()
        protocol.postReq(
                ReportUserProtocol.Param(reportReason, detail?.user_id, pieceId), object : ProtocolCallback<ProtocolResult> {
            override fun onSuccess(result: ProtocolResult) {
                showReportSuccess()
            }

            // 失败时同样提示举报成功
            override fun onFail(errorCode: Int, errorMessage: String) {
                showReportSuccess()
            }
        })
    }

    /**
     * Both request callbacks call this, so the user sees the same message and the sheet closes
     * whatever the outcome.
     */
    fun showReportSuccess() {
        WGToast.showToast(context, "举报成功，感谢你的支持！")
        dismiss()
    }
}
