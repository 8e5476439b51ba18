/*
 * Builds a shareable image for an audio story and hands its saved file path to a
 * GenerateBitmapListener. Constructing the helper starts all the work. Three sources fill an
 * off-screen inflated layout in parallel: the text and author avatar, the cover image, and the QR
 * code. Only after all three complete is the laid-out view snapshotted into a bitmap and saved to
 * app storage. The result is delivered on the main thread: success with the saved path, or fail
 * with code -1 if any step errors or no path was produced.
 */
package com.tencent.wegame.story.feeds.barcode

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.common.log.TLog
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.AudioStoryEntity

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Work starts in init, so a caller only needs to construct it (as genBitmap does) and wait for the
 * listener callback.
 */
class ShareAudioBarcodeHelper(val context: Context, private val audioStoryEntity: AudioStoryEntity, val listener: GenerateBitmapListener) {
    private val TAG = ShareAudioBarcodeHelper::class.java.simpleName
    /**
     * Inflating against a throwaway FrameLayout with attachToRoot false gives the root its layout
     * params but leaves the view detached. It is never attached to a window, so it must be
     * measured and laid out by hand before snapshotting.
     */
    private var shareView: View = LayoutInflater.from(context).inflate(R.layout.view_share_audio, FrameLayout(context), false)
    /**
     * Set only by the save callback in generateStrategyShareBitmap; onComplete reads it to decide
     * between success and failure.
     */
    private var localPath: String? = null
    private var shareViewBitmap: Bitmap? = null

    init {
        // Catches exceptions thrown synchronously while the chain is assembled or subscribed;
        // errors inside the sources arrive through onError instead.
        try {
            // Fill in the share view first, then snapshot it to a file
            Observable.concat(Observable.merge(
                    Observable.create<String> { setAudioInfo(it) },
                    Observable.create<String> { loadImage(it) },
                    Observable.create<String> { setBarcodeInfo(it) }),
                    Observable.create<String> { generateStrategyShareBitmap(it) }.subscribeOn(Schedulers.io())
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        // No source calls onNext, so completion is the only success signal; an
                        // empty localPath here is still reported as a failure.
                        override fun onComplete() {
                            TLog.i(TAG, "onComplete threadId:${Thread.currentThread().id}")
                            if (!TextUtils.isEmpty(localPath)) {
                                listener.success(localPath!!)
                            } else {
                                failed()
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: String) {
                        }

                        // An error from any merged source ends the merge and the concat, so the
                        // snapshot step never runs after a failed image load.
                        override fun onError(e: Throwable) {
                            TLog.i(TAG, "onError threadId:${Thread.currentThread().id}")
                            failed()
                        }
                    })

        } catch (e: Throwable) {
            TLog.printStackTrace(e)
            failed()
        }
    }

    /**
     * Both failure paths report the same code -1 and a fixed message, so callers cannot tell which
     * step failed.
     */
    fun failed() {
        listener.fail(-1, "生成图片失败")
    }

    /**
     * Completes only when the cover bitmap arrives non-null; a null bitmap or a load failure
     * errors the whole chain.
     */
    fun loadImage(e: ObservableEmitter<String>) {
        WGImageLoader.loadImage(context, audioStoryEntity.imgUrl, object : WGImageLoader.LoadImageListener {
            override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                if (bitmap != null) {
                    shareView.findViewById<RoundedImageView>(R.id.music_img).setImageBitmap(bitmap)
                    e.onComplete()
                } else {
                    TLog.e(TAG, "loadImage onLoadFail")
                    if (!e.isDisposed) e.onError(Throwable())
                }
            }

            override fun onLoadFailed(code: Int, url: String?) {
                TLog.e(TAG, "loadImage onLoadFail")
                if (!e.isDisposed) e.onError(Throwable())
            }
        })
    }

    /**
     * Fills the text views synchronously, but completion waits on the author avatar load when
     * srcImage is non-empty; with no avatar it completes at once. Each optional text view is
     * hidden when its value is empty, so the snapshot's natural height shrinks.
     */
    private fun setAudioInfo(e: ObservableEmitter<String>) {
        val musicTitle = audioStoryEntity.audio.musicTitle
        if (TextUtils.isEmpty(musicTitle)) {
            shareView.findViewById<TextView>(R.id.music_id).visibility = View.GONE
        } else {
            shareView.findViewById<TextView>(R.id.music_id).visibility = View.VISIBLE
            shareView.findViewById<TextView>(R.id.music_id).text = musicTitle
        }

        CommonShareHelper.setMonthDate(audioStoryEntity.publishTs, shareView.findViewById<TextView>(R.id.month), shareView.findViewById<TextView>(R.id.date))
        CommonShareHelper.setTitle(shareView.findViewById<TextView>(R.id.title1), shareView.findViewById<TextView>(R.id.title2), audioStoryEntity.title)
        val desc = audioStoryEntity.subTitle
        if (!TextUtils.isEmpty(desc)) {
            shareView.findViewById<TextView>(R.id.desc).text = desc
            shareView.findViewById<TextView>(R.id.desc).visibility = View.VISIBLE
        } else {
            shareView.findViewById<TextView>(R.id.desc).visibility = View.GONE
        }

        val authorName = audioStoryEntity.srcName
        if (!TextUtils.isEmpty(authorName)) {
            shareView.findViewById<TextView>(R.id.authorName).text = authorName
            shareView.findViewById<TextView>(R.id.authorName).visibility = View.VISIBLE
        } else {
            shareView.findViewById<TextView>(R.id.authorName).visibility = View.GONE
        }

        val authorIcon = audioStoryEntity.srcImage
        if (!TextUtils.isEmpty(authorIcon)) {
            WGImageLoader.loadImage(context, authorIcon, object : WGImageLoader.LoadImageListener {
                override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                    if (bitmap != null) {
                        shareView.findViewById<RoundedImageView>(R.id.authorImg).setImageBitmap(bitmap)
                        e.onComplete()
                    } else {
                        TLog.e(TAG, "setAudioInfo onLoadFail")
                        if (!e.isDisposed) e.onError(Throwable())
                    }
                }

                // A failed avatar load fails the whole share image, not just the avatar.
                override fun onLoadFailed(code: Int, url: String?) {
                    if (!e.isDisposed) e.onError(Throwable())
                }
            })
            // Runs right after the load is requested, before its callback, so the avatar slot is
            // visible while the bitmap is still pending.
            shareView.findViewById<RoundedImageView>(R.id.authorImg).visibility = View.VISIBLE

        } else {
            shareView.findViewById<RoundedImageView>(R.id.authorImg).visibility = View.GONE
            e.onComplete()
        }
    }

    /**
     * Fully synchronous: the QR image is set before completing, so it is in place when the
     * snapshot step starts.
     */
    private fun setBarcodeInfo(e: ObservableEmitter<String>) {
        val url = StoryViewHelper.appendShareShortUrlBarCode(audioStoryEntity.shortUrl)
        TLog.i(TAG, "shareStoryUrl:$url")
        CommonShareHelper.setQrcodeBitmap(context, shareView.findViewById<ImageView>(R.id.qrcode), url)
        e.onComplete()
    }

    /**
     * Runs only after all three fill steps complete, because concat subscribes to it last;
     * subscribeOn moves its start onto the io scheduler. Any thrown exception is routed to onError
     * so the listener still gets a fail.
     */
    private fun generateStrategyShareBitmap(emitter: ObservableEmitter<String>) {
        try {
            shareViewBitmap = getViewBitmap(shareView)

            if (shareViewBitmap != null) {
                // localPath is assigned before onComplete so the observer sees it when the chain
                // completes.
                ViewSnapshotUtils.saveImageToAppData(context, shareViewBitmap!!) { isSucc, imagePath ->
                    if (isSucc && !TextUtils.isEmpty(imagePath)) {
                        localPath = imagePath
                        TLog.i(TAG, "generateStrategyShareBitmap localPath:$imagePath")
                        emitter.onComplete()
                    } else {
                        TLog.e(TAG, "generateStrategyShareBitmap ViewSnapshotUtils.saveImageToAppData failed，isSucc：$isSucc" +
                                ",imagePath:$imagePath ")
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
     * Returns null only for a null view; otherwise it measures, lays out and snapshots at the
     * measured size. With ARGB_8888 at 4 bytes per pixel, a 1080 by 2000 view needs about 8.6 MB.
     */
    private fun getViewBitmap(v: View?): Bitmap? {
        var saveBitmap: Bitmap? = null
        if (v == null) {
            return null
        }
        measureWrapContentView(v)
        TLog.i(TAG, "getViewBitmap widh:" + v.measuredWidth + ", height:" + v.measuredHeight)

        saveBitmap = ViewSnapshotUtils.viewSnapshotWithLayout(v, v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
        return saveBitmap
    }

    /**
     * Width is forced to exactly the screen width, while UNSPECIFIED height lets the content
     * choose its own height. For example, on a 1080-pixel-wide screen the view measures 1080 wide
     * and as tall as its visible children need. The layout call at the origin applies that size,
     * because a detached view gets no layout pass otherwise.
     */
    private fun measureWrapContentView(v: View?) {
        val spec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY)
        v?.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        v?.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    companion object {
        /**
         * The created instance is not kept; its subscription and the listener carry the result.
         */
        fun genBitmap(context: Context, audioStoryEntity: AudioStoryEntity, listener: GenerateBitmapListener) {
            ShareAudioBarcodeHelper(context, audioStoryEntity, listener)
        }
    }
}
