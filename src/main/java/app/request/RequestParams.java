/*
 * Gson-serialisable request holder: putExtra stores named values in a map written under the "data"
 * key, next to the enabled, label and cached fields; a repeated name overwrites.
 */
package app.request;

import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

public class RequestParams {
    public boolean enabled = false;
    public String label="";
    public boolean cached = false;

    @SerializedName("data")
    private HashMap<String, Object> extras = new HashMap<>();

    public void putExtra(String name, Object value) {
        extras.put(name, value);
    }

    public void setLabel(String label) {
        this.label=label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled=enabled;
    }
}
