/*
 * Callbacks a caption editing screen sends to its host, on top of LifecycleNavigator. Current-item
 * changes, description, caption and mention edits, file info updates, thumbnail taps and item
 * refreshes carry a position. Crop, trim, delete, toggleChecked, completion and counter updates
 * carry none.
 */
package app.mediapicker;

import com.cybenex.content.new_models.MentionedUser;

import java.util.ArrayList;

import app.presenter.LifecycleNavigator;

public interface CaptionListener extends LifecycleNavigator {
    void onCurrentChanged(int position);

    void onDescriptionChanged(int position, String description);

    void onComplete();

    void updateFileInfo(int position);

    void onMentionsChanged(int position, ArrayList<MentionedUser> mentionedUser);

    void onCropClick();

    void delete();

    void onThumbnailClick(int position);

    void onCaptionChanged(int position, String caption);

    void onTrimClick();

    void toggleChecked();

    void refreshItem(int position);

    void onUpdateCounter();

}
