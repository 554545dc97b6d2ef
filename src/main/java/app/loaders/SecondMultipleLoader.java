package app.loaders;

import android.content.Context;

import com.cybenex.hemediapicker.album.AlbumFile;

import java.util.ArrayList;

/**
 * Album grid launcher for videos, several files (up to selectCount).
 */
public class SecondMultipleLoader extends AlbumChoiceLoader<SecondMultipleLoader> {

    public SecondMultipleLoader(Context context) {
        super(context, 1, 1);
    }

    /**
     * Most files that can be picked.
     */
    public SecondMultipleLoader selectCount(int count) {
        this.limitCount = count;
        return this;
    }

    /**
     * Files shown as already picked.
     */
    public SecondMultipleLoader checkedList(ArrayList<AlbumFile> checkedList) {
        this.checkedList = checkedList;
        return this;
    }
}
