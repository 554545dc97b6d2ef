/*
 * Indeterminate progress dialog that shows a custom layout on a transparent window. Its spinner is
 * tinted with the colour set by setIndicatorColor or, when that is 0, with ColorIds.blue_default.
 * create returns an instance already set to indeterminate and non-cancelable. The tint is applied
 * in show, so the colour must be set before show to take effect. The progress bar is found in
 * onCreate, hidden on dismiss and made visible again on each show.
 */
package app.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import app.resources3.ColorIds;
import app.resources3.ViewIds;
import app.resources3.LayoutRes;

public class ProgressDialogWithColor extends ProgressDialog {
    public ProgressBar progressBar;
    /**
     * 0 means unset, so fully transparent black cannot be chosen as a tint.
     */
    public int indicatorColor;

    public ProgressDialogWithColor(Context context) {
        super(context);
    }

    public static ProgressDialogWithColor create(Context context) {
        ProgressDialogWithColor dialog = new ProgressDialogWithColor(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // progressBar is assigned only in onCreate, so it is still null if the dialog was never
        // created.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the custom layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutRes.custom_progress_dialog);
        progressBar = findViewById(ViewIds.progress_bar);
    }

    @Override
    public void show() {
        // super.show() runs onCreate the first time, which assigns progressBar, so the tinting
        // below must come after it.
        super.show();
        if(getIndicatorColor() != 0){
            progressBar.getIndeterminateDrawable().setColorFilter(getIndicatorColor(), PorterDuff.Mode.SRC_IN);
        } else {
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(
                            ContextCompat.getColor(getContext(), ColorIds.blue_default),
                            PorterDuff.Mode.SRC_IN);
        }
        // Visibility is restored because dismiss sets it to GONE and the same dialog may be shown
        // again.
        progressBar.setVisibility(View.VISIBLE);
    }

}
