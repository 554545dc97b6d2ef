package app.media2;

import java.io.Serializable;

/**
 * Serializable model whose fields are populated by name from the keys in the annotations; only
 * four fields have getters, so imageUrl and type are never read through this class.
 */
public class MediaItem implements Serializable {
    @oe.a_2
    @oe.c_2("imageUrl")
    private String imageUrl; // Image URL

    @oe.a_2
    @oe.c_2("signedUrl")
    private String signedUrl; // Signed media URL

    @oe.a_2
    @oe.c_2("fileName")
    private String fileName; // Media name

    @oe.a_2
    @oe.c_2("mediaId")
    private Integer mediaId; // Media ID

    @oe.a_2
    @oe.c_2("key")
    private String key; // Media key

    @oe.a_2
    @oe.c_2("type")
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
