package presenters;

import com.cybenex.content.new_models.Content;

import callbacks.ContentActionListener;
import listeners.NextStepListener;

/**
 * Drives a milestone card: shows the milestone's title and users on start, and opens the
 * milestone content through the listener when the card or one of its users is tapped.
 */
public class MilestonePresenter {

    public boolean isExpanded;
    public NextStepListener view;
    public ContentActionListener listener;
    public Content content;

    public MilestonePresenter(boolean isExpanded, NextStepListener view, ContentActionListener listener, Content content) {
        this.isExpanded = isExpanded;
        this.view = view;
        this.listener = listener;
        this.content = content;
    }

    /**
     * Shows the title and the users of the content's milestone; a content without milestone
     * shows nothing.
     */
    public void start() throws Exception {
        if (content != null && content.getMilestone() != null) {
            view.showTitle(content.getMilestone());
            view.showUsers(content.getMilestone());
        }
    }

    /**
     * Opens the milestone content.
     */
    public void reload() throws Exception {
        if (listener != null) {
            listener.onContentOpened(content);
        }
    }
}
