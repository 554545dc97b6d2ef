package app.loaders;

import android.content.Context;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.util.ArrayList;

/**
 * Album grid launcher for images and videos, several files (up to selectCount).
 */
public class ThirdMultipleLoader extends AlbumChoiceLoader<ThirdMultipleLoader> {

    public ThirdMultipleLoader(Context context) {
        super(context, 2, 1);
    }

    /**
     * Most files that can be picked.
     */
    public ThirdMultipleLoader selectCount(int count) {
        this.limitCount = count;
        return this;
    }

    /**
     * Files shown as already picked.
     */
    public ThirdMultipleLoader checkedList(ArrayList<AlbumFile> checkedList) {
        this.checkedList = checkedList;
        return this;
    }

    /**
     * Offers to mute videos on the selected-files screen.
     */
    public ThirdMultipleLoader multiple(boolean allowMute) {
        this.allowMute = allowMute;
        return this;
    }
}
