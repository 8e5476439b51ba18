/*
 * Feeds a RecyclerView pager with full-size, centre-cropped image pages built in code, one for
 * each entry of bannerList. Binding loads the entry's picture into its page and sets a tap handler
 * that opens the entry's intent string, falling back to its default info url.
 */
package com.tencent.wegame.story.feeds

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.story.R

/**
 * Pages of the image slide banner: one picture a banner; a tap opens the banner's link.
 */
class ImageAdapter : RecyclerView.Adapter<ImageAdapter.ImageHolder>() {

    /**
     * Callers fill and change this list directly, and the adapter does not notice such changes by
     * itself.
     */
    val bannerList: MutableList<ImageBannerInfo> = ArrayList()

    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val info = bannerList[position]
        // Each bind writes the entry's current adapter position into the entry, so it carries the
        // index it was last shown at.
        info.itemIdx = position
        WGImageLoader.displayImage(info.picUrl, holder.imageView, R.drawable.empty_img_bg_c2)
        holder.imageView.setOnClickListener {
            // An empty intent string falls back to defaultInfoUrl, and when both are empty a tap
            // does nothing.
            val intent = if (!TextUtils.isEmpty(info.intentString)) info.intentString else info.defaultInfoUrl
            if (!TextUtils.isEmpty(intent)) {
                IntentUtils.handleIntent(it.context, intent!!)
            }
        }
    }

    override fun getItemCount(): Int = bannerList.size
}
