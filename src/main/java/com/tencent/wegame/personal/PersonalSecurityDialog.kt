/*
 * Bottom-anchored dialog that lets the user choose, for five profile sections, whether each is
 * visible to everyone or only to themselves, and submits the choices with
 * SetPersonPermissionProtocol. Construction inflates the layout, wires the clicks and fills cfg
 * with every key at "1". Each row's picker then overwrites its key with "1" or "0". show() slides
 * the panel up while fading in, and each of the three buttons slides it out, calls callback(true)
 * and dismisses once the animation ends.
 */
package com.tencent.wegame.personal

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView

import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.personal.proto.SetPersonPermissionProtocol
import com.tencent.wgx.utils.SystemSettingUtils
import com.tencent.wgx.utils.dialog.DialogUtils
import com.tencent.wgx.utils.toast.ToastUtils

/**
 * Takes an Activity so the picker dialogs and resources come from it. The layout must hold root,
 * share_layout, the three buttons and the five setting/status view pairs that initView looks up.
 */
class PersonalSecurityDialog(
    context: Activity,
    styleResid: Int,
    val layoutResId: Int,
    val callback: (Boolean) -> Unit) : Dialog(context, styleResid) {


    /**
     * Maps each section key to its visibility flag, which is sent on confirm: "1" means visible to
     * everyone and "0" means visible only to the user.
     */
    internal val cfg = HashMap<String, String>()

    internal val mContext: Context

    /**
     * Convenience constructor that uses the default style and the personal_security_dialog layout.
     */
    constructor(context: Activity, callback: (Boolean) -> Unit)
            : this(context, R.style.wegame_dialog, R.layout.personal_security_dialog, callback)

    init {
        // Content must be set before initView, because its findViewById lookups fill non-null
        // lateinit fields.
        setContentView(layoutResId)
        mContext = context
        initView()
        // The window spans the full screen width and height and is pinned to the bottom. The
        // panel's visible position is driven only by the top margin set in update.
        val lp = window!!.attributes
        lp.width = context.resources.displayMetrics.widthPixels
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        window!!.attributes = lp
    }

    fun fullWindows() {
        window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    private lateinit var root: View
    private lateinit var layoutRoot: View

    private fun initView() {
        SystemSettingUtils.resetDurationScaleIfDisable()

        root = findViewById(R.id.root)
        layoutRoot = findViewById(R.id.share_layout)

        // Clears the window's own enter and exit animation so the slide is the only motion.
        window!!.setWindowAnimations(0)

        findViewById<View>(R.id.close_btn).setOnClickListener {
            doOutAnima()
            // callback receives true on close, cancel and confirm alike, before the slide-out
            // finishes.
            callback.invoke(true)
        }
        findViewById<View>(R.id.cancel_action).setOnClickListener {
            doOutAnima()
            callback.invoke(true)
        }
        findViewById<View>(R.id.sure_action).setOnClickListener {
            doOutAnima()
            callback.invoke(true)
            // The request is posted at click time, while the slide-out is running. Result code 0
            // shows a success toast, while any other code or onFail shows a failure toast.
            SetPersonPermissionProtocol().postReq(
                SetPersonPermissionProtocol.Param(this@PersonalSecurityDialog.cfg),
                object : ProtocolCallback<ProtocolResult> {
                    override fun onSuccess(result: ProtocolResult?) {
                        if (result?.result == 0) {
                            ToastUtils.showToast("设置成功")
                        } else {
                            ToastUtils.showToast("设置失败")
                        }
                    }

                    override fun onFail(errorCode: Int, errMsg: String?) {
                        ToastUtils.showToast("设置失败")
                    }

                })
        }

        setButtonStatus()
    }

    private fun setButtonStatus() {

        // Every key starts at "1", so all rows first show "visible to everyone". The key is passed
        // on so each row's picker writes back into its own entry.
        cfg["personal_fans"] = "1"
        cfg["personal_favor"] = "1"
        cfg["personal_comment"] = "1"
        cfg["personal_gamesheet"] = "1"
        cfg["personal_gamecard"] = "1"

        initPersonalPermission(R.id.personal_fans_setting, R.id.personal_fans_status, "personal_fans", cfg["personal_fans"])
        initPersonalPermission(R.id.personal_favor_setting, R.id.personal_favor_status, "personal_favor", cfg["personal_favor"])
        initPersonalPermission(R.id.personal_comment_setting, R.id.personal_comment_status, "personal_comment", cfg["personal_comment"])
        initPersonalPermission(R.id.personal_gamesheet_setting, R.id.personal_gamesheet_status, "personal_gamesheet", cfg["personal_gamesheet"])
        initPersonalPermission(R.id.personal_gamecard_setting, R.id.personal_gamecard_status, "personal_gamecard", cfg["personal_gamecard"])
    }

    /**
     * Looks the view up once in the dialog and hands it to block before returning it.
     */
    private fun subViewHelper(subViewId: Int, block: (View)-> Unit): View {
        val subView = findViewById<View>(subViewId)
        block(subView)
        return subView
    }
        private fun initPersonalPermission(settingViewId: Int, statusViewId: Int, setKey: String, value:String?) {

        subViewHelper(statusViewId) { subView ->

            val statusView = subView.findViewById<TextView>(statusViewId)
            if ("0" == value) {
                statusView.text = "仅自己可见"
            } else {
                statusView.text = "所有人可见"
            }

            // Tapping anywhere on the row forwards the click to the status view, so both open the
            // same picker.
            findViewById<View>(settingViewId).setOnClickListener { statusView.performClick() }
            statusView.setOnClickListener(object : SafeClickListener() {
                override fun onClicked(v: View) {
                    DialogUtils.showActionDialog(mContext, "隐私设置", arrayOf<CharSequence>("所有人可见", "仅自己可见"),
                        object : AdapterView.OnItemClickListener {
                            override fun onItemClick(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // Position 0 is the first option, "visible to everyone", which
                                // stores "1". Any other position stores "0" and also calls
                                // setPersonalPermission.
                                if (position == 0) {
                                    cfg[setKey] = "1"
                                    statusView.text = "所有人可见"
                                } else {
                                    cfg[setKey] = "0"
                                    statusView.text = "仅自己可见"
                                    setPersonalPermission(setKey, "0") {
                                        if (!it) {
                                            ToastUtils.showToast("设置失败")
                                        }
                                    }
                                }
                            }
                    })
                }
            })

        }


    }

    internal fun setPersonalPermission(
        setKey: String,
        setValue: String,
        callback: (Boolean) -> Unit
    ) {
        val map: HashMap<String, String> = HashMap<String, String>().apply {
            put(setKey, setValue)
        }


    }


    private fun doInAnima() {
        // Counts from 0 to 1000 over 250 ms, and dividing by 1000f gives a 0..1 fraction. For
        // example, 500 gives 0.5, which places the panel half its height below its final place at
        // half opacity.
        val at = ValueAnimator.ofInt(0, 1000)
        at.duration = 250
        at.interpolator = LinearInterpolator()
        at.addUpdateListener { animation ->
            val per = (animation.animatedValue as Int) / 1000f
            update(per, layoutRoot.height)
        }
        at.start()
    }

    private fun doOutAnima() {
        val at = ValueAnimator.ofInt(0, 1000)
        at.duration = 250
        at.interpolator = DecelerateInterpolator()
        at.addUpdateListener { animation ->
            val per = (animation.animatedValue as Int) / 1000f
            // The fraction is reversed so the panel slides down and fades out.
            // DecelerateInterpolator makes it move fast at first and slow near the end.
            update(1f - per, layoutRoot.height)
        }
        at.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Dismissal happens only here, after the slide completes; the button clicks never
                // dismiss directly.
                dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        at.start()
    }

    override fun show() {
        super.show()
        // The slide-in runs only after the window is shown.
        doInAnima()
    }

    private fun update(per:Float,height:Int){
        // Replaces layoutRoot's params each frame using root's current size, so only the top
        // margin changes from frame to frame.
        val lp = FrameLayout.LayoutParams(root.width, root.height)
        // The top margin is height × (1 − per). With a height of 600, per 0.25 gives 450, per 1
        // gives 0 (fully up) and per 0 gives 600 (pushed down by its own height).
        lp.topMargin = (height - height*per).toInt()
        layoutRoot.layoutParams = lp
        // The whole content's alpha follows the same fraction, so fading and sliding stay in step.
        root.alpha = per
    }

}
