// Stand-in for the maker's base library (com.dzm.liblibrary): an on/off switch drawn in code.
package com.dzm.liblibrary.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded track with a round thumb: green with the thumb on the right when on, grey with the
 * thumb on the left when off. A tap toggles it and tells the listener.
 */
public class SlideButton extends View {

    private static final int TRACK_ON = 0xFF4CD964;
    private static final int TRACK_OFF = 0xFFCCCCCC;
    private static final int THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private SlideButtonOnCheckedListener listener;

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Sets the state without calling the listener. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /** The listener told about taps that change the state. */
    public void setOnCheckedListener(SlideButtonOnCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = height / 2f;
        rect.set(left, top, left + width, top + height);
        paint.setColor(checked ? TRACK_ON : TRACK_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = height / 14f;
        float thumbRadius = radius - inset;
        float cx = checked ? left + width - radius : left + radius;
        paint.setColor(THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    /** Told the new state after a tap. */
    public interface SlideButtonOnCheckedListener {
        void onCheckedChanged(boolean isChecked);
    }
}
