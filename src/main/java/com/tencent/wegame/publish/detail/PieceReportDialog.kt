/*
 * Shows a full-screen menu for a piece with report, share and optional delete entries. showReport
 * stores the piece id, detail, both actions and the delete flag, then calls show(). onCreate
 * builds the views, and its click handlers read those fields, so showReport must run before the
 * dialog is first shown. Report sends a logged-out user to the login page; otherwise it opens
 * PieceReportSheetDialog with the same id and detail. Share and delete dismiss the menu first and
 * then run their Runnable on the main thread.
 */
package com.tencent.wegame.publish.detail

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.publish.R
import com.tencent.wegame.publish.detail.proto.NewspiecesDetailResult
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

class PieceReportDialog(context: Context) : Dialog(context) {
    private var showDelete: Boolean = false
    var pieceId: String? = null
        private set
    var detail: NewspiecesDetailResult? = null
        private set
    var shareAction: Runnable? = null
        private set
    var deleteAction: Runnable? = null
        private set

    /**
     * The fields are set before show() because onCreate, which runs during the first show(), reads
     * them.
     */
    fun showReport(pieceId: String?, detail: NewspiecesDetailResult?, share: Runnable, del: Runnable, showDelete: Boolean) {
        this.pieceId = pieceId
        this.detail = detail
        shareAction = share
        this.showDelete = showDelete
        deleteAction = del
        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView below, since a window feature cannot be requested once
        // content has been added.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_piece_report, null)
        // Entries with their own listeners take their own taps, so only a tap on the bare
        // background reaches this handler.
        view.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dismiss()
            }
        })
        setContentView(view)
        val cancel = view.findViewById<View>(R.id.cancel) as TextView
        cancel.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dismiss()
            }
        })
        val report = view.findViewById<View>(R.id.report) as TextView
        report.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                val service = WGServiceManager.findService(SessionServiceProtocol::class.java)
                val user_id = service.userId()
                // 是否登录
                if (!service.isUserLoggedIn() || TextUtils.isEmpty(user_id)) {
                    // The login address is the app_page_scheme string resource followed by
                    // "://login", opened through a view intent.
                    val uri = Uri.parse(context.resources.getString(R.string.app_page_scheme) + "://login")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    context.startActivity(intent)
                    return
                }
                // The sheet receives the same pieceId and detail, so the report it sends is for
                // this piece; the menu closes once the sheet is shown.
                PieceReportSheetDialog(v.context).showWithDetail(pieceId, detail)
                dismiss()
            }
        })
        val share = view.findViewById<View>(R.id.share)
        share.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dismiss()
                // 随后执行
                MainLooper.getInstance().post(shareAction)
            }
        })
        val del = view.findViewById<View>(R.id.del)
        // showDelete is read only here, when onCreate runs on the first show().
        if (showDelete) {
            del.visibility = View.VISIBLE
        }
        del.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                dismiss()
                // Unlike share, the delete action goes through the app's main-thread executor
                // after the menu is dismissed.
                AppExecutors.getInstance().mainThread().execute(deleteAction)
            }
        })
        // A transparent window background, so only the layout's own drawing shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Filling the screen lets the root view's dismiss handler catch taps anywhere around the
        // entries.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
