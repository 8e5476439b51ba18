/*
 * Shows and hides a looping Lottie loading animation on a view that must be a LottieAnimationView,
 * since the constructor casts it. startLoading does nothing while already showing. cancleLoading
 * always stops, hides and clears the flag, so the next start reloads and replays the animation.
 */
package com.tencent.wegame.cloudplayer.view

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.tencent.wegame.cloudplayer.R

class VideoLoadingViewHelper(loadingView: View) {

    private var isShowLoading = false
    private val loadingView: LottieAnimationView = loadingView as LottieAnimationView
    init {
        this.loadingView.repeatCount = LottieDrawable.INFINITE
    }

    fun startLoading() {
        if (isShowLoading) return
        loadingView.visibility = View.VISIBLE
        loadingView.imageAssetsFolder = "loading_img/"
        loadingView.setAnimation(R.raw.loading_1)
        loadingView.playAnimation()
        isShowLoading = true
    }

    fun cancleLoading() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
        isShowLoading = false
    }
}
