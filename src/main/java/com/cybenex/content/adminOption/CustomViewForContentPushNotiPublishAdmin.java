/*
 * Builds a push-notification section from an inflated layout. A switch shows or hides the block
 * holding one multi-line message field, whose length counter is refreshed on every edit through
 * AppHelper.updateCharCounter. The configuration label gets a red asterisk, and the message field
 * takes touches away from its scrolling parent while focused. Callers read the message and title
 * through the getters, can pre-check the switch, and can replace view references or label text
 * through the setters.
 */
package com.cybenex.content.adminOption;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.CompoundButtonCompat;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.helpers.AppHelper;

import app.toolbar.ToolbarTheme;

public class CustomViewForContentPushNotiPublishAdmin extends LinearLayout {

    private Context context;
    private AppCompatEditText notiMessageEditText;
    private RelativeLayout parentLayout, notiMsgLayout;
    private TextView titleView, confNotiMsgView, msgLengthView;
    private Switch notiSwitch;

    /**
     * A null context makes setContext throw before initLayout runs, and this catch only prints the
     * error. The view is then left without children, and the null-checking getters return empty
     * strings.
     */
    public CustomViewForContentPushNotiPublishAdmin(Context context1, AttributeSet attributeset) {
        super(context1, attributeset);
        try {
            setContext(context1);
            initLayout(attributeset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContext(Context context1)
            throws NullPointerException {
        if (context1 == null) {
            throw new NullPointerException();
        }
        try {
            context = context1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initLayout(AttributeSet attributeset)
            throws Exception {
        LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLL.setMargins(0, 0, 0, 0);
        setLayoutParams(paramsLL);
        setOrientation(LinearLayout.VERTICAL);

        View inflatedView = View.inflate(context, LayoutRes.layout_content_push_noti_publish, null);
        addView(inflatedView);

        // These lookups go through this view, which finds them only because the inflated child was
        // added just before.
        titleView = findViewById(ViewIds.tvNotiPublishTitle);
        confNotiMsgView = findViewById(ViewIds.tvConfNotiMsg);
        notiMessageEditText = findViewById(ViewIds.etNotiPublishMsg);
        notiSwitch = findViewById(ViewIds.switchNotiPublish);
        parentLayout = findViewById(ViewIds.rlParentSocialChannel);
        notiMsgLayout = findViewById(ViewIds.relNotiPublishMsg);

        // The appended asterisk is highlighted in red. A later setNotiConfigMessage replaces this
        // whole text with plain text.
        confNotiMsgView.setText(ToolbarTheme.highlightText(context.getResources().getString(StringResources.conf_noti_messages) + "*", "*", Color.RED));
        msgLengthView = findViewById(ViewIds.tvNotiMsgLength);

        // The same colour is used for both states, so the tint stays the same when the switch
        // toggles.
        ColorStateList s = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{
                        ToolbarTheme.getContrastButtonBackground(context),
                        ToolbarTheme.getContrastButtonBackground(context)
                }
        );

        CompoundButtonCompat.setButtonTintList(notiSwitch, s);
        // GONE removes the message block from the layout entirely, not just from sight, so the
        // section shrinks when the switch is off.
        notiSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                notiMsgLayout.setVisibility(VISIBLE);
            } else {
                notiMsgLayout.setVisibility(GONE);
            }
        });

        notiMessageEditText.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            if (notiMessageEditText.hasFocus()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // Lifting or cancelling the touch returns scrolling to the parent.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // Returning false leaves the touch unconsumed, so the edit text still handles it
            // itself.
            return false;
        });


        notiMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence title,
                                      int start, int before, int count) {

                // The title parameter holds the whole current message text, so the counter is
                // rebuilt from the full message each time.
                AppHelper.updateCharCounter(getContext(),title.toString(),msgLengthView);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public AppCompatEditText getEtNotiPublishMsg() {
        return notiMessageEditText;
    }

    public String getEtNotiPublishMsgText() {
        if (notiMessageEditText != null)
            return notiMessageEditText.getText().toString();
        return "";
    }

    public String getNotiPublishTitleText() {
        if (titleView != null)
            return titleView.getText().toString();
        return "";
    }

    public Switch getSwitchNotiPublish() {
        return notiSwitch;
    }

    public TextView getTvConfNotiMsg() {
        return confNotiMsgView;
    }

    public TextView getTvNotiPublishTitle() {
        return titleView;
    }

    /**
     * This can only turn the switch on; false changes nothing. Going from off to on makes the
     * listener show the message block.
     */
    public void setChecboxSelected(boolean flag) {
        if (flag) {
            notiSwitch.setChecked(true);
        }
    }

    /**
     * This setter replaces the reference only. The new view is not placed in the layout and gets
     * none of the touch or counter listeners from initLayout.
     */
    public void setEtNotiPublishMsg(AppCompatEditText edittext) {
        notiMessageEditText = edittext;
    }

    /**
     * Replaces the highlighted label with plain text, so the red asterisk set in initLayout is
     * lost.
     */
    public void setNotiConfigMessage(String text) {
        if (confNotiMsgView != null)
            confNotiMsgView.setText(text);
    }

    public void setNotiPublishTitle(String text) {
        if (titleView != null)
            titleView.setText(text);
    }

    public void setSwitchNotiPublish(Switch switchy) {
        notiSwitch = switchy;
    }

    public void setTvConfNotiMsg(TextView textview) {
        confNotiMsgView = textview;
    }

    public void setTvNotiPublishTitle(TextView textview) {
        titleView = textview;
    }
}
