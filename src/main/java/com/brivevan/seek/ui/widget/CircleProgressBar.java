/*
 * Draws a circular progress indicator. setMax and setProgress store a value and invalidate, and
 * onDraw paints a full-circle track and then an arc whose sweep is progress's share of max, both
 * with a 3 dp stroke.
 */
package com.brivevan.seek.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: a grey track with the done part drawn over it.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width in pixels, for example 9 px at density 3.0.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc rectangle is inset by half the stroke, because the stroke is centred on the edge
        // and would otherwise be clipped; a non-square view gives an oval.
        float half = trackPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        if (max > 0) {
            // The arc starts at the top (-90°) and runs clockwise: with max 100, progress 25
            // sweeps 90°, progress above max is clamped to a full circle, and a max of 0 or less
            // draws only the track.
            canvas.drawArc(bounds, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
