/*
 * Compound view for one target row: a label, a free-text field, a chip view and an add icon. It
 * inflates its layout in the constructor, binds the children and makes the icon's row forward taps
 * to the icon. Any click handler a host sets on the icon therefore also fires for the row. Boolean
 * setters show or hide the text field and the chip view, and null-checked getters return the label
 * and field text.
 */
package com.cybenex.content.adminOption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class CustomViewForTarget extends LinearLayout {
    public TextView tvLabel;
    public EditText etValue;
    public UserSegmentChipView chipsView;
    public ImageView addImgView;

    public Context context;

    /**
     * Construction errors are printed and swallowed, leaving the child fields null.
     */
    public CustomViewForTarget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        try {
            setContext(context);
            initViews(attrs);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setContext(final Context context) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        try {
            this.context = context;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout as the only child and binds the four child views. A missing id makes the
     * parent lookup below throw, which the constructor catches.
     */
    public void initViews(final AttributeSet attrs) throws Exception {
        final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setOrientation(VERTICAL);
        final View newView = View.inflate(this.context,
                LayoutRes.layout_customviewsubmitcontentadmin, null);
        addView(newView);
        tvLabel = findViewById(ViewIds.tvLabel);
        etValue = findViewById(ViewIds.etValue);
        chipsView = findViewById(ViewIds.chipsView);
        addImgView = findViewById(ViewIds.addImgView);
        // The add icon sits with its word in a row that passes its tap to the icon.
        ((View) addImgView.getParent()).setOnClickListener(row -> addImgView.performClick());
    }

    /**
     * Hosts set their add handler on this icon; taps on its row reach the same handler through
     * performClick.
     */
    public ImageView getAddImgView() {
        return addImgView;
    }

    public UserSegmentChipView getChipsView() {
        return chipsView;
    }

    public EditText getEdtTextView() {
        return etValue;
    }

    public String getTitleText() {
        String tvLabelStr = "";
        if (tvLabel != null) {
            tvLabelStr = tvLabel.getText().toString();
        }
        return tvLabelStr;
    }

    /**
     * Returns the text field's content, or an empty string when it was never bound.
     */
    public String getValueText() {
        String valueEdtStr = "";
        if (etValue != null) {
            valueEdtStr = etValue.getText().toString();
        }
        return valueEdtStr;
    }

    public void setAddImgView(ImageView addImgView) {
        this.addImgView = addImgView;
    }

    /**
     * True shows the chip view; false hides it with GONE so it takes no space.
     */
    public void setChipsView(boolean noButtonReq) {
        if (noButtonReq) {
            chipsView.setVisibility(VISIBLE);
        } else {
            chipsView.setVisibility(GONE);
        }
    }

    /**
     * Only swaps the field reference; the inflated text field stays in the layout.
     */
    public void setEdtTextView(EditText tvLabel) {
        this.etValue = tvLabel;
    }

    public void setEdtTextViewValue(String editTextString) {
        if (etValue != null) {
            etValue.setText(editTextString);
        }
    }

    /**
     * Same show and hide rule as setChipsView, applied to the text field.
     */
    public void setTextView(boolean noButtonReq) {
        if (noButtonReq) {
            etValue.setVisibility(VISIBLE);
        } else {
            etValue.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        if (tvLabel != null) {
            tvLabel.setText(title);
        }
    }

    /**
     * Uses the single-argument setTextAppearance, which needs API level 23 or later; does nothing
     * when the label is unbound.
     */
    public void setTitleTextAppearance(int appearance) {
        if (tvLabel != null) {
            tvLabel.setTextAppearance(appearance);
        }
    }
}
