/*
 * TextView that draws outlined text by keeping a second, unattached TextView whose paint uses the
 * STROKE style and drawing it beneath its own fill text. Stroke width and colour come from the
 * StrokeStyleable attributes or the setters. Text is copied to the stroke copy during measure, and
 * padding, layout params, measurement and layout are mirrored so both copies line up.
 */
package com.tencent.imagewatcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * <pre>
 * Description:文字描边效果
 *
 * </pre>
 */
@SuppressWarnings("ALL")
public class StrokeTextView extends TextView {


    private TextView borderText = null;
    private int mStrokeColor = Color.WHITE;
    private float mStrokeWidth = 6.0f;

    /**
     * borderText must exist before init, which configures its paint.
     */
    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        TextPaint tp1 = borderText.getPaint();
        tp1.setStyle(Paint.Style.STROKE);

        // Attributes that are not set fall back to the current field values, 6.0 and white; the
        // typed array is recycled after reading.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StrokeStyleable, 0, 0);
        mStrokeWidth = a.getDimension(R.styleable.StrokeStyleable_textStrokeWidth, mStrokeWidth);
        mStrokeColor = a.getColor(R.styleable.StrokeStyleable_textStrokeColor, mStrokeColor);

        tp1.setStrokeWidth(mStrokeWidth);
        borderText.setTextColor(mStrokeColor);
        borderText.setGravity(getGravity());
        a.recycle();
    }

    public void setStrokeWidth (float strokeWidth){
        mStrokeWidth = strokeWidth;
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(mStrokeWidth);
    }

    public void setStrokeTextColor (int color){
        mStrokeColor = color;
        borderText.setTextColor(mStrokeColor);
    }

    public void setStrokeTextSize(int unit, float size) {
        borderText.setTextSize(unit, size);
    }

    public void setStrokeTypeface(Typeface typeface, int style) {
        borderText.setTypeface(typeface, style);
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence sequence = borderText.getText();
        // Copies the text only when it changed, so the stroke matches what the fill draws by the
        // time both are measured.
        if (null == sequence || (null != sequence && !sequence.equals(getText()))) {
            borderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so the outline wraps the same lines at the same size.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Placed at the same bounds as this view; borderText has no parent, so it appears only
        // through onDraw.
        borderText.layout(left, top, right, bottom);
    }

    protected void onDraw(Canvas canvas) {
        // Stroke first, fill second, so the fill sits on top and the outline shows around the
        // glyph edges.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        borderText.setPadding(left, top, right, bottom);
    }
}
