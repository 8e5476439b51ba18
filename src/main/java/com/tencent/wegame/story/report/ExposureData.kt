/*
 * Holds the exposure details of one list item, which ListExposureHelper reads from a view tag. id
 * and feedReportType are fixed; the other fields start at -1 or an empty string until set.
 */
package com.tencent.wegame.story.report

class ExposureData(
    val id: String,
    val feedReportType: FeedReportType
) {
    var position = -1
    var auto: Boolean = false
    var top: Boolean = false
    var channelId: String =""
    var feedType: Int = -1
    var docid: String = ""
    var iRecommendedID: String = ""
    var iRecommendedAlgID: String = ""
    var recType: String = ""
    var recReasonID: String = ""
    var slidtype: Int = -1
    var moduleName: String = ""
}
