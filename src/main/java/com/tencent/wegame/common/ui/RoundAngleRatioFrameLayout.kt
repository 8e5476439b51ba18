/*
 * A rounded-corner FrameLayout whose height follows its width through a height-to-width ratio.
 * Each constructor hands the XML attributes, or null, to a RatioViewImpl. onMeasure asks that
 * object for the height. With a wrap_content width, it measures normally and then replaces the
 * height. Otherwise, it rewrites the measure specs before the normal measure. Setting a new ratio
 * calls requestLayout so the height is recomputed.
 */
package com.tencent.wegame.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.tencent.wegame.common.ui.ratio.RatioViewImpl

/**
 * 带圆角的固定比例的FrameLayout
 */
class RoundAngleRatioFrameLayout : RoundAngleFrameLayout {

    protected var ratioViewImpl: RatioViewImpl? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        ratioViewImpl = RatioViewImpl(this, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (layoutParams != null) {
            if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) { // 宽度为warp_content的时候，重新设置一下高度
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                val measuredWidth = measuredWidth
                setMeasuredDimension(measuredWidth, ratioViewImpl!!.ratioHeight())
            } else {
                // Set the height based on the width
                val dimens = ratioViewImpl!!.specFixHeight(widthMeasureSpec)
                // dimens holds the width spec and then the height spec to pass on.
                super.onMeasure(dimens[0], dimens[1])
            }
        }

    }

    fun getHeightWidthRatio() : Float {
        return ratioViewImpl!!.getHeightWidthRatio()
    }

    fun setHeightWidthRatio(ratio: Float) {
        ratioViewImpl!!.setHeightWidthRatio(ratio)
        requestLayout()
    }

}
