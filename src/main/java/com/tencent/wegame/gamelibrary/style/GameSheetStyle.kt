/*
 * Renders a game-sheet topic as a list item: a title bar plus up to six sheet cards laid out two
 * per row in three rows. suitTest picks this style for a TopicList, createItemViewHolder inflates
 * the layout and wires SheetHolder to its children, and updateItemView passes the first sub-topic
 * to SheetHolder.updateUi. initUi must run before updateUi, because updateUi reads the row and
 * card arrays that initUi fills. On each bind, rows with no sheets are hidden, every card is
 * resized from the screen width, and each card gets its sheet or null.
 */
package com.tencent.wegame.gamelibrary.style

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.gamelibrary.GameLibraryItemTitleHelper
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.GameSheetTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.TopicList
import com.tencent.wegame.gamelibrary.gamesheet.GameSheetHolder
import com.tencent.wegame.gamelibrary.protocol.TopicType
import com.tencent.wegame.gamelibrary.util.LaunchUtils
import com.tencent.wegame.listadapter.BaseViewHolder
import com.tencent.wegame.listadapter.ListItemStyle
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

class GameSheetStyle : ListItemStyle<TopicList, GameSheetStyle.SheetHolder>() {

    /**
     * The topic type is turned into a string before it is compared, so a null topicType is
     * compared as "null".
     */
    override fun suitTest(topicList: TopicList): Boolean {
        return "${topicList.topicType}" == TopicType.GameSheet.jsonTopicType
    }

    override fun createItemViewHolder(
        context: Context,
        position: Int,
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SheetHolder {
        val sheetHolder = SheetHolder()
        // The view is inflated without attaching it to parent, and the list adapter attaches it
        // later.
        sheetHolder.contentView = inflater.inflate(R.layout.gl_gamesheet_layout, parent, false)
        sheetHolder.initUi(sheetHolder.contentView as ViewGroup)
        return sheetHolder
    }

    override fun updateItemView(
        context: Context,
        position: Int,
        count: Int,
        topicList: TopicList,
        holder: SheetHolder
    ) {

        // With an empty sub-topic list the holder is left untouched and keeps its last bound
        // content. Otherwise only the first entry is used, and it is cast to
        // GameSheetTopicGameListInfo.
        val gameSheetTopicGameListInfo =
            if (ObjectUtils.isEmpty(topicList.subTopicList)) return
            else topicList.subTopicList[0] as GameSheetTopicGameListInfo

        holder.updateUi(gameSheetTopicGameListInfo, position)
    }

    class SheetHolder : BaseViewHolder() {

        /**
         * Card i sits in row i / 2. Even indexes are the left card of a row and odd indexes the
         * right.
         */
        private val gameSheetHolders: Array<GameSheetHolder?> = arrayOfNulls(6)
        private val gameSheetLayout: Array<ViewGroup?> = arrayOfNulls(3)
        private var titleHelper: GameLibraryItemTitleHelper? = null

        fun initUi(root: ViewGroup) {
            titleHelper = GameLibraryItemTitleHelper(root.getChildAt(0))

            // each row layout holds two sheets, at child 0 and child 2
            var index = 0
            // Root child 0 is the title, so rows come from children 1 to 3. Trace: index 0 becomes
            // 1, so row 0 is child 1 and holds cards 0 and 1. Then row 1 holds cards 2 and 3, and
            // row 2 holds cards 4 and 5. The loop exits once index reaches 3.
            do {
                gameSheetLayout[index] = root.getChildAt(++index) as ViewGroup
                gameSheetHolders[2 * (index - 1)] =
                    GameSheetHolder(gameSheetLayout[index - 1]?.getChildAt(0) as ViewGroup, "gamelib")
                gameSheetHolders[2 * (index - 1) + 1] =
                    GameSheetHolder(gameSheetLayout[index - 1]?.getChildAt(2) as ViewGroup, "gamelib")
            } while (index <= 2)
        }

        fun updateUi(
            topicGameListInfo: GameSheetTopicGameListInfo?,
            position: Int
        ) {
            // Padding is set before the null check, so a null info still gets the title spacing
            // for its position.
            titleHelper?.setPaddingTopByPosition(position)
            if (null == topicGameListInfo) return
            titleHelper!!.setTitle("精品游戏单")
            titleHelper!!.setGameCount("" + topicGameListInfo.gamesheet_nums)

            // The listener is replaced on every bind, so it always captures the info bound last.
            titleHelper!!.setViewAllOnClickListener(object : SafeClickListener() {
                override fun onClicked(v: View) {
                    LaunchUtils.toUri(v.context, topicGameListInfo.topic_intent)
                    WGServiceManager.findService(ReportServiceProtocol::class.java)
                        .traceEvent(v.context, "gamelibrary_gamesheet_list")
                }
            })

            var index = -1
            // Rows 0 to 2 are checked, and row i is shown only when the list has more than 2*i
            // sheets. With 3 sheets, rows 0 and 1 are visible (3 > 0, 3 > 2) and row 2 is gone (3
            // > 4 is false).
            do {
                gameSheetLayout[++index]?.visibility =
                    if (topicGameListInfo.gamesheet_list.size > 2 * index) View.VISIBLE else View.GONE
            } while (index < 2)

            index = -1
            // The pre-increment and the check against 4 visit cards 0 to 5. Any card past the end
            // of the list gets null.
            do {
                resetViewSize(gameSheetHolders[++index]?.root!!)

                gameSheetHolders[index]?.updateUi(
                    if (topicGameListInfo.gamesheet_list.size > index)
                        topicGameListInfo.gamesheet_list[index]
                    else
                        null
                )
            } while (index <= 4)
        }

        /**
         * Both sizes scale with screen width. At 1080 px the card is 471 px wide and the image 276
         * px high.
         */
        private fun resetViewSize(root: ViewGroup) {
            val screenWidth = root.context.resources.displayMetrics.widthPixels
            val layoutParams = LinearLayout.LayoutParams(
                (157f * screenWidth / 360f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            root.layoutParams = layoutParams

            val contentImage = root.findViewById<View>(R.id.image_content)
            val contentLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (screenWidth * 92f / 360f).toInt()
            )
            contentImage.layoutParams = contentLayoutParams
        }
    }
}
