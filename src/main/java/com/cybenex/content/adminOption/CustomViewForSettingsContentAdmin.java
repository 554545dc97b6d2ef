/*
 * Compound view holding one labelled switch row, inflated in the constructor, with getters and
 * setters for the label text and the switch. If inflation fails, the error is printed and the
 * label and switch stay null.
 */
package com.cybenex.content.adminOption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class CustomViewForSettingsContentAdmin extends LinearLayout {
    public TextView tvLabel;
    public Switch settingsSwitch;
    public Context context;
    public RelativeLayout rlParentSocialChannel;

    public CustomViewForSettingsContentAdmin(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        try {
            setContext(context);
            initViews(attrs);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null context throws here; the constructor catches it, so no layout is inflated.
     */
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
     * Inflates the switch row layout as this view's only child; the switch is bound from the
     * rbAnswer id.
     */
    public void initViews(final AttributeSet attrs) throws Exception {
        final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setOrientation(VERTICAL);
        final View newView = View.inflate(this.context,
                LayoutRes.layout_switch_item, null);
        addView(newView);
        tvLabel = findViewById(ViewIds.tvSocialChannel);
        settingsSwitch = findViewById(ViewIds.rbAnswer);
        rlParentSocialChannel = findViewById(ViewIds.rlParentSocialChannel);
    }

    public Switch getSettingsSwitch() {
        return settingsSwitch;
    }

    /**
     * Returns an empty string when the label was never bound.
     */
    public String getTitleText() {
        String tvLabelStr = "";
        if (tvLabel != null) {
            tvLabelStr = tvLabel.getText().toString();
        }
        return tvLabelStr;
    }

    public TextView getTvLabel() {
        return tvLabel;
    }

    /**
     * Only turns the switch on; passing false leaves its current state.
     */
    public void setChecboxSelected(boolean noButtonReq) {
        if (noButtonReq) {
            settingsSwitch.setChecked(true);
        }
    }

    /**
     * Replaces only the field; the inflated switch stays in the layout but is no longer reached
     * through this view.
     */
    public void setSettingsSwitch(Switch settingsSwitch) {
        this.settingsSwitch = settingsSwitch;
    }

    /**
     * Does nothing when the label is unbound.
     */
    public void setTitle(String title) {
        if (tvLabel != null) {
            tvLabel.setText(title);
        }
    }

    public void setTvLabel(TextView tvLabel) {
        this.tvLabel = tvLabel;
    }
}
