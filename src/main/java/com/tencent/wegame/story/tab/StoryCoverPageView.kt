package com.tencent.wegame.story.tab

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.tencent.calendar.CalendarListActivity
import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.share.ShareCommonUtils
import com.tencent.wegame.common.ui.pagetip.DataStateHelper
import com.tencent.wegame.common.ui.pagetip.DataStateParam
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.FragmentStoryCoverLayoutBinding
import com.tencent.wegame.story.entity.CoverEntity
import com.tencent.wegame.story.protocol.SetCalendarProto
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.view.CoverImageView
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties

/**
 * Binds the story cover layout to a CoverEntity. It loads the cover image and shows the date
 * header or the topical info, and it records which cover was last shown so that a new cover can be
 * announced once. It also routes clicks to the cover intent, sharing or the calendar list. The
 * host controls whether the full cover is shown through a callback passed to
 * setShowStoryCoverUnit.
 */
class StoryCoverPageView(val context: Context, coverPage: View, val isActivityPage: Boolean) {

    private val viewBinding: FragmentStoryCoverLayoutBinding = DataBindingUtil.bind(coverPage)!!

    /**
     * Cache key shared by checkIsNewCover and showPageCover. The cached value is the coverId as a
     * string, and a null coverId is stored as "0".
     */
    val LAST_COVER_ID_CACH_KEY = "last_cover_id_cach_key_1"
    /**
     * The last date string drawn into the date digits, so the same date is not rendered again on a
     * repeated bind.
     */
    private var lastDateStr = ""
    private val dateInfoLayout: View
    private val coverHolderView: View
    private val coverImage: CoverImageView

    /**
     * Stays a no-op until setShowStoryCoverUnit is called, so any earlier click or delayed reveal
     * has no effect on the host.
     */
    private var showStoryCover: (Boolean) -> Unit = {}
    private val dataStateHelper = DataStateHelper(coverPage.findViewById(R.id.empty_container_view))

    init {
        dateInfoLayout = viewBinding.dateInfo
        coverHolderView = viewBinding.storyCoverHolder
        coverImage = viewBinding.storyCoverPic
    }

    /**
     * Binds the entity before the other steps, because showErrorPage and signCalendar both read
     * viewBinding.coverEntity rather than a parameter.
     */
    fun setStoryCoverData(coverEntity: CoverEntity) {
        viewBinding.coverEntity = coverEntity
        // Passes false as the first flag. showErrorPage sets that flag to whether no cover is
        // bound, so this call matches the case where a cover is present.
        dataStateHelper.updateDataState(DataStateParam(false, 0, "", {}, true))
        showCoverImage(coverEntity)
        showPageCover(coverEntity)
        signCalendar()

        viewBinding.storyCoverPic.setOnClickListener(coverOnClickListener)
        viewBinding.topicalInfo.setOnClickListener(coverOnClickListener)
        viewBinding.storyShareBt.setOnClickListener(coverOnClickListener)
    }

    /**
     * This property initializer runs at construction time, so the listener exists before
     * setStoryCoverData or showPageCover attach it to views.
     */
    private val coverOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v) {
                viewBinding.storyCoverPic, viewBinding.topicalInfo -> {
                    // 跳转到该专题页
                    if (viewBinding.coverEntity != null) {
                        IntentUtils.handleIntent(context, viewBinding.coverEntity?.intent ?: "")
                        ReportUtils.reportEvent_onClickStoryCover(context)
                    }
                    // Runs even when no entity is bound, so the host is still told to hide the
                    // cover.
                    showStoryCover(false)
                }
                viewBinding.storyShareBt -> {
                    // Without an image URL the share tap does nothing.
                    if (viewBinding.coverEntity?.imgUrl != null) {
                        ShareCommonUtils.shareToLinkDownloadImage(context, viewBinding.coverEntity?.imgUrl ?: "")
                        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context, "101011")
                        return
                    }
                }
                // This only fires when the date header has this listener, which showPageCover
                // attaches only on non-activity pages that have a date.
                dateInfoLayout -> {
                    showStoryCover(false)
                    CalendarListActivity.launch(context)

                    val property = Properties()
                    property["from"] = "封面"
                    WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context, "101012", property)
                }
            }
        }

    }

    /**
     * The error page's first flag is true only when no cover has been bound yet. The refresh
     * lambda is wrapped, so the caller's callback runs on retry.
     */
    fun showErrorPage(errorCode: Int, errMsg: String, refresh: () -> Unit) {
        dataStateHelper.updateDataState(DataStateParam(viewBinding.coverEntity == null, errorCode, errMsg, { refresh() }, true))
    }

    fun setShowStoryCoverUnit (showStoryCover: (Boolean) -> Unit) {
        this.showStoryCover = showStoryCover
    }

    /**
     * Compares against the cached ID as strings. If nothing is cached, null does not equal "0", so
     * the cover counts as new. With cached "12" and coverId 12, both sides are "12" and the method
     * returns false.
     */
    fun checkIsNewCover(coverEntity: CoverEntity) : Boolean {
        val lastCoverId: String? = WGServiceManager.findService(CacheServiceProtocol::class.java)
                .get(LAST_COVER_ID_CACH_KEY, String::class.java)
        return !TextUtils.equals(lastCoverId, (coverEntity.coverId ?: 0).toString())
    }


    private fun showTopicalInfoView() {
        viewBinding.topicalInfo.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.story_info_animation)
        // fillAfter keeps the view in the animation's end state instead of snapping back.
        animation.fillAfter = true
        viewBinding.topicalInfo.startAnimation(animation)
    }

    private fun showCoverImage(coverEntity: CoverEntity) {
        WGImageLoader.loadImage(context, coverEntity.imgUrl, object : WGImageLoader.LoadImageListener{
            override fun onLoadSucceeded(url: String, bitMap: Bitmap?) {
                // The background is swapped only after a successful load. On failure the bitmap is
                // cleared and the background is left as it was.
                viewBinding.storyCoverBg.setImageResource(R.drawable.story_tab_main_bg)
                coverImage.setCoverImageBitmap(bitMap)
            }

            override fun onLoadFailed(errorCode: Int, url: String) {
                coverImage.setCoverImageBitmap(null)
            }
        })
    }

    private fun showPageCover(coverEntity: CoverEntity) {
        // Activity pages hide the date and reveal the topical info at once, with no new-cover
        // check and no cached ID update.
        if (isActivityPage) {
            dateInfoLayout.visibility = View.INVISIBLE
            showTopicalInfoView()
        } else {
            if (TextUtils.isEmpty(coverEntity.date)) {
                dateInfoLayout.visibility = View.INVISIBLE
            } else {
                dateInfoLayout.visibility = View.VISIBLE

                if (context is Activity) {
                    if (DeviceUtils.hasNotch(context)) {
                        // Replaces the top padding with the status bar height, so repeated binds
                        // set the same value rather than adding to it.
                        dateInfoLayout.setPadding(
                            dateInfoLayout.paddingLeft,
                            StatusBarHelper.getStatusBarHeight(context).toInt(),
                            dateInfoLayout.paddingRight,
                            dateInfoLayout.paddingBottom
                        )
                    }
                }

                if (TextUtils.equals(lastDateStr, coverEntity.date).not()) {
                    StoryViewHelper.setDateNums(context, viewBinding.root, coverEntity.date)
                    lastDateStr = coverEntity.date
                }

                dateInfoLayout.setOnClickListener(coverOnClickListener)
            }
            val cacheService = WGServiceManager.findService(CacheServiceProtocol::class.java)
            // Must be read before the put below, which fills the key. An empty cache means no
            // cover was ever recorded, and in that case the reveal runs with no delay.
            val isFirstLaunch: Boolean = TextUtils.isEmpty(cacheService.get(LAST_COVER_ID_CACH_KEY, String::class.java))
            // Stores the new ID first, so a later bind of the same cover is not treated as new and
            // the reveal happens only once per coverId.
            if (checkIsNewCover(coverEntity)) {
                cacheService.put(LAST_COVER_ID_CACH_KEY, (coverEntity.coverId ?: 0).toString())
                AppExecutors.getInstance().mainThread().executeDelay({
                    showStoryCover(true)
                    showTopicalInfoView()
                }, if (isFirstLaunch) 0L else 700L);
            }
        }
    }

    /**
     * Uses the absolute offset as the top margin, so offsets of -40 and 40 both give a 40 px
     * margin. The layout params are reassigned only when the value changes, which avoids redundant
     * layout passes.
     */
    fun resetCoverImageHeight(coverOffset: Int) {
        var params  =  coverImage.layoutParams as LinearLayout.LayoutParams
        if (Math.abs(coverOffset) != params.topMargin) {
            params.topMargin = Math.abs(coverOffset)
            coverImage.layoutParams = params
        }
    }

    fun signCalendar() {
        // 已登录，未打卡，为当日的活动
        val coverEntity = viewBinding.coverEntity
        // The date check in isToday compares strings exactly, so it only matches when the entity's
        // date uses the same "yyyy.M.d" form.
        if (coverEntity != null
            && WGServiceManager.findService(SessionServiceProtocol::class.java).isUserLoggedIn()
            && !coverEntity.isCheck
            && isToday(coverEntity.date)) {
            SetCalendarProto().postReq(coverEntity.coverId!!, object: ProtocolCallback<ProtocolResult> {
                override fun onSuccess(result: ProtocolResult?) {
                    // A null result or a non-zero result code is only logged, and isCheck on the
                    // entity is not updated.
                    if (result == null || result.result != 0) {
                        TLog.e(TAG, "signCalendar failed: result:" + result)
                    }
                }

                override fun onFail(errorCode: Int, errMsg: String?) {
                    TLog.e(TAG, "signCalendar failed: errorCode:" + errorCode + ", errMsg:" + errMsg)
                }
            })
        }
    }

    private fun setCoverImageMinRectInfo(coverEntity: CoverEntity) {
        if (TextUtils.isEmpty(coverEntity.cropper_info)) {
            coverImage.setPointRect(null)
        } else {
            try {
                val jsonObject = GsonBuilder().serializeNulls().create().fromJson(coverEntity.cropper_info, JsonObject::class.java)

                val x = jsonObject.get("x")
                val y = jsonObject.get("y")
                val w = jsonObject.get("w")
                val h = jsonObject.get("h")

                if (x != null && y != null && w != null && h != null) {
                    coverImage.setPointRect(  Rect(x.asInt, y.asInt, x.asInt + w.asInt, y.asInt + h.asInt) )
                }
            } catch (e:Exception) {
                TLog.printStackTrace(e)
            }

        }
    }



    companion object{
        val TAG: String = "StoryCoverPageView"

        /**
         * Formats the current date with the device's default time zone. The month and day have no
         * leading zeros and are separated by dots. A null input never matches.
         */
        private fun isToday(time:String?): Boolean {
            var sdf: SimpleDateFormat = SimpleDateFormat("yyyy.M.d");
            var date = Date()
            val formatDate = sdf.format(date)
            return formatDate == time
        }
    }


}
