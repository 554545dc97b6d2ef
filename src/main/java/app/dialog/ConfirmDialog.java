package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.util.Utilities;

import app.resources3.DrawableIds;
import app.resources3.ViewIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;

/**
 * Yes/no dialog that cannot be closed with back or an outside tap; only its buttons close it.
 */
public class ConfirmDialog extends Dialog {

    public DialogCallback listener;
    public TextView titleView, descriptionView;
    public String title, message;
    public boolean showCancel = true;
    public Button okButton, cancelButton, singleOkButton, remindLaterButton;
    public LinearLayout buttonContainer;
    public String positiveText, negativeText;
    public Activity activity;

    /**
     * Constructor for ConfirmDialog with explicit button label overrides.
     *
     * @param context          The calling context
     * @param title            Dialog title text
     * @param message          Dialog body message text
     * @param listener         Callback invoked on confirm/cancel
     * @param showCancelButton Whether to display a cancel button
     * @param positiveText     Custom label for the positive (confirm) button
     * @param negativeText     Custom label for the cancel button
     */
    public ConfirmDialog(
            Activity context,
            String title,
            String message,
            DialogCallback listener,
            boolean showCancelButton,
            String positiveText,
            String negativeText
    ) {
        super(context);
        // activity stays null if the context is not an Activity; onCreate and the default labels
        // need it.
        resolveActivity(context);

        this.listener = listener;
        this.title = title;
        this.message = message;
        this.showCancel = showCancelButton;
        this.positiveText = positiveText;
        this.negativeText = negativeText;

    }

    /**
     * Constructor for ConfirmDialog using default labels.
     *
     * @param context The calling context
     * @param title   Dialog title text
     * @param message Dialog body message text
     * @param listener Callback invoked on confirm/cancel
     */
    public ConfirmDialog(Activity context, String title, String message, DialogCallback listener) {
        // showCancel keeps its default of true and both labels fall back to the yes/no strings.
        super(context);
        resolveActivity(context);

        this.listener = listener;
        this.title = title;
        this.message = message;

    }

    /**
     * Binds view references from the layout.
     */
    public final void bindViews() {
        titleView = (TextView) findViewById(ViewIds.tvTitle);
        descriptionView = (TextView) findViewById(ViewIds.tvDescription);
        buttonContainer = (LinearLayout) findViewById(ViewIds.llOkCancel);

        singleOkButton = (Button) findViewById(ViewIds.btnSingleOk);
        remindLaterButton = (Button) findViewById(ViewIds.btnRemindLater);
        cancelButton = (Button) findViewById(ViewIds.btnCancel);
        okButton = (Button) findViewById(ViewIds.btnOk);

        // Single OK button is not used in this dialog
        singleOkButton.setVisibility(View.GONE);
    }

    /**
     * Returns the current screen width in pixels.
     *
     * @return Screen width in pixels
     */
    public int getScreenWidth() {
        // Width of the activity's default display, used to size the dialog window.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        return size.x;
    }

    /**
     * Resolves Activity instance from provided context.
     *
     * @param context The context to resolve
     */
    public final void resolveActivity(Context context) {
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes dialog content, button listeners, and visibility rules.
     */
    public final void setupContent() {
        // ✅ Title
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // ✅ Message
        if (!TextUtils.isEmpty(message)) {
            descriptionView.setText(message);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // ✅ Cancel button visibility
        if (showCancel) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // ✅ Positive button text
        if (!TextUtils.isEmpty(positiveText)) {
            okButton.setText(positiveText);
        } else {
            // Empty or null labels fall back to the yes/no string resources, read through
            // activity.
            okButton.setText(activity.getString(StringResources.yes));
        }

        // ✅ Negative (Cancel) button text
        if (!TextUtils.isEmpty(negativeText)) {
            cancelButton.setText(negativeText);
        } else {
            cancelButton.setText(activity.getString(StringResources.no));
        }

        // ✅ Click listeners
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.onDialogCancelled();
                    }
                    // The dialog is dismissed after the callback, so the callback still sees it
                    // shown; an exception from the callback skips dismiss and is only logged.
                    dismiss();
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.onDialogConfirmed();
                    }
                    dismiss();
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(activity.getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        setContentView(LayoutRes.he_custom_alert_dialog);
        // Back presses and outside taps are ignored, so the user must pick a button.
        setCancelable(false);
        // The dialog takes 90% of the screen width, e.g. 1080 px gives 972 px.
        int width = (int) (getScreenWidth() * 0.9);

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Views are bound after setContentView, since findViewById needs the layout inflated.
        bindViews();
        setupContent();

    }

}
