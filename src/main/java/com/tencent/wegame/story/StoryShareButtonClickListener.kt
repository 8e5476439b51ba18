/*
 * Click handler for a story's share button. Each click builds a new dark share dialog and fills
 * its titles, icons, mini-program data and web share parameters from the story entity. It then
 * installs the before and after item callbacks, shows the dialog and reports the click.
 */
package com.tencent.wegame.story

import android.app.Activity
import android.view.View
import com.tencent.wegame.common.share.ShareItemClickCallBack
import com.tencent.wegame.common.share.WxMiniShareHelper
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.GameTopicalStoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import java.util.Properties

class StoryShareButtonClickListener constructor(private val activity: Activity, private val gameStoryEntity: GameStoryEntity,
                                                private val url: String, private val postShare: ShareItemClickCallBack?,
                                                private val reportProperties: Properties?, private val needQrcode: Boolean,
                                                private val shareClickEvent: String?) : SafeClickListener() {

    override fun onClicked(v: View) {
        val shareDialog = StoryViewHelper.createDarkShareButton(activity)

        //ShareImgLayout背景设置为半透明黑色
        shareDialog.findViewById<View>(R.id.share_img_layout).setBackgroundColor(0x0a000000)

        shareDialog.setShareButtonTitles(ShareTypeDescMap())
        shareDialog.setShareButtonIcons(ShareTypeIconMap())

        //分享文案的描述信息
        val desc = if (gameStoryEntity is GameTopicalStoryEntity) gameStoryEntity.storyCountString else gameStoryEntity.sub_title

        shareDialog.setWxMiniAppId(WxMiniShareHelper.getWxMiniID())
        shareDialog.setWxMiniUrl(WxMiniShareHelper.getMiniUrl(url, gameStoryEntity.title))

        //设置外部资讯的事件分享的数据
        val shareTypelist = ShareTypeList(needQrcode, gameStoryEntity)
        shareDialog.setWebShareParams(shareTypelist, gameStoryEntity.title, desc, url, ImageUrlList(gameStoryEntity))

        //设置分享的Item被点击后的各种前置和后置处理
        shareDialog.setBeforeShareItemClickCallBack(ShareItemClickListener(shareClickEvent, activity, gameStoryEntity, shareDialog))

        // When postShare is null, no after-click callback is set.
        postShare?.let {
            //设置分享的Item被点击后的后置处理,可以不设置
            shareDialog.setAfterShareItemClickCallBack(it)
        }

        shareDialog.show()
        // A null content_id is reported as an empty string.
        ReportUtils.reportEvent_onClickShareButton(activity, gameStoryEntity.content_id
                ?: "", gameStoryEntity.edit_temp, reportProperties)

    }
}
