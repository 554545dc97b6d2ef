package app.loaders;

import android.content.Context;

import com.cybenex.hemediapicker.album.AudioFile;

import java.util.ArrayList;

/**
 * Audio picker launcher for several files (up to selectCount).
 */
public class FourthMultipleLoader extends AudioChoiceLoader<FourthMultipleLoader> {

    public FourthMultipleLoader(Context context) {
        super(context, 1);
    }

    /**
     * Most files that can be picked.
     */
    public FourthMultipleLoader selectCount(int count) {
        this.limitCount = count;
        return this;
    }

    /**
     * Files shown as already picked.
     */
    public FourthMultipleLoader checkedList(ArrayList<AudioFile> checkedList) {
        this.checkedList = checkedList;
        return this;
    }
}
