package search;

import com.cybenex.hechat.new_models.MessageHistory;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Search payload with the search term and the matching messages and rooms, bound by the SerializedName keys.
 */
public class SearchContent {
    @SerializedName("searchTerm")
    private String searchTerm;

    public String getSearchTerm() {
        return searchTerm;
    }

    @SerializedName("messages")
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

    @SerializedName("rooms")
    private List<RoomInfo> rooms;
}
