/*
 * Custom View that draws the integer y-values of a point list as one polyline scaled to its own
 * size. It animates the line being traced from left to right with a marker dot at the pen tip,
 * then pulses three expanding, fading rings around the last point. A fixed box in the top-left
 * shows the maximum value counting up with the animation. refreshPointList copies the points and
 * restarts the animation. calculateChartInfo, run from onLayout and from later refreshes, converts
 * values to pixel coordinates, writes them into each Point and rebuilds the shared path that
 * onDraw reads. ObjectAnimators reach the progress and ring setters by property name, and most of
 * those setters call invalidate so the next onDraw sees the new values.
 */
package com.tencent.wegame.gamelibrary.chart;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class HeatLineChartView extends View {

    private static final String TAG = "HotRankChartView";

    private int lineColor = Color.WHITE;
    /**
     * Stroke width of the line in px, set in initAttributeSet and applied to paintLine in init.
     */
    private int lineWith;

    private int pointBgWhiteRadius;

    private int pointRadius;

    // 外层向外扩散的圆的内侧边距
    private int pointCircleMargin;

    /**
     * Polyline through all points in pixel coordinates, rebuilt by calculateLine and measured on
     * each onDraw.
     */
    private Path path;
    private Paint paintLine;
    private Paint pointPaint;
    private Paint pointTipBgPaint;
    private Paint tipValuePaint, tipMsgPaint;
    /**
     * Pixel height of the text "999" in tipValuePaint, used to offset the value baseline inside
     * the tip box.
     */
    private int tipValueHeight;

    // chartView的内边距
    private int chartPaddingVertical;
    /**
     * The horizontal padding is kept free on both the left and right sides, and the vertical
     * padding on both the top and bottom.
     */
    private int chartPaddingHorizontal;


    /**
     * The list holds the same Point objects the caller passed in, and calculateLine writes pixel x
     * and y into them.
     */
    private List<Point> pointList = new ArrayList<>();
    /**
     * Stays true until the first onLayout. While it is true, refreshPointList skips
     * calculateChartInfo because getWidth and getHeight are still 0 before layout.
     */
    private boolean isFistPlay = true;

    private Paint fristOutCirclePaint;
    /**
     * Despite the name, this value is used as the ring's radius in px when drawn.
     */
    private float fristOutCircleScale; //初始缩放值
    private int fristOutCircleAlpha = 255; //初始透明度
    private Paint secondOutCirclePaint;
    private float secondOutCircleScale; //初始缩放值
    private int secondOutCircleAlpha = 255; //初始透明度

    private Paint thirdOutCirclePaint;
    private float thirdOutCircleScale; //初始缩放值
    private int thirdOutCircleAlpha = 255; //初始透明度

    /**
     * Fraction from 0 to 1 of the path length currently drawn, driven by the "percentage"
     * animator.
     */
    private float progress;

    /**
     * Kept so that a new refresh can cancel the animation still running from the previous one.
     */
    private AnimatorSet animatorSet;

    public HeatLineChartView(Context context) {
        super(context);
        initAttributeSet(context, null);
        init(context);
    }

    public HeatLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttributeSet does not read its attrs argument, so passing null here has no effect on
        // sizes.
        initAttributeSet(context, null);
        init(context);
    }

    public HeatLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs);
        init(context);
    }

    /**
     * Converts fixed dp sizes to px with the screen density. XML attributes are not read, so every
     * size comes from these constants.
     */
    private void initAttributeSet(Context context, AttributeSet attrs) {
        chartPaddingVertical = dip2px(context, 18);
        chartPaddingHorizontal= dip2px(context, 18);
        lineWith = dip2px(context, 2);
        pointBgWhiteRadius = dip2px(context, 6);
        pointRadius = dip2px(context, 4);
        pointCircleMargin = dip2px(context, 3);
    }

    /**
     * Must run after initAttributeSet, because lineWith is applied to paintLine's stroke width
     * here.
     */
    private void init(Context context) {
        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(lineWith);
        paintLine.setColor(lineColor);
        path = new Path();
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointTipBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointTipBgPaint.setStyle(Paint.Style.FILL);

        tipValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipValuePaint.setTextSize(dip2px(getContext(), 29));
        tipValuePaint.setColor(Color.WHITE);
        tipValuePaint.setTextAlign(Paint.Align.CENTER);
        // The value digits use the "icomoon.ttf" font loaded from the app's assets, so that asset
        // must be present when the view is constructed.
        Typeface acticicons = Typeface.createFromAsset(getContext().getAssets(), "icomoon.ttf");
        tipValuePaint.setTypeface(acticicons);

        tipMsgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipMsgPaint.setTextSize(dip2px(getContext(), 12));
        tipMsgPaint.setColor(Color.WHITE);
        tipMsgPaint.setTextAlign(Paint.Align.CENTER);

        // Measured once from the digits "999" and only the height is kept. The width is not used,
        // because the text is centred by Align.CENTER.
        tipValueHeight = getTextSize(tipValuePaint, "999")[1];

        fristOutCirclePaint = createOutCirclePaint();
        secondOutCirclePaint = createOutCirclePaint();
        thirdOutCirclePaint = createOutCirclePaint();
    }

    private Paint createOutCirclePaint() {
        Paint outCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outCirclePaint.setStyle(Paint.Style.STROKE);
        outCirclePaint.setStrokeWidth(dip2px(getContext(), 1));
        outCirclePaint.setColor(Color.WHITE);
        return outCirclePaint;
    }

    /**
     * Returns the tight text bounds as {width, height} in px.
     */
    public int[] getTextSize(Paint p, String text) {
        int[] info = new int[2];
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        info[0] = rect.width();
        info[1] = rect.height();
        return info;
    }

    /**
     * A null list clears the chart. Every call restarts the animation from progress 0, even when
     * the data is unchanged, so callers can check isSame first to avoid a replay.
     */
    public void refreshPointList(List<Point> list) {
        log("refreshPointList isSame");
        log("refreshPointList start");
        pointList.clear();
        if (list != null) {
            pointList.addAll(list);
        }
        if (!isFistPlay) {
            calculateChartInfo();
        }
        startAnim();
    }

    private boolean isEmpty(List<Point> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Compares by index. Y-values must be equal, and x-values are compared with equals only when
     * the new x is non-null, so a null new x matches any old x. A null or empty new list counts as
     * the same only when the current list is empty.
     */
    public boolean isSame(List<Point> list) {
        if (isEmpty(list)) {
            return pointList.size() == 0;
        }
        if (list.size() != pointList.size()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            Point newPoint = list.get(i);
            Point oldPoint = pointList.get(i);
            if (newPoint.getyValue() != oldPoint.getyValue()) {
                return false;
            }
            if (newPoint.getxValue() != null && !newPoint.getxValue().equals(oldPoint.getxValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Each layout pass recomputes coordinates from the real width and height. Clearing the
        // flag lets later refreshes recompute immediately.
        isFistPlay = false;
        calculateChartInfo();
    }

    /**
     * The order matters: yInterval needs both yDistance and maxYValue, and calculateLine needs
     * both intervals. With no points it returns and leaves the previous path unchanged.
     */
    private void calculateChartInfo() {
        if (pointList.size() == 0) {
            return;
        }
        yDistance = getYDistance();
        maxYValue = getMaxYValue();
        yInterval = calculateYInterval();
        xInterval = calculateXInterval();
        calculateLine();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no points nothing is drawn, not even the tip box, which also keeps drawLastPointTip
        // from indexing an empty list.
        if (pointList.size() == 0) {
            return;
        }
        drawLine(canvas); //开始画图
        drawLastPointTip(canvas);
    }

    private int yDistance;
    private float yInterval;
    private int maxYValue;
    private float xInterval;

    private int getYDistance() {
        // Drawable height between the top and bottom padding. For example, a height of 236 px with
        // 18 px padding gives 200.
        return getHeight() - chartPaddingVertical * 2;
    }

    /**
     * Pixels per y unit. A maximum of 0 returns 0 to avoid dividing by zero, which puts every
     * point on the bottom line. For example, a yDistance of 200 with a max of 50 gives 4 px per
     * unit.
     */
    private float calculateYInterval() {
        if (maxYValue == 0) {
            return 0;
        }
        return yDistance * 1f / maxYValue;
    }

    /**
     * The maximum starts at 0, so a list of only negative values yields 0.
     */
    private int getMaxYValue() {
        int maxYValue = 0;
        for (Point point : pointList) {
            int yValue = point.getyValue();
            if (yValue >= maxYValue) {
                maxYValue = yValue;
            }
        }
        return maxYValue;
    }

    /**
     * Spreads the points evenly across the width minus padding. For example, a width of 536 with
     * 18 px padding leaves 500 px, and 6 points give a 100 px step. With a single point the
     * divisor is clamped to 1, so that point sits at the left padding.
     */
    private float calculateXInterval() {
        return (getWidth() - chartPaddingHorizontal * 2 * 1f) / Math.max(1, pointList.size() - 1);
    }

    private void calculateLine() {
        TLog.d(TAG, "calculateLine");
        path.reset();

        for (int i = 0; i < pointList.size(); i++) {
            Point point = pointList.get(i);
            float x = i * xInterval + getXStart();
            // The y axis is flipped because screen y grows downward: value 0 lands at yDistance
            // plus padding, the bottom, and the maximum lands at the top padding. For example,
            // with max 50, yInterval 4 and value 25, y is 200 - 100 + 18 = 118.
            float y = yDistance - (point.getyValue() - getMinYValue()) * yInterval + getYStart();
            point.setX(x);
            point.setY(y);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
    }

    private int getMinYValue() {
        return 0;
    }

    private int getXStart() {
        return chartPaddingHorizontal;
    }

    private int getYStart() {
        return chartPaddingVertical;
    }

    /**
     * Only the first progress × length of the path is shown. A dash and a gap each one path-length
     * long are shifted by a phase of length minus currentDistance. For example, a length of 1000
     * at progress 0.3 gives a phase of 700, leaving 300 px visible. The marker dot is then placed
     * at that distance along the path.
     */
    private void drawLine(Canvas canvas) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float len1 = pathMeasure.getLength();
        float currentDistance = progress * len1;
        // True only when progress is exactly 1. In that case the dash effect is removed so the
        // full path is drawn plainly.
        if (Math.abs(progress - 1f) <= 0) {
            paintLine.setPathEffect(null);
            canvas.drawPath(path, paintLine);
        } else {
            DashPathEffect effect = new DashPathEffect(new float[]{len1, len1}, len1 - currentDistance);
            paintLine.setPathEffect(effect);
            canvas.drawPath(path, paintLine);
        }

        log("drawLine progress:" + progress + " currentDistance:" + currentDistance);

        drawLastPointOutCircle(canvas);

        float[] container = new float[2];
        float[] tan = new float[2];
        // The position at currentDistance is the pen tip of the partly drawn line, where the
        // marker dot follows. The tangent is computed but not used.
        pathMeasure.getPosTan(currentDistance, container, tan);
        drawPoint(canvas, container[0], container[1]);
    }

    /**
     * The rings appear only once the line is fully drawn, centred on the last point's computed
     * pixel coordinates. A ring is skipped once its alpha reaches 0.
     */
    private void drawLastPointOutCircle(Canvas canvas) {
        if (Math.abs(progress - 1f) <= 0) {
            Point point = pointList.get(pointList.size() - 1);
            if (fristOutCircleAlpha > 0) {
                fristOutCirclePaint.setAlpha(fristOutCircleAlpha);
                canvas.drawCircle(point.getX(), point.getY(), fristOutCircleScale, fristOutCirclePaint);
            }
            if (secondOutCircleAlpha > 0) {
                secondOutCirclePaint.setAlpha(secondOutCircleAlpha);
                canvas.drawCircle(point.getX(), point.getY(), secondOutCircleScale, secondOutCirclePaint);
            }
            if (thirdOutCircleAlpha > 0) {
            thirdOutCirclePaint.setAlpha(thirdOutCircleAlpha);
            canvas.drawCircle(point.getX(), point.getY(), thirdOutCircleScale, thirdOutCirclePaint);
            }
            log("drawLastPointOutCircle thirdOutCircleAlpha:" + thirdOutCircleAlpha);
        }
    }

    /**
     * The box is 80×50 dp at a fixed top-left position. Its number is maxYValue × progress
     * truncated to an int, so it counts up with the line; for example, a max of 1314 at progress
     * 0.5 shows 657.
     */
    private void drawLastPointTip(Canvas canvas) {
        int tipWidth = dip2px(getContext(), 80);
        int tipHeight = dip2px(getContext(), 50);
        pointTipBgPaint.setColor(getPointTipBgColor());
        float rxy = dip2px(getContext(), 2);
        RectF tipRectF = getLastPointTipBgRectF(tipWidth, tipHeight);
        canvas.drawRoundRect(tipRectF, rxy, rxy, pointTipBgPaint);
        int animMaxValue = (int) (maxYValue * progress);
        float cx = tipRectF.left + tipWidth / 2;
        // The baseline is placed one digit-height plus 3 dp below the box top, so the digits sit
        // just inside the top edge.
        float valueCy = tipRectF.top + tipValueHeight + dip2px(getContext(), 3);
        String valueText = String.valueOf(animMaxValue);
        canvas.drawText(valueText, cx, valueCy, tipValuePaint);
        float msgCy = tipRectF.bottom - dip2px(getContext(), 7);
        canvas.drawText("全网热力值", cx, msgCy, tipMsgPaint);
    }

    private int getPointTipBgColor() {
        return 0x33fafafa;
    }

    private RectF getLastPointTipBgRectF(int tipWidth, int tipHeight) {
        Point point = pointList.get(pointList.size() - 1);
        return getPointTipBgRectF(point, tipWidth, tipHeight);
    }

    /**
     * The rectangle spans from x 0 to tipWidth and from 5 dp down to tipHeight plus 5 dp.
     */
    private RectF getPointTipBgRectF(Point point, int tipWidth, int tipHeight) {
        float cy = dip2px(getContext(), 5);
        float left = 0;
        RectF tipRectF = new RectF();
        tipRectF.top = cy;
        tipRectF.bottom = tipHeight + cy;
        tipRectF.left = left;
        tipRectF.right = tipWidth;
        return tipRectF;
    }

    /**
     * Draws a white disc of 6 dp radius with a smaller coloured disc of 4 dp radius on top, giving
     * a white rim.
     */
    private void drawPoint(Canvas canvas, float cx, float cy) {
        pointPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, pointBgWhiteRadius, pointPaint);
        pointPaint.setColor(0xfff57a63);
        canvas.drawCircle(cx, cy, pointRadius, pointPaint);
    }

    /**
     * Called by the "percentage" ObjectAnimator. Values outside [0, 1] throw, and a valid value
     * triggers a redraw.
     */
    public void setPercentage(float percentage) {
        if (percentage < 0f || percentage > 1f) {
            throw new IllegalArgumentException("setPercentage not between 0.0f and 1.0f");
        }
        progress = percentage;
        invalidate();
    }

    /**
     * ObjectAnimator finds these setters by the property names used in startAnim, so renaming
     * either side stops the ring animation.
     */
    public void setFristOutCircleScale(float fristOutCircleScale) {
        this.fristOutCircleScale = fristOutCircleScale;
        invalidate();
    }

    public void setFristOutCircleAlpha(int fristOutCircleAlpha) {
        this.fristOutCircleAlpha = fristOutCircleAlpha;
        invalidate();
    }

    public void setSecondOutCircleScale(float secondOutCircleScale) {
        this.secondOutCircleScale = secondOutCircleScale;
        invalidate();
    }

    public void setSecondOutCircleAlpha(int secondOutCircleAlpha) {
        this.secondOutCircleAlpha = secondOutCircleAlpha;
        invalidate();
    }

    public void setThirdOutCircleScale(float thirdOutCircleScale) {
        this.thirdOutCircleScale = thirdOutCircleScale;
        invalidate();
    }

    public void setThirdOutCircleAlpha(int thirdOutCircleAlpha) {
        this.thirdOutCircleAlpha = thirdOutCircleAlpha;
    }

    /**
     * Any running animation is cancelled first. The sequence then runs the 1 s linear line trace,
     * followed after a 200 ms delay by the ring group, and then by a second group given the same
     * three ring sets. Each ring grows from pointRadius while fading from alpha 255 to 0 over 2 s,
     * and the second and third rings start 250 ms later than the first.
     */
    private void startAnim() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();

        ObjectAnimator percentageAnim = ObjectAnimator.ofFloat(this, "percentage", 0.0f, 1.0f);
        percentageAnim.setDuration(1000);
        percentageAnim.setInterpolator(new LinearInterpolator());

        AnimatorSet lastPointAnimatorSet = new AnimatorSet();
        lastPointAnimatorSet.setStartDelay(200);
        // With the dp defaults this is 6 + 3 × 3 = 15 dp, the largest ring, while the second and
        // third rings reach 12 dp and 9 dp.
        float pointCircle3Max = pointBgWhiteRadius + pointCircleMargin * 3;
        AnimatorSet circle3AnimatorSet = new AnimatorSet();
        ObjectAnimator outCircle3ScaleAnim = ObjectAnimator.ofFloat(this, "fristOutCircleScale", pointRadius, pointCircle3Max);
        outCircle3ScaleAnim.setDuration(2000);
        outCircle3ScaleAnim.setInterpolator(createOutCircleAnimTimeInterpolator());
        ObjectAnimator outCircle3AlphaAnim = ObjectAnimator.ofInt(this, "fristOutCircleAlpha", 0xff, 0x00);
        outCircle3AlphaAnim.setDuration(2000);
        outCircle3AlphaAnim.setInterpolator(createOutCircleAnimTimeInterpolator());
        circle3AnimatorSet.playTogether(outCircle3ScaleAnim, outCircle3AlphaAnim);

        float pointCircle2Max = pointBgWhiteRadius + pointCircleMargin * 2;
        AnimatorSet circle2AnimatorSet = new AnimatorSet();
        // 延时处理，第二个开始动画晚了些
        circle2AnimatorSet.setStartDelay(250);
        ObjectAnimator outCircle2ScaleAnim = ObjectAnimator.ofFloat(this, "secondOutCircleScale", pointRadius, pointCircle2Max);
        outCircle2ScaleAnim.setDuration(2000);
        outCircle2ScaleAnim.setInterpolator(createOutCircleAnimTimeInterpolator());
        ObjectAnimator outCircle2AlphaAnim = ObjectAnimator.ofInt(this, "secondOutCircleAlpha", 0xff, 0x00);
        outCircle2AlphaAnim.setDuration(2000);
        outCircle2AlphaAnim.setInterpolator(createOutCircleAnimTimeInterpolator());
        circle2AnimatorSet.playTogether(outCircle2ScaleAnim, outCircle2AlphaAnim);

        float pointCircle1Max = pointBgWhiteRadius + pointCircleMargin;
        AnimatorSet circle1AnimatorSet = new AnimatorSet();
        // 延时处理，第三个开始动画晚了些
        circle1AnimatorSet.setStartDelay(250);
        ObjectAnimator outCircle1ScaleAnim = ObjectAnimator.ofFloat(this, "thirdOutCircleScale", pointRadius, pointCircle1Max);
        outCircle1ScaleAnim.setDuration(2000);
        outCircle1ScaleAnim.setInterpolator(createOutCircleAnimTimeInterpolator());
        ObjectAnimator outCircle1AlphaAnim = ObjectAnimator.ofInt(this, "thirdOutCircleAlpha", 0xff, 0x00);
        outCircle1AlphaAnim.setDuration(2000);
        outCircle1AlphaAnim.setInterpolator(createOutCircleAnimTimeInterpolator());
        circle1AnimatorSet.playTogether(outCircle1ScaleAnim, outCircle1AlphaAnim);

        lastPointAnimatorSet.playTogether(circle3AnimatorSet, circle2AnimatorSet, circle1AnimatorSet);
        AnimatorSet lastPointAnimatorSet2 = new AnimatorSet();
        lastPointAnimatorSet2.setStartDelay(200);
        lastPointAnimatorSet2.playTogether(circle3AnimatorSet, circle2AnimatorSet, circle1AnimatorSet);
        animatorSet.playSequentially(percentageAnim, lastPointAnimatorSet, lastPointAnimatorSet2);
        animatorSet.start();
        log("animatorSet start");
    }

    /**
     * Each animator gets its own new DecelerateInterpolator instance.
     */
    private TimeInterpolator createOutCircleAnimTimeInterpolator() {
        return new DecelerateInterpolator();
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 18 dp at density
        // 3 gives 54 + 0.5, which truncates to 54.
        final float scale = getScreenDensity(context);
        return (int) (dpValue * scale + 0.5f);
    }

    public static float getScreenDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * The body is empty, so every log call in this class has no effect.
     */
    private void log(String str) {
    }
}
