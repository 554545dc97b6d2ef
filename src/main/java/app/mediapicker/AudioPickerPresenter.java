/*
 * Declares the presenter contract for an audio file picker tied to an AudioPickerView. The
 * constructor forwards its three arguments to CaptionView. Subclasses implement binding the
 * AudioFile list, per-position check updates, the checked count, the visibility of the complete
 * button, recorder and loading indicator, and reacting to a new Widget.
 */
package app.mediapicker;

import android.app.Activity;

import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.List;

import app.presenter.CaptionView;

public abstract class AudioPickerPresenter extends CaptionView<AudioPickerView> {

    public AudioPickerPresenter(Activity c, Widget w, AudioPickerView v) {
        super(c, w, v);
    }

    public abstract void bindFiles(List<AudioFile> files);

    public abstract void notifyCheckChanged(int position);

    public abstract void setCheckedCount(int count);

    public abstract void setCompleteVisible(boolean visible);

    public abstract void setRecorderVisible(boolean visible);

    public abstract void setLoadingVisible(boolean visible);

    public abstract void onWidgetChanged(Widget widget);

}
