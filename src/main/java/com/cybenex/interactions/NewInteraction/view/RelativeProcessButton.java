package com.cybenex.interactions.NewInteraction.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Button that shows its label or, while a request runs, a small progress indicator in its place.
 */
public class RelativeProcessButton extends RelativeLayout {

    public TextView textView;
    public ProgressBar progressBar;

    public RelativeProcessButton(Context context) {
        this(context, null);
    }

    public RelativeProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        addView(textView, textParams);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.addRule(CENTER_IN_PARENT);
        addView(progressBar, progressParams);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Background colour of the button; the text and the progress indicator use foreground.
     */
    public void setColors(int background, int foreground) {
        setBackgroundColor(background);
        textView.setTextColor(foreground);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(foreground));
    }

    /**
     * Shows the progress indicator instead of the label, and blocks clicks while it shows.
     */
    public void setProgressVisibility(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        textView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        setEnabled(!visible);
    }
}
