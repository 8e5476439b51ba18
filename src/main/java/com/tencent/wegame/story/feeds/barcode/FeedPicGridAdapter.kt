/*
 * Grid adapter for a list of picture URLs. Each cell's container takes one ratio when there is a
 * single picture and another when there are several. Each bitmap loads asynchronously, and every
 * result is recorded by position. When results exist for as many positions as there are URLs, the
 * external listener is told that loading has finished. An empty list counts as finished straight
 * away.
 */
package com.tencent.wegame.story.feeds.barcode

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.story.R
import com.tencent.wegamex.components.ratio.RatioFrameLayout

class FeedPicGridAdapter(val context: Context, private val urlList: List<String>) : BaseAdapter() {
    val TAG = "FeedPicGridAdapter"
    var cellLoadListener:CellLoadListener?=null
    /**
     * Keyed by position, so a second result for the same cell, for example after a rebind,
     * overwrites the first; size counts distinct positions only.
     */
    private val cellStateList = mutableMapOf<Int,Boolean>()
    private val singleColumnPicRatio: Float
    private val multiColumnPicRatio: Float

    init {
        var value = TypedValue()
        context.resources.getValue(com.tencent.wegame.story.R.dimen.story_news_one_pic_ratio, value, true)
        singleColumnPicRatio = value.float

        value = TypedValue()
        context.resources.getValue(com.tencent.wegame.story.R.dimen.story_news_other_pic_ratio, value, true)
        multiColumnPicRatio = value.float

        if (ObjectUtils.isEmpty(urlList)){
            //列表为空，也当做列表加载完毕
            cellLoadSuccess()
        }
    }

    fun notifyCellPositionState(position:Int,isSuccess:Boolean){
        cellStateList[position] = isSuccess
        // With 3 URLs, results for positions 0, 1 and 2 make the size 3 and trigger the notice;
        // any later result keeps the size at 3 and triggers it again.
        if (cellStateList.size == count){
            //判断，当map的结果数量等于列表数量的时候，表示所有条目都加载完毕，才通知外部处理
            cellLoadSuccess()
        }
    }

    fun cellLoadSuccess(){
        cellLoadListener?.cellLoadSuccess()
    }

    override fun getItem(position: Int): String {
        return urlList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return urlList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var rowView = convertView
        var holder: ViewHolder?


        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.layout_story_feeds_barcode_news_pic, parent, false)
            holder = ViewHolder()
            holder.imageView = rowView.findViewById(R.id.pic_view)
            holder.picContainerView = rowView.findViewById<RatioFrameLayout>(R.id.pic_container_view)
            rowView.tag = holder
        } else {
            holder = rowView.tag as ViewHolder?
        }
        // The ratio depends on the total count, not the position: one URL uses the single-column
        // ratio, two or more use the multi-column ratio.
        holder?.picContainerView?.setHeightWidthRatio(if (count == 1) singleColumnPicRatio else multiColumnPicRatio)
        // The position tag lets the callback check that a recycled view has not been rebound to
        // another position before it sets the bitmap.
        holder?.imageView?.tag = position
        WGImageLoader.loadImage(context, getItem(position), object : WGImageLoader.LoadImageListener {

            override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                if (null != bitmap) {
                    // If the view now shows another position, the bitmap is dropped, but the
                    // result is still recorded below.
                    if (holder?.imageView?.tag == position) {
                        holder?.imageView?.setImageBitmap(bitmap)
                    }
                } else {
                    TLog.e(TAG, "loadVideoCover onLoadFail bitmap null, url:$url")
                }
                // A null bitmap and a failed load both record true, so the finished notice fires
                // once every cell has an outcome, whether or not it succeeded.
                notifyCellPositionState(position,true)
            }

            override fun onLoadFailed(code: Int, url: String?) {
                TLog.e(TAG, "loadVideoCover onLoadFail url:$url, code:$code")
                notifyCellPositionState(position,true)
            }
        })



        return rowView!!
    }

    /**
     * Stored as the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        var imageView: ImageView?=null
        var picContainerView: RatioFrameLayout?=null
    }

    interface CellLoadListener{
        fun cellLoadSuccess()
        fun cellLoadFail()
    }


}
