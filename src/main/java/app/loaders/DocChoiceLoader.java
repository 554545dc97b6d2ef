/*
 * Launches the document picker. The fluent setters store options in public fields and return this
 * as the subclass type, and start() copies those fields into intent extras for DocActivity. Before
 * launching, start() puts this launcher's result and cancel callbacks into DocActivity's static
 * fields, so a later start() from another launcher replaces them.
 */
package app.loaders;

import android.content.Context;
import android.content.Intent;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.hemediapicker.album.app.album.DocActivity;

import java.util.ArrayList;

/**
 * Launcher of the document picker (DocActivity, KEY_INPUT_FUNCTION 4); choice mode 1 picks several
 * files, 2 a single one.
 */
public abstract class DocChoiceLoader<Returner extends DocChoiceLoader<Returner>>
        extends PickerLoader<Returner, ArrayList<DocFile>> {

    public final int choiceMode;
    /**
     * Stays 0.0 unless maxFileSize(...) is called; start() sends it as a double extra.
     */
    public double maxFileSize;
    public boolean hasCamera;
    public GroupDetails groupDetails;
    public String captionText;
    public ArrayList<MentionedUser> mentionedUsers;
    public boolean showSelectedList;
    public boolean allowCompression;
    /**
     * With the default Integer.MAX_VALUE, multi-choice mode has no cap; single-choice mode ignores
     * this field.
     */
    public int limitCount = Integer.MAX_VALUE;
    public ArrayList<DocFile> checkedList;

    public DocChoiceLoader(Context context, int choiceMode) {
        super(context);
        this.choiceMode = choiceMode;
    }

    /**
     * Largest file size in MB.
     */
    @SuppressWarnings("unchecked")
    public final Returner maxFileSize(double maxFileSize) {
        this.maxFileSize = maxFileSize;
        // The cast lets calls chain on the concrete subclass; it relies on each subclass naming
        // itself as Returner.
        return (Returner) this;
    }

    /**
     * Opens DocActivity with the options set; its callbacks are this launcher's.
     */
    @Override
    public void start() {
        // Set before startActivity, so the picker finds this launcher's callbacks rather than
        // those of an earlier launch.
        DocActivity.resultCallback = resultCallback;
        DocActivity.cancelCallback = cancelCallback;
        Intent intent = newIntent(DocActivity.class);
        intent.putExtra("KEY_INPUT_FUNCTION", 4);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", choiceMode);
        // Choice mode 2 always sends 1. For example, limitCount 5 with mode 2 sends 1, and with
        // mode 1 sends 5.
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", choiceMode == 2 ? 1 : limitCount);
        intent.putExtra("KEY_INPUT_FILE_SIZE", maxFileSize);
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", hasCamera);
        intent.putExtra("extra_group_info", groupDetails);
        intent.putExtra("KEY_INPUT_CAPTION_TEXT", captionText);
        intent.putParcelableArrayListExtra("KEY_INPUT_CAPTION_MENTION_USER", mentionedUsers);
        intent.putExtra("KEY_INPUT_ALLOW_CAPTION", showSelectedList);
        intent.putExtra("KEY_INPUT_ALLOW_COMPRESSION", allowCompression);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedList);
        context.startActivity(intent);
    }
}
