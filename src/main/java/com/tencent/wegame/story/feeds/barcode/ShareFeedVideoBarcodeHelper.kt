/*
 * Builds a shareable picture of a video story: it inflates a layout, fills in the date, title,
 * subtitle, author, cover image and QR code, then measures the view at screen width, draws it to a
 * bitmap and saves it to app storage. Constructing the helper starts all the work. The init block
 * merges three fill-in steps that run side by side, and concat subscribes to the snapshot step
 * only after all three complete. The result comes back on the main thread as listener.success with
 * the saved path, or listener.fail if any step fails.
 */
package com.tencent.wegame.story.feeds.barcode

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.VideoStoryEntity

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShareFeedVideoBarcodeHelper(val context: Context, val videoStoryEntity: VideoStoryEntity, val listener: GenerateBitmapListener) {

    val TAG = "ShareFeedVideoBarcodeHelper"

    /**
     * Inflated against a throwaway FrameLayout parent without attaching, so the root's layout
     * attributes are kept while the view stays detached and is sized by hand in
     * measureWrapContentView.
     */
    val shareView: View = LayoutInflater.from(context).inflate(R.layout.barcode_feed_video, FrameLayout(context), false)

    /**
     * Both fields are written by generateStrategyShareBitmap; localPath is read in onComplete,
     * where a null or empty value is treated as failure.
     */
    var shareViewBitmap: Bitmap? = null
    var localPath: String? = null

    init {
        // The merge sources run on the thread that creates the helper; subscribeOn(io) applies
        // only to the snapshot step.
        try {
            // Fill in the share view first, then snapshot it to a file
            Observable.concat(Observable.merge(
                    Observable.create(ObservableOnSubscribe<String> { shareFeedInfoObservableEmitter ->
                        loadVideoInfo(shareFeedInfoObservableEmitter)
                    }),
                    Observable.create(ObservableOnSubscribe<String> { shareFeedInfoObservableEmitter ->
                        loadVideoCover(shareFeedInfoObservableEmitter)
                    }),
                    Observable.create(ObservableOnSubscribe<String> { shareFeedInfoObservableEmitter ->
                        setBarcodeInfo(shareFeedInfoObservableEmitter)
                    })),
                    Observable.create(ObservableOnSubscribe<String> { shareFeedInfoObservableEmitter ->
                        generateStrategyShareBitmap(shareFeedInfoObservableEmitter)
                    }).subscribeOn(Schedulers.io()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        // Runs only after the merged fill-in steps and the snapshot step have all
                        // completed.
                        override fun onComplete() {
                            TLog.i(TAG, "onComplete threadId:" + Thread.currentThread().id)
                            if (!TextUtils.isEmpty(localPath)) {
                                listener.success(localPath!!)
                            } else {
                                failed()
                            }
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        // No step ever emits an item, so only completion or error matters.
                        override fun onNext(s: String) {
                        }

                        // An error from any step ends the whole chain, which is why the
                        // load-failure callbacks check isDisposed before signalling.
                        override fun onError(e: Throwable) {
                            TLog.i(TAG, "onError threadId:" + Thread.currentThread().id)
                            failed()
                        }
                    })

        } catch (e: Throwable) {
            TLog.printStackTrace(e)
            failed()
        }

    }

    fun failed() {
        listener.fail(-1, "生成图片失败")
    }


    /**
     * Completes only when a non-null bitmap arrives; a null bitmap on "success" counts as an
     * error.
     */
    fun loadVideoCover(e: ObservableEmitter<String>) {
        WGImageLoader.loadImage(context, videoStoryEntity.imgUrl, object : WGImageLoader.LoadImageListener {
            override fun onLoadFailed(errorCode: Int, errorMessage: String) {
                TLog.e(TAG, "loadVideoCover onLoadFail")
                if (!e.isDisposed) e.onError(Throwable())
            }

            override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                if (bitmap != null) {
                    shareView.findViewById<ImageView>(R.id.videoCover).setImageBitmap(bitmap)
                    e.onComplete()
                } else {
                    TLog.e(TAG, "loadVideoCover onLoadFail")
                    e.onError(Throwable())
                }

            }
        })

    }

    /**
     * The ratio is read from a dimen resource as a raw float, not a pixel size. For example, a
     * screen width of 1080 and a ratio of 0.5 give 540.
     */
    fun getVideoCoverHeight(): Int {
        val value = TypedValue()
        context.resources.getValue(R.dimen.feed_video_heightwidth_ratio, value, true)
        val f = value.float
        return (ScreenUtils.getScreenWidth() * f).toInt()
    }

    /**
     * Places the info block so it overlaps the bottom of the cover by half a title height. For
     * example, a cover height of 540 and a half height of 40 give a top margin of 500.
     */
    fun getVideoInfoMarginTop(): Int {
        return getVideoCoverHeight() - context.resources.getDimensionPixelSize(R.dimen.feed_title1_half_height)
    }

    /**
     * The text fields are filled synchronously, and completion waits only on the author avatar.
     * With an empty srcImage, the avatar is hidden and the step completes at once.
     */
    fun loadVideoInfo(e: ObservableEmitter<String>) {

        CommonShareHelper.setMonthDate(videoStoryEntity.publishTs, shareView.findViewById(R.id.month), shareView.findViewById(R.id.date))
        val layoutParams = shareView.findViewById<LinearLayout>(R.id.videoMainInfo).layoutParams as ViewGroup.MarginLayoutParams
        val marginTop = getVideoInfoMarginTop()
        TLog.d(TAG, "loadVideoInfo marginTop:" + marginTop)
        // Changing the params in place is enough, since the view is only measured later in
        // getViewBitmap.
        layoutParams.topMargin = marginTop
        //title
        CommonShareHelper.setTitle(shareView.findViewById(R.id.title1), shareView.findViewById(R.id.title2), videoStoryEntity.title)
        //subtitle
        val subTitle = videoStoryEntity.subTitle
        if (!TextUtils.isEmpty(subTitle)) {
            shareView.findViewById<TextView>(R.id.desc).text = subTitle
            shareView.findViewById<TextView>(R.id.desc).visibility = View.VISIBLE
        } else {
            shareView.findViewById<TextView>(R.id.desc).visibility = View.GONE
        }
        //srcname
        val authorName = videoStoryEntity.srcName
        if (!TextUtils.isEmpty(authorName)) {
            shareView.findViewById<TextView>(R.id.authorName).text = authorName
            shareView.findViewById<TextView>(R.id.authorName).visibility = View.VISIBLE
        } else {
            shareView.findViewById<TextView>(R.id.authorName).visibility = View.GONE
        }
        //srcimg
        val url = videoStoryEntity.srcImage
        if (TextUtils.isEmpty(url)) {
            shareView.findViewById<RoundedImageView>(R.id.authorImg).visibility = View.GONE
            e.onComplete()
            return
        }

        // The non-null assertion holds because the empty check above returns early for null.
        WGImageLoader.loadImage(context, url!!, object : WGImageLoader.LoadImageListener {

            override fun onLoadFailed(errorCode: Int, errorMessage: String) {
                if (!e.isDisposed) e.onError(Throwable())
            }

            override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                if (bitmap != null) {
                    shareView.findViewById<RoundedImageView>(R.id.authorImg).setImageBitmap(bitmap)
                    e.onComplete()
                } else {
                    TLog.e(TAG, "loadVideoInfo onLoadFail")
                    e.onError(Throwable())
                }

            }


        })
        // Set right after the load is started, while the bitmap may arrive later through the
        // callback.
        shareView.findViewById<RoundedImageView>(R.id.authorImg).visibility = View.VISIBLE

    }

    /**
     * Fully synchronous: completes as soon as the QR image is set on the view.
     */
    fun setBarcodeInfo(e: ObservableEmitter<String>) {
        val shareStoryUrl = StoryViewHelper.appendShareShortUrlBarCode(videoStoryEntity.shortUrl)
        TLog.i(TAG, "shareStoryUrl:" + shareStoryUrl)
        CommonShareHelper.setQrcodeBitmap(context, shareView.findViewById(R.id.qrcode), shareStoryUrl)
        e.onComplete()
    }


    /**
     * Runs after every fill-in step has completed, so the snapshot includes the cover, avatar and
     * QR code. Completion waits for the save callback, which sets localPath before completing.
     */
    fun generateStrategyShareBitmap(emitter: ObservableEmitter<String>) {
        try {
            shareViewBitmap = getViewBitmap(shareView)
            if (shareViewBitmap != null) {
                // The save only counts as a success when it reports success and also gives a
                // non-empty path.
                ViewSnapshotUtils.saveImageToAppData(context, shareViewBitmap!!) { isSucc, imagePath ->
                    if (isSucc && !TextUtils.isEmpty(imagePath)) {
                        localPath = imagePath
                        TLog.i(TAG, "generateStrategyShareBitmap localPath:$localPath")
                        emitter.onComplete()
                    } else {
                        TLog.e(TAG, "generateStrategyShareBitmap ViewSnapshotUtils.saveImageToAppData failed，isSucc：$isSucc,imagePath:$imagePath ")
                        emitter.onError(Throwable())
                    }
                }

            } else {
                TLog.e(TAG, "generateStrategyShareBitmap failed null")
                emitter.onError(Throwable())

            }
        } catch (e: Throwable) {
            TLog.printStackTrace(e)
            emitter.onError(e)
        }

    }

    /**
     * Returns null only for a null view; otherwise its size comes from measureWrapContentView.
     */
    fun getViewBitmap(v: View?): Bitmap? {
        if (v == null) {
            return null
        }
        measureWrapContentView(v)
        TLog.i(TAG, "getViewBitmap widh:" + v.measuredWidth + ", height:" + v.measuredHeight)
        return ViewSnapshotUtils.viewSnapshotWithLayout(v, v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
    }

    /**
     * The width is fixed to the screen width, while the unspecified height lets the view take its
     * full content height. Laying it out at the origin with the measured size makes the snapshot
     * cover the whole view.
     */
    fun measureWrapContentView(v: View?) {
        val w = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY)
        v?.measure(w, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        v?.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    companion object {

        /**
         * Fire-and-forget: the new helper is not returned, so the caller hears back only through
         * the listener.
         */
        fun generateShareStoryVideoBitmap(context: Context, videoStoryEntity: VideoStoryEntity, listener: GenerateBitmapListener) {
            ShareFeedVideoBarcodeHelper(context, videoStoryEntity, listener)
        }
    }
}
