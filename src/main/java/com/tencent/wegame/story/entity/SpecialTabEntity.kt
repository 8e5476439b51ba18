/*
 * A feed entity whose content is one org info block. The companion factory builds a filled-in
 * sample: an org with a name and avatar plus three child stories (article, video, audio), each
 * given its own list-page intent.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.story.report.FeedReportType

class SpecialTabEntity : StoryEntity() {
    companion object {
        fun createSample(): SpecialTabEntity {
            val entity = SpecialTabEntity()
            entity.feedId = "specail"
            entity.feedType = 10
            entity.orgInfo = OrgInfo().apply {
                orgName = "这个是来源作者"
                orgImg = "https://avatar.example/upload_avatars/sample.jpg"
            }
            // feedsList is given a new list here, so the non-null assertions on the following adds
            // cannot fail.
            entity.orgInfo.feedsList = ArrayList()
            entity.orgInfo.feedsList!!.add(ArticleStoryEntity.createSample().apply {
                intent = "wgxpage://story_feeds_list?tab_id=1_110&tab_name=篝火攻略"
            })
            entity.orgInfo.feedsList!!.add(VideoStoryEntity.createTestData().apply {
                intent = "wgxpage://story_feeds_list?tab_id=101&tab_name=篝火攻略"
            })
            entity.orgInfo.feedsList!!.add(AudioStoryEntity.createSample("111").apply {
                intent = "wgxpage://story_feeds_list?tab_id=1_110&tab_name=篝火攻略"
            })
            entity.feedReportType = FeedReportType.ALL
            return entity
        }
    }

    /**
     * When the entity is constructed directly, this defaults to an empty OrgInfo, so callers can
     * set its fields without a null check.
     */
    @SerializedName("org_info")
    var orgInfo: OrgInfo = OrgInfo()

}
