package app.loaders;

import android.content.Context;
import android.content.Intent;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.app.album.SelectedListActivity;

import java.util.ArrayList;

/**
 * Launcher of the selected-files screen (SelectedListActivity) over a given list: pages through
 * the files from currentPosition, with captions, crop and trim; returns the list as edited.
 */
public final class GalleryLoader extends PickerLoader<GalleryLoader, ArrayList<AlbumFile>> {

    public boolean hasCamera;
    public String captionText;
    public ArrayList<MentionedUser> mentionedUsers;
    public GroupDetails groupDetails;
    public boolean allowEdit;
    public int limitCount = Integer.MAX_VALUE;
    public boolean editMode;
    public boolean checkable;
    public int currentPosition;
    public ArrayList<AlbumFile> checkedList;

    public GalleryLoader(Context context) {
        super(context);
    }

    /**
     * Carried to the screen as KEY_INPUT_ALLOW_CAMERA.
     */
    public GalleryLoader camera(boolean hasCamera) {
        this.hasCamera = hasCamera;
        return this;
    }

    /**
     * Caption that the screen puts on the first file.
     */
    public GalleryLoader filter(String captionText) {
        this.captionText = captionText;
        return this;
    }

    /**
     * Users mentioned in the caption.
     */
    public GalleryLoader mentionedUsers(ArrayList<MentionedUser> mentionedUsers) {
        this.mentionedUsers = mentionedUsers;
        return this;
    }

    /**
     * The chat group whose members can be mentioned in captions.
     */
    public GalleryLoader groupDetails(GroupDetails groupDetails) {
        this.groupDetails = groupDetails;
        return this;
    }

    /**
     * Offers crop and trim.
     */
    public GalleryLoader editing(boolean allowEdit) {
        this.allowEdit = allowEdit;
        return this;
    }

    /**
     * Most files that can be picked.
     */
    public GalleryLoader selectCount(int count) {
        this.limitCount = count;
        return this;
    }

    /**
     * Edit mode of the screen (its thumbnail and compression steps).
     */
    public GalleryLoader hdr(boolean editMode) {
        this.editMode = editMode;
        return this;
    }

    /**
     * Lets the user check and uncheck the files (choice mode 1, with the thumbnail strip);
     * otherwise one file is shown (choice mode 2).
     */
    public GalleryLoader checkable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    /**
     * Position of the file shown first.
     */
    public GalleryLoader currentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    /**
     * The files to show.
     */
    public GalleryLoader checkedList(ArrayList<AlbumFile> checkedList) {
        this.checkedList = checkedList;
        return this;
    }

    /**
     * Opens SelectedListActivity with the options set; its callbacks are this launcher's.
     */
    @Override
    public void start() {
        SelectedListActivity.resultCallback = resultCallback;
        SelectedListActivity.cancelCallback = cancelCallback;
        Intent intent = newIntent(SelectedListActivity.class);
        intent.putExtra("KEY_INPUT_FUNCTION", 2);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", checkable ? 1 : 2);
        intent.putExtra("KEY_INPUT_CURRENT_POSITION", currentPosition);
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", hasCamera);
        intent.putExtra("KEY_INPUT_ALLOW_CAPTION", true);
        intent.putExtra("KEY_INPUT_CAPTION_TEXT", captionText);
        intent.putParcelableArrayListExtra("KEY_INPUT_CAPTION_MENTION_USER", mentionedUsers);
        intent.putExtra("extra_group_info", groupDetails);
        intent.putExtra("KEY_INPUT_ALLOW_EDIT", allowEdit);
        intent.putExtra("KEY_INPUT_EDIT_MODE", editMode);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", limitCount);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedList);
        context.startActivity(intent);
    }
}
