/*
 * Shows a titled message with up to two buttons built from a CommonAlertModel and reports the
 * user's choice. onCreate inflates the layout, sizes the window to the screen width less a side
 * margin, hides each title or button whose model text is empty, and title-cases the button labels.
 * A tap on the positive or negative button calls the matching listener method and then closes the
 * dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.cybenex.common.model.CommonAlertModel;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.helpers.AppHelper;
import app.ui.callbacks.AlertDialogListener;

/**
 * A pop up dialog view shown to get the user's consent for an action
 */
public class CommonAlertDialog extends Dialog implements View.OnClickListener {
    public AlertDialogListener listener;
    public AppCompatButton     okButton;
    public AppCompatButton     cancelButton;
    public TextView            titleView;
    public TextView            descriptionView;
    public CommonAlertModel    model;
    public Context             context;
    
    public CommonAlertDialog(
        Context context,
        AlertDialogListener listener,
        CommonAlertModel model) {
        super(context);
        
        this.context  = context;
        this.listener = listener;
        this.model    = model;
    }
    
    /**
     * Converts a 30 dp margin to pixels, rounded; at density 2.0 it comes to 60 px.
     */
    public final int getDialogMargin() {
        return Math.round(30 * getContext().getResources().getDisplayMetrics().density);
    }
    
    /**
     * Sets the window width to the screen width minus the margin on both sides, e.g. 1080 − 2×60 =
     * 960 px at density 2.0, with the height wrapping the content; nothing happens if the dialog
     * has no window.
     */
    public final void setDialogWidth() {
        Window window = getWindow();
        if(window != null) {
            int     dialogWidth = getContext().getResources().getDisplayMetrics().widthPixels - (getDialogMargin() * 2);
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btnOk) {
            listener.onPositiveClick();
            dismiss();
        } else if (id == ViewIds.btnCancel) {
            listener.onNegativeClick();
            dismiss();
        }
        dismiss();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView, because Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.he_common_alert_dialogue);
        setDialogWidth();
        okButton        = findViewById(ViewIds.btnOk);
        cancelButton    = findViewById(ViewIds.btnCancel);
        titleView       = findViewById(ViewIds.tvTitle);
        descriptionView = findViewById(ViewIds.tvDescription);
    
        // The model's title and button strings are dereferenced here, so they must be non-null; an
        // empty string hides the matching view, and its text is still set below.
        if (model.getTitle().equalsIgnoreCase("")) {
            titleView.setVisibility(View.GONE);
        }
        if (model.getBtnPositive().equalsIgnoreCase("")) {
            okButton.setVisibility(View.GONE);
        }
        if (model.getBtnNegative().equalsIgnoreCase("")) {
            cancelButton.setVisibility(View.GONE);
        }
        titleView.setText(model.getTitle());
        descriptionView.setText(model.getDesc());
        okButton.setText(!model.getBtnPositive().equalsIgnoreCase("") ? AppHelper.toTitleCase(model.getBtnPositive()) : model.getBtnPositive());
        cancelButton.setText(!model.getBtnNegative().equalsIgnoreCase("") ? AppHelper.toTitleCase(model.getBtnNegative()) : model.getBtnNegative());
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
