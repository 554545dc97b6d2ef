/*
 * Selection predicate for chat history rows that allows multiple selection and gates each key on
 * flags and per-row eligibility checks. canSetStateForKey refuses everything while dismissed, and
 * a paused filter refuses one request before clearing its own pause flag. Otherwise, when active,
 * a row passes if isEligibleDirect accepts it, or, with a non-null threshold and groupOnly set, if
 * isEligibleGroup does.
 */
package app.chat2;

import com.cybenex.hechat.new_models.MessageHistory;

import androidx.recyclerview.selection.SelectionTracker;

public class HistoryFilter extends SelectionTracker.SelectionPredicate<MessageHistory> {
    public boolean active = true;
    public boolean dismissed = false;
    public boolean paused = false;
    /**
     * Only whether it is null is checked; the constructor always sets it, so it stays non-null
     * unless a caller clears the public field.
     */
    public Integer threshold;
    public boolean groupOnly;

    public HistoryFilter(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean canSelectMultiple() {
        return true;
    }

    @Override
    public boolean canSetStateAtPosition(int itemCount, boolean dataMatches) {
        return dataMatches;
    }

    @Override
    public boolean canSetStateForKey(MessageHistory item, boolean matchedSearchTerm) {
        if (dismissed) {
            return false;
        }
        // Pause is one-shot: the call that sees it resets it and still returns false, so the next
        // call is decided normally.
        if (getPaused()) {
            setPaused(false);
            return false;
        }
        if (active) {
            if (item instanceof MessageHistory && isEligibleDirect((MessageHistory) item)) {
                return true;
            } else if (item instanceof MessageHistory && threshold != null && groupOnly && isEligibleGroup((MessageHistory) item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEligibleGroup(MessageHistory item) {
        boolean eligible = false;
        if (item != null) {
            // A group row must be unarchived, unblocked, have a positive chat id and a chat type
            // equal to "group", ignoring case.
            boolean basic = !item.isArchived() && item.getChatType().equalsIgnoreCase("group") && !item.isBlocked() && item.getChatId() > 0;
            // A row with no member passes; a row with a member passes only if that member is not
            // marked removed.
            boolean meta = item.getMember() != null ? !item.getMember().isRemoved() : true;
            eligible= basic && meta;
        }
        return eligible;
    }

    public static boolean isEligibleDirect(MessageHistory item) {
        boolean eligible = false;
        if (item != null) {
            boolean basic = !item.isArchived() && (item.isGroup() || (!item.isGroup())) && !item.isBlocked() && item.getChatId() > 0;
            boolean meta = item.getMember() != null ? !item.getMember().isRemoved() : true;
            eligible=basic && meta;
        }
        return eligible;
    }

    public boolean getDismissed() {
        return dismissed;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setGroupOnly(boolean groupOnly) {
        this.groupOnly = groupOnly;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
