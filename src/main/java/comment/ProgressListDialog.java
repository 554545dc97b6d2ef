/*
 * Shows a dialog that lists upload progress rows for a non-empty list of media items. Both
 * constructors reject a null or empty list with an exception, and the second one also keeps an
 * UploadListener for the adapter. onCreate removes the title, sets the layout, makes the dialog
 * non-cancelable, sizes the window and then calls initViews, which attaches a
 * MediaUploadProgressAdapter to the RecyclerView. The close button dismisses the dialog and
 * cancels the uploads of the rows that currently have views. setCloseVisible relies on
 * closeButton, which is only assigned once onCreate has run initViews.
 */
package comment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.views.MediaUploadItemView;

import java.util.ArrayList;

import ui.adapters.MediaUploadProgressAdapter;

/**
 * Dialog created to show progress of file uploading
 */
public class ProgressListDialog extends Dialog implements View.OnClickListener {
    public androidx.appcompat.app.AppCompatActivity activity;
    public ArrayList<UploadMediaType> mediaItems;

    public RecyclerView recyclerView;
    public ImageView closeButton;
    public LinearLayoutManager layoutManager;
    /**
     * Null when the two-argument constructor was used; initViews then builds the adapter without a
     * listener.
     */
    public MediaUploadItemView.UploadListener uploadType;

    public ProgressListDialog(androidx.appcompat.app.AppCompatActivity activity, ArrayList<UploadMediaType> mediaItems) throws Exception {
        super(activity);
        // Both the null case and the empty case throw, so mediaItems is always non-empty once a
        // dialog exists.
        if (mediaItems != null && !mediaItems.isEmpty()) {
            this.activity = activity;
            this.mediaItems = mediaItems;
        } else {
            throw new Exception(String.format("List is Empty at %1$s", ProgressListDialog.class.getName()));
        }
    }

    public ProgressListDialog(androidx.appcompat.app.AppCompatActivity activity, ArrayList<UploadMediaType> mediaItems, MediaUploadItemView.UploadListener type) throws Exception {
        super(activity);
        if (mediaItems != null && !mediaItems.isEmpty()) {
            this.activity = activity;
            this.mediaItems = mediaItems;
            this.uploadType = type;
        } else {
            throw new Exception(String.format("List is Empty at %1$s", ProgressListDialog.class.getName()));
        }
    }

    /**
     * Has to be called after the dialog has been created, because closeButton is assigned in
     * initViews.
     */
    public void setCloseVisible(boolean close) {
        if (close) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Get device's screen width
     */
    public final int getDisplayWidth() throws Exception {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width in pixels from Display.getSize, which configureWindow uses as the dialog
        // width.
        return size.x;
    }

    /**
     * Initialize Views
     */
    public final void initViews() throws Exception {
        TextView title = (TextView) findViewById(ViewIds.tvTitle);
        closeButton = (ImageView) findViewById(ViewIds.ivClose);
        recyclerView = (RecyclerView) findViewById(ViewIds.rvProgress);
        layoutManager = new LinearLayoutManager(activity);

        MediaUploadProgressAdapter progressAdapter;
        // Chooses the adapter constructor by whether an UploadListener was supplied.
        if (uploadType == null) {
            progressAdapter = new MediaUploadProgressAdapter(activity, mediaItems);
        } else {
            progressAdapter = new MediaUploadProgressAdapter(activity, mediaItems, uploadType);

        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(progressAdapter);

        // The dialog itself handles the debounced click in onClick.
        closeButton.setOnClickListener(new DebouncedClickListener(this));

    }

    /**
     * Take care about dialog height and width
     */
    public final void configureWindow() throws Exception {
        // A transparent window background lets the layout's own background show, and the window is
        // as wide as the display while its height wraps the list.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(getDisplayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // The dialog is dismissed first and the row holders are then still read from
            // recyclerView to cancel their uploads.
            dismiss();

            try {
                if (recyclerView != null) {
                    // Cancels every upload whose row has a bound holder; a row scrolled out of
                    // view returns a null holder, which is skipped so later rows are still
                    // cancelled.
                    for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                        MediaUploadProgressAdapter.ProgressViewHolder holder = (MediaUploadProgressAdapter.ProgressViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder == null) {
                            continue;
                        }
                        holder.uploadItemView.cancelUpload();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Android requires requestFeature to run before setContentView, so this order has to
            // stay.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutRes.dialog_progresslist);
            // Back presses and outside touches do not dismiss the dialog.
            setCancelable(false);
            // The window is configured before initViews; any exception in either step is only
            // printed, and the dialog stays shown.
            configureWindow();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
