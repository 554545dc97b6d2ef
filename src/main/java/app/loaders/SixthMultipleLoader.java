package app.loaders;

import android.content.Context;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.util.ArrayList;

/**
 * GIF picker launcher for several GIFs (up to selectCount).
 */
public final class SixthMultipleLoader extends GifChoiceLoader<SixthMultipleLoader> {

    public SixthMultipleLoader(Context context) {
        super(context, 1);
    }

    /**
     * Most files that can be picked.
     */
    public SixthMultipleLoader selectCount(int count) {
        this.limitCount = count;
        return this;
    }

    /**
     * Files shown as already picked.
     */
    public SixthMultipleLoader checkedList(ArrayList<AlbumFile> checkedList) {
        this.checkedList = checkedList;
        return this;
    }
}
