/*
 * Draws a cover bitmap on top of the image view, stretched over the whole view, and chooses which
 * part of the bitmap to show. Normally the source is a centered crop with the view's aspect ratio.
 * When a minimum height and a point rectangle are set and the view has shrunk to about that
 * height, the source is instead the point rectangle, grown to the view's ratio. Callers set the
 * bitmap, rectangle and minimum height through the setters, and onDraw reads all three each time
 * it runs.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.tencent.common.log.TLog

class CoverImageView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {
    // While null, onDraw draws only what the superclass draws.
    private var coverImageBitmap: Bitmap? = null
    private var pointRect: Rect? = null
    // Zero or less turns off the point-rectangle mode in onDraw.
    private var minHeight: Int = 0

    // defStyleRes is ignored
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (coverImageBitmap != null) {
            var originalWidth = coverImageBitmap!!.width
            var originalHeight = coverImageBitmap!!.height

            var originalScale = originalWidth.toFloat() / originalHeight
            var targetScale = width.toFloat() / height

            var topW = 0
            var topH = 0
            var originalRect: Rect? = pointRect
            val targetRect = Rect(0, 0, width, height)

            // Point mode applies only once the view height is at most minHeight + 1. If the point
            // rectangle already has the view's ratio, neither branch runs and the rectangle is
            // used unchanged.
            if (minHeight > 0 && pointRect != null && height <= minHeight + 1 ) {
                val pointScale = pointRect!!.width().toFloat() / pointRect!!.height()
                if (pointScale > targetScale) {
                    // Example: a 200x100 point rectangle (ratio 2) in a 300x200 view (ratio 1.5)
                    // gives 200 / 1.5 = 133, lose = 33 and topW = 16, so the source grows 16 px
                    // above and below.
                    val loseHeight = (pointRect!!.width() / targetScale).toInt()
                    var lose = loseHeight - pointRect!!.height()
                    if (lose < 0) {
                        lose = 0
                    }

                    topW = lose / 2
                    originalRect = Rect(
                            pointRect!!.left,
                            pointRect!!.top - topW,
                            pointRect!!.right,
                            pointRect!!.bottom + topW)
                } else if (pointScale < targetScale) {
                    var loseWidth = (targetScale * pointRect!!.height()).toInt()
                    var lose = loseWidth - pointRect!!.width()
                    if (lose < 0) {
                        lose = 0
                    }

                    topW = lose / 2
                    originalRect = Rect(
                            pointRect!!.left - topW,
                            pointRect!!.top,
                            pointRect!!.right + topW,
                            pointRect!!.bottom)
                }
            } else {
                // Center crop: a 1000x500 bitmap in a 300x300 view keeps height 500, takes width
                // 500 and offsets it by (1000 - 500) / 2 = 250, giving source (250, 0, 750, 500).
                // A taller bitmap is trimmed top and bottom in the same way.
                if (originalScale > targetScale) {
                    originalWidth = (targetScale * originalHeight).toInt()
                    topW = (coverImageBitmap!!.width - originalWidth) / 2
                } else if (originalScale < targetScale) {
                    originalHeight = (originalWidth / targetScale).toInt()
                    topH = (coverImageBitmap!!.height - originalHeight) / 2
                }
                originalRect = Rect(topW, topH, topW + originalWidth, topH + originalHeight)
            }

            // The chosen source rectangle is stretched onto the full view bounds, over whatever
            // super.onDraw painted.
            canvas?.drawBitmap(coverImageBitmap!!, originalRect, targetRect, null)

        }
    }

    fun setCoverImageBitmap(coverImageBitmap: Bitmap?) {
        this.coverImageBitmap = coverImageBitmap
        TLog.d("CoverImageView", "setCoverImageBitmap")
        requestLayout()
    }

    // The point rectangle and the minimum height take effect at the next onDraw; these setters
    // request no layout or redraw themselves.
    fun setPointRect(pointRect: Rect?) {
        this.pointRect = pointRect
    }

    fun setMinHeight(minHeight: Int) {
        this.minHeight = minHeight
    }
}
