/*
 * Declares the presenter contract for a document picker tied to a DocPickerView. The constructor
 * forwards its arguments to CaptionView. Subclasses implement binding the DocFile list,
 * per-position check updates, the checked count, the visibility of the complete button and loading
 * indicator, and reacting to a new Widget.
 */
package app.mediapicker;

import android.app.Activity;

import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.List;

import app.presenter.CaptionView;

public abstract class DocPickerPresenter extends CaptionView<DocPickerView> {

    public DocPickerPresenter(Activity c, Widget w, DocPickerView v) {
        super(c, w, v);
    }

    public abstract void bindFiles(List<DocFile> files);

    public abstract void notifyCheckChanged(int position);

    public abstract void setCheckedCount(int count);

    public abstract void setCompleteVisible(boolean visible);

    public abstract void setLoadingVisible(boolean visible);

    public abstract void onWidgetChanged(Widget widget);

}
