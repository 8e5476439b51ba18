/*
 * Builds a share sheet that is anchored to the bottom of the screen, spans the full screen width
 * and sorts share items into two rows. The social-network channels go in the channel row and every
 * other type goes in the action row. The constructor inflates the dialog layout, caches its views
 * and hides both rows. Each later call to the overridden addShareItemView takes one item position,
 * adds that item's view to its row and shows that row. While the action row stays hidden, the
 * channel row gets a fixed 124dp height.
 */
package com.tencent.wegame.common.share

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.tencent.wegame.common.share.core.R

class DefaultShareDialog(context: Activity) : BaseShareDialog(context, R.style.wegame_dialog, R.layout.layout_share_item){

    private var root : View? = null
    private var layout_root : View? = null
    private var opt_root : View? = null
    protected var mChannelButtonLayout : LinearLayout? = null
    protected var mActionButtonLayout : LinearLayout? = null
    protected var mDialogTitle : TextView? = null
    private var mContext : Context? = null

    /**
     * setContentView must run before initView, because findViewById only finds views once the
     * dialog layout is inflated.
     */
    init {
        setContentView(R.layout.dialog_share)

        this.mContext = context
        initView()
        val window = window!!
        val lp = window.attributes

        // The dialog width is the display width in pixels, so a 1080 px wide screen gives a 1080
        // px wide dialog.
        lp.width = context.resources.displayMetrics.widthPixels

        // -1 is MATCH_PARENT, so the window fills the height, and Gravity.BOTTOM anchors its
        // content at the bottom.
        lp.height = -1
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
    }


    /**
     * @param dialogTitle 弹窗标题
     * */
    fun setDialogTitle(dialogTitle: String) {
        // If the layout has no title view, this does nothing.
        this.mDialogTitle?.run {
            this.setText(dialogTitle)
        }
    }


    private fun initView() {
        root = findViewById(R.id.root)
        layout_root = findViewById(R.id.share_layout)
        opt_root = findViewById(R.id.share_opt_root)
        // The cast is to a nullable type, so a missing id leaves the field null and the later
        // ?.run calls skip it.
        mChannelButtonLayout = findViewById(R.id.share_channel_ll) as LinearLayout?
        mActionButtonLayout = findViewById(R.id.share_action_ll) as LinearLayout?
        mDialogTitle = findViewById(R.id.dialog_title) as TextView?

        mChannelButtonLayout?.run {
            // Both rows start hidden, so a row only appears once addShareItemView places an item
            // in it.
            setVisibility(View.GONE);
        }

        mActionButtonLayout?.run {
            setVisibility(View.GONE);
        }

        // 禁用系统的Dialog动画效果
        window!!.setWindowAnimations(0)
        findViewById<View>(R.id.btn_share_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        // Tapping the image area also dismisses the dialog, the same as the cancel button.
        findViewById<View>(R.id.share_img_layout)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }

    /**
     * position indexes mShareTypeList. The WX, QQ, QZone and SINA types mark the item as a channel
     * button, and the else branch leaves the flag as it already was.
     */
    override fun addShareItemView(position: Int, convertView: View, info: ViewHolderInfo) {
        val type = mShareTypeList!!.get(position)

        when (type) {
            ShareType.SHARE_TYPE_WX_FRIEND,
            ShareType.SHARE_TYPE_WX_MINI,
            ShareType.SHARE_TYPE_WX_PYQ,
            ShareType.SHARE_TYPE_QQ,
            ShareType.SHARE_TYPE_QZONE,
            ShareType.SHARE_TYPE_SINA -> info.isChannelButton = true
            else -> {}
        }
        if (info.isChannelButton) {
            mChannelButtonLayout?.run {
                addView(convertView)
            }

            mChannelButtonLayout?.run {
                setVisibility(View.VISIBLE)
            }

        } else {
            mActionButtonLayout?.run {
                addView(convertView)
            }

            mActionButtonLayout?.run {
                setVisibility(View.VISIBLE)
            }
        }

        // This runs after every added item. While only channel items exist, the channel row is set
        // to dp2px(124), which is about 372 px at density 3.
        mActionButtonLayout?.run {

            if (this.getVisibility() == View.GONE) {
                var layoutParams = mChannelButtonLayout?.getLayoutParams()
                layoutParams?.run {
                    this.height = ConvertUtils.dp2px(124f)
                }

                mChannelButtonLayout?.run {
                    setLayoutParams(layoutParams)
                }
            }
        }
    }

    override fun reportShare(type : ShareType) {

    }
}
