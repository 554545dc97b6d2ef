/*
 * Builds, in code, a vertical stack of a round value bubble, a SeekBar and a row of two
 * equal-width labels. The SeekBar runs from 0 to max minus min, and every shown or returned value
 * adds minValue back, so a range of 3 to 7 uses progress 0..4. Each progress change updates the
 * bubble text. User drags and the end of any touch set slid, which hasSelection reports and
 * setSlide can reset.
 */
package com.cybenex.interactions.NewInteraction.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Scale question input: a slider from a minimum to a maximum value with the current value in a
 * bubble above it and the minimum and maximum labels below. A value counts as selected only
 * after the user has moved the slider.
 */
public class SliderView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * The slider itself; setPosition takes a fraction of the range (0 is the start, 1 the end).
     */
    public static class Slider extends AppCompatSeekBar {

        public Slider(Context context) {
            super(context);
        }

        public void setPosition(float position) {
            // Multiplies the fraction by the bar's max and rounds: 0.5 of a max of 10 gives
            // progress 5. A fraction outside 0..1 is left to the SeekBar's own clamping.
            setProgress(Math.round(position * getMax()));
        }
    }

    public TextView bubbleText;
    public Slider fluidSlider;
    public TextView minText;
    public TextView maxText;
    public int minValue = 0;
    public int maxValue = 10;
    /**
     * Becomes true once the user has dragged or touched the slider; progress set from code leaves
     * it unchanged.
     */
    public boolean slid;
    public final GradientDrawable bubbleBackground = new GradientDrawable();

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bubbleText = new TextView(context);
        bubbleText.setGravity(Gravity.CENTER);
        bubbleBackground.setShape(GradientDrawable.OVAL);
        bubbleText.setBackground(bubbleBackground);
        // 40 dp converted to pixels and used for both sides, so the oval background is a circle.
        int bubbleSize = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams bubbleParams = new LayoutParams(bubbleSize, bubbleSize);
        bubbleParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(bubbleText, bubbleParams);

        fluidSlider = new Slider(context);
        fluidSlider.setOnSeekBarChangeListener(this);
        addView(fluidSlider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout labels = new LinearLayout(context);
        labels.setOrientation(HORIZONTAL);
        minText = new TextView(context);
        maxText = new TextView(context);
        maxText.setGravity(Gravity.END);
        // A zero width with weight 1 on each label splits the row in half, with the minimum label
        // on the left and the maximum label right-aligned.
        labels.addView(minText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        labels.addView(maxText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs once with 0 and 10 so that the bar and the bubble are set up before any caller
        // supplies its own range.
        setRange(minValue, maxValue);
    }

    public Slider getFluidSlider() {
        return fluidSlider;
    }

    public void setRange(int min, int max) {
        minValue = min;
        // A max below min is raised to min; for example, setRange(5, 2) sets maxValue to 5 and the
        // SeekBar max to 0.
        maxValue = Math.max(min, max);
        fluidSlider.setMax(maxValue - minValue);
        // Reads the current progress against the new minimum, so the bubble matches getSelectedVal
        // straight away.
        bubbleText.setText(String.valueOf(minValue + fluidSlider.getProgress()));
    }

    public void setMinText(String text) {
        minText.setText(text);
    }

    public void setMaxText(String text) {
        maxText.setText(text);
    }

    public void setBarColor(int color) {
        fluidSlider.setProgressTintList(ColorStateList.valueOf(color));
        fluidSlider.setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setBarTextColor(int color) {
        minText.setTextColor(color);
        maxText.setTextColor(color);
    }

    public void setBubbleColor(int color) {
        bubbleBackground.setColor(color);
    }

    public void setBubbleTextColor(int color) {
        bubbleText.setTextColor(color);
    }

    /**
     * Marks whether the user has chosen a value.
     */
    public void setSlide(boolean slid) {
        // Passing false lets a caller clear the selection after it has reset the bar.
        this.slid = slid;
    }

    public boolean hasSelection() {
        return slid;
    }

    /**
     * The chosen value as text, from minimum to maximum.
     */
    public String getSelectedVal() {
        // Uses the same sum as the bubble: progress 4 with minimum 3 returns "7".
        return String.valueOf(minValue + fluidSlider.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        bubbleText.setText(String.valueOf(minValue + progress));
        // Only changes from a drag or a key press count; setProgress from code updates the bubble
        // but not slid.
        if (fromUser) {
            slid = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ending a touch counts as a choice even if the thumb did not move, so tapping the current
        // value selects it.
        slid = true;
    }
}
