/*
 * Static helpers that fill a feed item's shared views from a StoryEntity and its SrcInfo: the
 * title with an optional top flag, a dark-theme color switch, the top author row, and the bottom
 * author row with praise and comment counts. They also report shares, praises and favorites. The
 * setters look up children by id inside the given holder view, so the item layout must contain
 * those ids. Praising is optimistic: pariseStory changes the entity and views at once and marks
 * the count view's tag as busy, then PariseStoryCallback applies the server count and clears the
 * tag.
 */
package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.TimeUtils
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.CommJumpStoryEntity
import com.tencent.wegame.story.entity.SrcInfo
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.protocol.PariseStoryProto
import com.tencent.wegame.story.utils.UserBehaviorReportUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

import java.util.Properties

class FeedsViewUtils {

    companion object {

        /**
         * Milliseconds in a day, computed in Long: 24*60*60*1000 = 86,400,000.
         */
        val one_day_mill = 24L * 60L * 60L * 1000L

        /**
         * Builds a Bundle of share fields, hands it to cacheCurrentMusic, then reports the share
         * by feed id. The tab id comes from a Properties stored under REPORT_PROPERTY in extras
         * and becomes an empty string when extras, the entry or the property is absent.
         */
        fun feedsShareReport(extras: Bundle?, position: Int?, rawData: StoryEntity) {
            var tabId = ""
            val tag = extras?.get(FeedsConstant.REPORT_PROPERTY)
            if (tag != null) {
                tabId = (tag as Properties).getProperty(FeedsConstant.TAB_ID)?: ""
            }
            val extInfo = Bundle()
            //channelid 频道id,pos1 位置号，detailid	字符串	文章	视频等详情id
            extInfo.putString("channelid" , tabId)
            // A null position is reported as -1.
            extInfo.putInt("pos1" , position ?: -1)
            extInfo.putString("detailid", rawData.feedId ?: "")
            extInfo.putBoolean("cover", false)
            extInfo.putBoolean("top", rawData.isTopFeeds)
            extInfo.putString("type", rawData.feedType.toString())
            extInfo.putString("docid", rawData.gicpInfo.docId)
            extInfo.putString("iRecommendedID", rawData.gicpInfo.recommendId)
            extInfo.putString("iRecommendedAlgID", rawData.gicpInfo.algoId)
            extInfo.putString("recType", rawData.gicpInfo.recType)
            extInfo.putString("recReasonID", rawData.gicpInfo.recReasonid)
            //记录当前选中tab
            UserBehaviorReportUtils.cacheCurrentMusic(extInfo)
            //feeds分享上报
            UserBehaviorReportUtils.reportShare(rawData.feedId)
        }

        fun setFeedsTitle(titleText: TextView, titleString: String?, isTopFees: Boolean) {
            if (TextUtils.isEmpty(titleString)) {
                titleText.visibility = View.GONE
            } else {
                titleText.visibility = View.VISIBLE
                if (isTopFees) {
                    // The literal "top " prefix gives the flag three characters to cover. The span
                    // over 0..3 draws the drawable in place of "top" and the space stays as a gap,
                    // so "top Hello" shows as the flag followed by Hello.
                    val mSpannableStringBuilder = SpannableStringBuilder("top " + titleString)
                    val mFlagDrawable = titleText.resources.getDrawable(R.drawable.story_feeds_top_flag)
                    // The span sizes itself from the drawable's bounds, so without this step the
                    // flag would take no space.
                    mFlagDrawable.setBounds(0, 0, mFlagDrawable.intrinsicWidth, mFlagDrawable.intrinsicHeight)
                    mSpannableStringBuilder.setSpan(FlagImageSpan(mFlagDrawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    titleText.text = mSpannableStringBuilder
                } else {
                    titleText.text = titleString
                }
            }
        }

        fun setFeedsStyleForThem(extras: Bundle?, titleText: TextView?, shareView: ImageView?) {
            // Without extras the views keep whatever style they already have.
            extras?:return
            // Only an explicit dark theme value changes anything; other values leave the colors
            // untouched and do not reset them to light.
            if (extras.containsKey(FeedsConstant.FEEDS_THEM) && TextUtils.equals(FeedsConstant.FEEDS_THEM_DARK, extras.getString(FeedsConstant.FEEDS_THEM))) {
                titleText?.setTextColor(Color.WHITE)
                shareView?.setImageResource(R.drawable.story_share_white_bt)
            }
        }

        //设置视图顶部作者信息
        fun setFeedsTopLayoutData(context: Context, position: Int, extras: Bundle?, holder: View, rawData: StoryEntity, srcInfo: SrcInfo?) {
            // Returning here leaves the whole top row, including its click listeners, as it was.
            srcInfo ?: return //对于下面样式的feeds，srcInfo字段为空
            holder.findViewById<View>(R.id.story_feeds_top_layout)
            val authorHeadImg = holder.findViewById<ImageView>(R.id.author_img)
            val authorFlagImg = holder.findViewById<View>(R.id.author_flag)
            val authorName = holder.findViewById<TextView>(R.id.top_author_name)
            val createTimeText = holder.findViewById<TextView>(R.id.create_time)
            val authorOrgAuthBtn = holder.findViewById<ImageView>(R.id.top_author_sign)

            // The default head is set first, so a recycled item view starts from it before the new
            // image is requested.
            authorHeadImg.setImageResource(R.drawable.common_default_head)

            // 点击事件
            val authorClickListener = FeedsTopLayoutClickListener(context, srcInfo)

            //设置认证标识,非认证用户默认隐藏认证标识
            if (TextUtils.isEmpty(srcInfo.userId)) { // 如果用户id为空，则设置为机构的信息
                // Organization source: the image and name come from srcImg and srcName, and the
                // personal auth flag is hidden.
                WGImageLoader.displayImage(srcInfo.srcImg, authorHeadImg, R.drawable.common_default_head)
                authorName.text = srcInfo.srcName

                authorFlagImg.visibility = View.INVISIBLE
                //机构认证标识处理
                if (srcInfo.orgAuth == 1) {
                    // The badge shows only when orgAuth is 1; tapping it shows orgAuthInfo as a
                    // toast only when that text is non-empty.
                    authorOrgAuthBtn.visibility = View.VISIBLE
                    authorOrgAuthBtn.setOnClickListener {
                        if (srcInfo.orgAuthInfo.isNotEmpty()) {
                            ToastUtils.showToast(srcInfo.orgAuthInfo)
                        }
                    }
                } else {
                    authorOrgAuthBtn.visibility = View.INVISIBLE
                    // The listener is cleared as well as hidden, so a recycled view does not keep
                    // the previous item's toast handler.
                    authorOrgAuthBtn.setOnClickListener(null)
                }
            } else { // 如果不是机构，则不显示机构认证按钮
                // User source: the avatar and name come from userIcon and userName, and the
                // personal flag shows only when authFlag is 1.
                WGImageLoader.displayImage(srcInfo.userIcon, authorHeadImg, R.drawable.common_default_head)
                authorName.text = srcInfo.userName

                authorFlagImg.visibility = if (srcInfo.authFlag == 1) View.VISIBLE else View.INVISIBLE
                authorOrgAuthBtn.visibility = View.INVISIBLE
            }

            //展示创建时间
            createTimeText.text = TimeUtils.simpleTime(rawData.publishTs * 1000L)
            // The line above multiplies publishTs by 1000, so it is taken as seconds; for example
            // 60 becomes 60,000 ms. One listener instance serves both avatar and name taps.
            authorHeadImg.setOnClickListener(authorClickListener)
            authorName.setOnClickListener(authorClickListener)
        }

        fun setFeedsBottomLayoutData(context: Context, position: Int, extras: Bundle?, holder: View, rawData: StoryEntity, srcInfo: SrcInfo?) {
            // This check comes before the srcInfo check, so these entries hide praise and comment
            // even when srcInfo is null, and they skip the author row.
            if (rawData is CommJumpStoryEntity) {//过滤赛事精彩看点内容，不显示点赞评论
                holder.findViewById<View>(R.id.parise_count_layout).visibility = View.INVISIBLE
                holder.findViewById<View>(R.id.comment_button_layout).visibility = View.INVISIBLE
                return
            }
            srcInfo ?: return //对于下面样式的feeds，srcInfo字段为空
            // Counts are filled before the author views, so they are set even on layouts that lack
            // a bottom author name.
            setPriseAndComment(context, holder, rawData)
            //设置视图底部作者信息
            val authorNameText = holder.findViewById<TextView>(R.id.bottom_author_name) ?: return
            val authorHeadImg = holder.findViewById<View>(R.id.bottom_author_icon)
            val authorTitle = holder.findViewById<View>(R.id.bottom_author_name_title)
            if (TextUtils.isEmpty(srcInfo.userId)) { // 如果用户id为空，则设置为机构的信息
                authorHeadImg?.visibility = View.GONE
                // The title view shows only when srcName is non-empty.
                authorTitle?.visibility = if (TextUtils.isEmpty(srcInfo.srcName)) View.GONE else View.VISIBLE
                authorNameText.visibility = View.VISIBLE
                authorNameText.text = srcInfo.srcName
                // 根据UserId是否已知，进行跳转逻辑
                authorNameText.setOnClickListener(null)
            } else { // 如果不是机构，则显示作者信息
                authorHeadImg?.visibility = View.VISIBLE
                authorTitle?.visibility = View.GONE
                authorNameText.visibility = View.VISIBLE
                // Both branches show srcName; only the icon, the title view and the tap behavior
                // differ.
                authorNameText.text = srcInfo.srcName
                // 根据UserId是否已知，进行跳转逻辑
                authorNameText.setOnClickListener {
                    // The intent is handled only from an Activity, but event 105012 is reported
                    // either way.
                    if (context is Activity) {
                        OpenSDK.getInstance().handle(context, srcInfo.intent)
                    }
                    val keyValues = Properties()
                    keyValues.put("module", "Feeds流")
                    WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context, "105012", keyValues)
                }
            }
        }

        fun setPriseAndComment(context: Context, holder: View, rawData: StoryEntity) {
            holder.findViewById<View>(R.id.parise_count_layout).visibility = View.VISIBLE
            holder.findViewById<View>(R.id.comment_button_layout).visibility = View.VISIBLE
            /*字体更换*/
            val typeFace = Typeface.createFromAsset(context.assets, "fonts/plumbmec.ttf")

            val commentButtonText = holder.findViewById<TextView>(R.id.comment_button)
            commentButtonText.typeface = typeFace
            commentButtonText.text = rawData.commentCount.toString()

            val pariseCountText = holder.findViewById<TextView>(R.id.parise_count)
            pariseCountText.typeface = typeFace

            val priseButton = holder.findViewById<ImageView>(R.id.parise_count_icon)
            // The selected icon mirrors whether the viewer already praised the story, the same
            // flag pariseStory flips.
            priseButton.isSelected = rawData.isSelfParised
            pariseCountText.text = rawData.pariseCount.toString()
        }

        /**
         * Toggles the viewer's praise on a story. It checks the network and login, refuses while
         * an earlier request is pending, then updates the entity and views at once and posts the
         * request.
         */
        private fun pariseStory(context: Context, pariseView: TextView, pariseIconView: ImageView, rawData: StoryEntity) {

            if (!NetworkStateUtils.isNetworkAvailable(context)) {
                ToastUtils.showNetworkErrorToast()
                return
            }

            if (!checkLoginStatus(context)) {
                return
            }

            // A non-null tag means a request is in flight. PariseStoryCallback clears it on
            // success and on failure, so repeated taps send at most one request at a time.
            if (pariseView.tag != null) {
                return
            }

            // Captured before anything is flipped, because the request, the report and the count
            // change all use the prior state. An already praised story sends like_op 1 (take back), otherwise 0.
            val isSelfParised = rawData.isSelfParised
            val param = PariseStoryProto.Param(
                    WGServiceManager.findService(SessionServiceProtocol::class.java).userId(),
                    rawData.feedId,
                    WGServiceManager.findService(SessionServiceProtocol::class.java).userAccountType(),
                    if (isSelfParised) {
                        1
                    } else {
                        0
                    }
            )

            //点赞上报
            reportParise(rawData.feedId, !isSelfParised)

            // The tag is set before the request is posted, so a tap arriving meanwhile hits the
            // guard above.
            pariseView.tag = "isParising"

            // For example, a count of 5 that is not yet praised becomes 6 and shows as selected. A
            // count of 0 that is already praised gives -1, which the next step clamps to 0.
            rawData.pariseCount = rawData.pariseCount + if (isSelfParised) {
                -1
            } else {
                1
            }

            rawData.pariseCount = if (rawData.pariseCount < 0) {
                0
            } else {
                rawData.pariseCount
            }

            //先置为是自己点赞过状态
            pariseView.text = rawData.pariseCount.toString()
            pariseIconView.isSelected = !isSelfParised

            // The entity keeps the new state, so a rebind shows it before the server answers.
            rawData.isSelfParised = !isSelfParised

            /**
             * 请求PariseStoryProto接口
             */
            PariseStoryProto().postReq(param, PariseStoryCallback(pariseView, rawData))

        }

        private fun checkLoginStatus(context: Context): Boolean {
            val isLogin = WGServiceManager.findService(SessionServiceProtocol::class.java).isUserLoggedIn()
            if (!isLogin) {
                IntentUtils.handleIntent(context, Uri.Builder().scheme(context.getString(R.string.app_page_scheme))
                        .authority("login").build().toString())
                return false
            }
            return true
        }

        /**
         * 上报点赞
         */
        fun reportParise(storyId: String, isParised: Boolean) {
            UserBehaviorReportUtils.reportPraise(storyId, isParised)
        }

        /**
         * 上报收藏
         */
        fun reportFavorite(storyId: String, isFavorited: Boolean) {
            UserBehaviorReportUtils.reportFavorite(storyId, isFavorited)
        }
    }
}
