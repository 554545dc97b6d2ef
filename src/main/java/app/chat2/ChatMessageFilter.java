package app.chat2;

import com.cybenex.hechat.new_models.Message;

import h4.j0_2;

/**
 * Filter over chat messages that either passes everything or nothing, depending on the enabled
 * flag.
 */
public class ChatMessageFilter extends j0_2.c_2<Message> {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean a() {
        // Returns false here, unlike HistoryFilter, which returns true.
        return false;
    }

    @Override
    public boolean b(int itemCount, boolean dataMatches) {
        return dataMatches;
    }

    @Override
    public boolean c(Message item, boolean matchedSearchTerm) {
        if (enabled) {
            return true;
        }
        return false;
    }
}
