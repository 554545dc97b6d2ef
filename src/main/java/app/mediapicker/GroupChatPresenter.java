/*
 * Declares the presenter contract for a paged media editor whose view is a CaptionListener. Its
 * Data type argument reaches only bindData, where it fixes the element type of the
 * AlbumPagerAdapter handed in together with the starting item and the selected AlbumFile list. The
 * remaining abstract members cover per-file duration, caption and current item, group details,
 * loading and layer displays, crop settings, media type, muting and bar colours.
 */
package app.mediapicker;

import android.app.Activity;

import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.ArrayList;

import app.presenter.CaptionView;
import album.gallery.AlbumPagerAdapter;

public abstract class GroupChatPresenter<Data> extends CaptionView<CaptionListener> {

    public GroupChatPresenter(Activity c, Widget w, CaptionListener v) {
        super(c, w, v);
    }

    public abstract void bindData(int currentItem, AlbumPagerAdapter<Data> adapter,
                                      ArrayList<AlbumFile> selections);

    public abstract void setDuration(AlbumFile albumFile);

    public abstract void saveCaption(int position, AlbumFile albumFile);

    public abstract void setCurrentItem(int position);

    public abstract void setDurationDisplay(boolean video);

    public abstract void bindCaption(AlbumFile albumFile);

    public abstract void setGroupDetails(GroupDetails details);

    public abstract void setLoadingDisplay(boolean visible);

    public abstract void setLayerDisplay(boolean visible);

    public abstract void setCropLocked(boolean cropLocked);

    public abstract void setupViews(boolean showCaption, boolean cropEnabled);

    public abstract void setMediaType(int mediaType);

    /**
     * Takes a boxed Boolean, so a caller can pass null; what null means is left to the subclass.
     */
    public abstract void setAudioMuted(Boolean audioMuted);

    /** Sets the toolbar background colour. */
    public abstract void setTitleBarColor(int color);

    /** Sets the status bar colour. */
    public abstract void setStatusBarColor(int color);

}
