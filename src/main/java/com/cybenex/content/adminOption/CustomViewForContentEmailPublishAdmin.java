/*
 * Builds an email-notification section from an inflated layout. A switch shows or hides the block
 * holding the subject and message fields, the labels get a red asterisk, and each edit refreshes a
 * length counter through AppHelper.updateCharCounter. The message field also takes touches away
 * from its scrolling parent while focused. Callers read the typed subject and message through the
 * text getters and can pre-check the switch with setChecboxSelected; the other getters and setters
 * expose or replace child view references.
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
import android.widget.EditText;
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

public class CustomViewForContentEmailPublishAdmin extends LinearLayout {

    private Context context;
    private RelativeLayout parentLayout, emailMsgLayout;
    private TextView titleView, confEmailMsgView, subjectLabel, messageLabel, subjectLengthView, messageLengthView;
    private EditText subjectEditText;
    private AppCompatEditText messageEditText;
    private Switch notiSwitch;

    /**
     * A null context makes setContext throw before initLayout runs, and this catch only prints the
     * error. The view then has no children, and the text getters that null-check return empty
     * strings.
     */
    public CustomViewForContentEmailPublishAdmin(Context context1, AttributeSet attributeset) {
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

    /**
     * The views are looked up on this view rather than on the inflated child. This only finds them
     * because the child is added just before.
     */
    public void initLayout(AttributeSet attributeset)
            throws Exception {
        LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLL.setMargins(0, 0, 0, 0);
        setLayoutParams(paramsLL);
        setOrientation(LinearLayout.VERTICAL);

        View inflatedView = View.inflate(context, LayoutRes.layout_content_email_publish, null);
        addView(inflatedView);
        titleView = findViewById(ViewIds.tvNotiPublishTitle);
        confEmailMsgView = findViewById(ViewIds.tvConfEmailMsg);
        notiSwitch = findViewById(ViewIds.switchNotiPublish);
        parentLayout = findViewById(ViewIds.rlParentSocialChannel);
        emailMsgLayout = findViewById(ViewIds.relEmailPublishMsg);
        subjectLabel = findViewById(ViewIds.tvEmailSubject);
        subjectEditText = findViewById(ViewIds.emailSubjectEditText);
        messageLabel = findViewById(ViewIds.tvEmailMessage);
        messageEditText = findViewById(ViewIds.emailMessageEditText);
        subjectLengthView = findViewById(ViewIds.tvEmailSubjectLength);
        messageLengthView = findViewById(ViewIds.tvEmailMsgLength);
        // Both the checked and unchecked states get the same contrast colour, so the tint stays
        // the same when the switch is toggled.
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
        // The lambda reads the emailMsgLayout field each time it fires, so setRelEmailPublishMsg
        // changes which layout the switch shows and hides.
        notiSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                emailMsgLayout.setVisibility(VISIBLE);
            } else {
                emailMsgLayout.setVisibility(GONE);
            }
        });

        confEmailMsgView.setText(context.getResources().getString(StringResources.conf_email_message));
        // The asterisk appended to each label is also passed as the text to highlight in red.
        subjectLabel.setText(ToolbarTheme.highlightText(context.getResources().getString(StringResources.subject) + "*", "*", Color.RED));
        messageLabel.setText(ToolbarTheme.highlightText(context.getResources().getString(StringResources.message) + "*", "*", Color.RED));

        // While the message field has focus, the parent is told not to steal touches, so the
        // multi-line text can scroll inside a scrolling screen. Lifting or cancelling the touch
        // gives control back to the parent. Returning false keeps normal editing.
        messageEditText.setOnTouchListener((v, event) -> {
            if (messageEditText.hasFocus()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        });

        subjectEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence subject,
                                      int start, int before, int count) {

                // onTextChanged receives the whole current text, so the counter is recomputed from
                // the full subject on each change; pasting 12 characters into an empty field
                // passes a 12-character string.
                AppHelper.updateCharCounter(getContext(),subject.toString(),subjectLengthView);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence message,
                                      int start, int before, int count) {
                // Like the subject counter, this works from the full message text on every change.
                AppHelper.updateCharCounter(getContext(),message.toString(),messageLengthView);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public AppCompatEditText getEmailMessageEditText() {
        return messageEditText;
    }

    /**
     * Returns an empty string when the field reference is null, and also when the field is simply
     * empty.
     */
    public String getEmailMessageText() {
        if (messageEditText != null)
            return messageEditText.getText().toString();
        return "";
    }

    public EditText getEmailSubjectEditText() {
        return subjectEditText;
    }

    public String getEmailSubjectText() {
        if (subjectEditText != null)
            return subjectEditText.getText().toString();
        return "";
    }

    public String getNotiPublishTitleText() {
        if (titleView != null)
            return titleView.getText().toString();
        return "";
    }

    public RelativeLayout getRelEmailPublishMsg() {
        return emailMsgLayout;
    }

    public RelativeLayout getRlParentSocialChannel() {
        return parentLayout;
    }

    public Switch getSwitchNotiPublishTitle() {
        return notiSwitch;
    }

    public TextView getTvConfEmailMsg() {
        return confEmailMsgView;
    }

    public TextView getTvEmailMessage() {
        return messageLabel;
    }

    public TextView getTvEmailSubject() {
        return subjectLabel;
    }

    public TextView getTvNotiPublishTitle() {
        return titleView;
    }

    /**
     * This can only turn the switch on; false leaves it as it is. Going from off to on fires the
     * listener and shows the message block. If the switch is already on, the listener does not run
     * again.
     */
    public void setChecboxSelected(boolean flag) {
        if (flag) {
            notiSwitch.setChecked(true);
        }
    }

    /**
     * These setters replace references only. The new view is not added to the layout and does not
     * get the counters, touch handling or switch wiring set up in initLayout.
     */
    public void setEmailMessageEditText(AppCompatEditText edittext) {
        messageEditText = edittext;
    }

    public void setEmailSubjectEditText(EditText edittext) {
        subjectEditText = edittext;
    }

    public void setNotiPublishTitle(String text) {
        if (titleView != null)
            titleView.setText(text);
    }

    public void setRelEmailPublishMsg(RelativeLayout relativelayout) {
        emailMsgLayout = relativelayout;
    }

    public void setRlParentSocialChannel(RelativeLayout relativelayout) {
        parentLayout = relativelayout;
    }

    public void setSwitchNotiPublishTitle(Switch switchy) {
        notiSwitch = switchy;
    }

    public void setTvConfEmailMsg(TextView textview) {
        confEmailMsgView = textview;
    }

    public void setTvEmailMessage(TextView textview) {
        messageLabel = textview;
    }

    public void setTvEmailSubject(TextView textview) {
        subjectLabel = textview;
    }

    public void setTvNotiPublishTitle(TextView textview) {
        titleView = textview;
    }
}
