package listeners;

/**
 * Told when a mention (a linked user name) in a text is tapped.
 */
public interface AutoLinkListener {

    void onUserClick(int mentionId, String userName);
}
