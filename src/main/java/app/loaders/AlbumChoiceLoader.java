package app.loaders;

import android.content.Context;
import android.content.Intent;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.app.album.AlbumActivity;

import java.util.ArrayList;

/**
 * Launcher of the album grid (AlbumActivity) for one kind of media: KEY_INPUT_FUNCTION 0 images,
 * 1 videos, 2 images and videos; choice mode 1 picks several files, 2 a single one.
 */
public abstract class AlbumChoiceLoader<Returner extends AlbumChoiceLoader<Returner>>
        extends PickerLoader<Returner, ArrayList<AlbumFile>> {

    public final int function;
    public final int choiceMode;
    public int columnCount = 3;
    public boolean hasCamera;
    public String captionText;
    public ArrayList<MentionedUser> mentionedUsers;
    public GroupDetails groupDetails;
    public boolean allowEdit;
    public boolean showSelectedList;
    public boolean editMode;
    public boolean allowMute;
    public int limitCount = Integer.MAX_VALUE;
    public ArrayList<AlbumFile> checkedList;

    public AlbumChoiceLoader(Context context, int function, int choiceMode) {
        super(context);
        this.function = function;
        this.choiceMode = choiceMode;
    }

    /**
     * Number of columns of the grid.
     */
    @SuppressWarnings("unchecked")
    public final Returner maxCount(int count) {
        this.columnCount = count;
        return (Returner) this;
    }

    /**
     * Shows the camera cell that takes a new picture or video.
     */
    @SuppressWarnings("unchecked")
    public final Returner camera(boolean hasCamera) {
        this.hasCamera = hasCamera;
        return (Returner) this;
    }

    /**
     * Caption that the selected-files screen puts on the first file.
     */
    @SuppressWarnings("unchecked")
    public final Returner filter(String captionText) {
        this.captionText = captionText;
        return (Returner) this;
    }

    /**
     * Users mentioned in the caption.
     */
    @SuppressWarnings("unchecked")
    public final Returner mentionedUsers(ArrayList<MentionedUser> mentionedUsers) {
        this.mentionedUsers = mentionedUsers;
        return (Returner) this;
    }

    /**
     * The chat group whose members can be mentioned in captions.
     */
    @SuppressWarnings("unchecked")
    public final Returner groupDetails(GroupDetails groupDetails) {
        this.groupDetails = groupDetails;
        return (Returner) this;
    }

    /**
     * Offers crop and trim on the selected-files screen.
     */
    @SuppressWarnings("unchecked")
    public final Returner editing(boolean allowEdit) {
        this.allowEdit = allowEdit;
        return (Returner) this;
    }

    /**
     * Shows the picked files on the selected-files screen (captions, crop, trim) before they are
     * returned.
     */
    @SuppressWarnings("unchecked")
    public final Returner gallery(boolean showSelectedList) {
        this.showSelectedList = showSelectedList;
        return (Returner) this;
    }

    /**
     * Edit mode of the selected-files screen (its thumbnail and compression steps).
     */
    @SuppressWarnings("unchecked")
    public final Returner hdr(boolean editMode) {
        this.editMode = editMode;
        return (Returner) this;
    }

    /**
     * Opens AlbumActivity with the options set; its callbacks are this launcher's.
     */
    @Override
    public void start() {
        AlbumActivity.resultCallback = resultCallback;
        AlbumActivity.cancelCallback = cancelCallback;
        Intent intent = newIntent(AlbumActivity.class);
        intent.putExtra("KEY_INPUT_FUNCTION", function);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", choiceMode);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", columnCount);
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", hasCamera);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", choiceMode == 2 ? 1 : limitCount);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedList);
        intent.putExtra("KEY_INPUT_CAPTION_TEXT", captionText);
        intent.putParcelableArrayListExtra("KEY_INPUT_CAPTION_MENTION_USER", mentionedUsers);
        intent.putExtra("extra_group_info", groupDetails);
        intent.putExtra("KEY_INPUT_ALLOW_EDIT", allowEdit);
        intent.putExtra("KEY_INPUT_ALLOW_CAPTION", showSelectedList);
        intent.putExtra("KEY_INPUT_EDIT_MODE", editMode);
        intent.putExtra("KEY_INPUT_ALLOW_MUTE", allowMute);
        context.startActivity(intent);
    }
}
