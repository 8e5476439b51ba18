/*
 * Fills a view switcher with one row per hot comment, showing the comment text and the author's
 * avatar, and installs a fade animation that the switcher's custom animator callback runs on the
 * view it is given. Each row starts fully transparent. The animation fades the view in, holds it,
 * fades it out, and attaches the switcher-supplied listener to the fade-out. Flipping starts here
 * only when play is true; otherwise the rows are added but stay hidden until flipping is started
 * elsewhere.
 */
package com.tencent.wegame.gamelibrary.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.ui.AllPowerfuViewSwitcher
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.HotComment

object HotCommentAnimationUtil {
    private val TAG = HotCommentAnimationUtil::class.java.simpleName

    fun setHotCommentAnimation(
        context: Context, vf: AllPowerfuViewSwitcher,
        hotCommentList: List<HotComment>, play: Boolean
    ) {
        // Clears old rows first so that repeated calls replace the comments rather than append to
        // them.
        vf.removeAllViews()
        for (hotComment in hotCommentList) {
            val view = LayoutInflater.from(context).inflate(R.layout.hot_comment_info_layout, vf, false)
            val hotComment_content = view.findViewById<TextView>(R.id.comment_content)
            val hotComment_img = view.findViewById<RoundedImageView>(R.id.comment_auther_img)
            hotComment_content.text = hotComment.commentContent
            WGImageLoader.displayImage(hotComment.commentLogo, hotComment_img, R.drawable.common_default_head)
            // Rows stay invisible until the fade-in raises their alpha.
            view.alpha = 0f
            vf.addView(view)
        }


        vf.setCustomAnimator { v, l, index ->
            val animatorSet = AnimatorSet()
            val animatorIn = ObjectAnimator.ofFloat(
                v,
                "alpha", *floatArrayOf(0f, 1f)
            )
            animatorIn.setDuration(1000L)
            animatorIn.setRepeatCount(0)
            val animatorOut = ObjectAnimator.ofFloat(
                v,
                "alpha", *floatArrayOf(1f, 0f)
            )
            animatorOut.setDuration(1000L)
            // playSequentially starts the fade-out only after the fade-in ends, and this delay is
            // added on top. The view is therefore fading in from 0 to 1000 ms, fully visible until
            // 5000 ms, and gone at 6000 ms.
            animatorOut.setStartDelay(4000L)
            animatorOut.setRepeatCount(0)
            animatorSet.playSequentially(animatorIn, animatorOut)
            animatorSet.start()
            // The listener is attached only to the fade-out, so it sees that animator's end at
            // about 6 s, not the end of the fade-in.
            animatorOut.addListener(l)
        }

        if (play) {
            vf.startFlipping()
        }
    }
}
