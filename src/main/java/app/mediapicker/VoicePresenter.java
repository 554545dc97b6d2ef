/*
 * Declares the presenter contract for a voice recorder tied to a VoicePlayerView: start and stop
 * recording, a playing flag and reacting to a new Widget, with the constructor forwarding to
 * CaptionView.
 */
package app.mediapicker;

import android.app.Activity;

import com.cybenex.hemediapicker.album.api.widget.Widget;

import app.presenter.CaptionView;

public abstract class VoicePresenter extends CaptionView<VoicePlayerView> {
    public VoicePresenter(Activity activity, Widget widget, VoicePlayerView view) {
        super(activity, widget, view);
    }

    public abstract void startRecording();

    public abstract void stopRecording();

    public abstract void setPlaying(boolean b);

    public abstract void onWidgetChanged(Widget widget);
}
