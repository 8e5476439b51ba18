/*
 * Draws a horizontal recording bar from durations in milliseconds. The setters store the maximum,
 * minimum and current progress and redraw. clipComplete records the progress at which a clip
 * ended, and release drops those marks and resets progress. onDraw scales each duration by width
 * over maxDuration.
 */
package com.tencent.wegame.videorecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording bar: the recorded share of the maximum length, a mark at the minimum length and a
 * gap where each recorded clip ends.
 */
public class RecordProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> clipEnds = new ArrayList<>();
    /**
     * Starts at 1 and is kept at least 1, so the divisions in onDraw never divide by zero.
     */
    private int maxDuration = 1;
    private int minDuration;
    private int progress;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int maxDurationMS) {
        maxDuration = Math.max(1, maxDurationMS);
        invalidate();
    }

    public void setMinDuration(int minDurationMS) {
        minDuration = minDurationMS;
        invalidate();
    }

    public void setProgress(int progressMS) {
        progress = progressMS;
        invalidate();
    }

    /** Ends the current clip at the present progress. */
    public void clipComplete() {
        clipEnds.add(progress);
        invalidate();
    }

    public void release() {
        clipEnds.clear();
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(0xFFFFC107);
        // Progress beyond maxDuration is capped, so the fill never goes past the width. For
        // example, width 300, max 15000 and progress 5000 fill 100 px.
        canvas.drawRect(0, 0, w * Math.min(progress, maxDuration) / (float) maxDuration, h, paint);
        paint.setColor(Color.WHITE);
        // The minimum mark is a 2 px white line whose left edge sits at the scaled minimum.
        float min = w * minDuration / (float) maxDuration;
        canvas.drawRect(min, 0, min + 2, h, paint);
        paint.setColor(Color.BLACK);
        for (int end : clipEnds) {
            // Each clip end is a 2 px black line centred on its scaled position, drawn over the
            // fill.
            float x = w * end / (float) maxDuration;
            canvas.drawRect(x - 1, 0, x + 1, h, paint);
        }
    }
}
