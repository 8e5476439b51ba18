/*
 * A per-piece action menu that shows report, share, edit, block-user, delete and admin rows, each
 * shown or hidden by flags stored on the dialog. Callers may chain setShareStatus or
 * setBlackUserStatus, then call one of the show overloads, which copy the topic, user, callbacks
 * and flags into fields and call Dialog.show. onCreate reads those fields once when the dialog is
 * first created, so the flags must be in place before that first show. Most rows dismiss and post
 * the caller's Runnable to the main-thread executor. The admin rows call the piece protocols
 * directly, and blocking goes through the companion black confirmation.
 */
package com.tencent.wegame.gamecode.detail

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamecode.R
import com.tencent.wegame.gamecode.detail.proto.BlackUserProtocol
import com.tencent.wegame.gamecode.detail.proto.ModifyPiecesGoodProtocol
import com.tencent.wegame.gamecode.detail.proto.ModifyPiecesToFeedsProtocol
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.UserServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.dialog.DialogUtils
import com.tencent.wgx.utils.toast.ToastUtils

/**
 * activity is the context for the feeds confirmation dialog, which opens after this dialog has
 * already been dismissed.
 */
class PieceReportDialog constructor(val activity: Context) : Dialog(activity) {

    /**
     * When topic is null, initStrageButtonView and initPieceButtonView return at once, so their
     * rows keep whatever visibility the layout gives them.
     */
    var topic: String? = null
    var user: String? = null
    var share: Runnable? = null
    var del: Runnable? = null
    var edit: Runnable? = null
    var add: Runnable? = null
    var good: Runnable? = null
    /**
     * True hides the report row and its divider and makes the delete row visible.
     */
    var self: Boolean = false
    /**
     * Only the ten-argument show sets this; it makes delete visible and, with articleType 2, the
     * good row.
     */
    var manager: Boolean = false
    var canEdit: Boolean = false
    var canShare = true
    var canBlackUser = false
    /**
     * Picks which one of the add-good and remove-good rows is visible to a super user on an
     * articleType 1 piece.
     */
    var pieceIsGood: Boolean = false
    /**
     * 1 enables the super-user piece rows and 2 enables the manager good row; the ten-argument
     * show fixes it at 3, which matches neither test.
     */
    var articleType: Int = 0

    /**
     * Default block action, a var so callers can replace it; it does nothing when user is null,
     * otherwise it asks black for op type 1 with no completion callback.
     */
    var blackUser: Runnable = Runnable { user?.let { black(activity, it, 1, null) } }

    /**
     * Returns this for chaining; it has effect only before the first show, because onCreate reads
     * canShare just once.
     */
    fun setShareStatus(canShare: Boolean): PieceReportDialog {
        this.canShare = canShare
        return this
    }

    /**
     * Leaves add, good and manager untouched, so they keep their earlier values, which are null
     * and false on a fresh dialog.
     */
    fun show(topic: String?, user: String?, share: Runnable, del: Runnable, edit: Runnable, self: Boolean, canEdit: Boolean, pieceIsGood: Boolean, articleType: Int) {
        this.topic = topic
        this.user = user
        this.share = share
        this.self = self
        this.del = del
        this.edit = edit
        this.canEdit = canEdit
        this.pieceIsGood = pieceIsGood
        this.articleType = articleType

        show()
    }

    /**
     * Does not set pieceIsGood, and forces articleType to 3, so the article-type rows in both init
     * helpers stay hidden for this path.
     */
    fun show(topic: String?, user: String?, share: Runnable, del: Runnable, edit: Runnable, good: Runnable, add: Runnable, self: Boolean, manager: Boolean, canEdit: Boolean) {
        this.topic = topic
        this.user = user
        this.share = share
        this.self = self
        this.del = del
        this.edit = edit
        this.add = add
        this.good = good
        this.manager = manager
        this.canEdit = canEdit
        this.articleType = 3
        show()
    }

    fun setBlackUserStatus(canBlackUser: Boolean): PieceReportDialog {
        this.canBlackUser = canBlackUser
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to run before setContentView; Android rejects it once content has
        // been added.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_piece_report, null)
        // Taps on the root view outside any row dismiss the dialog; the full-screen window layout
        // at the end of onCreate makes that root cover the screen.
        view.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                dismiss()
            }
        })
        setContentView(view)
        val cancelView = view.findViewById<View>(R.id.cancel) as TextView
        cancelView.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                dismiss()
            }
        })
        initStrageButtonView(topic, view)
        initPieceButtonView(topic, view)
        val reportView = view.findViewById<View>(R.id.report) as TextView
        val reportDividerView = view.findViewById<View>(R.id.report_divider)
        reportView.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                // A report sheet opens only for a logged-in session with a non-empty user id;
                // otherwise the app's own scheme plus "://login" is launched as a VIEW intent and
                // this dialog stays open.
                val userService = WGServiceManager.findService(SessionServiceProtocol::class.java)
                val userId = userService.userId()
                if (userService.isUserLoggedIn() && !TextUtils.isEmpty(userId)) {
                    PieceReportSheetDialog(v.context)
                            .show(topic, user)
                    dismiss()
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(context.resources.getString(R.string.app_page_scheme) + "://login")
                    context.startActivity(intent)
                }
            }
        })
        if (self) {
            reportView.visibility = View.GONE
            reportDividerView.visibility = View.GONE
        }
        val shareView = view.findViewById<View>(R.id.share)
        shareView.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                // Dismissing first means the caller's Runnable runs after the dialog has started
                // closing, as a separate main-thread task rather than inside this click.
                dismiss()
                AppExecutors.getInstance().mainThread().execute(share)
            }
        })
        if (canShare) {
            shareView.visibility = View.VISIBLE
        } else {
            shareView.visibility = View.GONE
        }
        val editView = view.findViewById<View>(R.id.edit)
        val editDividerView = view.findViewById<View>(R.id.edit_divider)
        editView.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                dismiss()
                AppExecutors.getInstance().mainThread().execute(edit)
            }
        })
        editView.visibility = View.GONE
        editDividerView.visibility = View.GONE
        // The earlier GONE assignments are overwritten here, so edit visibility follows canEdit
        // alone.
        if (canEdit) {
            editView.visibility = View.VISIBLE
            editDividerView.visibility = View.VISIBLE
        } else {
            editView.visibility = View.GONE
            editDividerView.visibility = View.GONE
        }
        val blackUserView = view.findViewById<View>(R.id.black_user)
        val blackUserDivider = view.findViewById<View>(R.id.black_user_divider)
        blackUserView.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                dismiss()
                AppExecutors.getInstance().mainThread().execute(blackUser)
            }
        })
        // canBlackUser defaults to false, so this row appears only after setBlackUserStatus(true)
        // has been called before the first show.
        if (canBlackUser) {
            blackUserView.visibility = View.VISIBLE
            blackUserDivider.visibility = View.VISIBLE
        } else {
            blackUserView.visibility = View.GONE
            blackUserDivider.visibility = View.GONE
        }
        val delView = view.findViewById<View>(R.id.del)
        val delDividerView = view.findViewById<View>(R.id.del_divider)
        delView.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                dismiss()
                AppExecutors.getInstance().mainThread().execute(del)
            }
        })
        // Delete is offered to the owner, a manager or a super user; isSuperUser parses the user's
        // extInfo JSON again on every read.
        if (self || manager || isSuperUser) {
            delView.visibility = View.VISIBLE
            delDividerView.visibility = View.VISIBLE
        } else {
            delView.visibility = View.GONE
            delDividerView.visibility = View.GONE
        }
        // A zero colour gives a fully transparent window background, so only the inflated layout
        // draws anything over the matching full-screen window.
        val colorDrawable = ColorDrawable(0)
        window!!.setBackgroundDrawable(colorDrawable)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Wires the good and add rows. add is always hidden here even though it gets a click listener,
     * and good is visible only when manager is true and articleType is 2.
     */
    private fun initStrageButtonView(topicalId: String?, view: View) {
        topicalId ?: return
        val goodView = view.findViewById<View>(R.id.good)
        val goodDividerView = view.findViewById<View>(R.id.good_divider)
        goodView.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                dismiss()
                AppExecutors.getInstance().mainThread().execute(good)
            }
        })

        val addView = view.findViewById<View>(R.id.add)
        val addDividerView = view.findViewById<View>(R.id.add_divider)
        addView.setOnClickListener(object : SafeClickListener() {
            public override fun onClicked(v: View) {
                dismiss()
                AppExecutors.getInstance().mainThread().execute(add)
            }
        })
        addView.visibility = View.GONE
        addDividerView.visibility = View.GONE

        if (manager && articleType == 2) {
            goodView.visibility = View.VISIBLE
            goodDividerView.visibility = View.VISIBLE
        } else {
            goodView.visibility = View.GONE
            goodDividerView.visibility = View.GONE
        }
    }

    /**
     * Only a super user on an articleType 1 piece gets these rows. In that branch exactly one of
     * add-good and remove-good is visible, chosen by pieceIsGood, and the two feeds rows keep
     * their layout visibility. Every other case hides all eight views.
     */
    private fun initPieceButtonView(topicalId: String?, view: View) {
        topicalId ?: return
        val addGoodPieceView = view.findViewById<View>(R.id.add_good_piece) as TextView
        val addGoodPieceDividerView = view.findViewById<View>(R.id.add_good_piece_divider)

        val delGoodPieceView = view.findViewById<View>(R.id.del_good_piece) as TextView
        val delGoodPieceDividerView = view.findViewById<View>(R.id.del_good_piece_divider)

        val addChoiceFeedsView = view.findViewById<View>(R.id.add_choice_feeds_piece) as TextView
        val addChoiceFeedsDividerView = view.findViewById<View>(R.id.add_choice_feeds_divider)
        val addFastFeedsView = view.findViewById<View>(R.id.add_news_feeds_piece) as TextView
        val addFastFeedsDividerView = view.findViewById<View>(R.id.add_news_feeds_divider)

        if (isSuperUser && articleType == 1) {
            if (pieceIsGood) {
                addGoodPieceView.visibility = View.GONE
                addGoodPieceDividerView.visibility = View.GONE
                delGoodPieceView.visibility = View.VISIBLE
                delGoodPieceDividerView.visibility = View.VISIBLE
            } else {
                addGoodPieceView.visibility = View.VISIBLE
                addGoodPieceDividerView.visibility = View.VISIBLE
                delGoodPieceView.visibility = View.GONE
                delGoodPieceDividerView.visibility = View.GONE
            }
            addGoodPieceView.setOnClickListener(object : SafeClickListener() {
                public override fun onClicked(v: View) {
                    // The request is sent before dismiss; its callbacks only show toasts and post
                    // an event, so they do not depend on the dialog still being open.
                    modifyPiecesGood(topicalId, true)
                    dismiss()
                }
            })

            delGoodPieceView.setOnClickListener(object : SafeClickListener() {
                public override fun onClicked(v: View) {
                    modifyPiecesGood(topicalId, false)
                    dismiss()
                }
            })

            addChoiceFeedsView.setOnClickListener(object : SafeClickListener() {
                public override fun onClicked(v: View) {
                    // Op type 1 pushes to the home choice feed and 2 to the news feed; the same
                    // value picks the confirmation title in modifyPiecesFeeds.
                    modifyPiecesFeeds(topicalId, 1)
                    dismiss()
                }
            })

            addFastFeedsView.setOnClickListener(object : SafeClickListener() {
                public override fun onClicked(v: View) {
                    modifyPiecesFeeds(topicalId, 2)
                    dismiss()
                }
            })
        } else {
            addGoodPieceView.visibility = View.GONE
            addGoodPieceDividerView.visibility = View.GONE
            delGoodPieceView.visibility = View.GONE
            delGoodPieceDividerView.visibility = View.GONE
            addChoiceFeedsView.visibility = View.GONE
            addChoiceFeedsDividerView.visibility = View.GONE
            addFastFeedsView.visibility = View.GONE
            addFastFeedsDividerView.visibility = View.GONE
        }
    }

    /**
     * Sends op 1 to feature the piece and op 2 to remove it. On success it shows a toast and posts
     * "pieces_add_to_good" with id and isGood, so listeners can update their copy of the piece. On
     * failure it only shows a toast.
     */
    private fun modifyPiecesGood(topicalId: String, toGood: Boolean) {
        // title is the prefix for both the success and the failure toast text.
        val title = if (toGood) "加精" else "取消加精"

        ModifyPiecesGoodProtocol().postReq(
                ModifyPiecesGoodProtocol.Param(topicalId, if (toGood) 1 else 2),
                object : ProtocolCallback<ProtocolResult> {
                    public override fun onSuccess(result: ProtocolResult) {
                        ToastUtils.showToast(title + "成功")
                        val bundle = Bundle()
                        bundle.putString("id", topicalId)
                        bundle.putBoolean("isGood", toGood)
                        WGEventCenter.getDefault().post("pieces_add_to_good", bundle)
                    }

                    public override fun onFail(errorCode: Int, errMsg: String?) {
                        ToastUtils.showToast(title + "失败")
                    }
                }
        )
    }

    /**
     * Nothing is sent until the user confirms. Only BUTTON_POSITIVE triggers
     * ModifyPiecesToFeedsProtocol, and any other button just closes the alert.
     */
    private fun modifyPiecesFeeds(topicalId: String, opType: Int) {
        val title = if (opType == 1) "推送至首页精选" else "推送至首页快讯"

        DialogUtils.showAlertDialog(
                activity, "", title, "取消", "确认",
                DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            ModifyPiecesToFeedsProtocol().postReq(
                                    ModifyPiecesToFeedsProtocol.Param(topicalId, opType),
                                    object : ProtocolCallback<ProtocolResult> {
                                        public override fun onSuccess(result: ProtocolResult) {
                                            ToastUtils.showToast(title + "成功")
                                        }

                                        public override fun onFail(errorCode: Int, errMsg: String?) {
                                            ToastUtils.showToast(title + "失败")
                                        }
                                    }
                            )
                        }
                    }
                }
        )
    }

    /**
     * Reads the current user's extInfo as JSON and is true only when global_type is 1. A null
     * user, an empty string or a missing key returns false.
     */
    private val isSuperUser: Boolean
        get() {
            val userService = WGServiceManager.findService(UserServiceProtocol::class.java)
            val user = userService.myUser?.value
            if (user != null) {
                val extInfoStr = user.extInfo()
                if (!TextUtils.isEmpty(extInfoStr)) {
                    // Starts false so that a JsonSyntaxException, which is caught and printed,
                    // falls through and returns false.
                    var result = false
                    try {
                        val jsonObject = GsonBuilder().serializeNulls().create().fromJson(extInfoStr, JsonObject::class.java)
                        val globalTypeElement = jsonObject.get("global_type")
                        result = if (globalTypeElement != null && globalTypeElement.asInt == 1) {
                            true
                        } else {
                            false
                        }
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }

                    return result
                }
            }

            return false
        }

    companion object {
        /**
         * Shows a confirmation alert, and only the positive button posts BlackUserProtocol with
         * userId and opType. onFinished gets true on success and false on failure, and it is never
         * called when the user cancels.
         */
        fun black(context: Context, userId: String, opType: Int, onFinished: ((Boolean) -> Unit)?) {
            val title = ""
            val message = "屏蔽该用户后，将无法在营地看到Ta的内容。要继续操作吗？"
            // Named listener handed to showAlertDialog below; the button index i is compared
            // against BUTTON_POSITIVE, so negative or neutral presses do nothing.
            val part = DialogInterface.OnClickListener { _, i ->
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    val params = BlackUserProtocol.Params()
                    params.user_id = userId
                    params.op_type = opType
                    BlackUserProtocol().postReq(params, object : ProtocolCallback<BlackUserProtocol.Result> {
                        override fun onSuccess(protocolResult: BlackUserProtocol.Result) {
                            ToastUtils.showToast("屏蔽成功！")
                            onFinished?.invoke(true)
                        }

                        override fun onFail(errorCode: Int, errMsg: String) {
                            ToastUtils.showToast("屏蔽失败，请稍后再试！")
                            onFinished?.invoke(false)
                        }
                    })
                }
            }

            DialogUtils.showAlertDialog(context, title, message, "取消", "确认屏蔽", part)
        }
    }
}
