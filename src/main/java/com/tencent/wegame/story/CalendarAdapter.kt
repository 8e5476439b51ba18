/*
 * Backs a calendar list that mixes date-title rows and cover rows. setList replaces the backing
 * list and redraws. getItemViewType keeps the two row kinds in separate recycle pools. Title rows
 * are bare TextViews styled in code. Cover rows are inflated from a layout, cache their child
 * views in a ViewHolder stored in the view tag, and show an image, the last dot-separated part of
 * the date and, for logged-in users only, a check-in status.
 */
package com.tencent.wegame.story

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.story.entity.CalendarDateTitleEntity
import com.tencent.wegame.story.entity.CoverEntity
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

class CalendarAdapter(val context: Context) : BaseAdapter() {

    var coverList = mutableListOf<CoverEntity>()

    /**
     * Clears first, so an empty list leaves the adapter empty. Then it refreshes the list view.
     */
    fun setList(list: List<CoverEntity>) {
        coverList.clear()
        if (!ObjectUtils.isEmpty(list)) {
            coverList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * A position at or past the end yields null instead of throwing.
     */
    override fun getItem(position: Int): CoverEntity? = if (coverList.size > position) coverList[position] else null

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = coverList.size

    //日期为标题
    override fun getViewTypeCount(): Int = 2

    /**
     * This indexes coverList directly, so the position must be in range. 1 means a date-title row
     * and 0 means a cover row, which matches a view type count of 2.
     */
    override fun getItemViewType(position: Int): Int {
        val entity = coverList[position]
        return if (entity is CalendarDateTitleEntity) 1 else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val entry = getItem(position)
        if (entry is CalendarDateTitleEntity) {
            var view = convertView
            val title: TextView
            // A recycled view that is not a TextView belongs to the cover layout, so a new
            // TextView is built instead.
            if (view == null || view !is TextView) {
                title = TextView(context)
            } else {
                title = view
            }
            // Padding, size and colour are set on every call because a new TextView starts with
            // defaults.
            title.setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.calendar_list_padding))
            title.text = entry.date
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.7f)
            title.setTextColor(context.resources.getColor(R.color.TC1))
            view = title
            return view
        } else {
            var view = convertView
            val holder: ViewHolder

            // A recycled title TextView has no tag, so it falls through to a fresh inflate rather
            // than a ClassCastException on the cast below.
            if (view == null || view.tag == null) {
                view = LayoutInflater.from(context).inflate(R.layout.calendar_list_item,
                        parent, false)
                holder = ViewHolder()
                holder.coverImg = view.findViewById(R.id.calendar_cover_img)
                holder.dateView = view.findViewById(R.id.date)
                holder.statusView = view.findViewById(R.id.status)
                holder.guestBottomPadding = view.findViewById(R.id.guest_bottompadding)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }

            // If no entity exists for this position, the inflated row is returned unbound.
            val coverEntity = getItem(position) ?: return view!!

            if (!TextUtils.isEmpty(coverEntity.imgUrl)) {
                holder.coverImg?.visibility = View.VISIBLE
                WGImageLoader.displayImage(coverEntity.imgUrl, holder.coverImg)
            } else {
                // INVISIBLE rather than GONE keeps the image's space, so rows stay aligned.
                holder.coverImg?.visibility = View.INVISIBLE
            }

            holder.dateView?.text = try {
                // For "ab.cd.17", lastIndexOf gives 5, plus 1 is 6, and the text becomes "17".
                // With no dot, -1 + 1 = 0 keeps the whole string. A null or non-String date
                // throws, and the row then shows empty text.
                val lastIdx = (coverEntity.date as String).lastIndexOf(".") + 1
                coverEntity.date.substring(lastIdx)
            } catch (e: Exception) {
                TLog.printStackTrace(e)
                ""
            }
            // 游客
            if (!WGServiceManager.findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
                // Guests see no check-in status, and the padding view takes its place at the
                // bottom.
                holder.statusView?.visibility = View.GONE
                holder.guestBottomPadding?.visibility = View.VISIBLE
            } else {
                // 登录用户
                val isCheckIn = coverEntity.isCheck
                // The selected state drives the status styling. The text reads "checked in" or
                // "not checked in".
                holder.statusView?.isSelected = (isCheckIn)
                holder.statusView?.text = (if (isCheckIn) "已签到" else "未签到")
                holder.statusView?.visibility = (View.VISIBLE)
                holder.guestBottomPadding?.visibility = (View.GONE)
            }

            // An entry without coverId still takes up its cell but is hidden, acting as a blank
            // slot.
            if (coverEntity.coverId == null) {
                view!!.visibility = View.INVISIBLE
            } else {
                view!!.visibility = View.VISIBLE
            }
            return view!!
        }
    }

    /**
     * Holds child views found once per inflated row. They are nullable because findViewById may
     * find nothing.
     */
    class ViewHolder {
        var coverImg: ImageView? = null
        var dateView: TextView? = null
        var statusView: TextView? = null
        var guestBottomPadding: View? = null//游客的底部增加padding
    }
}
