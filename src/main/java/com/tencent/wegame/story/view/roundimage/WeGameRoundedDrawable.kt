/*
 * Paints a bitmap through a shader inside a circle. onBoundsChange refits the shader each time the
 * bounds change. draw fills the largest circle centred in the bounds with that shader, so the
 * bitmap shows only inside the circle.
 */
package com.tencent.wegame.story.view.roundimage

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Draws a bitmap as a disc: centre-cropped to the bounds and clipped to the inscribed circle, as
 * the record cover of an audio story.
 */
class WeGameRoundedDrawable(private val bitmap: Bitmap) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * CLAMP repeats the edge pixels past the bitmap, but with the centre-crop scale the image
     * already covers the bounds.
     */
    private val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    private val shaderMatrix = Matrix()

    init {
        paint.shader = shader
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // centre crop: the shorter side of the bitmap fills the bounds
        val scale = Math.max(bounds.width().toFloat() / bitmap.width, bounds.height().toFloat() / bitmap.height)
        // For example, a 200×100 bitmap in 100×100 bounds gives scale max(0.5, 1) = 1, so the
        // height fills the bounds and the width overflows. The translate below then shifts x by
        // (100 − 200)/2 = −50 to centre the bitmap.
        shaderMatrix.setScale(scale, scale)
        shaderMatrix.postTranslate(bounds.left + (bounds.width() - bitmap.width * scale) / 2,
                bounds.top + (bounds.height() - bitmap.height * scale) / 2)
        shader.setLocalMatrix(shaderMatrix)
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The smaller side sets the radius, so bounds that are not square still show a circle
        // rather than an ellipse.
        val radius = Math.min(b.width(), b.height()) / 2f
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint)
    }

    /**
     * The intrinsic size is the bitmap's own pixel size, unscaled.
     */
    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Reported as translucent because everything outside the circle stays unpainted.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
