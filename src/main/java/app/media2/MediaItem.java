/*
 * Gson-mapped record of one media entry holding image and signed URLs, file name, id, key and
 * type, with getters for four of them. The @Expose marks matter only to a Gson instance built to
 * exclude unannotated fields.
 */
package app.media2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaItem implements Serializable {
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl; // Image URL

    @Expose
    @SerializedName("signedUrl")
    private String signedUrl; // Signed media URL

    @Expose
    @SerializedName("fileName")
    private String fileName; // Media name

    /**
     * Boxed so that an absent id stays null rather than becoming 0.
     */
    @Expose
    @SerializedName("mediaId")
    private Integer mediaId; // Media ID

    @Expose
    @SerializedName("key")
    private String key; // Media key

    @Expose
    @SerializedName("type")
    private Integer type; // Media type

    // Getters

    public String getFileName() {
        return fileName;
    }

    public String getKey() {
        return key;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public String getSignedUrl() {
        return signedUrl;
    }
}
