package app.loaders;

import android.content.Context;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.util.ArrayList;

/**
 * Album grid launcher for images, several files (up to selectCount).
 */
public final class FirstMultipleLoader extends AlbumChoiceLoader<FirstMultipleLoader> {

    public FirstMultipleLoader(Context context) {
        super(context, 0, 1);
    }

    /**
     * Most files that can be picked.
     */
    public FirstMultipleLoader selectCount(int count) {
        this.limitCount = count;
        return this;
    }

    /**
     * Files shown as already picked.
     */
    public FirstMultipleLoader checkedList(ArrayList<AlbumFile> checkedList) {
        this.checkedList = checkedList;
        return this;
    }
}
