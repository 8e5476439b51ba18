/*
 * Switches a video layout view between normal portrait, landscape fullscreen and portrait
 * fullscreen. It does this by changing the activity's requested orientation, the window's
 * fullscreen flag and the view's layout params in place. Entering either fullscreen mode saves the
 * view's width, height and left/top margins into fields, then sets MATCH_PARENT and zero margins.
 * entryPortraitNormalScreen restores from those fields, so a fullscreen call must come first for
 * the original layout to come back.
 */
package com.tencent.wegame.cloudplayer.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class SwitchFullScreenHelper(
        private val context: Activity,
        //需要调整的，用于全屏非全屏的布局
        private val ajustVideoPlayerLayoutView: View) {

    /**
     * Size saved before going fullscreen; restored by entryPortraitNormalScreen only when one of
     * the two is positive.
     */
    private var mLastHeigth: Int = 0
    private var mLastWidth: Int = 0

    /**
     * Left and top margins saved before going fullscreen and written back, unconditionally, by
     * entryPortraitNormalScreen.
     */
    var videoViewPositionX: Int = 0
    var videoViewPositionY: Int = 0

    fun entryLandscapeFullScreen(rotation: Int) {
        val layoutParams = ajustVideoPlayerLayoutView.layoutParams
        // Does nothing when the view has no positive width and no width has been saved, for
        // example a MATCH_PARENT view that was never sized before.
        if (layoutParams.width <= 0 && mLastWidth == 0) {
            return
        }

        // Saves state only when leaving a non-landscape orientation. When turning from landscape
        // to reverse landscape, this keeps the margins already zeroed by fullscreen from
        // overwriting the saved ones.
        if (context.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && context.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                ) {
            // A non-positive current value, such as MATCH_PARENT (-1), keeps the previously saved
            // value instead of replacing it.
            mLastHeigth = if (layoutParams.height > 0) layoutParams.height else mLastHeigth
            mLastWidth = if (layoutParams.width > 0) layoutParams.width else mLastWidth

            if (layoutParams is ViewGroup.MarginLayoutParams){
                videoViewPositionX = layoutParams.leftMargin
                videoViewPositionY = layoutParams.topMargin
                layoutParams.leftMargin = 0
                layoutParams.topMargin = 0
            }
        }

        context.requestedOrientation = getScreenOrientation(rotation)
        context.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The existing params object is changed in place and then the decor view is invalidated.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        context.window.decorView.invalidate()
    }

    fun entryPortraitNormalScreen() {
        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val attrs = context.window.attributes
        // Clears only the FLAG_FULLSCREEN bit by masking with its inverse and leaves the other
        // window flags as they are.
        attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        context.window.attributes = attrs
        // Also clears FLAG_LAYOUT_NO_LIMITS, which this class never sets itself.
        context.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        val layoutParams = ajustVideoPlayerLayoutView.layoutParams
        // The saved size is restored only if a positive width or height was saved. Otherwise the
        // view keeps its current params.
        if (mLastWidth > 0 || mLastHeigth > 0) {
            layoutParams.height = mLastHeigth
            layoutParams.width = mLastWidth
        }

        if (layoutParams is ViewGroup.MarginLayoutParams){
            layoutParams.leftMargin = videoViewPositionX
            layoutParams.topMargin = videoViewPositionY
        }

        context.window.decorView.invalidate()
    }

    /**
     * Unlike the landscape path, this saves width and height as they are, with no positive check
     * and no orientation check, and does not change the requested orientation.
     */
    fun entryPortraitFullScreen() {
        context.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val layoutParams = ajustVideoPlayerLayoutView.layoutParams
        // Saves the sizes as they are, even negative MATCH_PARENT or WRAP_CONTENT values. If neither
        // is positive, entryPortraitNormalScreen skips restoring them.
        mLastHeigth = layoutParams.height
        mLastWidth = layoutParams.width

        if (layoutParams is ViewGroup.MarginLayoutParams){
            videoViewPositionX = layoutParams.leftMargin
            videoViewPositionY = layoutParams.topMargin
            layoutParams.leftMargin = 0
            layoutParams.topMargin = 0
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        context.window.decorView.invalidate()
    }

    /**
     * Maps a snapped sensor rotation to a requested orientation: 0 gives portrait, 180 gives
     * reverse portrait, 90 gives reverse landscape, and 270 or any other value gives landscape.
     * Older SDKs fall back to the non-reverse constants.
     */
    private fun getScreenOrientation(rotation: Int): Int {
        val orientation: Int
        when (rotation) {
            180 //旋转180度，当前正常方向翻转180度
                ->
                orientation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            0 //正常显示是竖屏
                ->
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            90 //旋转90度,右手边朝下，那么顶端就向左了
                ->
                orientation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            270 //旋转270度，左手边手边朝下，那么顶端就是向右边了
                ->
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else ->
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        return orientation
    }

}
