package dialog;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.cybenex.app.R;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.album.widget.ColorProgressBar;

/**
 * Untitled dialog of the media picker with a spinner and a message (layout album_dialog_loading),
 * shown while files are converted or thumbnails are made.
 */
public class LoadingDialog extends AppCompatDialog {

    private final ColorProgressBar progressBar;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.album_dialog_loading);
        progressBar = findViewById(R.id.progress_bar);
        messageView = findViewById(R.id.tv_message);
    }

    /**
     * Tints the spinner: the dark loading colour on a light widget, otherwise the toolbar colour.
     */
    public void applyWidget(Widget widget) {
        if (widget.getUiStyle() == Widget.STYLE_LIGHT) {
            progressBar.setColorFilter(ContextCompat.getColor(getContext(), R.color.albumLoadingDark));
        } else {
            progressBar.setColorFilter(widget.getToolBarColor());
        }
    }

    public void setMessage(@StringRes int message) {
        messageView.setText(message);
    }
}
