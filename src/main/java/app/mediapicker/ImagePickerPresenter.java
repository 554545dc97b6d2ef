/*
 * Declares the presenter contract for an image picker tied to an ImagePickerView. The constructor
 * forwards its arguments to CaptionView. Subclasses implement showing the AlbumFile list,
 * per-position check and uncheck updates, the multi-select switch, the loading indicator and
 * reacting to a new Widget.
 */
package app.mediapicker;

import android.app.Activity;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.List;

import app.presenter.CaptionView;

public abstract class ImagePickerPresenter extends CaptionView<ImagePickerView> {

    public ImagePickerPresenter(Activity c, Widget w, ImagePickerView v) {
        super(c, w, v);
    }

    public abstract void showAlbumFiles(List<AlbumFile> files);

    public abstract void onItemChecked(int position);

    public abstract void onItemUnchecked(int position);

    public abstract void setMultiSelect(boolean multiSelect);

    public abstract void setLoadingVisible(boolean visible);

    public abstract void onWidgetChanged(Widget widget);

}
