/*
 * Selection predicate for chat messages that lets at most one message be selected at a time and
 * switches all selection on or off with a single flag.
 */
package app.chat2;

import com.cybenex.hechat.new_models.Message;

import androidx.recyclerview.selection.SelectionTracker;

public class ChatMessageFilter extends SelectionTracker.SelectionPredicate<Message> {
    public boolean enabled = true;

    public void setSelectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean canSelectMultiple() {
        return false;
    }

    @Override
    public boolean canSetStateAtPosition(int itemCount, boolean dataMatches) {
        return dataMatches;
    }

    @Override
    public boolean canSetStateForKey(Message item, boolean matchedSearchTerm) {
        // No per-message check is made; the answer depends only on the enabled flag.
        if (enabled) {
            return true;
        }
        return false;
    }
}
