/*
 * Gson model for a JSON status flag; only a setter is defined.
 */
package app.helpers;

import com.google.gson.annotations.SerializedName;

public class StatusModel {
    @SerializedName("status")
    private boolean status;

    public void setStatus(boolean status) {
        this.status = status;
    }
}
