/*
 * When a view animation ends, stops the frame animation, hides the fragment's pariseFireImage if
 * it exists and cancels the animation. Its start and repeat callbacks do nothing.
 */
package com.tencent.wegame.story.detail

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.Animation

internal class PariseStoryAnimationListener(private val animationDrawable: AnimationDrawable, private val fragment: StoryDetailFragment) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        animationDrawable.stop()
        fragment.pariseFireImage?.visibility = View.INVISIBLE
        animation?.cancel()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
