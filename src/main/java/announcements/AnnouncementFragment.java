package announcements;

import com.cybenex.dashboard.fragments.SocialFeedTabFragment;

/**
 * The announcements screen: announcements are social posts (HubUtils.isAnnouncementEnabled), so it
 * is the social feed tab with all of its behaviour. As a top-level screen its home button opens
 * the navigation drawer (BaseFragment.onOptionsItemSelected). Nothing in the tree opens it yet.
 */
public class AnnouncementFragment extends SocialFeedTabFragment {
}
