/*
 * Holds the banners that ImageSlideBannerViewItem copies into its adapter on each bind.
 */
package com.tencent.wegame.story.feeds

class ImageSlideBannerEntity {
    var bannerList: MutableList<ImageBannerInfo> = ArrayList()
}
