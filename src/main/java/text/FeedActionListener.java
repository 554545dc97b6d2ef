/*
 * Callback for an action on a feed item, with its link mode.
 */
package text;

import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

public interface FeedActionListener {
    void onFeedItemAction(LinkMode linkMode, String action, SocialFeedDataModel socialFeedDataModel);
}
