/*
 * Shows a modal alert whose title, description and two button labels come from a CommonAlertModel.
 * onCreate inflates the layout, sizes the window, finds the views, hides each part whose model
 * text is empty, optionally bolds one substring of the description, and registers this dialog as
 * the click handler for both buttons. onClick then reports the pressed button to the
 * AlertDialogListener and dismisses. The view fields stay null until onCreate runs, so they are
 * only usable once the dialog has been shown.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.cybenex.common.model.CommonAlertModel;

import app.toolbar.ToolbarTheme;

import app.helpers.AppHelper;

import app.resources3.ViewIds;

import app.resources3.LayoutRes;

import app.ui.callbacks.AlertDialogListener;

public class CommonAlertDialog2 extends Dialog implements View.OnClickListener {

    public Context context;
    public CommonAlertModel model;
    public AlertDialogListener listener;
    public TextView titleView, descriptionView;
    public AppCompatButton okButton, cancelButton;
    /**
     * Converts a fixed 30dp margin to pixels with the display density, e.g. density 2.75 gives
     * 82.5, which Math.round turns into 83.
     */
    public final int getSideMarginPx() {
        // Side margin in dp
        float dp = 30f;

        Resources resources = getContext().getResources();

        // Using Math.round to convert the float result to an int
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
    /**
     * Makes the dialog span the screen minus one margin on each side, e.g. 1080px wide with an
     * 83px margin gives 1080 - 166 = 914px, while the height still wraps the content.
     */
    public final void applyDialogWidth() {
        Window window = getWindow();
        // getWindow can be null when the dialog has no window, and then the default size is kept.
        if (window != null) {
            Resources res = getContext().getResources();
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int dialogWidth = screenWidth - getSideMarginPx() * 2; // Apply side margins

            window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The model and its title and both button labels must be non-null, because onCreate calls
     * equalsIgnoreCase on each of them.
     */
    public CommonAlertDialog2(Context context, AlertDialogListener listener, CommonAlertModel model) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.model = model;
    }

    /**
     * Cancel gets a border and text in the theme button color, and OK is filled with the theme
     * background and foreground colors.
     */
    public void applyButtonStyles() {
        if (cancelButton != null)
            ToolbarTheme.setBorderAndTextColor(cancelButton, ToolbarTheme.getButtonBackgroundColor(getContext()));
        if (okButton != null)
            ToolbarTheme.setButtonColors(okButton,
                    ToolbarTheme.getButtonBackgroundColor(getContext()),
                    ToolbarTheme.getButtonForegroundColor(getContext()));
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by resource id, and every click routed here ends by dismissing the
        // dialog.
        int id = view.getId();
        if (id == ViewIds.btnOk) {
            listener.onPositiveClick();
            this.dismiss();
        } else if (id == ViewIds.btnCancel) {
            listener.onNegativeClick();
            this.dismiss();
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.new_he_common_alert_dialogue);
        // Runs after setContentView so that the layout set on the window applies to the inflated
        // content.
        applyDialogWidth();

        okButton = findViewById(ViewIds.btnOk);
        cancelButton = findViewById(ViewIds.btnCancel);
        titleView = findViewById(ViewIds.tvTitle);
        descriptionView = findViewById(ViewIds.tvDescription);

        // An empty title is hidden rather than left as a blank row, and an empty button label
        // removes that button.
        if (model.getTitle().equalsIgnoreCase("")) {
            titleView.setVisibility(View.GONE);
        }
        if (model.getBtnPositive().equalsIgnoreCase("")) {
            okButton.setVisibility(View.GONE);
        }
        if (model.getBtnNegative().equalsIgnoreCase("")) {
            cancelButton.setVisibility(View.GONE);
        }

        applyButtonStyles();

        titleView.setText(model.getTitle());
        if (!TextUtils.isEmpty(model.getStringToBold())) {
            try {
                // Only the first occurrence is styled. For example, the description "Delete Report
                // A?" with "Report A" to bold gives a span from 7 to 15. When the substring is
                // absent, indexOf returns -1, setSpan rejects the negative start, and the catch
                // shows the plain description.
                int startIndexOfLink = model.getDesc().indexOf(model.getStringToBold());
                SpannableString descTopic = new SpannableString(model.getDesc());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                descTopic.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndexOfLink, startIndexOfLink + model.getStringToBold().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descTopic.setSpan(foregroundColorSpan, startIndexOfLink, startIndexOfLink + model.getStringToBold().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descriptionView.setText(descTopic);
            } catch (Exception e) {
                descriptionView.setText(model.getDesc());
            }
        } else {
            descriptionView.setText(model.getDesc());
        }

        // Labels are title-cased only when non-empty, and an empty label is passed through
        // unchanged to a button that is already hidden.
        okButton.setText(!model.getBtnPositive().equalsIgnoreCase("") ? AppHelper.toTitleCase(model.getBtnPositive()) : model.getBtnPositive());
        cancelButton.setText(!model.getBtnNegative().equalsIgnoreCase("") ? AppHelper.toTitleCase(model.getBtnNegative()) : model.getBtnNegative());

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
