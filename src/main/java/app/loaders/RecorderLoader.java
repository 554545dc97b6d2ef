package app.loaders;

import android.content.Context;

import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.app.album.AudioRecordActivity;

import java.util.ArrayList;

/**
 * Launcher of the audio recorder (AudioRecordActivity): the recorded clip comes back as a one-item
 * list.
 */
public final class RecorderLoader extends PickerLoader<RecorderLoader, ArrayList<AudioFile>> {

    public RecorderLoader(Context context) {
        super(context);
    }

    /**
     * Opens AudioRecordActivity; its callbacks are this launcher's.
     */
    @Override
    public void start() {
        AudioRecordActivity.resultCallback = resultCallback;
        AudioRecordActivity.cancelCallback = cancelCallback;
        context.startActivity(newIntent(AudioRecordActivity.class));
    }
}
