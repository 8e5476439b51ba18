/*
 * Switches an ImageView between an animated GIF and a still frame of the same URL for the autoplay
 * framework. play loads the URL through Glide as a file and wraps it in a GifDrawable, while stop
 * reloads it as a center-cropped Bitmap. Each call records the new state in mIsPlaying. Both
 * loaders are companion functions, so they need no instance, and bind does nothing.
 */
package com.tencent.wegame.gamelibrary.multimedia

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.common.log.TLog
import com.tencent.wegame.autoplay.AutoPlayBaseController
import com.tencent.wegame.autoplay.IRefreshMultiMedia
import com.tencent.wegame.common.imageloader.GlideApp
import java.io.File
import pl.droidsonroids.gif.GifDrawable

class IRefreshGifView(private var context: Context, private var url: String, private var imageView: ImageView) : IRefreshMultiMedia {

    /**
     * Set to true by play and to false by stop.
     */
    private var mIsPlaying: Boolean = false

    override fun bind(autoPlayBaseController: AutoPlayBaseController) {

    }

    // 停止播放gif
    override fun stop(view: View) {
        displayImageAsBitmap(url, imageView)
        this.mIsPlaying = false
    }

    // 播放gif
    override fun play(view: View) {
        displayImageAsGif(url, imageView)
        this.mIsPlaying = true
    }

    companion object {

        /**
         * 显示gif
         */
        fun displayImageAsGif(url: String?, imageView: ImageView?) {
            val context = imageView?.context
            TLog.d("IRefreshGifView", "url:" + url)
            // Loading asFile hands back the downloaded file itself, which GifDrawable decodes
            // frame by frame.
            GlideApp.with(context).asFile().load(url).into(object : SimpleTarget<File>() {
                override fun onResourceReady(file: File, transition: Transition<in File>?) {
                    TLog.d("IRefreshGifView", "File file: " + file)
                    try {
                        // If the file cannot be decoded as a GIF, this constructor throws, and the
                        // catch block shows the same file through Glide as an ordinary image.
                        imageView?.setImageDrawable(GifDrawable(file!!))
                    } catch (e: Exception) {
                        // 在出错时按照普通图片加载
                        GlideApp.with(context)
                                .load(file)
                                .into(imageView!!)
                        TLog.e("IRefreshGifView", "File file:" + file + " " + "url:" + url)
                        TLog.printStackTrace(e)
                    }

                }
            })
        }

        /**
         * 显示静图
         */
        fun displayImageAsBitmap(url: String?, imageView: ImageView?) {
            // asBitmap decodes a single frame, so a GIF shows as a still. dontAnimate skips the
            // fade, and centerCrop fills the view.
            GlideApp.with(imageView?.context)
                    .asBitmap()
                    .load(url)
                    .dontAnimate()
                    .centerCrop()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            imageView?.setImageBitmap(resource)
                        }
                    })
        }
    }
}
