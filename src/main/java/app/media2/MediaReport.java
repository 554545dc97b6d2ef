/*
 * Request model that Gson serializes from a module name, a location and a list of media names,
 * each filled through a setter.
 */
package app.media2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MediaReport implements Serializable {

    @Expose
    @SerializedName("module")
    private String module;

    @Expose
    @SerializedName("location")
    private String location;
    /**
     * Starts null, and Gson leaves out null fields by default, so the key is absent until
     * setMediaNames is called.
     */
    @Expose
    @SerializedName("mediaNames")
    private List<String> mediaNames = null;

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMediaNames(List<String> mediaNames) {
        this.mediaNames = mediaNames;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
