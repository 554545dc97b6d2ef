/*
 * Title-less dialog that shows an inflated loading-indicator layout. Its indeterminate progress
 * bar is tinted with the toolbar background colour from ToolbarTheme. All setup happens in
 * onCreate, so the colour is read when the dialog is first created.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

public class LoadingDialog extends Dialog {

    public Context context;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is added, so this call has to stay
        // ahead of setContentView at the end of onCreate, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutRes.layout_loading_indicator_dialog,
                (ViewGroup) findViewById(ViewIds.loading_cont));

        // getContext() returns the dialog's themed context, which can differ from the stored
        // context field used to fetch the inflater.
        int toolbarColor = ToolbarTheme.getToolbarBackgroundColor(getContext());

        ((ProgressBar) layout.findViewById(ViewIds.loading_progress))
                .getIndeterminateDrawable().setColorFilter(toolbarColor, PorterDuff.Mode.SRC_IN);

        setContentView(layout);
    }
}
