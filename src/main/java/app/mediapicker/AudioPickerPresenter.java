package app.mediapicker;

import android.app.Activity;

import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.List;

import app.presenter.CaptionView;

/**
 * Base presenter for the audio picker. It drives an AudioPickerView, and subclasses implement each
 * step.
 */
public abstract class AudioPickerPresenter extends CaptionView<AudioPickerView> {

    public AudioPickerPresenter(Activity c, Widget w, AudioPickerView v) {
        super(c, w, v);
    }

    public abstract void showAudioFiles(List<AudioFile> files);

    public abstract void onItemChecked(int position);

    public abstract void onItemUnchecked(int position);

    public abstract void setMultiSelect(boolean multiSelect);

    public abstract void setCameraEnabled(boolean cameraEnabled);

    public abstract void setLoading(boolean finished);

    /**
     * Called with the replacement Widget so the presenter can apply it.
     */
    public abstract void onWidgetChanged(Widget widget);

}
