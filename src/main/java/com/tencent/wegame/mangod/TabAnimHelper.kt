/*
 * Plays a one-shot animated tab icon through Fresco for each tab, showing a SimpleDraweeView in
 * place of the static tab ImageView while the animation runs. Each tab index owns one slot in two
 * parallel arrays sized by tabCount. The first holds the controller, stored as soon as playAnim
 * first builds it. The second holds the AnimListener, stored only once the image has loaded as an
 * AnimatedDrawable2. Later playAnim calls on that index restart the stored animation instead of
 * reloading it, and both stopAnim and the listener's stop callback restore the static icon.
 */
package com.tencent.wegame.mangod

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import com.tencent.common.log.TLog

class TabAnimHelper(tabCount: Int) {
    /**
     * Indexed by tab position, so any index outside 0 until tabCount throws. A slot stays null
     * until playAnim first runs for that index.
     */
    private val mTabAnimArrayControl = arrayOfNulls<AbstractDraweeController<*, *>?>(tabCount)
    /**
     * Filled from the Fresco callback, so a slot can still be null after its controller is stored,
     * either while the image is loading or when it is not an AnimatedDrawable2.
     */
    private val mAnimListener = arrayOfNulls<AnimListener?>(tabCount)

    /**
     * 播放Fresco动态图.
     *
     * @param index           代表当前导航栏position, 与其icon资源文件一一对应
     * @param uri             播放的动态图Uri
     * @param simpleDraweeView 用于显示动态图的DraweeView
     */
    @Synchronized
    fun playAnim(index: Int, uri: Uri, simpleDraweeView: SimpleDraweeView, tabIconView: ImageView) {
        simpleDraweeView.visibility = View.VISIBLE
        // On the reuse path uri, simpleDraweeView and tabIconView are ignored, so the first call's
        // image and views stay bound to this index. Setting hiddenIcon again makes the next drawn
        // frame hide the static icon.
        if (mTabAnimArrayControl[index] != null) {
            mAnimListener[index]?.hiddenIcon = true
            mTabAnimArrayControl[index]!!.animatable?.start()
            return
        }

        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(object : BaseControllerListener<ImageInfo?>() {
                    // Runs once the image has loaded. When anim is null nothing starts, and the
                    // drawee view stays visible.
                    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
                        if (anim != null) {
                            if (anim is AnimatedDrawable2) {
                                // 只播放一次
                                anim.animationBackend = object : AnimationBackendDelegate<AnimationBackend?>(anim.animationBackend) {
                                    override fun getLoopCount(): Int {
                                        return 1
                                    }
                                }

                                // The static icon is not hidden here but on the first drawn frame,
                                // so it stays visible while decoding starts.
                                mAnimListener[index] = AnimListener(simpleDraweeView, tabIconView)
                                mAnimListener[index]?.index = index
                                mAnimListener[index]?.hiddenIcon = true
                                anim.setAnimationListener(mAnimListener[index])
                            }

                            anim.start()
                        }
                    }
                }).build()

        simpleDraweeView.controller = controller
        // Stored before the image finishes loading. A second playAnim during the load therefore
        // takes the reuse path, where animatable may still be null and nothing restarts.
        mTabAnimArrayControl[index] = controller
    }

    /**
     * 停止正在播放的Fresco动态图.
     *
     * @param index           代表当前导航栏position, 与其icon资源文件一一对应
     * @param simpleDraweeView 播放动态图的DraweeView
     */
    @Synchronized
    fun stopAnim(index: Int, simpleDraweeView: SimpleDraweeView,  tabIconView: ImageView) {
        // Cleared first so that a frame still arriving from a running animation cannot hide the
        // icon that is restored just below.
        mAnimListener[index]?.hiddenIcon = false
        TLog.i("TabAnimHelper", " mAnimListener[index]?.hiddenIcon = false index=$index")
        tabIconView.visibility = View.VISIBLE
        simpleDraweeView.visibility = View.INVISIBLE
        if (mTabAnimArrayControl[index] != null) {
            mTabAnimArrayControl[index]!!.animatable?.stop()
            return
        }
    }

    /**
     * 播放动图监听类
     */
    class AnimListener(private val simpleDraweeView: SimpleDraweeView, private val tabIconView: ImageView) : AnimationListener {

        var hiddenIcon = false
        var index = -1

        override fun onAnimationStart(drawable: AnimatedDrawable2) {
        }

        override fun onAnimationStop(drawable: AnimatedDrawable2) {
            // Fires when the single loop ends or stop() is called, and swaps back to the static
            // icon the same way stopAnim does.
            tabIconView.visibility = View.VISIBLE
            simpleDraweeView.visibility = View.INVISIBLE
        }

        override fun onAnimationReset(drawable: AnimatedDrawable2) {
        }

        override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
        }

        override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
            // Acts once per request: the first frame after hiddenIcon is set hides the icon and
            // resets the flag, so later frames skip the log and the visibility change.
            if (hiddenIcon) {
                TLog.i("TabAnimHelper", "tabIconView.visibility = View.INVISIBLE index=$index")
                tabIconView.visibility = View.INVISIBLE
                hiddenIcon = false
            }
        }
    }
}
