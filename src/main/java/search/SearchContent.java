package search;

import com.cybenex.hechat.new_models.MessageHistory;

import java.util.List;

import oe.c_2;

/**
 * Search payload with the search term and the matching messages and rooms, bound by the c_2 keys.
 */
public class SearchContent {
    @c_2("searchTerm")
    private String searchTerm;

    public String getSearchTerm() {
        return searchTerm;
    }

    @c_2("messages")
    private List<MessageHistory> messages;

    public List<MessageHistory> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageHistory> messages) {
        this.messages = messages;
    }

    /**
     * May return null when the payload has no rooms key.
     */
    public List<RoomInfo> getRooms() {
        return rooms;
    }

    @c_2("rooms")
    private List<RoomInfo> rooms;
}
