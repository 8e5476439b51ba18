/*
 * Renders a column-topic row as up to four cards. The style accepts only Column topics and binds
 * the first sub-topic's column list into the cards. Its view holder caches each card's views once
 * in initUi, and updateUi then fills or hides them. A shared click listener opens the card's
 * intent and reports an event tagged with the style's label name.
 */
package com.tencent.wegame.gamelibrary.style

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.ColumnTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.TopicList
import com.tencent.wegame.gamelibrary.protocol.TopicType
import com.tencent.wegame.gamelibrary.util.LaunchUtils
import com.tencent.wegame.listadapter.BaseViewHolder
import com.tencent.wegame.listadapter.ListItemStyle
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class ColumnsStyle(private val labelName: String) :
    ListItemStyle<TopicList, ColumnsStyle.ColumnGameViewHolder>() {
  override fun suitTest(topicList: TopicList): Boolean {
    // String interpolation turns a null topicType into "null", which matches no type.
    return TopicType.Column.jsonTopicType == "${topicList.topicType}"
  }

  override fun createItemViewHolder(
      context: Context,
      position: Int,
      inflater: LayoutInflater,
      parent: ViewGroup
  ): ColumnGameViewHolder {
    val viewHolder = ColumnGameViewHolder()
    viewHolder.contentView = inflater.inflate(R.layout.gl_column_layout, parent, false)
    // initUi reads children of contentView, so the layout must be assigned before this call.
    viewHolder.initUi()
    return viewHolder
  }

  override fun updateItemView(
      context: Context,
      position: Int,
      count: Int,
      topicList: TopicList,
      holder: ColumnGameViewHolder
  ) {
    val subTopicList = topicList.subTopicList
    // A null or empty sub-topic list returns before any binding, leaving the holder's views as
    // they were.
    if (ObjectUtils.isEmpty(subTopicList)) {
      return
    }

    val padding = SizeUtils.dp2px(19f)
    // The first row gets no top padding; every other row gets 19dp on the top, left and right
    // sides.
    val paddingTop = if (position == 0) 0 else padding
    holder.contentView.setPadding(padding, paddingTop, padding, 0)

    // Only the first sub-topic is bound, and it must be a ColumnTopicGameListInfo or the cast
    // throws.
    val columnGameList = subTopicList!![0] as ColumnTopicGameListInfo
    holder.updateUi(columnGameList.list)
  }

  inner class ColumnGameViewHolder : BaseViewHolder() {
    private val items = arrayOfNulls<View>(4)
    private val name = arrayOfNulls<TextView>(4)
    private val tips = arrayOfNulls<TextView>(4)
    private val iamges = arrayOfNulls<ImageView>(4)
    fun initUi() {
      val root = contentView as ViewGroup
      var i = 0
      while (i < 4) {
        // The cards sit at child indices 0, 2, 4 and 6 of the root, so the odd-indexed children
        // are skipped.
        items[i] = root.getChildAt(i * 2)
        items[i]?.visibility = View.INVISIBLE

        name[i] = items[i]?.findViewById(R.id.gl_column_name) as TextView?
        tips[i] = items[i]?.findViewById(R.id.gl_column_tips) as TextView?

        iamges[i] = items[i]?.findViewById(R.id.gl_column_bg) as ImageView?

        i++
      }
    }


    fun updateUi(topicGameListInfoList: List<ColumnTopicGameListInfo.Column>?) {
      topicGameListInfoList ?: return
      var i = 0
      while (i < 4) {
        var columnGameItem: ColumnTopicGameListInfo.Column? = null
        // Slots past the end of the list get a null item. For example, a two-item list shows cards
        // 0 and 1 and hides cards 2 and 3, and any items beyond the fourth are ignored.
        if (topicGameListInfoList.size > i) {
          columnGameItem = topicGameListInfoList[i]
        }
        // The click listener reads this tag, so a null tag makes clicks on an emptied slot do
        // nothing.
        items[i]?.setTag(columnGameItem)
        items[i]?.visibility = if (columnGameItem != null) View.VISIBLE else View.INVISIBLE


        if (columnGameItem != null) {
          //专栏名称
          name[i]?.setText(columnGameItem.column_title)

          //专栏提示
          if (!TextUtils.isEmpty(columnGameItem.column_tips)) {
            tips[i]?.setText(columnGameItem.column_tips)
            tips[i]?.visibility = View.VISIBLE
          } else {
            tips[i]?.visibility = View.INVISIBLE
          }

          //图片logo
          val imgUrl = columnGameItem.column_logo
          if (!TextUtils.isEmpty(imgUrl)) {
            WGImageLoader.displayImage(imgUrl, iamges[i])
          }
          items[i]?.setOnClickListener(clickListener)
        }

        i++
      }
    }

    /**
     * This is set when the holder is constructed, before any updateUi call attaches it, and one
     * instance serves all four cards.
     */
    private val clickListener: SafeClickListener = object : SafeClickListener() {
      override fun onClicked(view: View) {

        val item = view.tag ?: return
        if (item !is ColumnTopicGameListInfo.Column) {
          return
        }

        // The report is sent only when an intent is present, and it is still sent if launching
        // that intent throws.
        if (!TextUtils.isEmpty(item.column_intent)) {
          try {
            LaunchUtils.toUri(view.context, item.column_intent)
          } catch (e: Exception) {
            e.printStackTrace()
          }
          val reportService = WGServiceManager.findService(
              ReportServiceProtocol::class.java
          )
          val properties = Properties()
          properties.setProperty("title", item.column_title)
          properties.setProperty("tab_name", labelName)
          reportService.traceEvent(
              view.context,
              "gamelibrary_column", properties
          )
        }

      }
    }
  }
}
