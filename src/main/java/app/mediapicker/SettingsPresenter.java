/*
 * Declares the presenter contract for a capture screen tied to a SettingsView. The constructor
 * forwards its arguments to CaptionView. Subclasses implement camera image and record-audio
 * visibility, a flag taking an audioOnly value, a message given as a resource id, and reacting to
 * a new Widget.
 */
package app.mediapicker;

import android.app.Activity;

import com.cybenex.hemediapicker.album.api.widget.Widget;

import app.presenter.CaptionView;

public abstract class SettingsPresenter extends CaptionView<SettingsView> {

    public SettingsPresenter(Activity c, Widget w, SettingsView v) {
        super(c, w, v);
    }

    public abstract void setCameraImageVisible(boolean visible);

    public abstract void setVisibleFlag(boolean audioOnly);

    public abstract void setMessage(int resId);

    /** Shows or hides the record-audio button. */
    public abstract void setRecordAudioVisible(boolean visible);

    abstract public void onWidgetChanged(Widget widget);

}
