/*
 * Draws colored dots along a horizontal track, each placed at a fraction of the view's width and
 * centered vertically. refreshPoints replaces the point list and invalidates the view. onDraw then
 * paints every point with a radius of half the measured height, so each dot spans the view's full
 * height. Positions come from the measured size at draw time.
 */
package com.tencent.wegame.cloudplayer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class VideoPositionsView : View{
    val pointPaint = Paint()
    /**
     * The list is public and mutable. Direct edits only appear after the next redraw, which
     * refreshPoints triggers.
     */
    var points:ArrayList<Point> = ArrayList()


    /**
     * xPercent is multiplied by the width, so 0.5 means the middle. Positions that would push a
     * dot past either end are clamped by getPointX.
     */
    class Point(val xPercent:Float,
                val color:Int)

    constructor(context: Context?) : super(context) {
        pointPaint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        pointPaint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        pointPaint.isAntiAlias = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val pointRadius = getPointRadius()
        points.forEach {
            // One paint object is shared by all points, so its color is set again before each
            // circle.
            pointPaint.color = it.color
            canvas?.drawCircle(getPointX(it, pointRadius),getPointY(it), pointRadius, pointPaint)
        }
    }

    private fun getPointY(point:Point):Float {
        return measuredHeight / 2f
    }

    // Keeps the whole circle inside the view horizontally
    private fun getPointX(point:Point, radius: Float):Float {

        // With a width of 200 and a height of 10 the radius is 5. A point at 0.5 lands at 100, one
        // at 0 is raised from 0 to 5, and one at 1 is lowered from 200 to 195.
        val x = point.xPercent * measuredWidth

        if (x < radius) return radius

        if (x > measuredWidth - radius) return measuredWidth - radius

        return x
    }

    private fun getPointRadius(): Float {
        return measuredHeight / 2f
    }

    fun refreshPoints(pointList: List<Point>) {
        points.clear()
        points.addAll(pointList)
        invalidate()
    }
}
