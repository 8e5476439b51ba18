/*
 * Shows a vote entry in the story feed. The constructor works out one picture size from the screen
 * width, a horizontal margin and a ratio resource. Binding applies that size to the vote layout,
 * fills the text and cover views, and hides any empty text view. A click sends a report first and
 * then opens the entry's intent.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import com.blankj.utilcode.util.ScreenUtils
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.databinding.ListitemStoryFeedsVoteBinding
import com.tencent.wegame.story.entity.VoteStoryEntity
import com.tencent.wegame.story.utils.ReportUtils

import java.util.Properties

@BaseitemViewTypeName(
        viewDataEntityClazz = VoteStoryEntity::class,
        viewDataEntityParamName = "",
        viewDataEntityParamValue = ""
)
class VoteStoryViewItem(_context: Context, val rawData: VoteStoryEntity) :
        BaseBindingStoryViewItem<ListitemStoryFeedsVoteBinding>(_context, rawData) {

    private var marginHorizontal: Int = 0
    private var picRatio: Float = 0.toFloat()
    private var picWidth: Int = 0
    private var picHeight: Int = 0

    init {
        marginHorizontal =
            _context.resources.getDimensionPixelSize(com.tencent.wegame.story.R.dimen.D1)
        val value = TypedValue()
        // The ratio is stored as a plain float dimen, so it is read through a TypedValue rather
        // than as a pixel size.
        _context.resources.getValue(com.tencent.wegame.story.R.dimen.story_vote_pic_ratio, value, true)
        picRatio = value.float

        // The margin is taken off both sides; e.g. a 1080 px screen with a 30 px margin gives
        // 1020, and a ratio of 0.5 gives a height of 510 after toInt truncation.
        picWidth = ScreenUtils.getScreenWidth() - marginHorizontal * 2
        picHeight = (picWidth * picRatio).toInt()

    }

    override fun getLayoutId(): Int = com.tencent.wegame.story.R.layout.listitem_story_feeds_vote

    override fun onBindViewHolder(binding: ListitemStoryFeedsVoteBinding?, position: Int) {
        // 修改图片高度
        val layoutParams = binding!!.voteLayout.layoutParams
        layoutParams.width = picWidth
        layoutParams.height = picHeight

        // 设置标题
        binding.title.run {
            // TextUtils.isEmpty treats null and "" alike, so both hide the view; the text is still
            // assigned either way.
            visibility = if (TextUtils.isEmpty(rawData.title)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = rawData.title
        }

        // 设置副标题
        binding.subTitle.run {
            // Same rule as the title: null or empty hides the subtitle.
            visibility = if (TextUtils.isEmpty(rawData.subTitle)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = rawData.subTitle
        }

        // 设置图片
        WGImageLoader.displayImage(
                rawData.picUrl,
                binding.voteCover,
                com.tencent.wegame.story.R.drawable.empty_img_bg_c2
        )

        // 设置用户总数
        binding.userNum.text = rawData.userNum.toString()

    }

    override fun onClick() {
        ReportUtils.reportEvent_onClickFeedItem(
                rawData, extras!!.get(FeedsConstant.REPORT_PROPERTY) as Properties, itemPosition)
        IntentUtils.handleIntent(context, rawData.intent)
    }

}
