/*
 * A share dialog that builds one clickable item per share type and, when an item is clicked,
 * reports it and runs the share. Whichever of setImageShareParams or setWebShareParams was called
 * last picks the click listener and whether a preview image is shown. That call must come before
 * the dialog is created, because initShareButton dereferences mShareTypeList with !!. onCreate
 * inflates each item, resolves its icon and title from custom maps or the delegator's defaults,
 * and hands it to the subclass through addShareItemView. A click reports the share and runs the
 * before callback, which can stand in for the share action. It then dismisses the dialog and runs
 * the after callback.
 */
package com.tencent.wegame.common.share

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.tencent.wegame.common.share.core.R

abstract class BaseShareDialog(val activity: Activity, val themResId: Int, val mItemLayoutRes: Int) : Dialog(activity, themResId) {

    val shareDialogCallbackHolder = ShareDialogCallbackHolder()

    /**
     * Stays null until a set*Params call; while null, a click skips sharing but still dismisses
     * and runs the after callback.
     */
    private var mShareAction: ShareAciton? = null
    /**
     * Returning true from this callback marks the click as handled: mShareAction is skipped, but
     * dismissal and the after callback still run.
     */
    protected var mBeforShareCallBack: ShareItemClickCallBack? = null
    protected var mAfterShareCallBack: ShareItemClickCallBack? = null

    protected var mIsShowImage = false
    protected var mShareTypeList: List<ShareType>? = null
    protected var mButtonTypeIconMap: Map<ShareType, Int>? = null
    protected var mButtonTypeTitleMap: Map<ShareType, String>? = null
    //reportSourceType属性默认为空字符串,调用者可以通过set方法设置
    protected var mReportSourceType: String = ""

    protected var mImageUrl: String = ""
    /**
     * Web mode is the default; only setImageShareParams sets it to false, and onCreate reads it
     * once to choose the listener.
     */
    protected var mIsShareWeb: Boolean = true



    /**
     * The view's tag is the ShareType stored in initSingleButton; a view without that tag would
     * fail the cast.
     */
    var mWebShareButtonClickListener: View.OnClickListener = View.OnClickListener { v ->
        val type = v.tag as ShareType
        if (v.tag as ShareType != null) {
            reportShare(type)
        }

        if (mBeforShareCallBack?.onShareItemClickCallBack(v, type) == true) {
            //点击分享后dialog消失,并且执行插入的分享后回调
            dismiss()
            mAfterShareCallBack?.onShareItemClickCallBack(v, type)
            return@OnClickListener

        }

        mShareAction?.share(type)

        dismiss()
        mAfterShareCallBack?.onShareItemClickCallBack(v, type)
    }

    /**
     * Follows the same flow as the web listener; image and web differ only in what the supplied
     * ShareAciton does.
     */
    var mImageShareButtonClickListener: View.OnClickListener = View.OnClickListener { v ->
        val type = v.tag as ShareType
        if (v.tag as ShareType != null) {
            reportShare(type)
        }

        if (mBeforShareCallBack?.onShareItemClickCallBack(v, type) == true) {
            //点击分享后dialog消失,并且执行插入的分享后回调
            dismiss()
            mAfterShareCallBack?.onShareItemClickCallBack(v, type)
            return@OnClickListener

        }

        mShareAction?.share(type)


        dismiss()
        mAfterShareCallBack?.onShareItemClickCallBack(v, type)
    }

    fun setBeforeShareItemClickCallBack(callBack: ShareItemClickCallBack) {
        mBeforShareCallBack = callBack
    }

    fun setAfterShareItemClickCallBack(callBack: ShareItemClickCallBack) {
        mAfterShareCallBack = callBack
    }

    fun setShareButtonIcons(buttonTypeIconMap: Map<ShareType, Int>) {
        mButtonTypeIconMap = buttonTypeIconMap
    }

    fun setShareButtonTitles(buttonTypeTitleMap: Map<ShareType, String>) {
        mButtonTypeTitleMap = buttonTypeTitleMap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode is read only at creation, so changing params after onCreate does not rebuild
        // the items.
        if (mIsShareWeb) {
            initShareButton(mWebShareButtonClickListener)
        } else {
            initShareButton(mImageShareButtonClickListener)
            // The nullable cast yields null if the layout has no share_img; the image is made
            // visible only when enabled and a URL is present.
            val shareImg = findViewById(R.id.share_img) as ImageView?
            if (mIsShowImage && !TextUtils.isEmpty(mImageUrl)) {
                shareImg?.visibility = View.VISIBLE

                ShareCommonUtils.shareBussDelegator?.showToImageView(context, mImageUrl, shareImg)

            }
        }
    }

    @JvmOverloads open fun setImageShareParams(shareTypes: List<ShareType>, shareAciton: ShareAciton, imageUrl: String, showImage: Boolean = true) {
        mShareTypeList = shareTypes
        mShareAction = shareAciton
        mImageUrl = imageUrl
        mIsShareWeb = false
        mIsShowImage = showImage
    }

    fun setWebShareParams(shareTypes: List<ShareType>, shareAciton: ShareAciton) {
        mShareTypeList = shareTypes
        mShareAction = shareAciton
        mIsShareWeb = true

    }

    open fun initShareButton(listener: View.OnClickListener) {
        // An empty list gives the empty range 0..-1, so no items are built.
        for (i in 0..mShareTypeList!!.size - 1) {
            // Inflating with a null parent leaves placement to addShareItemView.
            val convertView = LayoutInflater.from(context).inflate(mItemLayoutRes, null)
            val viewHolderInfo = initSingleButton(i, convertView, listener)
            // Items whose type has no icon or no title in either map are dropped, but i still
            // advances, so positions can have gaps: for types [A, B, C] with B unresolved, only 0
            // and 2 are added.
            if (viewHolderInfo.isAdd) {
                addShareItemView(i, convertView, viewHolderInfo)
            }
        }
    }

    protected fun initSingleButton(position: Int, convertView: View, buttonClickListener: View.OnClickListener): ViewHolderInfo {

        var mViewHolder: ViewHolder?
        mViewHolder = ViewHolder()
        mViewHolder.ivIcon = convertView.findViewById(R.id.iv_icon) as ImageView?
        mViewHolder.tvName = convertView.findViewById(R.id.tv_name) as TextView?
        val shareType= mShareTypeList?.get(position)
        // The click listeners read this tag back as the ShareType.
        convertView.tag=shareType
        convertView.setOnClickListener(buttonClickListener)


        val viewHolderInfo = ViewHolderInfo()
        viewHolderInfo.isAdd = true


        val type: ShareType? = mShareTypeList?.get(position)

        val shareBussDelegator = ShareCommonUtils.shareBussDelegator
        // 默认的类型对应的icon和text
        val defaultButtonResMap = shareBussDelegator?.getDefaultButtonResMap() as Map<ShareType, Array<Int?>>?
        if (mButtonTypeIconMap?.get(type) == null) {
            if (defaultButtonResMap?.containsKey(type) ?: false) {
                // A custom icon takes precedence; the default is used only when the custom map has
                // no entry for this type.
                mViewHolder?.ivIcon?.setImageResource((defaultButtonResMap?.get(type)?.get(0) ?: 0))
            } else {
                //该类型没有找到对应的icon,不添加该item
                viewHolderInfo.isAdd = false
            }

        } else {
            mViewHolder?.ivIcon?.setImageResource(mButtonTypeIconMap?.get(type) ?: 0)
        }


        //设置字符串名称
        if (mButtonTypeTitleMap?.get(type) == null) {
            if (defaultButtonResMap?.containsKey(type) ?: false) {
                // Index 1 is a string resource id, so this call picks the resource overload of
                // setText.
                mViewHolder?.tvName?.setText(defaultButtonResMap?.get(type)?.get(1) ?: 0)
            } else {
                //该类型没能找到对应的text,不添加该item
                viewHolderInfo.isAdd = false
            }

        } else {
            // Custom titles are literal strings, not resource ids.
            mViewHolder?.tvName?.setText(mButtonTypeTitleMap?.get(type) ?: "")
        }

        //text的宽度为屏幕宽度的1/5
        val itemWidth = (ScreenUtils.getScreenWidth() / 5.0f).toInt()
        val tvLayoutParams = mViewHolder?.tvName?.getLayoutParams()
        tvLayoutParams?.width = itemWidth
        mViewHolder?.tvName?.setLayoutParams(tvLayoutParams)

        return viewHolderInfo
    }

    /**
     * Shows nothing when no delegator is set, because the safe call skips the toast.
     */
    protected fun showShareImageError() {
        ShareCommonUtils.shareBussDelegator?.showToast(context, context.getString(R.string.can_not_share_multiple_image));
    }

    /**
     * Receives only items whose icon and title both resolved, with the item's original index in
     * mShareTypeList.
     */
    abstract fun addShareItemView(position: Int, convertView: View, info: ViewHolderInfo)

    /**
     * Open for subclasses; the default forwards to the delegator and does nothing when none is
     * set.
     */
    open fun reportShare(shareType: ShareType) {
        ShareCommonUtils.shareBussDelegator?.reportShare(shareType)
    }

}
