package com.cybenex.content.new_models;

/**
 * One uploaded file as the upload row reports it: the URL it got and, for content uploads, the
 * media id the server gave it.
 */
public class UploadedMedia {

    private String mediaUrl;
    private Integer mediaId;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }
}
