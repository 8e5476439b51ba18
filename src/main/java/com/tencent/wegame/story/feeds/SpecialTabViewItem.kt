/*
 * Renders an organisation's feeds as a horizontal, snapping carousel inside a story feed item, and
 * opens that organisation's full feed page when the title is tapped. On first bind, a
 * SpecialTabItemHolder is built and stored as a tag on the carousel's RecyclerView. The holder
 * owns that RecyclerView's adapter, its snap helper listener and its auto-play controller. Later
 * binds reuse the holder and only replace the data. Snap changes flow from MyLinearSnapHelper into
 * the adapter's showPosition and into playCommetSwitcher, which keeps only the centred item's view
 * switcher flipping.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.autoplay.AutoPlaySnapRecycleViewController
import com.tencent.wegame.common.recyecleview.snaphelper.MyLinearSnapHelper
import com.tencent.wegame.common.ui.AllPowerfuViewSwitcher
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.databinding.LayoutStoryFeedsSpecailTabBinding
import com.tencent.wegame.story.entity.SpecialTabEntity
import com.tencent.wegame.story.feeds.specialtab.SpecialTabListAdapter
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

@BaseitemViewTypeName(viewDataEntityClazz = SpecialTabEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class SpecialTabViewItem(context: Context, val rawData: SpecialTabEntity) :
    BaseBindingStoryViewItem<LayoutStoryFeedsSpecailTabBinding>(context, rawData) {

    override fun getLayoutId() = R.layout.layout_story_feeds_specail_tab

    override fun onBindViewHolder(binding: LayoutStoryFeedsSpecailTabBinding?, position: Int) {
        // The holder is cached on the view under R.id.scrollView, so the layout manager, snap
        // helper, controller and adapter are created once per inflated view. They are not rebuilt
        // on every bind. binding must be non-null here.
        val holder = if (binding!!.scrollview.getTag(R.id.scrollView) != null) {
            binding.scrollview.getTag(R.id.scrollView) as SpecialTabItemHolder
        } else {
            SpecialTabItemHolder().apply {
                binding.scrollview.setTag(R.id.scrollView, this)
                this.binding = binding
                this.recyclerView = binding.scrollview
                this.recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val helper = MyLinearSnapHelper()
                helper.attachToRecyclerView(this.recyclerView)
                // The controller shares the same snap helper that drives the position listener
                // below, so auto-play follows the same snapped item.
                autoPlaySnapRecycleViewController = AutoPlaySnapRecycleViewController(
                    this.recyclerView!!,
                    helper, "SpecialTabViewItem")
                specialTabListAdapter = SpecialTabListAdapter(context)
                helper.addShowItemPositionChangedListener(object :
                    MyLinearSnapHelper.ShowItemPositionChangedListener {

                    // The adapter's showPosition is updated first, then view switchers are flipped
                    // for the new snapped index.
                    override fun onShowItemPositionChanged(newShowPosition: Int, oldShowPosition: Int) {
                        TLog.d("HotCommentGameStyle", "ScrollingPlayVideoHelper onShowItemPositionChanged:$newShowPosition")
                        specialTabListAdapter!!.showPosition = newShowPosition
                        this@SpecialTabViewItem.playCommetSwitcher(this@apply.recyclerView!!,newShowPosition)
                    }

                    override fun findSnapView(snapView: View) {}
                })

                this.recyclerView!!.adapter = specialTabListAdapter
            }
        }
        // Each bind resets the carousel to the first item, because a recycled view may still be
        // scrolled to another entity's position. A null feedsList becomes an empty list.
        holder.position = position
        holder.specialTabListAdapter!!.extras = extras
        holder.specialTabListAdapter!!.showPosition = 0
        holder.specialTabListAdapter!!.setList(rawData.orgInfo!!.feedsList ?: arrayListOf())
        holder.recyclerView!!.smoothScrollToPosition(0)
        updateItemView(holder)
        // The divider is shown only when the extras map carries a need_line key. Its value is not
        // checked.
        if (extras.containsKey("need_line")) {
            binding.splitLine.visibility = View.VISIBLE
        } else {
            binding.splitLine.visibility = View.GONE
        }
    }

    /**
     * Only children currently attached to the RecyclerView are visited. For example, if the
     * visible children have adapter positions 2, 3 and 4 and playPosition is 3, the view switcher
     * at 3 starts flipping and those at 2 and 4 stop. Children without an AllPowerfuViewSwitcher
     * under R.id.vf are ignored.
     */
    internal fun playCommetSwitcher(recyclerView: RecyclerView, playPosition: Int) {
        var viewCount = recyclerView.childCount
        if (viewCount > 0) {
            for (i in 0 until viewCount) {
                val subview = recyclerView.getChildAt(i)
                val position = recyclerView.getChildAdapterPosition(subview)
                val vf = subview.findViewById<View>(R.id.vf)
                if (vf is AllPowerfuViewSwitcher) {
                    if (position == playPosition) {
                        vf.startFlipping()
                    } else {
                        vf.stopFlipping()
                    }
                }
            }
        }
    }

    /**
     * Called on every bind, so the click listener is replaced each time and captures the current
     * rawData. It does not capture the data from an earlier bind.
     */
    fun updateItemView(viewHolder: SpecialTabItemHolder) {
        viewHolder.binding!!.titleLayout.setOnClickListener {
            // The organisation name is URI-encoded, so spaces or & in it cannot break the query
            // string of the wgxpage link.
            val url = "org_story_feeds?org_id=${rawData.orgInfo.orgId}&org_name=${Uri.encode(rawData.orgInfo.orgName)}"
            IntentUtils.handleIntent(context, "wgxpage://$url")

            // The click is reported as click_look_all_items with the org_id, after the navigation
            // has been started.
            val properties = Properties()
            properties.setProperty("org_id", "${rawData.orgInfo.orgId}")
            WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(
                context,
                "click_look_all_items",
                properties
            )
        }

        viewHolder.binding!!.titleText.text = rawData.orgInfo.orgName
        // Auto-play is refreshed only when there is at least one feed. An empty carousel leaves
        // the controller untouched.
        if (rawData.orgInfo!!.feedsList != null && rawData.orgInfo!!.feedsList!!.size > 0) {
            viewHolder.autoPlaySnapRecycleViewController?.refresh()
        }
    }

    /**
     * Per-view state kept in the RecyclerView's tag. It is inner, so it belongs to the
     * SpecialTabViewItem that first created it.
     */
    inner class SpecialTabItemHolder {
        var binding: LayoutStoryFeedsSpecailTabBinding? = null
        var recyclerView: RecyclerView? = null
        var specialTabListAdapter: SpecialTabListAdapter? = null
        var position: Int = 0
        var autoPlaySnapRecycleViewController: AutoPlaySnapRecycleViewController? = null
    }
}
