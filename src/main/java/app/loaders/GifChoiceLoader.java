package app.loaders;

import android.content.Context;
import android.content.Intent;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.app.album.GifActivity;

import java.util.ArrayList;

/**
 * Launcher of the GIF picker (GifActivity); choice mode 1 picks several GIFs, 2 a single one.
 */
public abstract class GifChoiceLoader<Returner extends GifChoiceLoader<Returner>>
        extends PickerLoader<Returner, ArrayList<AlbumFile>> {

    public final int choiceMode;
    public int limitCount = Integer.MAX_VALUE;
    public ArrayList<AlbumFile> checkedList;

    public GifChoiceLoader(Context context, int choiceMode) {
        super(context);
        this.choiceMode = choiceMode;
    }

    /**
     * Opens GifActivity with the options set; its callbacks are this launcher's.
     */
    @Override
    public void start() {
        GifActivity.resultCallback = resultCallback;
        GifActivity.cancelCallback = cancelCallback;
        Intent intent = newIntent(GifActivity.class);
        intent.putExtra("KEY_INPUT_FUNCTION", 5);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", choiceMode);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", choiceMode == 2 ? 1 : limitCount);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedList);
        context.startActivity(intent);
    }
}
