package app.loaders;

import android.content.Context;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.DocFile;

import java.util.ArrayList;

/**
 * Document picker launcher for several files (up to selectCount).
 */
public final class FifthMultipleLoader extends DocChoiceLoader<FifthMultipleLoader> {

    public FifthMultipleLoader(Context context) {
        super(context, 1);
    }

    /**
     * Offers to take a picture or video when no document is found.
     */
    public FifthMultipleLoader camera(boolean hasCamera) {
        this.hasCamera = hasCamera;
        return this;
    }

    /**
     * The chat group whose members can be mentioned in captions.
     */
    public FifthMultipleLoader groupDetails(GroupDetails groupDetails) {
        this.groupDetails = groupDetails;
        return this;
    }

    /**
     * Caption that the selected-documents screen puts on the first file.
     */
    public FifthMultipleLoader filter(String captionText) {
        this.captionText = captionText;
        return this;
    }

    /**
     * Users mentioned in the caption.
     */
    public FifthMultipleLoader mentionedUsers(ArrayList<MentionedUser> mentionedUsers) {
        this.mentionedUsers = mentionedUsers;
        return this;
    }

    /**
     * Most files that can be picked.
     */
    public FifthMultipleLoader selectCount(int count) {
        this.limitCount = count;
        return this;
    }

    /**
     * Shows the picked documents on the selected-documents screen before they are returned.
     */
    public FifthMultipleLoader gallery(boolean showSelectedList) {
        this.showSelectedList = showSelectedList;
        return this;
    }

    /**
     * Compresses picked images.
     */
    public FifthMultipleLoader compress(boolean allowCompression) {
        this.allowCompression = allowCompression;
        return this;
    }

    /**
     * Files shown as already picked.
     */
    public FifthMultipleLoader checkedList(ArrayList<DocFile> checkedList) {
        this.checkedList = checkedList;
        return this;
    }
}
