package app.loaders;

import android.content.Context;
import android.content.Intent;

import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.app.album.AudioActivity;

import java.util.ArrayList;

/**
 * Launcher of the audio picker (AudioActivity, KEY_INPUT_FUNCTION 3); choice mode 1 picks several
 * files, 2 a single one.
 */
public abstract class AudioChoiceLoader<Returner extends AudioChoiceLoader<Returner>>
        extends PickerLoader<Returner, ArrayList<AudioFile>> {

    public final int choiceMode;
    public boolean allowRecorder;
    public int limitCount = Integer.MAX_VALUE;
    public ArrayList<AudioFile> checkedList;

    public AudioChoiceLoader(Context context, int choiceMode) {
        super(context);
        this.choiceMode = choiceMode;
    }

    /**
     * Offers to record a new clip.
     */
    @SuppressWarnings("unchecked")
    public final Returner camera(boolean allowRecorder) {
        this.allowRecorder = allowRecorder;
        return (Returner) this;
    }

    /**
     * Opens AudioActivity with the options set; its callbacks are this launcher's.
     */
    @Override
    public void start() {
        AudioActivity.selectedCallback = resultCallback;
        AudioActivity.cancelCallback = cancelCallback;
        Intent intent = newIntent(AudioActivity.class);
        intent.putExtra("KEY_INPUT_FUNCTION", 3);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", choiceMode);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", choiceMode == 2 ? 1 : limitCount);
        intent.putExtra("KEY_INPUT_ALLOW_RECORDER", allowRecorder);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedList);
        context.startActivity(intent);
    }
}
