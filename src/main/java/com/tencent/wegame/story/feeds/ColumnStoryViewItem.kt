/*
 * Renders a column feed card whose body layout depends on how many stories the column holds, and
 * sends taps to the column or to a single story. onBindViewHolder sets the title, then picks one
 * of hide, showOneStyle, showTwoStyle, showTreeStyle or showFourStyle by feedList size. Each of
 * these switches the five body regions so that only its own region is visible. The fixed-slot
 * styles fill their slots through setColumnItemViews and setColumnItemView, while the four-or-more
 * style hands the first four stories to a grid adapter. Card and slot taps call report with the
 * column entity before navigating.
 */
package com.tencent.wegame.story.feeds

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.dslist.adapterview.WrapContentGridView
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.ColumnStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import java.util.Properties

/**
 * Ties this item to ColumnStoryEntity data whose feedType parameter is "5".
 */
@BaseitemViewTypeName(viewDataEntityClazz = ColumnStoryEntity::class, viewDataEntityParamName = "feedType", viewDataEntityParamValue = "5")
class ColumnStoryViewItem(context: Context, rawData: ColumnStoryEntity)
    : BaseStoryViewItem(context, rawData) {


    /**
     * Narrows the constructor argument to ColumnStoryEntity, so feedList, intent, id and
     * articleCount can be read without casts.
     */
    val rawData:ColumnStoryEntity = rawData

    /**
     * A card tap is reported before navigation. A non-empty intent goes to OpenSDK with context
     * cast to Activity; otherwise the topic page opens for the column's id.
     */
    override fun onClick() {
        if (context == null) {
            return
        }

        report(itemPosition)

        if (!TextUtils.isEmpty(rawData.intent)){
            OpenSDK.getInstance().handle(context as Activity, rawData.intent)
        }else {
            StoryViewHelper.openTopicPage(context, rawData.id)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.column_story_list_item
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val feedList = rawData.feedList
        // The title is made visible on every bind, whatever state the reused view was left in.
        holder?.findViewById<TextView>(R.id.title)?.visibility = View.VISIBLE

        FeedsViewUtils.setFeedsTitle(holder!!.findViewById<TextView>(R.id.title), rawData.title, rawData.isTopFeeds)
        FeedsViewUtils.setFeedsStyleForThem(extras, holder?.findViewById(R.id.title),null)

        // Dispatch by story count: 0 hides the body, 1 to 3 use fixed slots, and 4 or more use the
        // grid. For example, 7 stories go to showFourStyle.
        if (ObjectUtils.isEmpty(feedList)) {
            //数据为空，啥都不显示
            hide(holder)
        } else if (feedList.size == 1) {
            showOneStyle(holder)
        } else if (feedList.size == 2) {
            showTwoStyle(holder)
        } else if (feedList.size == 3) {
            showTreeStyle(holder)
        } else {
            showFourStyle(holder)
        }
    }

    /**
     * Hides all five body regions, leaving only the title.
     */
    private fun hide(holder: BaseViewHolder?) {
        holder?.findViewById<View>(R.id.only_one_img)?.visibility = View.GONE
        holder?.findViewById<TextView>(R.id.column_num)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.three_imgs_layout)?.visibility = View.GONE
        holder?.findViewById<WrapContentGridView>(R.id.column_grid_view)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.two_imgs_layout)?.visibility = View.GONE
    }

    private fun showOneStyle(holder: BaseViewHolder?) {


        holder?.findViewById<TextView>(R.id.column_num)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.three_imgs_layout)?.visibility = View.GONE
        holder?.findViewById<WrapContentGridView>(R.id.column_grid_view)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.two_imgs_layout)?.visibility = View.GONE

        val onlyOneImgView = holder?.findViewById<View>(R.id.only_one_img)
        onlyOneImgView?.visibility = View.VISIBLE

        // The slot view itself is passed as the parent, so column_img and column_name are looked
        // up inside only_one_img.
        if (rawData.feedList.isNotEmpty()) {
            setColumnItemView(holder,onlyOneImgView, rawData.feedList[0])
        }

    }

    private fun showTwoStyle(holder: BaseViewHolder?) {
        holder?.findViewById<View>(R.id.three_imgs_layout)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.column_grid_view)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.column_num)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.only_one_img)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.two_imgs_layout)?.visibility = View.GONE

        holder?.findViewById<View>(R.id.two_imgs_layout)?.visibility = View.VISIBLE
        // Slots are filled by position: two_imgs_one gets feedList[0] and two_imgs_two gets
        // feedList[1].
        setColumnItemViews(holder,
                arrayListOf(R.id.two_imgs_one
                        , R.id.two_imgs_two
                ))

    }

    private fun showTreeStyle(holder: BaseViewHolder?) {
        holder?.findViewById<View>(R.id.three_imgs_layout)?.visibility = View.VISIBLE
        holder?.findViewById<View>(R.id.column_grid_view)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.column_num)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.only_one_img)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.two_imgs_layout)?.visibility = View.GONE

        // Same positional filling over three slots, reached only when feedList holds exactly three
        // stories.
        setColumnItemViews(holder,
                arrayListOf(
                    R.id.three_imgs_one
                    , R.id.three_imgs_two
                    , R.id.three_imgs_three
                )
        )

    }

    private fun showFourStyle(holder: BaseViewHolder?) {
        holder?.findViewById<WrapContentGridView>(R.id.column_grid_view)?.visibility = View.VISIBLE

        // The listener given to the grid adapter reports with the holder's position, or 0 when the
        // holder is null.
        val adapter = ColumnGridAdapter(context
                ,  View.OnClickListener {
            report(holder?.getPosition() ?: 0)
        })
        holder?.findViewById<WrapContentGridView>(R.id.column_grid_view)?.adapter = adapter
        // Only the first four stories go to the grid. The else branch in onBindViewHolder
        // guarantees at least four, so subList(0,4) stays in range.
        adapter.setList(rawData.feedList.subList(0,4))

        val extraFeedsNum = holder?.findViewById<TextView>(R.id.column_num)

        // column_num shows the column's total articleCount, and only when it is above 4. For
        // example, articleCount 9 shows "9", while 4 hides it.
        if (rawData.articleCount > 4) {
            extraFeedsNum?.visibility = View.VISIBLE
            extraFeedsNum?.text = rawData.articleCount.toString()
        } else {
            extraFeedsNum?.visibility = View.GONE
        }
        holder?.findViewById<View>(R.id.three_imgs_layout)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.two_imgs_layout)?.visibility = View.GONE
        holder?.findViewById<View>(R.id.only_one_img)?.visibility = View.GONE
    }

    /**
     * Always reports the column entity, even for a tap on one of its stories, together with the
     * Properties stored under REPORT_PROPERTY in extras.
     */
    private fun report(position : Int) {
        ReportUtils.reportEvent_onClickFeedItem(rawData, extras.get(FeedsConstant.REPORT_PROPERTY) as Properties, position)
    }

    /**
     * Maps view ids to feedList by index: id i shows story i if that story exists, and otherwise
     * the slot is hidden. For example, three ids with two stories hide the third slot.
     */
    private fun setColumnItemViews(holder: BaseViewHolder?, treeViewIds : ArrayList<Int>) {
        val feedList = rawData.feedList
        val listCount = feedList.size
        var index = 0
        treeViewIds.forEach {
            val num = index
            index +=1
            var imgView : View? = null
            if (num <= listCount -1) {
                imgView = holder?.findViewById(it)
                imgView?.visibility = View.VISIBLE
                setColumnItemView(holder,imgView, feedList[num])
            } else {
                imgView = holder?.findViewById(it)
                imgView?.visibility = View.GONE
            }
        }

    }

    /**
     * Binds one slot: the cover goes into column_img with a placeholder and commonTitle into
     * column_name. A click reports, then opens the story's intent via OpenSDK or, when the intent
     * is empty, the article detail page by feedId with an empty second argument.
     */
    private fun setColumnItemView(holder: BaseViewHolder?, parentView : View?, storyEntity : StoryEntity) {
        val imgUrl = storyEntity?.commonImgUrl
        val itemImg = parentView?.findViewById<ImageView>(R.id.column_img)
        val columnName = parentView?.findViewById<TextView>(R.id.column_name)
        WGImageLoader.displayImage(imgUrl, itemImg, R.drawable.empty_img_bg_c2)
        columnName?.text = storyEntity?.commonTitle
        parentView?.setOnClickListener {
            report(holder?.getPosition() ?: 0)
            if (!TextUtils.isEmpty(storyEntity.intent)) {
                OpenSDK.getInstance().handle(context as Activity, storyEntity.intent)
            } else {
                StoryViewHelper.openArticleStoryDetailPage(context, "", storyEntity.feedId)
            }
        }
    }

}
