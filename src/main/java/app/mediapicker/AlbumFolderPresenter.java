/*
 * Declares the presenter contract for a folder-based media picker tied to a CameraPickerView. The
 * constructor only forwards the activity, widget and view to CaptionView. Every other member is
 * abstract, so a subclass decides how folder changes, item checks and unchecks, configuration
 * changes, the selection limit and the preview and camera switches are shown.
 */
package app.mediapicker;

import android.app.Activity;
import android.content.res.Configuration;

import com.cybenex.hemediapicker.album.AlbumFolder;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import app.presenter.CaptionView;

public abstract class AlbumFolderPresenter extends CaptionView<CameraPickerView> {

    public AlbumFolderPresenter(Activity c, Widget w, CameraPickerView v) {
        super(c, w, v);
    }

    public abstract void onFolderChanged(AlbumFolder tempList);

    public abstract void onItemChecked(int position);

    public abstract void onItemUnchecked(int position);

    public abstract void onConfigChanged(Configuration newConfig);

    public abstract void onMaxSelected(int position);

    public abstract void setPreviewEnabled(boolean previewEnabled);

    public abstract void setCameraEnabled(boolean enableCamera);

    public abstract void onPreviewChanged(int position, boolean selected, int count);

}
