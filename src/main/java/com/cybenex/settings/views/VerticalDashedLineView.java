/*
 * Draws a vertical column of rounded dashes, one per item, with the selected index in the
 * pin_selected colour and the others in background_gray. setSelectedIndex rebuilds the flags and
 * requests a redraw. onDraw splits the height evenly between the dashes, with 5px gaps.
 */
package com.cybenex.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.resources3.ColorIds;

public class VerticalDashedLineView extends View {

    public Paint paint;
    /**
     * One flag per dash; true marks the selected one.
     */
    public List<Boolean> segments;
    public float dashWidth = 6;
    public float cornerRadius = 4;

    public VerticalDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        segments = new ArrayList<>();
    }

    /**
     * An index outside 0..size-1 leaves every dash unselected.
     */
    public void setSelectedIndex(int size, int curSelPosition) {
        segments.clear();
        for (int n = 0; n < size; n++) {
            if (n == curSelPosition) {
                segments.add(true);
            } else {
                segments.add(false);
            }
        }
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: height 100 with 4 segments gives 100/4 - 5 = 20px dashes at y 0, 25, 50 and 75,
        // the last ending at 95. With no segments, the float division gives infinity and the loop
        // draws nothing.
        float dashHeight = (float) getHeight() / segments.size() - 5;
        float y = 0;
        for (int n = 0; n < segments.size(); n++) {
            if(segments.get(n)) {
                paint.setColor(getContext().getResources().getColor(ColorIds.pin_selected));
            } else {
                paint.setColor(getContext().getResources().getColor(ColorIds.background_gray));
            }
            // Each dash is centred horizontally and is dashWidth pixels wide.
            canvas.drawRoundRect(getWidth() / 2f - dashWidth / 2, y, getWidth() / 2f + dashWidth / 2,  y +dashHeight, cornerRadius, cornerRadius, paint);
            y += dashHeight +  5;
        }
    }
}
