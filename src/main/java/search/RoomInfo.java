/*
 * Read-only room record filled by Gson; it has getters but no setters, so its values come only
 * from deserialization.
 */
package search;

import com.google.gson.annotations.SerializedName;

/**
 * One room in the search results; the fields map to the SerializedName keys.
 */
public class RoomInfo {
    @SerializedName("roomName")
    private String roomName;

    @SerializedName("roomType")
    private String roomType;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("image")
    private String image;

    @SerializedName("roomId")
    private String roomId;

    /**
     * groupName is bound from JSON but has no getter.
     */
    @SerializedName("groupName")
    private String groupName;

    /**
     * A primitive int, so a response without this key leaves it at 0 rather than null.
     */
    @SerializedName("otherUserId")
    private int otherUserId;

    public String getRoomName() {
        return roomName;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImage() {
        return image;
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public String getRoomId() {
        return roomId;
    }


}
