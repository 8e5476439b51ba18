/*
 * Builds a shareable image of a news story by filling an off-screen layout with a QR code, the
 * story's text, date and author avatar, and a picture grid. It then measures the layout to screen
 * width, snapshots it to a bitmap and saves it to app data. The whole pipeline starts in the
 * constructor and ends by reporting the saved path or a failure to the listener. The three fill
 * steps run merged, and the concatenated measure step waits for all of them. The measure step
 * completes once the grid cells report loading, and only then does the snapshot step run; it
 * records its result in `localPath`, which `onComplete` reads.
 */
package com.tencent.wegame.story.feeds.barcode

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.common.log.TLog
import com.tencent.dslist.adapterview.WrapContentGridView
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.NewsStoryEntity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

/**
 * Constructing an instance starts the work at once, and nothing here keeps a handle to cancel it.
 */
class ShareFeedNewsBarcodeHelper(val context: Context, val newsStoryEntity: NewsStoryEntity, val generateShareStoryNewsBitmapListener: GenerateShareStoryNewsBitmapListener) {

    val TAG = "ShareFeedNewsBarcodeHelper"
    /**
     * Inflating against a throwaway FrameLayout applies the XML layout params without attaching
     * the view to any window; it is drawn only through the snapshot.
     */
    val shareView: View = LayoutInflater.from(context).inflate(R.layout.barcode_feed_news, FrameLayout(context), false)
    /**
     * Set by `setGridViewImgs` during the merged phase and read by `measureShareView`, which the
     * concat runs only after that phase completes.
     */
    var feedPicGridAdapter: FeedPicGridAdapter? = null

    private var shareViewBitmap: Bitmap? = null

    companion object {

        /**
         * Returns nothing; the outcome arrives only through the listener's callbacks.
         */
        fun generateShareStoryNewsBitmap(context: Context, newsStoryEntity: NewsStoryEntity, generateStrategyShareBitmapListener: GenerateShareStoryNewsBitmapListener) {
            ShareFeedNewsBarcodeHelper(context, newsStoryEntity, generateStrategyShareBitmapListener)
        }
    }


    /**
     * `success` receives the saved image path, and every failure raised in this class passes code
     * -1.
     */
    interface GenerateShareStoryNewsBitmapListener {

        fun success(localPath: String)

        fun fail(code: Int, msg: String)
    }

    init {
        // `subscribeOn(Schedulers.io())` is attached only to the snapshot source, so the fill and
        // measure sources are subscribed on the constructing thread. Results are delivered on the
        // main thread.
        try {
            // Fill the view in parallel, then measure it, then render and save it
            Observable.concat(
                    Observable.merge(
                            Observable.create({ emitter ->
                                setBarcodeInfo(emitter)
                            }),
                            Observable.create({ emitter ->
                                loadNewsInfo(emitter)
                            }),
                            Observable.create({ emitter ->
                                setGridViewImgs(emitter)
                            })
                    ),

                    Observable.create({ emitter ->
                        measureShareView(emitter)
                    }), Observable.create({ emitter ->
                generateStrategyShareBitmap(emitter)
            }).subscribeOn(Schedulers.io()))

                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        // Runs only after every source has completed. An empty `localPath` is
                        // still reported as failure rather than success.
                        override fun onComplete() {
                            TLog.i(TAG, "onComplete threadId:" + Thread.currentThread().id)
                            if (!TextUtils.isEmpty(localPath)) {
                                generateShareStoryNewsBitmapListener.success(localPath!!)
                            } else {
                                failed()
                            }
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(s: String) {

                        }

                        // The first error from any step ends the chain, so the listener gets a
                        // single failure even if several steps would fail.
                        override fun onError(e: Throwable) {
                            TLog.i(TAG, "onError threadId:" + Thread.currentThread().id)
                            failed()
                        }
                    })
        } catch (e: Throwable) {
            // Covers exceptions thrown while the chain is assembled or subscribed, outside any
            // emitter.
            TLog.printStackTrace(e)
            failed()
        }
    }

    fun failed() {
        generateShareStoryNewsBitmapListener.fail(-1, "生成图片失败")
    }

    /**
     * Column choice: one image uses 1 column, two or four use 2 (a 2×2 grid for four), and every
     * other count, including 0, 3 and 5 or more, uses 3. The grid is hidden when there are no
     * images.
     */
    private fun setGridViewImgs(e: ObservableEmitter<String>) {
        shareView.findViewById<WrapContentGridView>(R.id.gridView).visibility = if (newsStoryEntity.imgUrlList.isEmpty()) View.GONE else View.VISIBLE

        when (newsStoryEntity.imgUrlList.size) {
            1 -> {
                shareView.findViewById<WrapContentGridView>(R.id.gridView).numColumns = 1
            }
            2, 4 -> {
                shareView.findViewById<WrapContentGridView>(R.id.gridView)?.let {
                    it.numColumns = 2
                }
            }
            else -> {
                shareView.findViewById<WrapContentGridView>(R.id.gridView).numColumns = 3
            }
        }

        // Caps the grid at the first nine URLs, so a list of 12 shows indices 0 through 8.
        feedPicGridAdapter = FeedPicGridAdapter(context, newsStoryEntity.imgUrlList.subList(0, min(9, newsStoryEntity.imgUrlList.size)))

        shareView.findViewById<WrapContentGridView>(R.id.gridView).adapter = feedPicGridAdapter
        e.onComplete()
    }

    /**
     * With no cells, the view is measured and the step completes at once. Otherwise completion
     * waits for the adapter's callback, so the chain stalls if neither callback fires.
     */
    private fun measureShareView(e: ObservableEmitter<String>) {
        if (feedPicGridAdapter?.count == 0) {
            measureWrapContentView(shareView)
            e.onComplete()
        } else {
            // The listener is installed before measuring, so it is already in place whenever the
            // adapter reports.
            feedPicGridAdapter?.cellLoadListener = object : FeedPicGridAdapter.CellLoadListener {

                override fun cellLoadSuccess() {
                    // Once the chain is disposed, for example after another step failed, late
                    // callbacks are ignored.
                    if (e.isDisposed) {
                        return
                    }
                    e.onComplete()
                }

                override fun cellLoadFail() {
                    TLog.e(TAG, "FeedPicGridAdapter cellLoadFail")

                    if (e.isDisposed) {
                        return
                    }
                    e.onError(Exception("FeedPicGridAdapter cellLoadFail"))
                }

            }
            measureWrapContentView(shareView)
        }
    }


    /**
     * Hides the avatar and completes immediately when there is no source image. Otherwise it
     * completes only after the avatar loads; a failed load or a null bitmap fails the whole chain.
     */
    private fun loadNewsInfo(e: ObservableEmitter<String>) {
        val shareMiniImageTextEntity = newsStoryEntity
        val publishTs = shareMiniImageTextEntity.publishTs
        setMonthDate(publishTs, shareView.findViewById<TextView>(R.id.month), shareView.findViewById<TextView>(R.id.date))

        CommonShareHelper.setText(shareMiniImageTextEntity.title, shareView.findViewById<TextView>(R.id.title))
        CommonShareHelper.setText(shareMiniImageTextEntity.content, shareView.findViewById<TextView>(R.id.desc))
        CommonShareHelper.setText(shareMiniImageTextEntity.srcName, shareView.findViewById<TextView>(R.id.authorName))
        if (TextUtils.isEmpty(newsStoryEntity.srcImage)) {
            shareView.findViewById<RoundedImageView>(R.id.authorImg).visibility = View.GONE
            e.onComplete()
        } else {
            WGImageLoader.loadImage(context, newsStoryEntity.srcImage, object : WGImageLoader.LoadImageListener {
                override fun onLoadFailed(failCode: Int, url: String) {
                    if (e.isDisposed) {
                        return
                    }
                    e.onError(Exception())
                }

                override fun onLoadSucceeded(url: String, loadedImage: Bitmap?) {
                    loadedImage?.let {
                        shareView.findViewById<RoundedImageView>(R.id.authorImg).setImageBitmap(it)
                        e.onComplete()
                    } ?: run {
                        TLog.e(TAG, "loadNewsInfo onLoadFail")
                        e.onError(Exception())
                    }
                }
            })
        }
    }

    /**
     * Completes synchronously after the QR code is generated from the story's short URL, with
     * `appendShareShortUrlBarCode` applied.
     */
    private fun setBarcodeInfo(e: ObservableEmitter<String>) {
        val shareStoryUrl = StoryViewHelper.appendShareShortUrlBarCode(newsStoryEntity.shortUrl)
        TLog.i(TAG, "shareStoryUrl:" + shareStoryUrl)
        CommonShareHelper.setQrcodeBitmap(context, shareView.findViewById(R.id.qrcode), shareStoryUrl)
        e.onComplete()

    }


    /**
     * Written in the save callback and read by `onComplete`; it stays null unless saving succeeded
     * with a non-empty path.
     */
    var localPath: String? = null

    /**
     * The snapshot uses the sizes set by the earlier measure step. A null bitmap, a failed save or
     * an empty path each become `onError`, and the catch routes any thrown exception there too.
     */
    private fun generateStrategyShareBitmap(emitter: ObservableEmitter<String>) {
        try {
            shareViewBitmap = getViewBitmap(shareView)
            if (shareViewBitmap != null) {
                ViewSnapshotUtils.saveImageToAppData(context, shareViewBitmap) { isSucc, imagePath ->
                    if (isSucc && !TextUtils.isEmpty(imagePath)) {
                        localPath = imagePath
                        TLog.i(TAG, "generateStrategyShareBitmap localPath:" + localPath)
                        emitter.onComplete()
                    } else {
                        TLog.e(TAG, "generateStrategyShareBitmap ViewSnapshotUtils.saveImageToAppData failed，isSucc：" + isSucc + ",imagePath:" + imagePath + " ")
                        emitter.onError(Exception())

                    }
                }
            } else {
                TLog.e(TAG, "generateStrategyShareBitmap failed null")
                emitter.onError(Exception())
            }

        } catch (e: Throwable) {
            TLog.printStackTrace(e)
            emitter.onError(e)
        }
    }

    /**
     * Relies on the view having been measured and laid out; otherwise the measured sizes are 0 and
     * the snapshot has no area.
     */
    fun getViewBitmap(v: View?): Bitmap? {
        if (v == null) {
            return null
        }
        TLog.i(TAG, "getViewBitmap widh:" + v.measuredWidth + ", height:" + v.measuredHeight)
        return ViewSnapshotUtils.viewSnapshotWithLayout(v, v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
    }

    /**
     * The width is fixed at the screen width, for example exactly 1080 px on a 1080 px screen. The
     * height is unconstrained, so the content decides it. The layout call at the origin then gives
     * children real bounds for drawing.
     */
    fun measureWrapContentView(v: View?) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY)
        v?.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        v?.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    /**
     * `ts` is in seconds, and a zero or negative value hides both views.
     */
    fun setMonthDate(ts: Long, monthTextView: TextView, dateTextView: TextView) {
        if (ts <= 0L) {
            monthTextView.visibility = View.GONE
            dateTextView.visibility = View.GONE
            return
        } else {
            monthTextView.visibility = View.VISIBLE
            dateTextView.visibility = View.VISIBLE
        }

        @SuppressLint("SimpleDateFormat")
        val sdf = SimpleDateFormat("yyyy/MMM", Locale.ENGLISH)
        @SuppressLint("SimpleDateFormat")
        val sdf2 = SimpleDateFormat("dd")
        // Converts seconds to the milliseconds `Date` expects.
        val date = Date(ts * 1000L)
        monthTextView.text = sdf.format(date).toUpperCase()
        dateTextView.text = sdf2.format(date)
    }
}
