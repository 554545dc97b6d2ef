// Part of the stand-in for the GIF service's UI kit (com.giphy.sdk:ui), which the registry does
// not serve: builds a media item of the served core (com.giphy.sdk:core 1.0.2) from what a user
// picked, through the core's package-level setters. Not a class of either library.
package com.giphy.sdk.core.models;

import com.giphy.sdk.core.models.enums.MediaType;

/**
 * Makes a media item out of an id, a GIF url and a type, as the stand-in picker hands back.
 */
public final class PickedMedia {

    private PickedMedia() {
    }

    /**
     * The url is both the item's page url and the GIF url of its original rendition, which is
     * where callers read it.
     */
    public static Media create(String id, String url, MediaType type) {
        Image original = new Image();
        original.setGifUrl(url);
        original.setMediaId(id);
        Images images = new Images();
        images.setOriginal(original);
        images.setMediaId(id);
        Media media = new Media();
        media.setId(id);
        media.setUrl(url);
        media.setType(type);
        media.setImages(images);
        return media;
    }
}
