package com.cybenex.hemediapicker.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ui.callbacks.RangeSeekListener;

/**
 * Range bar of the video trimmer: two thumbs, start (index 0) and end (index 1), over the frame
 * strip, with the parts outside the range shaded. Thumb values are percentages of the bar (0 to
 * 100). Moving a thumb reports onStartChanged / onEndChanged to the listeners, letting it go
 * onStartDragStopped / onEndDragStopped.
 */
public class RangeSeekBarView extends View {

    private static final float SCALE_MAX = 100f;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private final List<RangeSeekListener> listeners = new ArrayList<>();

    /** Thumb values, as percentages. */
    private final float[] values = {0f, SCALE_MAX};
    private int thumbWidth;
    private int pixelRange;
    private int activeThumb = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbWidth = Math.round(12 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.WHITE);
        shadowPaint.setColor(0xB1000000);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void addOnRangeSeekBarListener(RangeSeekListener listener) {
        listeners.add(listener);
    }

    /**
     * Width of one thumb in pixels (the frame strip is inset by it on both sides).
     */
    public int getThumbWidth() {
        return thumbWidth;
    }

    /**
     * Measures the range again from the current width, before the first values are set.
     */
    public void initMaxWidth() {
        pixelRange = getWidth() - 2 * thumbWidth;
    }

    /**
     * Puts a thumb (0 start, 1 end) at a percentage of the bar and reports it.
     */
    public void setThumbValue(int index, float value) {
        values[index] = value;
        invalidate();
        notifyChanged(index, value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSizeAndState(getPaddingTop() + getPaddingBottom() + 4 * thumbWidth, heightMeasureSpec, 1);
        setMeasuredDimension(width, height);
        pixelRange = width - 2 * thumbWidth;
    }

    /**
     * Left edge of a thumb in pixels: the start thumb sits left of its value, the end thumb right
     * of it.
     */
    private float thumbLeft(int index) {
        float pos = values[index] * pixelRange / SCALE_MAX;
        return index == 0 ? pos : pos + thumbWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float startLeft = thumbLeft(0);
        float endLeft = thumbLeft(1);
        canvas.drawRect(0, top, startLeft, bottom, shadowPaint);
        canvas.drawRect(endLeft + thumbWidth, top, getWidth(), bottom, shadowPaint);
        canvas.drawRect(startLeft, top, startLeft + thumbWidth, bottom, thumbPaint);
        canvas.drawRect(endLeft, top, endLeft + thumbWidth, bottom, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                activeThumb = closestThumb(x);
                return activeThumb != -1;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activeThumb == -1) {
                    return false;
                }
                float value = toValue(activeThumb, x);
                // The start stays left of the end and the end right of the start.
                if (activeThumb == 0) {
                    value = Math.min(value, values[1]);
                } else {
                    value = Math.max(value, values[0]);
                }
                values[activeThumb] = value;
                invalidate();
                notifyChanged(activeThumb, value);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (activeThumb == -1) {
                    return false;
                }
                int index = activeThumb;
                activeThumb = -1;
                for (RangeSeekListener listener : listeners) {
                    if (index == 0) {
                        listener.onStartDragStopped(this, index, values[index]);
                    } else {
                        listener.onEndDragStopped(this, index, values[index]);
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * The thumb under x (within one thumb width), the nearer one when both are; -1 for none.
     */
    private int closestThumb(float x) {
        int found = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            float center = thumbLeft(i) + thumbWidth / 2f;
            float distance = Math.abs(x - center);
            if (distance <= thumbWidth && distance < best) {
                best = distance;
                found = i;
            }
        }
        return found;
    }

    private float toValue(int index, float x) {
        if (pixelRange <= 0) {
            return values[index];
        }
        float pos = index == 0 ? x - thumbWidth / 2f : x - thumbWidth * 1.5f;
        float value = pos * SCALE_MAX / pixelRange;
        return Math.max(0f, Math.min(SCALE_MAX, value));
    }

    private void notifyChanged(int index, float value) {
        for (RangeSeekListener listener : listeners) {
            if (index == 0) {
                listener.onStartChanged(this, index, value);
            } else {
                listener.onEndChanged(this, index, value);
            }
        }
    }
}
