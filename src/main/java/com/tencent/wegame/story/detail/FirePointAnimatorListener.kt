/*
 * Removes a set of temporary image views from the fragment's pariseButton container once an
 * animator ends. Any exception thrown during removal is printed rather than rethrown.
 */
package com.tencent.wegame.story.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

internal class FirePointAnimatorListener(private val cacheImageViews: Array<ImageView>, private val fragment: StoryDetailFragment) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)

    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        try {
            for (i in 0 until cacheImageViews.size) {
                // A null pariseButton skips every removal without error.
                fragment.pariseButton?.removeView(cacheImageViews[i])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
