package search;

import oe.c_2;

/**
 * One room in the search results; the fields map to the c_2 keys.
 */
public class RoomInfo {
    @c_2("roomName")
    private String roomName;

    @c_2("roomType")
    private String roomType;

    @c_2("firstName")
    private String firstName;

    @c_2("lastName")
    private String lastName;

    @c_2("image")
    private String image;

    @c_2("roomId")
    private String roomId;

    @c_2("groupName")
    private String groupName;

    /**
     * Primitive int, so it reads as 0 when the key is missing.
     */
    @c_2("otherUserId")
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
