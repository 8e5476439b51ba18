/*
 * Builds a shareable long image for an article. It inflates a share layout off-screen and fills it
 * with the article text and author avatar, the cover image and a QR code, then draws the measured
 * view to a bitmap and saves it to app storage. The constructor starts all of this. `merge`
 * subscribes to the three fill steps together, and `concat` subscribes to the snapshot step only
 * after all three complete, so the snapshot sees a filled view. The save callback writes
 * `localPath`, and the main-thread `onComplete` reads it to choose `success(path)` or `fail`.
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
import com.tencent.wegame.story.entity.ArticleStoryEntity

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Creating an instance runs the whole pipeline, and there is no separate start call. The listener
 * gets `success` with the saved file path, or `fail(-1, …)`.
 */
class ShareArticleBarcodeHelper(val context: Context, private val articleStoryEntity: ArticleStoryEntity, val listener: GenerateBitmapListener) {
    private val TAG = "ShareArticleBarcodeHelper"

    private var shareView: View? = null
    /**
     * 生成的长图bitmap
     */
    private var shareViewBitmap: Bitmap? = null
    /**
     * shareViewBitmap 本地路径
     */
    private var localPath: String? = null

    init {
        // Passing a throwaway `FrameLayout` as the parent with `attachToRoot = false` lets the
        // root's XML layout attributes be kept without attaching the view anywhere.
        shareView = LayoutInflater.from(context).inflate(R.layout.view_share_article, FrameLayout(context), false)

        try {
            // No step emits items, so only completion and errors matter. An error from any fill
            // step ends `merge` and skips the snapshot. The snapshot runs on the IO scheduler, and
            // the results are observed on the main thread.
            Observable.concat(Observable.merge(Observable.create { setArticleInfo(it) },
                    Observable.create { loadImage(it) }, Observable.create { setBarcodeInfo(it) }),
                    Observable.create<String> { generateStrategyShareBitmap(it) }
                            .subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(bitmap: String) {
                        }

                        override fun onError(e: Throwable) {
                            TLog.i(TAG, "onError threadId:" + Thread.currentThread().id)
                            failed()
                        }

                        // The stream can complete while the save reported no path, so the path is
                        // checked again here.
                        override fun onComplete() {
                            TLog.i(TAG, "onComplete threadId:" + Thread.currentThread().id)
                            //localPath != null说明bitmap生成成功
                            if (!TextUtils.isEmpty(localPath)) {
                                listener.success(localPath!!)
                            } else {
                                failed()
                            }
                        }
                    })
        } catch (t: Throwable) {
            TLog.printStackTrace(t)
            failed()
        }
    }

    fun failed() {
        listener.fail(-1, "生成图片失败")
    }

    /**
     * Completes only when a non-null bitmap arrives. A null result or a load failure errors the
     * whole pipeline, so no share image is produced without the cover.
     */
    fun loadImage(e: ObservableEmitter<String>) {
        WGImageLoader.loadImage(context, articleStoryEntity.imgUrl, object : WGImageLoader.LoadImageListener {
            override fun onLoadSucceeded(url: String?, result: Bitmap?) {
                if (result != null) {
                    shareView!!.findViewById<ImageView>(R.id.image).setImageBitmap(result)
                    e.onComplete()
                } else {
                    TLog.e(TAG, "loadImage onLoadFail")
                    if (!e.isDisposed) e.onError(Throwable())
                }
            }

            override fun onLoadFailed(errCode: Int, url: String?) {
                TLog.e(TAG, "loadImage onLoadFail")
                if (!e.isDisposed) e.onError(Throwable())
            }
        })
    }

    /**
     * Cover height is screen width times the float in `feed_video_heightwidth_ratio`. For example,
     * a 1080 px screen with a ratio of 0.5 gives 540.
     */
    private val imageHeight: Int
        get() {
            val outValue = TypedValue()
            context.resources.getValue(R.dimen.feed_video_heightwidth_ratio, outValue, true)
            val ratio = outValue.float
            return (ScreenUtils.getScreenWidth() * ratio).toInt()
        }

    /**
     * Cover height minus `feed_title1_half_height`. For example, 540 − 30 = 510, so content placed
     * at this offset starts that many pixels above the bottom of the cover.
     */
    private val imageMarginTop: Int
        get() = imageHeight - context.resources.getDimensionPixelSize(R.dimen.feed_title1_half_height)

    /**
     * Completes at once when there is no author avatar URL. Otherwise it completes only after the
     * avatar loads, and an avatar failure fails the whole share image.
     */
    private fun setArticleInfo(e: ObservableEmitter<String>) {
        CommonShareHelper.setMonthDate(articleStoryEntity.publishTs, shareView!!.findViewById(R.id.month), shareView!!.findViewById(R.id.date))
        // The margin params are changed in place without `setLayoutParams`. The new margin takes
        // effect at the measure and layout done for the snapshot.
        val params = shareView!!.findViewById<LinearLayout>(R.id.article_info).layoutParams as ViewGroup.MarginLayoutParams
        // `imageMarginTop` plus `share_article_margin_top`. With 510 and 20 this gives a top
        // margin of 580.
        val marginTop = imageMarginTop + context.resources.getDimensionPixelSize(R.dimen.share_article_margin_top)
        TLog.d(TAG, "setArticleInfo marginTop:$marginTop")
        params.topMargin = marginTop
        CommonShareHelper.setTitle(shareView!!.findViewById(R.id.title1), shareView!!.findViewById(R.id.title2), articleStoryEntity.title)

        val desc = articleStoryEntity.subTitle
        if (!TextUtils.isEmpty(desc)) {
            shareView!!.findViewById<TextView>(R.id.desc).text = desc
            shareView!!.findViewById<TextView>(R.id.desc).visibility = View.VISIBLE
        } else {
            shareView!!.findViewById<TextView>(R.id.desc).visibility = View.GONE
        }

        val authorName = articleStoryEntity.srcName
        if (!TextUtils.isEmpty(authorName)) {
            shareView!!.findViewById<TextView>(R.id.authorName).text = authorName
            shareView!!.findViewById<TextView>(R.id.authorName).visibility = View.VISIBLE
        } else {
            shareView!!.findViewById<TextView>(R.id.authorName).visibility = View.GONE
        }

        val authorUrl = articleStoryEntity.srcImage
        if (!TextUtils.isEmpty(authorUrl)) {
            WGImageLoader.loadImage(context, authorUrl, object : WGImageLoader.LoadImageListener {
                override fun onLoadSucceeded(url: String?, result: Bitmap?) {
                    if (result != null) {
                        shareView!!.findViewById<RoundedImageView>(R.id.authorImg).setImageBitmap(result)
                        e.onComplete()
                    } else {
                        TLog.e(TAG, "setArticleInfo onLoadFail")
                        if (!e.isDisposed) e.onError(Throwable())
                    }
                }

                override fun onLoadFailed(errCode: Int, url: String?) {
                    if (!e.isDisposed) e.onError(Throwable())
                }
            })

            // Visibility is set right away, while the bitmap itself may arrive later in the
            // callback.
            shareView!!.findViewById<RoundedImageView>(R.id.authorImg).visibility = View.VISIBLE
        } else {
            shareView!!.findViewById<RoundedImageView>(R.id.authorImg).visibility = View.GONE
            e.onComplete()
        }
    }

    /**
     * QR setup happens synchronously, so this step completes before returning.
     */
    private fun setBarcodeInfo(e: ObservableEmitter<String>) {
        val shareStoryUrl = StoryViewHelper.appendShareShortUrlBarCode(articleStoryEntity.shortUrl)
        TLog.i(TAG, "shareStoryUrl:$shareStoryUrl")
        CommonShareHelper.setQrcodeBitmap(context, shareView!!.findViewById(R.id.qrcode), shareStoryUrl)
        e.onComplete()
    }

    /**
     * Runs on an IO thread because of `subscribeOn`. Completion waits for the save callback, which
     * stores `localPath` before `onComplete`. Any exception thrown while drawing is passed to the
     * stream as an error.
     */
    private fun generateStrategyShareBitmap(emitter: ObservableEmitter<String>) {
        try {
            shareViewBitmap = getViewBitmap(shareView)
            if (shareViewBitmap != null) {
                ViewSnapshotUtils.saveImageToAppData(context, shareViewBitmap) { isSucc, imagePath ->
                    if (isSucc && !TextUtils.isEmpty(imagePath)) {
                        localPath = imagePath
                        TLog.i(TAG, "generateStrategyShareBitmap localPath:$imagePath")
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
     * Returns null only for a null view. Otherwise it snapshots at the full measured size in
     * ARGB_8888, so the bitmap is as tall as the whole content.
     */
    private fun getViewBitmap(v: View?): Bitmap? {
        if (v == null) {
            return null
        }
        measureWrapContentView(v)
        TLog.i(TAG, "getViewBitmap widh:" + v.measuredWidth + ", height:" + v.measuredHeight)
        return ViewSnapshotUtils.viewSnapshotWithLayout(v, v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
    }

    /**
     * Width is fixed to the screen width, and height is `UNSPECIFIED` so the layout can grow as
     * tall as its content. `layout` then places it at the origin with that measured size, which
     * drawing needs.
     */
    private fun measureWrapContentView(v: View?) {
        val w = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY)
        v?.measure(w, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        v?.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    companion object {

        /**
         * 生成bitmap
         */
        fun genBitmap(context: Context, articleStoryEntity: ArticleStoryEntity, listener: GenerateBitmapListener) {
            // The instance is not kept. The result arrives only through `listener`.
            ShareArticleBarcodeHelper(context, articleStoryEntity, listener)
        }
    }
}
