package app.mediapicker;

import android.app.Activity;

import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.ArrayList;

import app.presenter.CaptionView;
import album.gallery.AlbumPagerAdapter;

/**
 * Base chat presenter reporting to a CaptionListener. Data is the item type of the
 * AlbumPagerAdapter given to loadMessages.
 */
public abstract class GroupChatPresenter<Data> extends CaptionView<CaptionListener> {

    public GroupChatPresenter(Activity c, Widget w, CaptionListener v) {
        super(c, w, v);
    }

    /**
     * Fills the adapter with the given page of messages. selections are the attachments currently
     * chosen.
     */
    public abstract void loadMessages(int pageNum, AlbumPagerAdapter<Data> adapter,
                                      ArrayList<AlbumFile> selections);

    public abstract void onAttachmentSelected(AlbumFile attachment);

    public abstract void onAttachmentChanged(int page, AlbumFile attachment);

    public abstract void onMessageRead(int position);

    public abstract void setTyping(boolean typing);

    public abstract void onAttachmentRemoved(AlbumFile removedFile);

    public abstract void onGroupDetails(GroupDetails details);

    public abstract void setMuted(boolean enableNotifications);

    public abstract void setArchived(boolean enableOverlay);

    public abstract void setBlocked(boolean disableComposer);

    /**
     * Takes two separate flags and sets both together.
     */
    public abstract void setNotifications(boolean notif, boolean muteNotif);

    public abstract void onUnreadCount(int unreadCount);

    /**
     * Takes a boxed Boolean, so callers may pass null as well as true or false.
     */
    public abstract void setOnline(Boolean online);

}
