package actions;

import com.cybenex.base.model.SocialChannelModel;

/**
 * Actions taken on a row of the social channel list.
 */
public interface ActionListener {

    void onChannelSelected(int position, SocialChannelModel channel);

    void onJoinChannel(int position, SocialChannelModel channel);
}
