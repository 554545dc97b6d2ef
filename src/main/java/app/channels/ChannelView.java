package app.channels;

import android.app.Activity;

import com.cybenex.base.model.SocialChannelModel;

import java.util.ArrayList;

/**
 * View side of the social channel picker.
 */
public interface ChannelView {
    Activity getActivityContext();

    /**
     * One page of channels has arrived.
     */
    void onChannelsLoaded(ArrayList<SocialChannelModel> channels);

    void onError(Throwable exception);
}
