/*
 * A feed list item that stands in for missing content and switches between three looks: collapsed
 * out of sight, a loading indicator, or an error message with an image. The int status records the
 * current look, and the hide, showLoading and showEmpty methods set it. Binding then replays
 * whichever look was last chosen onto the freshly bound view. These methods can be called before
 * the item is bound: with itemView still null, only status and the entity's error fields change,
 * and the next bind shows them.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.ui.pagetip.DataStateHelper
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.feeds.BaseStoryViewItem

@BaseitemViewTypeName(
    viewDataEntityClazz = StoryEmptyEntity::class,
    viewDataEntityParamName = "",
    viewDataEntityParamValue = ""
)
class StoryEmptyViewStyle(context: Context, val rawData: StoryEmptyEntity) :
    BaseStoryViewItem(context, rawData) {

    var itemView: View? = null
    var dataStateHelper: DataStateHelper? = null
    var status = 0 //0 hide 1 loading 2 error

    /**
     * Keeps the bound view so the state methods can change it later. Fills text, image and size
     * from rawData, then applies the stored status.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val safeHolder = holder

        itemView = safeHolder.itemView

        safeHolder.itemView.setOnClickListener(rawData.msgTextClick)
        safeHolder.itemView.visibility = View.VISIBLE
        val msgText = safeHolder.itemView.findViewById<TextView>(R.id.empty_msg)
        msgText.text = rawData.buildErrormsg(context)
        safeHolder.itemView.findViewById<ImageView>(R.id.empty_res)
            .setImageResource(rawData.buildErrorRes())

        safeHolder.itemView.layoutParams.height = rawData.viewHeight
        // -1 is the MATCH_PARENT value, so the item spans the full list width.
        safeHolder.itemView.layoutParams.width = -1
        safeHolder.itemView.requestLayout()
        val container = safeHolder.itemView.findViewById<View>(R.id.empty_container_view)
        container.setBackgroundColor(context.resources.getColor(R.color.common_background))

        // A new helper is built over this bind's container, so loading and hide calls act on the
        // view now on screen.
        dataStateHelper = DataStateHelper(container)
        // status starts at 0, so an item bound before any state call shows as hidden. Any value
        // other than 0 or 1 falls to the error branch, using the stored code and message.
        when (status) {
            0 -> hide()
            1 -> showLoading()
            else -> showEmpty(rawData.errorCode, rawData.emptyMsg ?: "")
        }
    }

    override fun onClick() {

    }

    fun hide() {
        // A zero height together with GONE makes the item take no space in the list.
        itemView?.layoutParams?.height = 0
        itemView?.layoutParams?.width = -1
        itemView?.requestLayout()
        itemView?.visibility = View.GONE
        status = 0
    }

    fun showLoading() {
        status = 1
        itemView?.visibility = View.VISIBLE
        // The error layout is hidden so only the helper's loading view shows.
        itemView?.findViewById<View>(R.id.empty_layout)?.visibility = View.GONE
        itemView?.layoutParams?.height = rawData.viewHeight
        itemView?.layoutParams?.width = -1
        itemView?.requestLayout()
        dataStateHelper?.showLoadingState()
    }

    fun showEmpty(errorCode: Int, errorMsg: String) {
        status = 2
        dataStateHelper?.hideDataStateView()
        // Written back into rawData so that a later rebind, which reads these fields, shows the
        // same error.
        rawData.errorCode = errorCode
        rawData.emptyMsg = errorMsg
        itemView?.visibility = View.VISIBLE
        itemView?.findViewById<View>(R.id.empty_layout)?.visibility = View.VISIBLE
        itemView?.layoutParams?.height = rawData.viewHeight
        itemView?.layoutParams?.width = -1
        itemView?.requestLayout()
        itemView?.findViewById<TextView>(R.id.empty_msg)?.text =
            rawData.buildErrormsg(context)

        itemView?.findViewById<ImageView>(R.id.empty_res)
            ?.setImageResource(
                rawData.buildErrorRes()
            )
    }

    override fun getLayoutId(): Int {
        return R.layout.topic_story_empty_page
    }
}
