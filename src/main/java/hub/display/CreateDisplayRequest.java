/*
 * Holds the values of a display-creation request for Gson to serialize, each field written under
 * the JSON key named in its @SerializedName annotation; the class offers setters only.
 */
package hub.display;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CreateDisplayRequest {

    @SerializedName("displayName")
    private String displayName;

    /**
     * Boxed so an unset value stays null, which Gson leaves out of the output under its default
     * settings, while the int fields below go out as 0 when never set.
     */
    @SerializedName("isEnabled")
    private Boolean enabled;

    @SerializedName("locationId")
    private int locationId;

    @SerializedName("hubDisplayGroupIds")
    private ArrayList<Integer> hubDisplayGroupIds;

    @SerializedName("hubDisplaySettingId")
    private int hubDisplaySettingId;

    @SerializedName("timeZone")
    private String timeZone;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnabled(Boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void setHubDisplayGroupIds(ArrayList<Integer> hubDisplayGroupIds) {
        this.hubDisplayGroupIds = hubDisplayGroupIds;
    }

    public void setHubDisplaySettingId(int hubDisplaySettingId) {
        this.hubDisplaySettingId = hubDisplaySettingId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
