package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Profile option row with a switch in place of the right chevron. The row's tag tells which
 * setting it holds (birthday or anniversary celebration), and a change of the switch is reported
 * to the listener for that setting.
 */
public class SwitchCustomProfileOptionsView extends CustomProfileOptionsView {

    public static final String TAG_BIRTHDAY = "tag_birthday";
    public static final String TAG_ANNIVERSARY = "tag_anniversary";

    public SwitchCompat switchView;
    public OnSwitchChangeListener listener;

    public SwitchCustomProfileOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new SwitchCompat(context);
        if (rightIconView != null && rightIconView.getParent() instanceof ViewGroup) {
            rightIconView.setVisibility(View.GONE);
            ((ViewGroup) rightIconView.getParent()).addView(switchView);
        } else {
            addView(switchView);
        }
    }

    /**
     * Shows the switch on when the user celebrates the milestone, then reports later changes to
     * the listener.
     */
    public void bind(boolean doNotCelebrate, OnSwitchChangeListener listener) {
        this.listener = listener;
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(!doNotCelebrate);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(isChecked));
    }

    public final void onSwitchChanged(boolean isChecked) {
        if (listener == null) {
            return;
        }
        if (TAG_BIRTHDAY.equals(getTag())) {
            listener.onBirthdaySwitchChanged(isChecked);
        } else if (TAG_ANNIVERSARY.equals(getTag())) {
            listener.onAnniversarySwitchChanged(isChecked);
        }
    }

    public void setSwitchEnabled(boolean enabled) {
        switchView.setEnabled(enabled);
    }

    /**
     * Receives the new state of a celebration switch: true when the user now celebrates it.
     */
    public interface OnSwitchChangeListener {

        void onBirthdaySwitchChanged(boolean shouldCelebrate);

        void onAnniversarySwitchChanged(boolean shouldCelebrate);
    }
}
